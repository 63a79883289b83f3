/*
 * Drives the app end to end under Robolectric. It writes a domain override pointing at
 * StandInServer, builds the splash, and advances the clock into the navigation activity, then
 * clicks each tab in turn. For each screen, show waits through settle, prints the visible texts
 * that texts collects, and draws the window into a PNG under target. Dialogs still showing once
 * navigation opens are printed as well.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnelix.ventures.navigation.BottomNavigationActivity
import com.pelnelix.ventures.yszzsxobsq.R
import com.pelnelix.ventures.yszzsxobsq.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README): runs the app from its splash against the stand-in server, into the
 * main navigation and through each tab, printing what each screen shows and saving it as
 * target/screen-*.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    /**
     * Idles the main looper 150 times with 10 ms sleeps in between, about 1.5 s of wall time, so
     * replies that arrive meanwhile get posted and run.
     */
    private fun settle() = repeat(150) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /**
     * Walks the view tree depth first. Hidden subtrees contribute nothing, and blank texts are
     * dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(activity: Activity, name: String) {
        settle()
        val screen = activity.window.decorView
        println("== $name (${activity.javaClass.simpleName}): " + texts(screen).joinToString(" | "))
        // The window must already be laid out here, since a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun run() {
        val server = StandInServer()
        RuntimeEnvironment.getApplication().getSharedPreferences("domain", 0).edit()
                .putString("domain", """{"url":"${server.url}","hasUsed":false}""").commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash, "splash")
        // Advances the main looper clock by four seconds so the splash countdown runs out and
        // starts the navigation activity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        // The navigation activity is built from the very intent the splash started.
        val navigation = Robolectric.buildActivity(BottomNavigationActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        settle()
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { println("== dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
        val tabs = navigation.findViewById<LinearLayout>(R.id.ll_navigation_tabs)
        for (index in 0 until tabs.childCount) {
            tabs.getChildAt(index).performClick()
            show(navigation, "tab$index")
        }
        server.stop()
    }
}
