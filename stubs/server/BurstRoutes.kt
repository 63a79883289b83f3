// The stand-in server's burst endpoints: all bursts, and the user's own.
package standin

import com.google.gson.JsonObject

fun StandInServer.burstRoutes() {
    route("/api/Burst/list") { JsonObject().apply { add("list", list("bursts")) } }
    route("/api/Burst/mine") { call -> objects("bursts").filter { it.get("uid").asInt == call.me().get("uid").asInt } }
}
