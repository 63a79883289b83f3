/*
 * Tests the splash start-up against the server that ServerTest provides. It covers config download
 * and caching, the countdown into navigation, domain overrides, start images by screen size,
 * update checks, expired logins, config failure fallbacks, the saved logo and encrypted requests.
 * launch resets the update status, builds a splash and waits until the countdown view is visible;
 * the tests then read preferences, files and the server's request log. Several tests launch more
 * than once to check what an earlier launch cached or changed.
 */
package com.pelnelix.ventures.yszzsxobsq

import ServerTest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.navigation.BottomNavigationActivity
import com.pelnelix.ventures.navigation.bean.UpdateInformation
import com.pelnelix.ventures.tools.TMSharedP
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean
import com.pelnelix.ventures.usercenter.UserCenterActivity
import com.pelnelix.ventures.yszzsxobsq.app.GetConfigService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

open class SplashActivityTest : ServerTest() {
    fun launch(): SplashActivity {
        // The update status is a process-wide singleton, so it is reset before each launch.
        // Otherwise a value from an earlier launch would satisfy the later update-check waits at
        // once.
        UpdateInformation.getInstance().status = 0
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the countdown") { splash.findViewById<View>(R.id.ll_count_down).visibility == View.VISIBLE }
        return splash
    }

