// Stand-in for the Android Architecture Components' lifecycle API (android.arch.lifecycle), not served by Maven Central.
package android.arch.lifecycle;

public interface LifecycleObserver {
}
