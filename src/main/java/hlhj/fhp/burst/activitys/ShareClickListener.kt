/*
 * Turns a click on a share button into a link share of one item, built from its content, media and
 * id, and passed to TMShareUtil with the parent callback's mContext.
 */
package hlhj.fhp.burst.activitys

import android.view.View
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil
import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.bean.MyBurstBean

/**
 * 爆料-分享按钮事件
 */
class ShareClickListener(private val parent: MyBurstAtyItemCallback, private val item: MyBurstBean.DataBean?) :View.OnClickListener{
    override fun onClick(p0: View?) {
        val linkShare = TMLinkShare()
        linkShare.description =  item?.content.toString()
        linkShare.title = "报料"
        // Source_type 1 takes the first source entry as thumb, leaving it unset when that list is
        // empty.
        if(item != null && item.source_type==1){
            if(item.source.size>0)
            linkShare.thumb = Contents.PUBLICK_URL+item.source[0]
        }else{
            linkShare.thumb = Contents.PUBLICK_URL+item?.video_thumb
        }
        linkShare.url = Contents.PUBLICK_URL+"/application/hlhjburst/asset/index.html?id="+item!!.id
        TMShareUtil.getInstance(parent.mContext).shareLink(linkShare)
    }

}
