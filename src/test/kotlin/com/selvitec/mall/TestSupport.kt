package com.selvitec.mall

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.MallServer

/** The replacement server, started once per test JVM; the app reaches it through the "mall.server" setting. */
object TestServer {
    val server: MallServer by lazy {
        MallServer.start(0).also { System.setProperty("mall.server", it.baseUrl()) }
    }

    /** A fresh server state for each test. */
    fun fresh(): MallServer = server.apply { reset() }
}

/** Runs the main looper until [done] holds (HTTP runs on io threads), for at most ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    check(done()) { "timed out" }
}

/** A resumed lifecycle for calls made outside a screen. */
class ResumedOwner : LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
    override fun getLifecycle(): Lifecycle = registry
}
