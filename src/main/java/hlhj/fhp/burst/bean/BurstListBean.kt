/*
 * Holds the burst list reply: code and msg, then data.list, whose items carry their text,
 * source_type, the source strings and a video_thumb.
 */
package hlhj.fhp.burst.bean

class BurstListBean {
    var code = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = ArrayList()

        class ListBean {
            var id = 0
            var content: String? = null
            /** 1 images, 2 a video. */
            var source_type = 0
            var source: List<String> = ArrayList()
            var video_thumb: String? = null
        }
    }
}
