/*
 * Tests the burst tab and the user's own burst list against the server's data. Each share must
 * carry the subject, the item's text with its link, and a thumb picked by the item's source type.
 * burstTab opens navigation, clicks the second tab and looks the fragment up by its tag, tab1.
 * link builds the expected share link from an id.
 */
package hlhj.fhp.burst

import ServerTest
import android.view.View
import android.widget.LinearLayout
import hlhj.fhp.burst.activitys.MyBurstAty
import hlhj.fhp.burst.fragment.BurstFgm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BurstTest : ServerTest() {
    private fun burstTab(): BurstFgm {
        val navigation = openNavigation()
        // Tabs sit in ll_navigation_tabs in order, so child 1 is the second tab, whose fragment is
        // found under tab1.
        navigation.findViewById<LinearLayout>(com.pelnelix.ventures.yszzsxobsq.R.id.ll_navigation_tabs).getChildAt(1).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return navigation.supportFragmentManager.findFragmentByTag("tab1") as BurstFgm
    }

    private fun link(id: Int) = "${server.url}/application/hlhjburst/asset/index.html?id=$id"

    @Test
    fun burstTabSharesEachItemWithTheThumbOfItsSourceType() {
        val burst = burstTab()
        waitFor("the bursts") { list(burst, R.id.rv_burst).adapter!!.itemCount == 2 }
        row(list(burst, R.id.rv_burst), 0).findViewById<View>(R.id.tv_burst_share).performClick()
        // Row 0 shares a photo thumb while row 1 shares a column image, because their source types
        // differ.
        assertEquals(listOf("报料", "公园长椅损坏\n" + link(1), server.url + "/static/photo.png"), shared(shadowOf(burst.activity).nextStartedActivity))
        row(list(burst, R.id.rv_burst), 1).findViewById<View>(R.id.tv_burst_share).performClick()
        assertEquals(listOf("报料", "桥下有积水\n" + link(2), server.url + "/static/column.png"), shared(shadowOf(burst.activity).nextStartedActivity))
    }

    @Test
    fun myBurstsListTheUsersOwnToShare() {
        // Logging in as uid 2 makes My bursts list a single burst, id 2, with the column thumb.
        login(2)
        val burst = burstTab()
        burst.view!!.findViewById<View>(R.id.tv_my_burst).performClick()
        // MyBurstAty is built from the intent the burst tab started, and its list is the first
        // child of the content view.
        val mine = Robolectric.buildActivity(MyBurstAty::class.java, shadowOf(burst.activity).nextStartedActivity).setup().get()
        val list = mine.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.support.v7.widget.RecyclerView
        waitFor("my bursts") { list.adapter!!.itemCount == 1 }
        row(list, 0).findViewById<View>(R.id.tv_burst_share).performClick()
        assertEquals(listOf("报料", "桥下有积水\n" + link(2), server.url + "/static/column.png"), shared(shadowOf(mine).nextStartedActivity))
    }
}
