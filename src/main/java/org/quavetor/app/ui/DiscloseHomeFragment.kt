/*
 * Shows a paged feed of disclose posts for one column, either pinned through the specID key of the
 * json_parameter argument or picked from columns fetched from the server through a tab strip.
 * initViews reads the arguments, wires the toolbar and refresh layout and builds the header. It
 * then either fetches the columns, whose callback selects one and loads its newest and hot posts
 * and the notice text, or loads the pinned column directly. The header shows the user's latest
 * post and one hot post in its own adapter. EventBus handlers keep both lists in step when a post
 * changes.
 */
package org.quavetor.app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.devkit.TmDevkit

import de.hdodenhof.circleimageview.CircleImageView

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.quavetor.app.R
import org.quavetor.app.context.DiscloseApplication
import org.quavetor.app.context.UserManager
import org.quavetor.app.event.CollectStatusChangedEvent
import org.quavetor.app.event.DeleteDiscloseSuccessEvent
import org.quavetor.app.event.DislikedEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Disclose
import org.quavetor.app.model.SpecialColumn
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.SyncLocationManager
import org.quavetor.app.util.ViewBinder
import org.quavetor.app.util.extend.checkLogin
import org.quavetor.app.widget.NoSpaceTextView
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.ui.SingleFmActivity
import org.quavetor.lib.utils.AppUtil
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.isNotEmpty
import org.quavetor.lib.utils.extends_.loadImage
import org.jetbrains.anko.sdk25.coroutines.onClick

class DiscloseHomeFragment : BaseListFragment<Disclose>() {

    /**
     * Inflated in getTopScrollView; initHeader, getMyDiscloses, showSpecialColumnInfo and the
     * visibility toggles all read it, so they must run only after that call or the lateinit access
     * throws.
     */
    private lateinit var headerView: View

    /**
     * Columns from the last non-empty fetch, replaced wholesale each time;
     * currentSpecialColumnIndex points into this list.
     */
    var specialColumns = ArrayList<SpecialColumn>()

    /**
     * Column id pinned through the arguments; when set, the column fetch and tab strip are skipped
     * and every request uses this id.
     */
    var specID: String? = null

    /**
     * -1 means no column chosen yet. After a fetch or tab click it holds the chosen column's id,
     * so a later refresh reselects the same column by id even if its position in the new list
     * moved.
     */
    var currentSpecialColumnId = -1
    var currentSpecialColumnIndex = 0

    private lateinit var hotAdapter: BaseQuickAdapter<Disclose, BaseViewHolder>

    override fun getItemParams() = ItemParams(R.layout.item_disclose)

