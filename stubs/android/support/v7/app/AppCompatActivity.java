// Stand-in for the support library's AppCompatActivity (android.support.v7.app), not served by Maven Central.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * The real class's support action bar methods are absent here.
 */
public class AppCompatActivity extends FragmentActivity {
}