    /** The dialogs shown, but the loading ones. */
    private fun updateDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it !is ProgressDialog }

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Takes the next started activity off the shadow's queue, so each call consumes it. The result
     * is null when nothing was started.
     */
    private fun nextActivity(splash: SplashActivity) = shadowOf(splash).nextStartedActivity?.component?.className

    @Test
    fun launchLoadsConfigAndCountsDownIntoNavigation() {
        val splash = launch()
        // By the time the countdown shows, values from the server's app_config are already in
        // preferences and in config.json.
        assertEquals("#E53935", TMSharedPUtil.getTMThemeColor(app))
        assertEquals("爆料", prefs("app_name").getString("app_name", ""))
        assertEquals("standin-client", prefs("youzan").getString("client_id", ""))
        assertTrue(File(app.filesDir, "config.json").readText().contains("DiscloseHomeFragment"))
        // Four seconds on the main looper clock run the countdown out, and the splash then starts
        // navigation and finishes itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(BottomNavigationActivity::class.java.name, nextActivity(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cachedConfigIsUsedAndRefreshedByTheService() {
        launch()
        // The server's config changes only after the first launch cached it. The second launch
        // uses the cache, so getConfig is requested once across both launches, and the new name
        // arrives only through GetConfigService.
        server.data.getAsJsonObject("configs").getAsJsonObject("app_config").addProperty("APP_NAME", "新名")
        val splash = launch()
        assertEquals(1, server.requests.count { it == "/api/Appconf/getConfig" })
        val service = shadowOf(splash).nextStartedService
        assertEquals(GetConfigService::class.java.name, service.component!!.className)
        // The service is built from the intent the splash started and is driven through create and
        // startCommand by hand, since Robolectric does not run started services on its own.
        Robolectric.buildService(GetConfigService::class.java, service).create().startCommand(0, 1)
        waitFor("the refreshed cache") { prefs("CONFIG_CACHE").getString("1.0", "")!!.contains("新名") }
    }

    @Test
    fun cachedStartConfigSetsTheCountdownLength() {
        // The first launch caches a start config with show_duration 6. The second launch reads it
        // from that cache, so its countdown text starts at 6.
        server.data.getAsJsonObject("start").addProperty("show_duration", 6)
        launch()
        waitFor("the start config cache") { prefs("START_CONFIG_CACHE").getString("1.0", "")!!.isNotEmpty() }
        assertEquals("6", launch().findViewById<android.widget.TextView>(R.id.tv_second).text.toString())
    }

    @Test
    fun domainOverrideIsUsedOnceWhileNotUsed() {
        val other = standin.StandInServer()
        // An override with hasUsed false sends BASE_URL to the other server for that launch, and
        // skipping then clears the preference. An override already marked hasUsed true is ignored,
        // so the configured server is used.
        prefs("domain").edit().putString("domain", """{"url":"${other.url}","hasUsed":false}""").commit()
        val splash = launch()
        assertEquals(other.url, TMServerConfig.BASE_URL)
        splash.findViewById<View>(R.id.ll_count_down).performClick()
        assertEquals("", prefs("domain").getString("domain", ""))
        prefs("domain").edit().putString("domain", """{"url":"${other.url}","hasUsed":true}""").commit()
        launch()
        assertEquals(server.url, TMServerConfig.BASE_URL)
        other.stop()
    }

    @Test
    fun skipOpensNavigationAtOnce() {
        val splash = launch()
        // Clicking the countdown skips the wait, so navigation starts without the clock being
        // advanced.
        splash.findViewById<View>(R.id.ll_count_down).performClick()
        assertEquals(BottomNavigationActivity::class.java.name, nextActivity(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun startAdvertIsDownloadedAndOpensItsLink() {
        val splash = launch()
        // launch_url is stored once the start image has been fetched. Under the default test
        // screen, the small start_s image is the one requested, and start_id comes from the
        // server's start data.
        waitFor("the start image") { TMSharedP.getString(app, "tm_sp", "launch_url").isNotEmpty() }
        assertEquals(3, TMSharedP.getInt(app, "tm_sp", "start_id"))
        assertTrue(server.requests.contains("/static/start_s.png"))
        splash.findViewById<View>(R.id.second_launcher_iv).performClick()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(server.url + "/static/ad.html", intent.getStringExtra("launchAdvertisingLinksAndroid"))
        // The advert link reaches SplashWebActivity as an intent extra and is loaded into the
        // WebView that fills its content. Going back from the page opens navigation.
        val web = Robolectric.buildActivity(SplashWebActivity::class.java, intent).setup().get()
        assertEquals("活动", web.title)
        assertEquals(server.url + "/static/ad.html", shadowOf(web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl)
        web.onBackPressed()
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun startImageForMediumScreens() {
        launch()
        waitFor("the start image") { server.requests.contains("/static/start_m.png") }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun startImageForTallScreens() {
        launch()
        waitFor("the start image") { server.requests.contains("/static/start.png") }
    }

    @Test
    fun newerVersionIsRecordedAsOptionalOrForced() {
        launch()
        // Status 1 marks an optional update. openNavigation then shows it as a dialog whose
        // positive button opens the apk link.
        waitFor("the update check") { UpdateInformation.getInstance().status == 1 }
        val navigation = openNavigation()
        val optional = updateDialogs().last()
        assertEquals("修复问题", shadowOf(optional).message)
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(server.url + "/static/app.apk", shadowOf(navigation).nextStartedActivity.dataString)
        // With is_force set to 1, the next check yields status 2, a forced update whose dialog
        // cannot be cancelled.
        server.data.getAsJsonObject("update").addProperty("is_force", 1)
        launch()
        waitFor("the forced update") { UpdateInformation.getInstance().status == 2 }
        openNavigation()
        assertFalse(shadowOf(updateDialogs().last()).isCancelable)
        // With version 1 the server no longer reports a newer version. After the third checkUpdate
        // request, a further launch leaves status 0, and the navigation opened then adds no
        // dialog, so only the optional and forced dialogs are counted.
        server.data.getAsJsonObject("update").addProperty("version", 1)
        launch()
        waitFor("the update check") { server.requests.count { it == "/api/Appconf/checkUpdate" } == 3 }
        launch()
        assertEquals(0, UpdateInformation.getInstance().status)
        openNavigation()
        assertEquals(2, updateDialogs().size)
    }

    @Test
    fun expiredLoginOpensLoginScreen() {
        // A stored user whose token the server rejects makes the splash clear the user and open
        // UserCenterActivity.
        TMSharedPUtil.saveTMUser(app, """{"uid":9,"token":"expired"}""")
        val splash = launch()
        waitFor("the login screen") { nextActivity(splash) == UserCenterActivity::class.java.name }
        assertNull(TMSharedPUtil.getTMUser(app))
    }

    @Test
    fun thirdConfigFailureIsReportedAndPackagedConfigUsed() {
        // Pointing at a config file the server lacks makes getConfig fail. It is tried three
        // times, one monitor log reports the getConfig URL, and the packaged config, which names
        // BurstFgm, is written instead.
        pointAt(server.url, "missing")
        launch()
        assertEquals(3, server.requests.count { it == "/api/Appconf/getConfig" })
        waitFor("the report") { server.monitorLogs.size == 1 }
        assertEquals(server.url + "/api/Appconf/getConfig", server.monitorLogs[0].get("url").asString)
        assertTrue(File(app.filesDir, "config.json").readText().contains("BurstFgm"))
    }

    @Test
    fun unreachableServerFallsBackToCachedPackagedConfig() {
        // With the server stopped, the packaged config still ends up cached under CONFIG_CACHE.
        server.stop()
        launch()
        assertTrue(prefs("CONFIG_CACHE").getString("1.0", "")!!.contains("BurstFgm"))
    }

    @Test
    fun logoIsSavedAsJpeg() {
        launch()
        val logo = File(prefs("local_logo").getString("local_logo", "")!!)
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker.
        assertEquals(0xFF.toByte(), logo.readBytes()[0])
        assertEquals(0xD8.toByte(), logo.readBytes()[1])
    }

    @Test
    fun loginStoresTheUserInRequestsEncryptedAsConfigured() {
        // isSupportedEncryption in the server config turns TMEncryptBean.encrypt on at launch,
        // replacing the false that ServerTest set.
        server.data.getAsJsonObject("configs").getAsJsonObject("app_config").getAsJsonObject("config").addProperty("isSupportedEncryption", true)
        launch()
        assertTrue(TMEncryptBean.encrypt)
        val login = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_mobile).setText("13800000001")
        login.findViewById<EditText>(R.id.et_password).setText("wrong")
        login.findViewById<View>(R.id.btn_login).performClick()
        // A wrong password must produce the refusal toast. The right password then stores the
        // server's token-1 and finishes the login screen.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor("the user") { TMSharedPUtil.getTMUser(app) != null }
        assertEquals("token-1", TMSharedPUtil.getTMUser(app)!!.get("token").asString)
        assertTrue(login.isFinishing)
        openHome()
        settle()
        // Holds the server's monitor while filtering to the login and Disclose paths, then sorts
        // them so that the comparison ignores request order.
        fun sent(paths: List<String>) = synchronized(server) { paths.filter { it.startsWith("/api/Disclose/") || it == "/api/User/login" }.sorted() }
        assertTrue(sent(server.encoded).contains("/api/Disclose/newest"))
        // Equal sorted lists mean each of these logged requests also appears in server.encoded.
        assertEquals(sent(server.requests), sent(server.encoded))
    }
}

/**
 * Runs the splash with https true, so ServerTest stores needSSL true, and the start image must
 * still download over https.
 */
class SslSplashActivityTest : ServerTest(https = true) {
    @Test
    fun withNeedSslTheServerIsTrustedThroughThePackagedKeystore() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the countdown") { splash.findViewById<View>(R.id.ll_count_down).visibility == View.VISIBLE }
        waitFor("the start image over https") { TMSharedP.getString(app, "tm_sp", "launch_url").isNotEmpty() }
    }
}
