import android.app.Application
import android.os.Looper
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.inf.SSLHelper
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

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
        Glide.tearDown()
    }

    fun pointAt(url: String, configFile: String) = TMSharedPUtil.saveTMBaseConfig(app, JsonObject().apply {
        addProperty("domain", url)
        addProperty("needSSL", https)
        addProperty("sslPassword", "tmssl2024")
        addProperty("configFile", configFile)
    }.toString())

    fun login(uid: Int) = TMSharedPUtil.saveTMUser(app, """{"uid":$uid,"token":"token-$uid"}""")

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
