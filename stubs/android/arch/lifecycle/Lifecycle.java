// Stand-in for the Android Architecture Components' lifecycle API (android.arch.lifecycle), not served by Maven Central.
package android.arch.lifecycle;

public abstract class Lifecycle {

    public abstract void addObserver(LifecycleObserver observer);

    public abstract void removeObserver(LifecycleObserver observer);

    public abstract State getCurrentState();

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }

    /**
     * State lacks the library's isAtLeast.
     */
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
    }
}
