/*
 * One disclose as the server sends it. It is Serializable so that it can travel in a Bundle under
 * "disclose". Its integer flags are read through helpers: handel_status 1 gives 已处理 and any other
 * value gives 待处理, collectionStatus 1 means collected, and type takes TYPE_IMAGE or TYPE_VIDEO.
 */
package org.quavetor.app.model

import java.io.Serializable

class Disclose : Serializable {
    var news_id: String? = null
    var uid: String? = null
    var special_column_title: String? = null
    var categoryName: String? = null
    var anonymous = 0
    var nickname: String? = null
    var photo: String? = null
    var created_at: String? = null
    var address: String? = null
    var burst_content: String? = null
    var type = 0
    var attchment: List<String>? = null
    var cover_map: String? = null
    var handel_status = 0
    var view_count = 0
    var commentCount = 0
    var agree = 0
    var oppose = 0
    /** 1 when the user has voted; fabulousStatusType says how: 1 like, 2 dislike. */
    var fabulousStatus = 0
    var fabulousStatusType = 0
    var collectionStatus = 0
    var share_url: String? = null

    val statusText get() = if (handel_status == 1) "已处理" else "待处理"

    fun liked() = fabulousStatus == 1 && fabulousStatusType == 1

    /**
     * With fabulousStatus 0, neither liked nor disliked holds, whatever fabulousStatusType says.
     */
    fun disliked() = fabulousStatus == 1 && fabulousStatusType == 2

    fun collected() = collectionStatus == 1

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }
}
