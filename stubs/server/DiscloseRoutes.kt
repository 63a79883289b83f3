// The stand-in server's disclose endpoints: columns, discloses with their votes, collections and
// comments, the users' points and notices.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

private const val PAGE_SIZE = 10

private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

private fun JsonObject.int(name: String) = get(name).asInt

fun StandInServer.absolute(path: String?) = if (path.isNullOrEmpty() || path.startsWith("http")) path else url + path

private fun StandInServer.nextId(list: String, key: String) = (objects(list).maxOfOrNull { it.int(key) } ?: 0) + 1

/** A disclose as the user sees it: with author, column, counts and the user's own vote and collection. */
private fun StandInServer.view(disclose: JsonObject, user: JsonObject?) = disclose.deepCopy().apply {
    val id = int("news_id")
    val author = objects("users").first { it.int("uid") == int("uid") }
    val column = objects("columns").first { it.int("id") == int("special_column_id") }
    val votes = objects("votes").filter { it.int("news_id") == id }
    val vote = votes.firstOrNull { it.int("uid") == user?.int("uid") }
    addProperty("nickname", author.get("nickname").asString)
    addProperty("photo", absolute(author.get("head_pic").asString))
    addProperty("special_column_title", column.get("title").asString)
    addProperty("categoryName", column.get("short_title").asString)
    addProperty("commentCount", objects("comments").count { it.int("news_id") == id })
    addProperty("agree", votes.count { it.int("type") == 1 })
    addProperty("oppose", votes.count { it.int("type") == 2 })
    addProperty("fabulousStatus", if (vote == null) 0 else 1)
    addProperty("fabulousStatusType", vote?.int("type") ?: 0)
    addProperty("collectionStatus", if (objects("collections").any { it.int("news_id") == id && it.int("uid") == user?.int("uid") }) 1 else 0)
    addProperty("share_url", "$url/static/disclose.html?id=$id")
    addProperty("cover_map", absolute(get("cover_map")?.asString))
    add("attchment", JsonArray().apply { getAsJsonArray("attchment").forEach { add(absolute(it.asString)) } })
}

private fun StandInServer.discloses(call: StandInServer.Call, filter: (JsonObject) -> Boolean) =
        objects("discloses").filter(filter).sortedByDescending { it.int("news_id") }.map { view(it, call.user) }

private fun StandInServer.disclose(call: StandInServer.Call) =
        objects("discloses").firstOrNull { it.int("news_id") == call.int("news_id") } ?: throw StandInServer.Fail(404, "爆料不存在")

fun StandInServer.discloseRoutes() {
    route("/api/Disclose/columns") { objects("columns").map { column -> column.deepCopy().apply { addProperty("logo", absolute(get("logo").asString)) } } }
    route("/api/Disclose/config") { data.get("disclose_config") }
    route("/api/Disclose/newest") { call ->
        discloses(call) { it.int("special_column_id") == call.int("special_column_id") }.drop((call.int("page") - 1) * PAGE_SIZE).take(PAGE_SIZE)
    }
    route("/api/Disclose/hot") { call ->
        discloses(call) { it.int("special_column_id") == call.int("special_column_id") }.sortedByDescending { it.int("agree") }.take(PAGE_SIZE)
    }
    route("/api/Disclose/mine") { call -> call.me().let { me -> discloses(call) { it.int("uid") == me.int("uid") } } }
    route("/api/Disclose/search") { call ->
        if (call.str("keyword").isEmpty()) throw StandInServer.Fail(400, "请输入关键词")
        discloses(call) { it.get("burst_content").asString.contains(call.str("keyword")) }
    }
    route("/api/Disclose/vote") { call ->
        val me = call.me()
        disclose(call)
        val vote = objects("votes").firstOrNull { it.int("uid") == me.int("uid") && it.int("news_id") == call.int("news_id") }
        if (vote?.int("type") == call.int("type")) throw StandInServer.Fail(400, if (call.int("type") == 1) "已点赞" else "已反对")
        if (vote != null) vote.addProperty("type", call.int("type"))
        else list("votes").add(JsonObject().apply { addProperty("uid", me.int("uid")); addProperty("news_id", call.int("news_id")); addProperty("type", call.int("type")) })
        null
    }
    route("/api/Disclose/collect") { call ->
        val me = call.me()
        disclose(call)
        list("collections").add(JsonObject().apply { addProperty("uid", me.int("uid")); addProperty("news_id", call.int("news_id")) })
        null
    }
    route("/api/Disclose/cancelCollect") { call ->
        val me = call.me()
        list("collections").removeAll { it.asJsonObject.int("uid") == me.int("uid") && it.asJsonObject.int("news_id") == call.int("news_id") }
        null
    }
    route("/api/Point/edit") { call ->
        val me = objects("users").first { it.int("uid") == call.me().int("uid") }
        me.addProperty("points", (me.get("points")?.asInt ?: 0) + call.int("point"))
        me.int("points")
    }
    route("/api/Disclose/comments") { call ->
        objects("comments").filter { it.int("news_id") == call.int("news_id") }.map { comment ->
            val author = objects("users").first { it.int("uid") == comment.int("uid") }
            JsonObject().apply {
                addProperty("id", comment.int("id"))
                addProperty("nickname", author.get("nickname").asString)
                addProperty("photo", absolute(author.get("head_pic").asString))
                addProperty("content", comment.get("content").asString)
                addProperty("created_at", comment.get("created_at").asString)
                addProperty("like_count", comment.getAsJsonArray("likes").size())
                addProperty("is_like", if (comment.getAsJsonArray("likes").any { it.asInt == call.user?.int("uid") }) 1 else 0)
            }
        }
    }
    route("/api/Disclose/comment") { call ->
        val me = call.me()
        disclose(call)
        if (call.str("content").isEmpty()) throw StandInServer.Fail(400, "评论不能为空")
        list("comments").add(JsonObject().apply {
            addProperty("id", nextId("comments", "id"))
            addProperty("news_id", call.int("news_id"))
            addProperty("uid", me.int("uid"))
            addProperty("content", call.str("content"))
            addProperty("created_at", now())
            add("likes", JsonArray())
        })
        null
    }
    route("/api/Disclose/likeComment") { call ->
        val likes = objects("comments").first { it.int("id") == call.int("comment_id") }.getAsJsonArray("likes")
        val uid = call.me().get("uid")
        if (likes.contains(uid)) throw StandInServer.Fail(400, "已点赞")
        likes.add(uid)
        null
    }
    route("/api/Disclose/publish") { call ->
        val me = call.me()
        if (call.str("burst_content").isEmpty()) throw StandInServer.Fail(400, "内容不能为空")
        objects("columns").firstOrNull { it.int("id") == call.int("special_column_id") } ?: throw StandInServer.Fail(400, "栏目不存在")
        list("discloses").add(call.params.deepCopy().apply {
            addProperty("news_id", nextId("discloses", "news_id"))
            addProperty("uid", me.int("uid"))
            addProperty("created_at", now())
            addProperty("type", 0)
            add("attchment", JsonArray())
            addProperty("handel_status", 0)
            addProperty("view_count", 0)
        })
        null
    }
    route("/api/Disclose/delete") { call ->
        val disclose = disclose(call)
        if (disclose.int("uid") != call.me().int("uid")) throw StandInServer.Fail(403, "只能删除自己的爆料")
        list("discloses").remove(disclose)
        null
    }
    route("/api/Disclose/notices") { call -> call.me().let { me -> objects("notices").filter { it.int("uid") == me.int("uid") } } }
}
