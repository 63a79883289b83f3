package hlhj.fhp.burst

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.yszzsxobsq.server.OkHttpTest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

object BurstApi {
    /**
     * Posts to PUBLICK_URL + path as the logged-in user; the answer, read as type, reaches result on
     * the main thread. A failure is shown as a toast.
     */
    fun <T> post(context: Context, path: String, type: Class<T>, result: (T) -> Unit) {
        val request = Request.Builder().url(Contents.PUBLICK_URL + path).post(RequestBody.create(MediaType.parse("application/json"), "{}"))
        TMSharedPUtil.getTMUser(context)?.let { request.header("uid", it.get("uid").asString).header("token", it.get("token").asString) }
        val main = Handler(Looper.getMainLooper())
        OkHttpTest.getOkHttpClient(context).newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(call: Call, response: Response) {
                val bean = Gson().fromJson(response.body()!!.string(), type)
                main.post { result(bean) }
            }
        })
    }
}
