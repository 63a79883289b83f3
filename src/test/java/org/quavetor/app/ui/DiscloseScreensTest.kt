/*
 * Robolectric tests that walk the disclose screens against the server held by ServerTest: the home
 * list, the detail with its comments, likes, shares, collecting and deleting, search, publishing,
 * notices and the full mine and hot lists. Each test opens the home fragment, acts on its rows or
 * buttons, then follows the intent the home started through opened(), which builds
 * SingleFmActivity from that intent and hands back its first fragment. Results arrive over the
 * network, so checks poll with waitFor on a fragment's mData or on the server's stored lists
 * instead of asserting at once. Tests that need a signed-in user call login(1) before opening the
 * home.
 */
package org.quavetor.app.ui

import ServerTest
import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.pelnelix.ventures.usercenter.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.quavetor.app.R
import org.quavetor.lib.ui.SingleFmActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DiscloseScreensTest : ServerTest() {
    /**
     * Must be assigned by openHome before started() or opened() runs, since both read this
     * fragment's activity; tests reassign it whenever they reopen the home.
     */
    lateinit var home: DiscloseHomeFragment

    /**
     * Robolectric pops the intent from the queue, so each call consumes one started activity and
     * two calls in a row skip a screen.
     */
    private fun started() = shadowOf(home.activity).nextStartedActivity

    /** The screen that the home started, and its fragment. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> opened(): T {
        val intent = started()
        assertEquals(SingleFmActivity::class.java.name, intent.component!!.className)
        // The home starts its screens as SingleFmActivity carrying a fragment, so the activity is
        // built and set up from that very intent and its first fragment is returned; the cast is
        // unchecked, so a wrong T fails only where the result is used.
        return Robolectric.buildActivity(SingleFmActivity::class.java, intent).setup().get().supportFragmentManager.fragments[0] as T
    }

    private fun click(fragment: Fragment, id: Int) = fragment.view!!.findViewById<View>(id).performClick()

    @Test
    fun detailShowsCommentsToLikeAndPostAndSharesForPoints() {
        login(1)
        home = openHome()
        // Row 0 of the home list is its header, so row 2 shows the second disclose in the home's
        // data.
        row(list(home), 2).performClick()
        val detail = opened<DiscloseDetailFragment>()
        waitFor("the comments") { detail.mData.size == 1 }
        // Comments start at row 1 of the detail list; liking one must raise user 1's points to 2
        // and the row's like count to 1.
        row(list(detail), 1).findViewById<View>(R.id.rb_like_comment).performClick()
        waitFor("the comment's like") { points(1) == 2 && text(row(list(detail), 1), R.id.rb_like_comment) == "1" }
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        detail.view!!.findViewById<EditText>(R.id.et_comment).setText("会跟进")
        click(detail, R.id.tv_send)
        waitFor("the new comment") { detail.mData.map { it.content } == listOf("已经反映给物业了", "会跟进") }
        // Row 0 of the detail holds the disclose itself; sharing must lift the points from 2 to 7,
        // a gain of 5.
        row(list(detail), 0).findViewById<View>(R.id.iv_share).performClick()
        waitFor("the share's points") { points(1) == 7 }
    }

    @Test
    fun collectingAndDeletingInTheDetailUpdateTheHome() {
        login(1)
        home = openHome()
        row(list(home), 1).performClick()
        val detail = opened<DiscloseDetailFragment>()
        row(list(detail), 0).findViewById<View>(R.id.tv_collect).performClick()
        waitFor("the collection") {
            // Row 1 shows mData[0]; both the data flag and the row's collect icon must change, so
            // the home has to learn of the collection made in the detail.
            home.mData[0].collected() &&
                shadowOf(row(list(home), 1).findViewById<android.widget.TextView>(R.id.tv_collect).compoundDrawables[0]).createdFromResId == R.drawable.ic_collected
        }
        click(detail, R.id.tv_delete)
        // The home listed disclose 2 before 1; deleting 2 in the detail must drop it from the home
        // and finish the detail's activity.
        waitFor("the deletion") { home.mData.map { it.news_id } == listOf("1") && detail.activity!!.isFinishing }
    }

    @Test
    fun imageGridOpensTheDetailAndVideoTheViewer() {
        home = openHome()
        val grid = row(list(home), 1).findViewById<View>(R.id.rv_medias)
        // The tap is sent as a raw down and up at (5, 5), inside the grid's first tile, instead of
        // performClick on the grid view.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertEquals("2", (started().getBundleExtra("args")!!.getSerializable("disclose") as org.quavetor.app.model.Disclose).news_id)
        // A home opened with another specID shows a disclose whose first row carries a video.
        home = openHome("""{"specID":"2"}""")
        row(list(home), 1).findViewById<View>(R.id.rl_video).performClick()
        val video = started()
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("video/*", video.type)
        // The relative clip path must reach the viewer prefixed with the server's own URL.
        assertEquals(server.url + "/static/clip.mp4", video.dataString)
    }

    @Test
    fun searchFindsDisclosesByKeyword() {
        home = openHome()
        click(home, R.id.llSearchDisclose)
        val search = opened<SearchDiscloseFragment>()
        search.view!!.findViewById<EditText>(R.id.et_keyword).setText("积水")
        click(search, R.id.tv_search)
        waitFor("the results") { search.mData.map { it.news_id } == listOf("2") }
    }

    @Test
    fun publishAndNoticesNeedLoginThenPostAndList() {
        home = openHome()
        click(home, R.id.ivPublishDisclose)
        // Without a login, both the publish and the notice icons start the user center instead of
        // their own screens.
        assertEquals(UserCenterActivity::class.java.name, started().component!!.className)
        click(home, R.id.ivHomeNotification)
        assertEquals(UserCenterActivity::class.java.name, started().component!!.className)
        login(1)
        // Granting location and enabling the network provider let the publish screen ask for a
        // position, which the test then simulates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        click(home, R.id.ivPublishDisclose)
        val publish = opened<PublishDiscloseFragment>()
        waitFor("the columns") { publish.view!!.findViewById<Spinner>(R.id.sp_column).count == 2 }
        location.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.5; longitude = 114.3 })
        // The simulated fix has to be delivered before publishing, so that the posted address
        // carries it.
        settle()
        publish.view!!.findViewById<EditText>(R.id.et_content).setText("公交站牌倒了")
        publish.view!!.findViewById<Spinner>(R.id.sp_column).setSelection(1)
        publish.view!!.findViewById<CheckBox>(R.id.cb_anonymous).isChecked = true
        click(publish, R.id.btn_publish)
        // Four stored discloses means one was added to the three there before.
        waitFor("the new disclose") { server.list("discloses").size() == 4 }
        val posted = server.objects("discloses").last()
        // Spinner position 1 posts column id 2, the checked box posts anonymous as 1, and latitude
        // 30.5, longitude 114.3 become the address with four decimals each.
        assertEquals(listOf("公交站牌倒了", "2", "1", "30.5000, 114.3000"),
                listOf("burst_content", "special_column_id", "anonymous", "address").map { posted.get(it).asString })
        assertTrue(publish.activity!!.isFinishing)
        click(home, R.id.ivHomeNotification)
        val notices = opened<NoticeFragment>()
        waitFor("the notices") { notices.mData.map { it.get("content").asString } == listOf("你的爆料已受理") }
    }

    @Test
    fun myAndHotDisclosesOpenTheirFullLists() {
        login(1)
        home = openHome()
        row(list(home), 0).findViewById<View>(R.id.tv_my_disclose).performClick()
        val mine = opened<DiscloseListFragment>()
        // Only disclose 2 belongs to user 1, while the hot list holds 2 then 1.
        waitFor("my discloses") { mine.mData.map { it.news_id } == listOf("2") }
        assertEquals("我的爆料", text(mine.view!!, R.id.toolbarTitle))
        row(list(home), 0).findViewById<View>(R.id.tv_hot).performClick()
        val hot = opened<DiscloseListFragment>()
        waitFor("the hot discloses") { hot.mData.map { it.news_id } == listOf("2", "1") }
        assertEquals("热门爆料", text(hot.view!!, R.id.toolbarTitle))
    }
}
