package com.selvitec.mall

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Intent
import android.os.Looper
import android.view.View
import com.hn.library.extension.refreshMap
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.util.EncryptUtils
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.MallServer

/** The replacement server, started once per test JVM; the app reaches it through the "mall.server" setting. */
object TestServer {
    /**
     * Port 0 lets the system pick a free port. The setting is written once, when the first test
     * touches the server, so every later test uses the same address.
     */
    val server: MallServer by lazy {
        MallServer.start(0).also { System.setProperty("mall.server", it.baseUrl()) }
    }

    /** A fresh server state for each test, and the app's process-wide reload flags cleared as on a new start. */
    fun fresh(): MallServer = server.apply { reset() }.also { refreshMap.clear() }
}

/** Runs the main looper until [done] holds (HTTP runs on io threads), for at most thirty seconds. */
fun idleUntil(done: () -> Boolean) {
    // Thirty seconds of wall time. HTTP answers arrive on io threads, so the loop idles the main
    // looper and sleeps 5 ms between checks.
    val end = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // The condition is read once more after the loop, so one that turns true at the deadline still
    // passes; otherwise this throws "timed out".
    check(done()) { "timed out" }
}

/** A resumed lifecycle for calls made outside a screen. */
class ResumedOwner : LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
    override fun getLifecycle(): Lifecycle = registry
}

/** Calls as the screens do (ApiTransformer, then subscribeSafe); returns the data or the error. */
fun <T> call(observable: Observable<HnBaseBean<T>>): Any? {
    var result: Any? = null
    var done = false
    // Both the data and the error callbacks set done, so the wait ends either way. The flag, not
    // result, ends the wait, because data may be null.
    observable.compose(ApiTransformer(ResumedOwner())).subscribeSafe({ result = it; done = true }) { result = it; done = true }
    idleUntil { done }
    return result
}

/** Registers [mobile] through the API without logging in. */
fun register(server: MallServer, mobile: String, password: String = "secret1") {
    // The code must be requested first: server.smsCode reads the code the server issued for this
    // number.
    call(HttpUtils.api.getSmsCode(mapOf("mobile" to mobile)))
    call(HttpUtils.api.register(mobile, password, server.smsCode(mobile)))
}

/** Registers [mobile] and logs in through the app's login call, saving the user as the login screen does. */
fun loginAs(server: MallServer, mobile: String = "13800000001", password: String = "secret1"): UserInfoBean {
    register(server, mobile, password)
    val user = call(HttpUtils.api.login(mobile, password)) as UserInfoBean
    // Saved so that screens launched afterwards find the logged-in user in UserConfig.
    UserConfig.saveUserInfo(user)
    return user
}

/** Starts [cls] (with [intent]'s extras) through its whole creation and lets its first calls finish. */
fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
    // Only the extras are copied, so the component is always cls, even when the intent passed in
    // came from nextStarted.
    val start = Intent(RuntimeEnvironment.getApplication(), cls).apply { intent?.let { putExtras(it) } }
    // setup drives the activity through creation to resumed; the idle then runs what it posted to
    // the main thread.
    return Robolectric.buildActivity(cls, start).setup().also { shadowOf(Looper.getMainLooper()).idle() }
}

/** The next activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Waits for the next activity the app starts. */
fun awaitStarted(): Intent {
    idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    // peek leaves the intent in place; nextStarted removes it, so the next wait sees the following
    // start.
    return nextStarted()!!
}

/** A user's tap: after the 500 ms the throttled listeners drop, then the main looper runs. */
fun tap(v: View) {
    // Real time, 50 ms past the 500 ms throttle window.
    Thread.sleep(550)
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The pay password as the pay-password screens send it. */
fun payPw(pin: String): String = EncryptUtils.encryptMD5ToString("selvitec_mall$pin").toLowerCase()
