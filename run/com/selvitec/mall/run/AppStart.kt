package com.selvitec.mall.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.MallServer
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The start: the replacement server, then the app as its host runs it, from the launcher activity of the manifest,
 * under Robolectric. It follows the app's own start path twice (a first run, then the next run), prints the texts of
 * each screen shown and saves a screenshot of it under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // mall.server is set before any activity is built, so every screen of both runs gets this
        // server's base URL.
        val server = MallServer.start(0)
        System.setProperty("mall.server", server.baseUrl())
        println("server: ${server.baseUrl()}")
        // index + 1 is the run number in screenshot names, e.g. "1-SplashActivity" for the first
        // run.
        for ((index, run) in listOf("first run", "next run").withIndex()) {
            println("== $run")
            var intent: Intent? = launcher()
            // Each screen hands over the next started activity. A run ends when a screen starts
            // none within 5 seconds.
            while (intent != null) {
                intent = next(show(intent, index + 1))
            }
        }
        server.stop()
    }

    private fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Fails at once if the manifest declares no launcher activity.
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Starts the activity the intent names and waits until the screen has what it loads. */
    private fun show(intent: Intent, run: Int): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume. The 1500 ms idle then lets
        // posted work and loads finish before the texts are read.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle(1500)
        val name = cls.simpleName
        println("-- $name: " + texts(activity.window.decorView).joinToString(" | "))
        screenshot(activity, "$run-$name")
        return activity
    }

    /** What the user does next on this screen: the splash moves on by itself, the guide is tapped on its last page. */
    private fun next(activity: Activity): Intent? {
        val pager = activity.findViewById<ViewPager?>(com.selvitec.mall.R.id.vp_guide)
        if (pager != null) {
            // Jumps straight to the last page. The 100 ms idle lets the pager lay that page out
            // before the last child is clicked.
            pager.currentItem = pager.adapter!!.count - 1
            idle(100)
            pager.getChildAt(pager.childCount - 1).performClick()
        }
        // Polls for up to 5 s. nextStartedActivity takes the intent off the queue, so each intent
        // is returned once.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            idle(20)
        }
        return null
    }

    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        // The looper idles at least once, even for 0 ms. The sleep gives background threads real
        // time to post results.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Depth-first over shown views only, so texts print in layout order. Blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // createBitmap throws on a width or height of 0, which a root that was never laid out
        // would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // target/start/ is relative to the working directory and is created if missing.
        val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test without a test runner and exits with 1 if any failure is recorded.
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
