/*
 * Tests the disclose home against the server's disclose routes. It covers columns and tabs, paging
 * with load more and refresh, empty and failed pages, column switching, likes, dislikes,
 * collections and shares, along with the points the server awards. open builds navigation and
 * waits until the first tab has loaded its discloses. list and hot look up the main and hot
 * RecyclerViews afresh on every read, and addDiscloses pads the server data so that later pages
 * exist.
 */
package org.quavetor.app.ui

import ServerTest
import android.view.View
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.quavetor.app.R
import org.quavetor.app.context.AppCookie
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.discloseRoutes
import java.util.concurrent.TimeUnit

class DiscloseHomeFragmentTest : ServerTest() {
    lateinit var home: DiscloseHomeFragment
    /**
     * These are getters, so each read finds the view on the current home.
     */
    val list get() = list(home)
    val hot get() = list(home, R.id.rv_hot)

    fun open(jsonParameter: String? = null) {
        home = openHome(jsonParameter)
    }

    /**
     * Adds count discloses with news_id from 100 upward, all by uid 2 in column 1, so that column
     * 1 gets extra pages.
     */
    fun addDiscloses(count: Int) = repeat(count) {
        server.list("discloses").add(JsonObject().apply {
            addProperty("news_id", 100 + it); addProperty("uid", 2); addProperty("special_column_id", 1); addProperty("burst_content", "第${it}条")
            addProperty("created_at", "2026-12-05 08:00:00"); add("attchment", com.google.gson.JsonArray())
        })
    }

    /**
     * Counts requests to the newest route, one for each page load or refresh.
     */
    fun newestRequests() = server.requests.count { it == "/api/Disclose/newest" }

    @Test
    fun homeShowsColumnsDisclosesHotMineAndConfig() {
        login(1)
        open()
        assertEquals(View.VISIBLE, home.view!!.findViewById<MagicIndicator>(R.id.magic_disclose).visibility)
        assertEquals("民生爆料", text(home.view!!, R.id.tvSpecialColumnName))
        assertEquals(listOf("2", "1"), home.mData.map { it.news_id })
        waitFor("the hot disclose and mine") { hot.adapter!!.itemCount == 1 && text(home.view!!, R.id.tv_my_disclose) == "菜市场门口积水严重" }
        // The like and share point values are set by the time open returns.
        assertEquals(2, AppCookie.likePoints)
        assertEquals(5, AppCookie.sharePoints)
    }

    @Test
    fun pinnedColumnHidesTabsAndShowsTitle() {
        // A json_parameter with specID 2 pins the home to column 2. The tabs and column header
        // hide, the toolbar shows a title, and only that column's disclose, news 3, loads.
        open("""{"specID":"2"}""")
        assertEquals(View.GONE, home.view!!.findViewById<MagicIndicator>(R.id.magic_disclose).visibility)
        assertEquals(View.GONE, home.view!!.findViewById<View>(R.id.llSpec).visibility)
        assertEquals("爆料", text(home.view!!, R.id.toolbarTitle))
        assertEquals(listOf("3"), home.mData.map { it.news_id })
    }

    @Test
    fun loadMoreStopsAtAShortPageAndRefreshStartsOver() {
        // With 11 added, column 1 holds 13: the first page has 10 and the second 3. A page shorter
        // than 10 ends paging, so the next scroll sends no third request, and refresh reloads page
        // one, back to 10.
        addDiscloses(11)
        open()
        assertEquals(10, home.mData.size)
        // row lays the list out first so that scrollBy can reach its end and trigger load more.
        row(list, 1)
        list.scrollBy(0, 100000)
        waitFor("the second page") { home.mData.size == 13 }
        row(list, 1)
        list.scrollBy(0, 100000)
        assertEquals(2, newestRequests())
        home.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor("the refresh") { newestRequests() == 3 && home.mData.size == 10 }
    }

    @Test
    fun emptyLaterPageKeepsTheList() {
        // With 18 added, column 1 holds 20, two full pages. So a third page is requested and comes
        // back empty, and the 20 already loaded stay.
        addDiscloses(18)
        open()
        row(list, 1)
        list.scrollBy(0, 100000)
        waitFor("the second page") { home.mData.size == 20 }
        row(list, 1)
        list.scrollBy(0, 100000)
        waitFor("the empty third page") { newestRequests() == 3 }
        settle()
        assertEquals(20, home.mData.size)
    }

    @Test
    fun failedLaterPageIsAskedForAgain() {
        addDiscloses(18)
        open()
        // Every newest request now fails with 500. After that failed second page, discloseRoutes
        // restores the routes, and the next scroll asks for page two again.
        server.route("/api/Disclose/newest") { throw StandInServer.Fail(500, "服务器繁忙") }
        row(list, 1)
        list.scrollBy(0, 100000)
        waitFor("the failed second page") { newestRequests() == 2 }
        settle()
        server.discloseRoutes()
        row(list, 1)
        list.scrollBy(0, 100000)
        waitFor("the second page") { home.mData.size == 20 }
    }

