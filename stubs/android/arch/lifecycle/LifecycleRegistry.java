// Stand-in for the Android Architecture Components' lifecycle API (android.arch.lifecycle), not served by Maven Central.
// Dispatches each event to the observers' @OnLifecycleEvent methods (by reflection).
package android.arch.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    // A late observer first gets the events that lead up to the current state.
    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
        if (state.compareTo(State.CREATED) >= 0) dispatch(observer, Event.ON_CREATE);
        if (state.compareTo(State.STARTED) >= 0) dispatch(observer, Event.ON_START);
        if (state == State.RESUMED) dispatch(observer, Event.ON_RESUME);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE: case ON_STOP: state = State.CREATED; break;
            case ON_START: case ON_PAUSE: state = State.STARTED; break;
            case ON_RESUME: state = State.RESUMED; break;
            case ON_DESTROY: state = State.DESTROYED; break;
            default: break;
        }
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            dispatch(observer, event);
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        // Only methods declared on the observer's own class are found; the library also collects
        // annotated methods inherited from superclasses and interfaces.
        for (Method method : observer.getClass().getDeclaredMethods()) {
            OnLifecycleEvent on = method.getAnnotation(OnLifecycleEvent.class);
            if (on == null || (on.value() != event && on.value() != Event.ON_ANY)) continue;
            // Arguments follow the parameter count alone; the library rejects a first parameter
            // that is not a LifecycleOwner and a second parameter on any event but ON_ANY.
            Object[] args = method.getParameterTypes().length == 2 ? new Object[]{owner, event}
                    : method.getParameterTypes().length == 1 ? new Object[]{owner} : new Object[0];
            try {
                method.setAccessible(true);
                method.invoke(observer, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
