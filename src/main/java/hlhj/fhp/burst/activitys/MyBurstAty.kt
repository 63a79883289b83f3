/*
 * Shows a RecyclerView list filled from a POST to /api/Burst/mine, which BurstApi sends with an
 * empty JSON body. The adapter is attached first while it is empty, and its data is replaced when
 * the reply arrives on the main thread.
 */
package hlhj.fhp.burst.activitys

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import hlhj.fhp.burst.BurstApi
import hlhj.fhp.burst.bean.MyBurstBean

/**
 * The logged-in user's bursts.
 */
class MyBurstAty : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的报料"
        val adapter = MyBurstAtyItemCallback(this)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MyBurstAty)
            this.adapter = adapter
        })
        BurstApi.post(this, "/api/Burst/mine", MyBurstBean::class.java) {
            // Any code other than 200 shows msg and leaves the list empty, and a null data list
            // counts as empty.
            if (it.code == 200) adapter.replaceData(it.data ?: emptyList()) else Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
