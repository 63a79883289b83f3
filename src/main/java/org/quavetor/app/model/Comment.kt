/*
 * One comment as the server sends it; is_like 1 shows the liked icon.
 */
package org.quavetor.app.model

class Comment {
    var id = 0
    var nickname: String? = null
    var photo: String? = null
    var content: String? = null
    var created_at: String? = null
    var like_count = 0
    var is_like = 0
}
