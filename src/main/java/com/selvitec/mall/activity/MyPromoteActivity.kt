/*
 * Shows the user's promotion screen: an int intent extra picks which of two panels is visible, and
 * a pull-to-refresh list pages through invited users from HttpUtils.api.myPromote. loadData
 * installs an adapter over the shared mInvites list and requests page 1. getData then replaces or
 * appends rows depending on mPage, which refresh resets and load-more increments. Clicks on four
 * views come through one throttled stream and open a rule dialog, a share dialog, a
 * confirm-then-apply dialog, or a web page. Sharing puts the Base64-encoded user id into a link or
 * a QR image handed to Umeng's ShareAction.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.hn.library.basemvc.LoadActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.refresh.PtrDefaultHandler2
import com.hn.library.refresh.PtrFrameLayout
import com.hn.library.util.EncodeUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.adapter.InviteAdapter
import com.selvitec.mall.bean.Invited
import com.selvitec.mall.config.SHARE_URL
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.dialog.InviteRuleDialog
import com.selvitec.mall.dialog.ShareDialog
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import kotlinx.android.synthetic.main.activity_my_promote.*

/**
 * 我的推广页面
 */
@SuppressLint("SetTextI18n")
class MyPromoteActivity : LoadActivity() {

    private var adapter: InviteAdapter? = null
    // The 1-based page getData requests next; page 1 means the list is replaced and the income and
    // count totals are refreshed.
    private var mPage = 1

    // The adapter holds this same list, which is only mutated in place, so an adapter rebuilt by
    // loadData shows the rows already loaded.
    private val mInvites: ArrayList<Invited> = arrayListOf()
    /**推广状态flag*/
    private var mPromoteStatus = 0
    companion object {
        /**
         * Int extra read in afterSetContentView; when the extra is absent the status defaults to
         * 0.
         */
        const val EXTRA_PROMOTE_STATUS_FLAG = "extra_promote_status_flag"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_promote
    }