    override fun getLayoutId() = R.layout.layout_home_list
    /**
     * Both init calls need a non-null activity and run before super.onCreate, ahead of anything
     * the base class does there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        TmDevkit.init(activity!!)
        DiscloseApplication.init(activity!!.application)
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        // Default title, replaced only by a non-empty "title" argument.
        setTitle("关键词搜索")
        CommUtils.setTitleTextColor(view!!.findViewById<TextView>(R.id.toolbarTitle), TMSharedPUtil.getTMThemeColor(context))
        if (arguments != null) {
            if (arguments!!.containsKey("title")) {
                val title = arguments!!.getString("title")
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title)
                }
            }
        }
        pagerManger.showContent()

        if (arguments != null) {
            // json_parameter is a JSON object string; only its specID key is read, and a missing
            // key leaves specID null.
            val specIDJson = arguments!!.getString("json_parameter")
            if (specIDJson.isNullOrEmpty().not()) {
                val jsonObject = Gson().fromJson(specIDJson, JsonObject::class.java)
                if (jsonObject.has("specID")) {
                    specID = jsonObject.get("specID").asString
                }
            }

        }

        // The notification and logo icons use the activity overload of changeDrawableColor, the
        // search icon the stored theme color.
        if (activity != null) {
            CommUtils.changeDrawableColor(view!!.findViewById<ImageView>(R.id.ivHomeNotification).drawable, activity!!)
        }

        if (activity != null) {
            CommUtils.changeDrawableColor(view!!.findViewById<ImageView>(R.id.ivHomeSearch).drawable, TMSharedPUtil.getTMThemeColor(context))
        }

        if (activity != null) {
            CommUtils.changeDrawableColor(view!!.findViewById<ImageView>(R.id.ivHomeDiscloseLogo).drawable, activity!!)
        }

        view!!.findViewById<ImageView>(R.id.ivPublishDisclose).onClick(PublishDiscloseClick(this@DiscloseHomeFragment))

        view!!.findViewById<LinearLayout>(R.id.llSearchDisclose).onClick {
            SingleFmActivity.start(activity!!, SearchDiscloseFragment::class.java)
        }

        // Opening notifications goes through checkLogin with a LoginCallback that holds this
        // fragment.
        view!!.findViewById<ImageView>(R.id.ivHomeNotification).setOnClickListener {
            activity.checkLogin(LoginCallback(this))
        }

        // No callback is passed, so this fragment takes nothing from the location result.
        SyncLocationManager.getInstance().requestOnceLocation(null)

        // Runs before the first load so hotAdapter and the header click handlers exist when
        // getHotDiscloses and getMyDiscloses touch them.
        initHeader()

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPageIndex += 1
                // A pinned specID wins over the selected tab. Without it, the selected column's id
                // is used. If no columns have loaded yet, the load-more ends without a request and
                // the page index goes back.
                getNewestDiscloses(specID.takeUnless { it.isNullOrEmpty() } ?: (if (specialColumns.isNotEmpty()) specialColumns[currentSpecialColumnIndex].id.toString() else {
                    mPageIndex -= 1
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    return
                }))
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts paging. Without a pinned id it refetches the columns, whose
                // callback reloads the selected column's newest and hot lists; with one, all three
                // lists reload directly.
                mPageIndex = CommConstants.PAGE_START

                if (specID.isNullOrEmpty()) {
                    getDiscloseColumn()
                } else {
                    getNewestDiscloses(specID!!)
                    getMyDiscloses()
                    getHotDiscloses(specID!!)
                }
            }
        })

        // The tab strip and column header row appear only when no column is pinned.
        if (specID.isNullOrEmpty()) {
            view!!.findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.VISIBLE
            headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
            getDiscloseColumn()
        } else {
            view!!.findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.GONE
            headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.GONE
            getNewestDiscloses(specID!!)
            getMyDiscloses()
            getHotDiscloses(specID!!)
        }
    }

    /**
     * Refreshes the user's latest post on each resume so it reflects changes made while the
     * fragment was hidden.
     */
    override fun onResume() {
        super.onResume()
        getMyDiscloses()
    }

    /**
     * Builds the header, tints its icons with the theme color and keeps it in headerView for later
     * lookups.
     */
    override fun getTopScrollView(): View? {
        val view = layoutInflater.inflate(R.layout.header_disclose_home, null)
        view.findViewById<TextView>(R.id.tv_my_disclose_tip).setTextColor(AppUtil.getThemeColor())
        CommUtils.changeDrawableColor(view.findViewById<ImageView>(R.id.iv_hot).drawable, TMSharedPUtil.getTMThemeColor(view.context))
        CommUtils.changeDrawableColor(view.findViewById<ImageView>(R.id.iv_new).drawable, TMSharedPUtil.getTMThemeColor(view.context))
        CommUtils.changeDrawableColor(view.findViewById<ImageView>(R.id.iv_my_disclose_tip).drawable, TMSharedPUtil.getTMThemeColor(view.context))
        headerView = view
        return headerView
    }

    override fun onViewBind(helper: BaseViewHolder, item: Disclose) {
        ViewBinder.bindDiscloseView(helper, item, this@DiscloseHomeFragment)
    }

    private fun initHeader() {

        headerView.findViewById<TextView>(R.id.tv_my_disclose).onClick(MyDiscloseClick(this))

        headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).onClick(HotClick(this))

