// Stand-in for the support library's FragmentActivity (android.support.v4.app), not served by Maven Central:
// the framework Activity as a LifecycleOwner, with the support-typed fragment manager.
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;

public class FragmentActivity extends Activity implements LifecycleOwner {

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private FragmentManager supportFragmentManager;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        // In the library this manager is separate from getFragmentManager(); here it wraps that
        // framework manager, so fragments added through either are found by both.
        if (supportFragmentManager == null) supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
