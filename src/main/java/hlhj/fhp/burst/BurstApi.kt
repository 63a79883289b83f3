package hlhj.fhp.burst

import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.pelnelix.ventures.api.callback.RxStringCallback
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImpl

object BurstApi {
    /**
     * Posts to the server as the shell's requests go, as the logged-in user; the answer, read as
     * type, reaches result on the main thread. A failure is shown as a toast.
     */
    fun <T> post(context: Context, path: String, type: Class<T>, result: (T) -> Unit) =
            TMAppAjaxModelImpl.post(context, path, "{}", object : RxStringCallback {
                override fun onNext(tag: Any?, s: String) = result(Gson().fromJson(s, type))

                override fun onError(tag: Any?, e: Throwable?) = Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show()
            })
}