    @Test
    fun tappingATabSwitchesColumnAndReloadKeepsItById() {
        open()
        // The navigator's first child holds the tab title views, so child 1 is the second column.
        val titles = (home.view!!.findViewById<MagicIndicator>(R.id.magic_disclose).navigator!!.getChildAt(0) as android.view.ViewGroup)
        titles.getChildAt(1).performClick()
        waitFor("the second column") { home.mData.map { it.news_id } == listOf("3") }
        assertEquals("交通爆料", text(home.view!!, R.id.tvSpecialColumnName))
        // Moving column 1 to the end puts the selected column 2 at index 0. After refresh, the
        // selection follows it by id and keeps news 3. Removing it next falls back to column 1.
        val columns = server.list("columns")
        columns.add(columns.remove(0))
        home.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor("the reload") { newestRequests() == 3 }
        settle()
        assertEquals(0, home.currentSpecialColumnIndex)
        assertEquals(listOf("3"), home.mData.map { it.news_id })
        columns.remove(0)
        home.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor("the first column") { home.currentSpecialColumnId == 1 && home.mData.map { it.news_id } == listOf("2", "1") }
    }

    @Test
    fun likeUpdatesBothListsAddsPointsAndDislikeSwitchesAndDeducts() {
        login(1)
        open()
        waitFor("the hot disclose") { hot.adapter!!.itemCount == 1 }
        val hotDiscloses = (hot.adapter as HotDiscloseAdapter).data
        // Row 1 shows mData[0], since list position 0 is not a disclose row.
        row(list, 1).findViewById<View>(R.id.tv_like).performClick()
        // Liking news 2 adds a second vote for it and gives uid 1 two like points. The hot list's
        // copy also shows agree 2.
        waitFor("the like") { server.objects("votes").count { it.get("news_id").asInt == 2 } == 2 }
        waitFor("the points") {
            // The clock is advanced 100 ms on each try, so that delayed work on the main looper
            // runs.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            points(1) == 2
        }
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        assertEquals("2", text(row(list, 1), R.id.tv_like))
        assertEquals(2, hotDiscloses[0].agree)
        // Disliking the same item switches the vote: likes and dislikes show 1 each, and the 2
        // like points are taken back, leaving 0.
        row(list, 1).findViewById<View>(R.id.tv_dislike).performClick()
        waitFor("the dislike") { ShadowToast.getTextOfLatestToast() == "反对成功" && points(1) == 0 }
        assertEquals(listOf("1", "1"), listOf(text(row(list, 1), R.id.tv_like), text(row(list, 1), R.id.tv_dislike)))
        // Liking row 2 must end with 1 like and 0 dislikes, which is the switch from a dislike.
        row(list, 2).findViewById<View>(R.id.tv_like).performClick()
        waitFor("the switch from dislike") {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            text(row(list, 2), R.id.tv_like) == "1" && text(row(list, 2), R.id.tv_dislike) == "0"
        }
    }

    @Test
    fun collectAndCancelCollect() {
        login(1)
        open()
        row(list, 1).findViewById<View>(R.id.tv_collect).performClick()
        waitFor("the collection") { ShadowToast.getTextOfLatestToast() == "收藏成功" && server.list("collections").size() == 1 }
        // Keeps the old object so the wait can tell that refresh replaced it with one loaded as
        // collected.
        val collected = home.mData[0]
        home.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor("the reload") { home.mData[0] !== collected && home.mData[0].collected() }
        row(list, 1).findViewById<View>(R.id.tv_collect).performClick()
        waitFor("the cancel") { ShadowToast.getTextOfLatestToast() == "取消收藏成功" && server.list("collections").size() == 0 }
        row(list, 1).findViewById<View>(R.id.tv_collect).performClick()
        waitFor("the collection again") { ShadowToast.getTextOfLatestToast() == "收藏成功" && server.list("collections").size() == 1 }
        // After collecting again, the collect icon must be created from ic_collected.
        assertEquals(R.drawable.ic_collected, shadowOf(row(list, 1).findViewById<android.widget.TextView>(R.id.tv_collect).compoundDrawables[0]).createdFromResId)
    }

    @Test
    fun shareAddsPointsWhenComplete() {
        login(1)
        open()
        row(list, 1).findViewById<View>(R.id.iv_share).performClick()
        // The share carries the column name as its subject, and its text is the content followed
        // by a link on the server. The points arrive only once the share completes.
        val share = shared(shadowOf(home.activity).nextStartedActivity)
        assertEquals("民生爆料", share[0])
        assertTrue(share[1]!!.startsWith("菜市场门口积水严重\n" + server.url))
        waitFor("the points") { points(1) == 5 }
    }
}