        // Nested scrolling is off so the inner hot list moves with the outer list instead of
        // scrolling on its own.
        headerView.findViewById<RecyclerView>(R.id.rv_hot).isNestedScrollingEnabled = false

        headerView.findViewById<RecyclerView>(R.id.rv_hot).layoutManager = LinearLayoutManager(activity)
        hotAdapter = HotDiscloseAdapter(R.layout.item_disclose, this@DiscloseHomeFragment)
        headerView.findViewById<RecyclerView>(R.id.rv_hot).adapter = hotAdapter
    }


    /**
     * Fetches the columns; when any arrive they replace specialColumns, the previous choice is
     * restored by id, the tab strip is rebuilt and that column's lists load. For example, with
     * column ids [3, 7, 9] and currentSpecialColumnId 7 the index becomes 1; if 7 is no longer
     * present the index falls back to 0. An empty result only shows a toast and leaves the old
     * columns and lists as they were.
     */
    private fun getDiscloseColumn() {
        val discloseColumnsTitles = ArrayList<String>()
        CommApi.specialColumns.request(this@DiscloseHomeFragment.childFragmentManager, {
            specialColumns ->
            if (specialColumns.isNotEmpty()) {
                this@DiscloseHomeFragment.specialColumns.clear()
                this@DiscloseHomeFragment.specialColumns.addAll(specialColumns!!)
                specialColumns.forEach { specialColumn ->
                    discloseColumnsTitles.add(specialColumn.short_title)
                }

                //检查下之前是否定位了某个频道进行预选
                if (currentSpecialColumnId != -1) {
                    var columnNotFound: Boolean = true //判断循环是否全部遍历结束，没找到则设置为0
                    for (index in 0 until this@DiscloseHomeFragment.specialColumns.size) {
                        if (this@DiscloseHomeFragment.specialColumns[index].id == currentSpecialColumnId) {
                            currentSpecialColumnIndex = index
                            columnNotFound = false
                            break
                        } else {
                            columnNotFound = true
                        }
                    }
                    if (columnNotFound) {
                        currentSpecialColumnIndex = 0
                    }
                }

                // With the index settled, the header, tabs and both lists load for it, and its id
                // is saved so the next refresh finds it again.
                if (this@DiscloseHomeFragment.specialColumns.size > 0) {
                    showSpecialColumnInfo(this@DiscloseHomeFragment.specialColumns[currentSpecialColumnIndex])
                    initSpecialColumnTab(discloseColumnsTitles)

                    currentSpecialColumnId = this@DiscloseHomeFragment.specialColumns[currentSpecialColumnIndex].id
                    getNewestDiscloses((this@DiscloseHomeFragment.specialColumns[currentSpecialColumnIndex].id).toString())
                    getHotDiscloses((this@DiscloseHomeFragment.specialColumns[currentSpecialColumnIndex].id).toString())
                    getNoticeText()
                    // Moves the indicator to the chosen tab so the strip matches the loaded
                    // column.
                    view!!.findViewById<MagicIndicator>(R.id.magic_disclose).onPageSelected(currentSpecialColumnIndex)
                }

                // A single column needs no tab strip; with more than one, both the strip and the
                // column header row are shown.
                if (this@DiscloseHomeFragment.specialColumns.size == 1) {
                    view!!.findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.GONE
                } else {
                    view!!.findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.VISIBLE
                    headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                }
            } else {
                ToastUtil.showToast("暂无分类")
            }
        },
                {
                    ToastUtil.showToast(it.message)
                })
    }

    @SuppressLint("SetTextI18n")
    fun showSpecialColumnInfo(specialColumn: SpecialColumn) {
        headerView.findViewById<CircleImageView>(R.id.ivSpecialColumnLogo).loadImage(activity!!, specialColumn.logo, R.drawable.img_default, circle = true, dp = 45)
        headerView.findViewById<TextView>(R.id.tvSpecialColumnName).text = specialColumn.title
        headerView.findViewById<TextView>(R.id.tvSpecialColumnIntro).text = "简介：" + specialColumn.intro
    }


    /**
     * Each call installs a new navigator, so the tabs match the latest titles; ColumnTabAdapter
     * gets this fragment and the navigator so its tab clicks can update both.
     */
    private fun initSpecialColumnTab(tabTitles: ArrayList<String>) {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = ColumnTabAdapter(this@DiscloseHomeFragment, tabTitles, commonNavigator)
        view!!.findViewById<MagicIndicator>(R.id.magic_disclose).navigator = commonNavigator
    }

    /**
     * The section is always visible. Logged-out users get an empty line and no request is made;
     * logged-in users see the content of the first post in the response, or an empty line when
     * there is none.
     */
    private fun getMyDiscloses() {
        headerView.findViewById<LinearLayout>(R.id.ll_my_discloses).visibility = View.VISIBLE
        if (UserManager.isLogined().not()) {
            headerView.findViewById<TextView>(R.id.tv_my_disclose).text = ""
            return
        }
        CommApi.getMyDiscloses().request({ discloses ->
            headerView.findViewById<TextView>(R.id.tv_my_disclose).text = if (discloses.isNotEmpty()) {
                discloses!![0].burst_content
            } else {
                ""
            }
        })
    }

    /**
     * Only the first hot post is kept, so the header shows at most one, and an empty result clears
     * it. On error a toast appears and the current entry stays.
     */
    private fun getHotDiscloses(special_column_id: String) {
        CommApi.getHotDiscloses(special_column_id).request({ discloses ->
            if (discloses.isNotEmpty()) {
                hotAdapter.replaceData(discloses!!.take(1))
            } else {
                hotAdapter.replaceData(ArrayList())
            }
        }, {
            ToastUtil.showToast(it.message)
        })
    }

    /**
     * Serves both refresh and load-more, so both spinners stop on every outcome. The request asks
     * for page mPageIndex; a non-empty page holding fewer items than PAGE_SIZE marks the end so
     * load-more stops offering further pages.
     */
    private fun getNewestDiscloses(special_column_id: String) {
        CommApi.getNewestDiscloses(mPageIndex, special_column_id).request({ discloses ->
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            if (discloses.isNotEmpty()) {
                putData(discloses!!)
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(discloses.size < CommConstants.PAGE_SIZE)
            } else {
                clearData()
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(true)
            }
        }, {
            // On failure the spinners stop and the list is kept. A later page's index goes back, so
            // the next load-more asks for that page again.
            if (mPageIndex > CommConstants.PAGE_START) mPageIndex -= 1
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        })
    }

    private fun getNoticeText() {
        // The config result is handled entirely by NoticeTextCallback.
        CommApi.config.request(NoticeTextCallback())
    }


    /**
     * Marks the matching post liked in both lists. The main list's adapter position is its data
     * index plus one, the offset each handler here uses for the row ahead of the data; the hot
     * list is notified at the plain index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun likedEvent(event: LikedEvent) {
        mData.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            ViewBinder.letDiscloseLiked(it)
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }

        hotAdapter.data.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            ViewBinder.letDiscloseLiked(it)
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dislikedEvent(event: DislikedEvent) {
        mData.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            ViewBinder.letDiscloseDisliked(it)
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }

        hotAdapter.data.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            ViewBinder.letDiscloseDisliked(it)
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteSuccessEvent(event: DeleteDiscloseSuccessEvent) {
        mData.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            val index = mData.indexOf(it)
            mData.remove(it)
            mAdapter.notifyItemRemoved(index + 1)
        }

        hotAdapter.data.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            val index = hotAdapter.data.indexOf(it)
            hotAdapter.data.remove(it)
            hotAdapter.notifyItemRemoved(index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectStatusChangedEvent(event: CollectStatusChangedEvent) {

        mData.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            it.collectionStatus = event.disclose.collectionStatus
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }

        hotAdapter.data.firstOrNull {
            it.news_id == event.disclose.news_id
        }?.let {
            it.collectionStatus = event.disclose.collectionStatus
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }

    }

}
