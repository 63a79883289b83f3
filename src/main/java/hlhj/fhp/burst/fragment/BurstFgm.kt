/*
 * Shows the burst list in rv_burst and opens MyBurstAty from tv_my_burst. The layout is inflated
 * first. onViewCreated then sets the adapter and layout manager before sending the request, so the
 * reply callback has an adapter to fill.
 */
package hlhj.fhp.burst.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hlhj.fhp.burst.BurstApi
import hlhj.fhp.burst.R
import hlhj.fhp.burst.activitys.MyBurstAty
import hlhj.fhp.burst.bean.BurstListBean
import org.jetbrains.anko.find

/**
 * The burst (报料) tab: every burst, and the way to the user's own.
 */
class BurstFgm : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fgm_burst, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = BurstFgmItemCallback(view.context)
        view.find<RecyclerView>(R.id.rv_burst).layoutManager = LinearLayoutManager(view.context)
        view.find<RecyclerView>(R.id.rv_burst).adapter = adapter
        view.find<View>(R.id.tv_my_burst).setOnClickListener { startActivity(Intent(activity, MyBurstAty::class.java)) }
        // A reply with no data or no list shows an empty list instead of keeping the old rows.
        BurstApi.post(view.context, "/api/Burst/list", BurstListBean::class.java) { adapter.replaceData(it.data?.list ?: emptyList()) }
    }
}
