package org.quavetor.lib.network

import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.quavetor.lib.ui.LoadingDialog
import java.io.IOException

fun <T> ApiCall<T>.request(success: (T?) -> Unit, error: (Throwable) -> Unit = {}) = request(null, success, error)

/**
 * Sends the call; success gets data when code is 200, error gets the failure or the server's msg.
 * Both run on the main thread. With a FragmentManager, a loading dialog shows while the call runs.
 */
fun <T> ApiCall<T>.request(fragmentManager: FragmentManager?, success: (T?) -> Unit, error: (Throwable) -> Unit = {}) {
    val loading = fragmentManager?.let { LoadingDialog().apply { show(it, "loading") } }
    val main = Handler(Looper.getMainLooper())
    fun finish(result: Result<T?>) = main.post {
        loading?.dismissAllowingStateLoss()
        result.fold(success, error)
    }
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            finish(Result.failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            finish(runCatching {
                val json = JsonParser.parseString(response.body()!!.string()).asJsonObject
                if (json.get("code").asInt != 200) throw ApiException(json.get("msg").asString)
                Gson().fromJson<T>(json.get("data"), type)
            })
        }
    })
}