    override fun initTitle() {
        setTitleText(getString(R.string.my_promotion))
        setSubTitleImg(R.drawable.icon_question)
        subTitleView.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        ptr_refresh.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Resetting to page 1 makes getData clear mInvites and rewrite the totals.
                mPage = 1
                getData()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                // Advances before fetching; if the request fails, the value returned by
                // pageLoadErr replaces mPage.
                mPage++
                getData()
            }

        })
        // Merges clicks on these four views into one throttled stream, disposed at ON_DESTROY, and
        // dispatches on which view emitted.
        setThrottleClickListener(tv_promoter_instructions, iv_apply_become_promoter, subTitleView, iv_share)
                .bindUntilEvent(this@MyPromoteActivity, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    when (it) {
                        subTitleView -> {//查看规则
                            showInviteRuleDialog()
                        }
                        iv_share -> {//分享
                            showShareDialog()
                        }
                        iv_apply_become_promoter -> {//申请成为推广人
                            showApplyBecomePromoterDialog()
                        }
                        tv_promoter_instructions -> {//推广人说明
                            stepToWebActivity()
                        }
                    }
                }
    }
    private fun stepToWebActivity() {
        val bundle = Bundle()
        bundle.putString("title", getString(R.string.promoter_instructions))
        bundle.putString("url", "https://mall.example/Api/Index/getH5?key=invited")
        startAppActivity(this@MyPromoteActivity, WebActivity::class.java, bundle)
    }

    /**申请成为推广*/
    private fun showApplyBecomePromoterDialog() {
        // The confirm callback dismisses the dialog before the apply request is sent.
        showTitleDialog("提示", "确定申请成为推广人吗") {
            it.dismiss()
            applyBecomePromoter()
        }
    }
    /**申请成为推广者*/
    private fun applyBecomePromoter() {
        HttpUtils.api
                .applyInvited()
                .compose(ApiTransformer(this@MyPromoteActivity))
                .subscribeSafe {
                    // On success the panels swap to the promoted layout and status 2 is also
                    // written to UserConfig.promoteStatus.
                    cl_is_promoted.visibility = View.VISIBLE
                    cl_is_can_promote.visibility = View.GONE
                    mPromoteStatus = 2
                    UserConfig.promoteStatus = mPromoteStatus
                    //重新加载数据
                    mPage = 1
                    // loadData rebuilds the adapter and shows the loading state before fetching
                    // page 1 again.
                    loadData()
                }
    }
    override fun afterSetContentView(savedInstanceState: Bundle?) {
        super.afterSetContentView(savedInstanceState)
        // Status 2 shows cl_is_promoted; any other value, including the default 0, shows
        // cl_is_can_promote.
        mPromoteStatus = intent.getIntExtra(EXTRA_PROMOTE_STATUS_FLAG, 0)
        cl_is_promoted.visibility = if (mPromoteStatus == 2) View.VISIBLE else View.GONE
        cl_is_can_promote.visibility = if (mPromoteStatus == 2) View.GONE else View.VISIBLE

    }

    /*******************************************分享*****************************************************/

    private val mShareDialog: ShareDialog by lazy {
        val shareDialog = ShareDialog()
        // Maps the dialog's index to an action: 0 QQ, 1 WEIXIN, 2 WEIXIN_CIRCLE, 3 copyShareUrl;
        // any other index does nothing.
        shareDialog.mListener = {
            when (it) {
                0 -> doShare(SHARE_MEDIA.QQ)
                1 -> doShare(SHARE_MEDIA.WEIXIN)
                2 -> doShare(SHARE_MEDIA.WEIXIN_CIRCLE)
                3 -> copyShareUrl()
            }
        }
        shareDialog
    }

    // Shared by both share paths; only a successful result gives feedback, as a short toast.
    private val umShareListener: UMShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.showShort(getString(R.string.share_success))
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }
    }

    // Inside userLoginAction, prefixes the user id with "hn_", Base64-encodes it, appends it to
    // SHARE_URL, and renders that link as a 396-pixel black QR bitmap. The bitmap is shared as an
    // image to WEIXIN, with no target URL.
    internal fun copyShareUrl() {
        UserConfig.userLoginAction {
            val text = "hn_" + UserConfig.userId
            val textEncoder = EncodeUtils.base64Encode2String(text.toByteArray())
            val bitmap = QRCodeEncoder.syncEncodeQRCode("http://mall.example" + SHARE_URL + textEncoder, 396, Color.BLACK)
            ShareAction(this@MyPromoteActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withTitle(getString(R.string.invitation_get_gift))
                    .withText(getString(R.string.hot_niao_mall_introduce))
                    .withMedia(UMImage(this@MyPromoteActivity, bitmap))
                    .setCallback(umShareListener)
                    .share()
        }
    }


    // Builds the same encoded link as copyShareUrl but passes it as the target URL, with the
    // launcher icon as the image, to whichever platform the dialog chose.
    internal fun doShare(mediaType: SHARE_MEDIA) {
        UserConfig.userLoginAction {
            val text = "hn_" + UserConfig.userId
            val textEncoder = EncodeUtils.base64Encode2String(text.toByteArray())
            ShareAction(this@MyPromoteActivity)
                    .setPlatform(mediaType)
                    .withTitle(getString(R.string.invitation_get_gift))
                    .withText(getString(R.string.hot_niao_mall_introduce))
                    .withTargetUrl("http://mall.example" + SHARE_URL + textEncoder)
                    .withMedia(UMImage(this@MyPromoteActivity, R.mipmap.ic_launcher))
                    .setCallback(umShareListener)
                    .share()
        }
    }

    private fun showShareDialog() {
        mShareDialog.show(supportFragmentManager, "share")
    }

    /*******************************************邀请规则*****************************************************/

    private var mRuleStr = ""

    // Created once on first access, so the dialog keeps whatever mRuleStr held at that moment.
    private val mInviteRuleDialog: InviteRuleDialog by lazy {
        InviteRuleDialog.newInstance(mRuleStr)
    }

    private fun showInviteRuleDialog() {
        // With empty rule text the click does nothing.
        if (mRuleStr.isNotEmpty()) {
            mInviteRuleDialog.show(supportFragmentManager, "rule")
        }
    }

    // Also called again after a successful apply, which replaces the adapter over the same
    // mInvites list; the item decoration is added only once.
    override fun loadData() {
        rv_invites.layoutManager = LinearLayoutManager(this)
        if (rv_invites.itemDecorationCount == 0) {
            rv_invites.addItemDecoration(HnSimpleListDecoration())
        }
        adapter = InviteAdapter(R.layout.item_invite, mInvites)
        rv_invites.adapter = adapter

        // The loading state is shown first; getData switches it to Success after the first
        // successful response.
        setLoadStatus(LoadingLayout.Loading)
        getData()
    }

    private fun getData() {
        HttpUtils.api
                .myPromote(mPage)
                .compose(ApiTransformer(this@MyPromoteActivity))
                .subscribeSafe(onError = { mPage = pageLoadErr(it, mPage, ptr_refresh) }) {
                    // Only the first page carries the income and count totals, and it also
                    // discards the rows already held.
                    if (mPage == 1) {
                        tv_income.text = it.invitedMoney
                        tv_num.text = it.invitedCount + getString(R.string.position)

                        mInvites.clear()
                    }
                    // Example: 10 rows held and page 2 returns 10, so rows are inserted at
                    // positions 10 to 19. On page 1 the clear makes this 0 and a full refresh is
                    // used instead.
                    var positionStart = mInvites.size
                    mInvites.addAll(it.invitedList)
                    if (mPage == 1) {
                        adapter?.notifyDataSetChanged()
                    } else {
                        adapter?.notifyItemRangeInserted(positionStart, it.invitedList.size)
                    }
                    // Passes true when the page returned no rows.
                    ptr_refresh.refreshComplete(it.invitedList.isEmpty())
                    // The status is set to Success only once; later pages leave it unchanged.
                    if (getLoadStatus() != LoadingLayout.Success) {
                        setLoadStatus(LoadingLayout.Success)
                    }

                }
    }
}
