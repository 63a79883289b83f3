/*
 * Builds ApiCall objects for the disclose server, and nothing is sent until request is called on
 * one. Most calls pass named pairs. The vararg post turns these into a JSON body and hands it to
 * the string post, which builds the request with the current user's headers through
 * TMAppAjaxModelImpl and pairs an OkHttp call with the reified result type. editPoint alone
 * supplies its own headers and raw JSON.
 */
package org.quavetor.app.network

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.pelnelix.ventures.yszzsxobsq.server.OkHttpTest
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImpl
import org.quavetor.app.config.AppConfig
import org.quavetor.app.model.Comment
import org.quavetor.app.model.Disclose
import org.quavetor.app.model.SpecialColumn
import org.quavetor.lib.network.ApiCall
import org.quavetor.lib.utils.AppUtil

/**
 * The module's server calls, each sent as the logged-in user.
 */
object CommApi {
    /**
     * Each value goes through Gson's toJsonTree, so numbers stay numbers: getNewestDiscloses(2,
     * "7") posts {"page":2,"special_column_id":"7"}. A call with no pairs posts {}.
     */
    private inline fun <reified T> post(path: String, vararg params: Pair<String, Any?>) =
            post<T>(path, JsonObject().apply { params.forEach { add(it.first, Gson().toJsonTree(it.second)) } }.toString())

    /**
     * The headers default is read at each call, so the next request picks up a login or logout.
     * TypeToken keeps the full generic type, such as List<Disclose>, so data is parsed as that
     * type.
     */
    private inline fun <reified T> post(path: String, json: String, headers: Map<String, String> = AppConfig.getHeaders(AppUtil.context)): ApiCall<T> {
        val request = TMAppAjaxModelImpl.request(path, json, headers)
        return ApiCall(OkHttpTest.getOkHttpClient(AppUtil.context).newCall(request), object : TypeToken<T>() {}.type)
    }

    /**
     * This is a getter, so each read builds a new call.
     */
    val specialColumns get() = post<List<SpecialColumn>>("/api/Disclose/columns")

    val config get() = post<JsonObject>("/api/Disclose/config")

    fun getMyDiscloses() = post<List<Disclose>>("/api/Disclose/mine")

    fun getHotDiscloses(special_column_id: String) = post<List<Disclose>>("/api/Disclose/hot", "special_column_id" to special_column_id)

    fun getNewestDiscloses(page: Int, special_column_id: String) =
            post<List<Disclose>>("/api/Disclose/newest", "page" to page, "special_column_id" to special_column_id)

    /** type 1 likes, 2 dislikes. */
    fun likeOrDislike(type: Int, news_id: String, uid: String) = post<Any>("/api/Disclose/vote", "type" to type, "news_id" to news_id, "uid" to uid)

    fun collect(news_id: String) = post<Any>("/api/Disclose/collect", "news_id" to news_id)

    fun cancelCollect(news_id: String) = post<Any>("/api/Disclose/cancelCollect", "news_id" to news_id)

    fun editPoint(headers: Map<String, String>, json: String) = post<Any>("/api/Point/edit", json, headers)

    fun getComments(news_id: String) = post<List<Comment>>("/api/Disclose/comments", "news_id" to news_id)

    fun comment(news_id: String, content: String) = post<Any>("/api/Disclose/comment", "news_id" to news_id, "content" to content)

    fun likeComment(comment_id: Int) = post<Any>("/api/Disclose/likeComment", "comment_id" to comment_id)

    fun searchDiscloses(keyword: String) = post<List<Disclose>>("/api/Disclose/search", "keyword" to keyword)

    fun publish(content: String, special_column_id: Int, anonymous: Int, address: String) = post<Any>("/api/Disclose/publish",
            "burst_content" to content, "special_column_id" to special_column_id, "anonymous" to anonymous, "address" to address)

    fun deleteDisclose(news_id: String) = post<Any>("/api/Disclose/delete", "news_id" to news_id)

    fun getNotices() = post<List<JsonObject>>("/api/Disclose/notices")
}
