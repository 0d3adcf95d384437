package com.selvitec.mall.account

import android.app.Activity
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import com.selvitec.mall.TestServer
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Computation time in the tests' hands: click throttles and code countdowns move only with [later] and [tap]. */
val clock = TestScheduler()

/** A fresh server and the test clock for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    // JUnit builds a new instance for each test, so each test gets a reset server and cleared
    // reload flags.
    protected val server = TestServer.fresh()
    protected val phone = "13800000001"

    // Set before each test so throttles and countdowns scheduled on the computation scheduler run
    // on clock. It is cleared afterwards so other code gets the real scheduler.
    @Before
    fun useTestClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun dropTestClock() = RxJavaPlugins.setComputationSchedulerHandler(null)
}

fun later(seconds: Long) {
    // Advancing the clock only fires the scheduled work; what that work posts to the main thread
    // shows after the idle.
    clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
    shadowOf(Looper.getMainLooper()).idle()
}

/** A click past the 500 ms click throttle. */
fun tap(view: View) {
    // One test-clock second, well past the 500 ms click throttle.
    later(1)
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.tap(id: Int) = tap(findViewById<View>(id))
fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun str(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Taps [id] and brings up the [cls] screen it started. */
fun <T : Activity> Activity.open(id: Int, cls: Class<T>): T {
    tap(id)
    // Consumes the started intent and builds the screen from its extras.
    return launch(cls, nextStarted()).get()
}

/** Asks for an SMS code with [button] and waits for its countdown to start. */
fun Activity.askCode(button: Int) {
    tap(button)
    // triggerActions runs the actions due now without moving time, so the countdown's first tick
    // shows "60s".
    idleUntil { clock.triggerActions(); text(button) == "60s" }
}

/** Each case (first field, second field, message): typed in, [button] tapped, the message shown. */
fun Activity.refuses(first: Int, second: Int, button: Int, vararg cases: Triple<String, String, String>) {
    for ((a, b, message) in cases) {
        // Both fields are typed for every case, so no value carries over from the case before.
        type(first, a)
        type(second, b)
        tap(button)
        toast(message)
    }
}

/** Waits for the latest toast to read [text]. */
fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

/** The view of the dialog the activity shows under [tag]. */
fun Activity.dialog(tag: String): View = (fragmentManager.findFragmentByTag(tag) as DialogFragment).view!!

/**
 * Unlike loginAs, this neither registers nor saves the user to UserConfig.
 */
fun logIn(mobile: String, password: String) = call(HttpUtils.api.login(mobile, password)) as UserInfoBean

/** The class name of the next activity the app started. */
fun started(): String = nextStarted()!!.component!!.className

/** What the server holds for the logged-in session. */
fun serverUser() = call(HttpUtils.api.userInfo()) as UserInfoBean
