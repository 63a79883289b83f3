import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelnelix.ventures.navigation.BottomNavigationActivity
import com.google.gson.JsonObject
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.inf.SSLHelper
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean
import org.quavetor.app.R
import org.quavetor.app.ui.DiscloseHomeFragment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.time.Duration

/** Each test gets a fresh stand-in server, stored as the app's base config. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest(private val https: Boolean = false) {
    lateinit var server: StandInServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StandInServer(https)
        TMServerConfig.BASE_URL = ""
        TMEncryptBean.encrypt = false
        SSLHelper.needSSL = false
        pointAt(server.url, "app_config")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun pointAt(url: String, configFile: String) = TMSharedPUtil.saveTMBaseConfig(app, JsonObject().apply {
        addProperty("domain", url)
        addProperty("needSSL", https)
        addProperty("sslPassword", "tmssl2024")
        addProperty("configFile", configFile)
    }.toString())

    fun login(uid: Int) = TMSharedPUtil.saveTMUser(app, """{"uid":$uid,"token":"token-$uid"}""")

    /** The main navigation as the splash leaves it, with the server's config. */
    fun openNavigation(): BottomNavigationActivity {
        File(app.filesDir, "config.json").writeText(server.data.getAsJsonObject("configs").get("app_config").toString())
        return Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
    }

    /** The disclose home as the navigation's first tab, once its discloses are in. */
    fun openHome(jsonParameter: String? = null): DiscloseHomeFragment {
        jsonParameter?.let { server.data.getAsJsonObject("configs").getAsJsonObject("app_config").getAsJsonArray("content")[0].asJsonObject.addProperty("json_parameter", it) }
        val home = openNavigation().supportFragmentManager.findFragmentByTag("tab0") as DiscloseHomeFragment
        waitFor("the discloses") { home.mData.isNotEmpty() }
        return home
    }

    fun list(fragment: android.support.v4.app.Fragment, id: Int = R.id.recycler_view) = fragment.view!!.findViewById<RecyclerView>(id)

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The list's row at position, scrolled into view and laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text, subject and image handed to the share sheet by the last share. */
    fun shared(intent: Intent): List<String?> = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.run {
        listOf(getStringExtra(Intent.EXTRA_SUBJECT), getStringExtra(Intent.EXTRA_TEXT), getStringExtra("imageUrl"))
    }

    fun points(uid: Int) = server.objects("users").first { it.get("uid").asInt == uid }.get("points")?.asInt ?: 0

    /** Lets the replies that are under way arrive. */
    fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
