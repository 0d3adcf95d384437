// Stand-in for the support library's DialogFragment (android.support.v4.app), not served by Maven Central:
// the framework DialogFragment as a LifecycleOwner, shown through either fragment manager.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.view.View;

/**
 * The library's DialogFragment extends its support Fragment; this one extends the framework
 * DialogFragment, so it is no support Fragment and a cast or instanceof check against Fragment
 * fails.
 */
public class DialogFragment extends android.app.DialogFragment implements LifecycleOwner {

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    public final View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("DialogFragment " + this + " has no view");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
