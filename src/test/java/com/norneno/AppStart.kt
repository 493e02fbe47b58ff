package com.norneno

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (README): starts stubs/backend, launches the manifest's launcher activity
 * under Robolectric as the system would and follows every activity the app starts, saving a PNG
 * of each screen under target/screens/ and printing its texts. On the location picker it acts as
 * a first-time user: the first country, city and district, then "Next"; on the main screen it
 * also opens the left menu.
 * Not named *Test, so the test run leaves it out; its main runs it through JUnit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppStart {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // The app's worker threads would keep the JVM (Maven's, under exec:java) waiting.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun start() {
        val server = TestServer.server
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var screen = 1
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            // A launch that only hands on (the saved-location path) shows no screen.
            if (!activity.isFinishing) show(activity, screen++)
            if (activity is LocationActivity && !activity.isFinishing) pickFirstLocation(activity)
            if (activity is MainActivity) {
                (activity.findViewById<View>(R.id.main_view) as DrawerLayout).openDrawer(GravityCompat.START)
                settle()
                show(activity, screen++)
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        server.stop()
    }

    private fun pickFirstLocation(activity: Activity) {
        val list = activity.findViewById<RecyclerView>(R.id.location_list)
        repeat(3) {
            list.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
            settle()
        }
        activity.findViewById<View>(R.id.location_apply).performClick()
        settle()
    }

    private fun show(activity: Activity, screen: Int) {
        val root = activity.window.decorView
        val file = File("target/screens/%02d-%s.png".format(screen, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screen $screen: ${activity.javaClass.simpleName} ($file)")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, and its clock, while the server's answers arrive. */
    private fun settle() {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
