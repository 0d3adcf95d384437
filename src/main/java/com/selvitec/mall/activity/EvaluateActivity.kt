/*
 * Loads the goods of one order into a list where each row collects review text, a rating and up to
 * three photos, then publishes all reviews in one request. The order id from the launching intent
 * drives both the initial load and the final submit. Tapping the subtitle uploads every photo that
 * hasn't been uploaded yet, storing each returned url on its bean. After that stream completes,
 * addComment posts a JSON body built from those urls. On success it sets refresh flags for other
 * screens and closes. Picker results come back through onActivityResult, using the row position as
 * the request code.
 */
package com.selvitec.mall.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.constant.RefreshFlag
import com.hn.library.decoration.HnSimpleListBarDecoration
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiException
import com.hn.library.http.ApiTransformer
import com.hn.library.http.AsyncTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.util.ImageUtils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.EvaluateAdapter
import com.selvitec.mall.bean.EvaluateOrder
import com.selvitec.mall.bean.UploadImgBean
import com.selvitec.mall.fragment.MineFragment
import com.selvitec.mall.fragment.OrderListFragment
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import me.iwf.photopicker.PhotoPicker
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class EvaluateActivity : SimpleListActivity<List<EvaluateOrder>, EvaluateOrder>() {

    companion object {
        const val EXTRA_ORDER_ID = "order_id"
    }

    /**
     * Lazy so that the intent is read on first use, by getLoadDataObservable or addComment, not
     * during construction.
     */
    private val mOrderId by lazy { intent.getStringExtra(EXTRA_ORDER_ID) }

    override fun initTitle() {

        setTitleText("发表评价")

        setSubTitleText("发布")

        subTitleView.visibility = View.VISIBLE
    }

    override fun initListener() {
        super.initListener()

        // Throttled so repeated taps don't start overlapping publishes, and the subscription is
        // dropped at ON_DESTROY.
        setThrottleClickListener(subTitleView).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe { publishComment() }

    }

    private fun publishComment() {

        showProgressDialog("正在保存...")

        // Flattens every row's photo list into one stream of beans, so all rows' photos pass
        // through the same upload step.
        Observable.fromIterable(mData).map { order ->
            order.uploadPics
        }.flatMap {
            Observable.fromIterable(it)
        }.map { uploadBean ->
            if (!uploadBean.hasUpload()) {
                // Decodes the picked image within 480x800 bounds and re-encodes it as JPEG at
                // quality 80 into the external cache. The current time in milliseconds gives a
                // fresh file name per image.
                ImageUtils.getBitmap(uploadBean.path, 480, 800)
                        .let { bitmap ->
                            val imgPath = externalCacheDir.toString() + "/" + System.currentTimeMillis() + ".jpg"
                            ImageUtils.save(ImageUtils.compressByQuality(bitmap, 80, true), imgPath, Bitmap.CompressFormat.JPEG, true)
                            File(imgPath)
                        }.let { file ->
                            RequestBody.create(MediaType.parse("multipart/form-data"), file).let { body ->
                                MultipartBody.Part.createFormData("file", file.name, body)
                            }
                        }.also { part ->
                            HttpUtils.api.upPic(part).subscribeSafe {
                                if (it.code == 200) {
                                    // The server url replaces the empty url set in
                                    // onActivityResult, and createCommentData later sends it.
                                    uploadBean.url = it.data.url
                                } else {
                                    throw ApiException(it.code, it.msg, it.data)
                                }
                            }
                        }
            }
            // Every bean goes downstream unchanged, including ones that already have an upload.
            uploadBean
        }.compose(AsyncTransformer())
                .doOnTerminate {
                    // Runs on both completion and error, so the progress dialog is closed either
                    // way. addComment is called only on completion.
                    hideProgressDialog()
                }.subscribeSafe(onComplete = { addComment() }) { }
    }

    private fun addComment() {

        HttpUtils.api.addComment(mOrderId, createCommentData()).compose(ApiTransformer(this))
                .subscribeSafe {

                    // Marks these screens to reload. The OrderListFragment keys get the suffixes 0
                    // and 4, giving keys such as "OrderListFragment0".
                    refreshMap.set(MineFragment::class.java.simpleName, true)
                    refreshMap.set(OrderDetailActivity::class.java.simpleName, true)
                    refreshMap.set(OrderListFragment::class.java.simpleName + 0, true)
                    refreshMap.set(OrderListFragment::class.java.simpleName + 4, true)

                    finish()

                }

    }

    override fun getAdapter(data: ArrayList<EvaluateOrder>): BaseQuickAdapter<EvaluateOrder, BaseViewHolder> {
        return EvaluateAdapter(R.layout.item_evaluate, mData, { adapterPosition, imgPosition ->

            val order = mData[adapterPosition]

            // An image index past the last photo means the add slot was tapped. For example, with
            // 2 photos, index 2 > 1 opens the picker, while index 0 or 1 asks before deleting that
            // photo.
            if (imgPosition > (order.uploadPics?.size ?: 0) - 1) {
                showPhotoPicker(adapterPosition)
            } else {
                showEnsureDialog("确定要删除这张照片？") {
                    it.dismiss()
                    order.uploadPics?.removeAt(imgPosition)
                    mAdapter?.notifyItemChanged(adapterPosition)
                }
            }

        })
    }

    private fun showPhotoPicker(adapterPosition: Int) {
        // Caps the selection at 3 and preselects the row's current paths, which is why the result
        // can replace the whole list. The row position is passed as the request code.
        PhotoPicker.builder()
                .setPhotoCount(3)
                .setSelected(mData[adapterPosition].uploadPics?.map { it.path } as ArrayList<String>?)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this@EvaluateActivity, adapterPosition)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<EvaluateOrder>>> {
        return HttpUtils.api.getOrderGoods(mOrderId)
    }

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)

        rvList.addItemDecoration(HnSimpleListBarDecoration())

    }

    override fun getRefreshFlag(): RefreshFlag {
        // Turns off pull-to-refresh; the goods load once for this order.
        return RefreshFlag.FLAG_REFRESH_DISABLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {

            val selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")

            // requestCode is the row's adapter position, passed to the picker as its request code.
            // The picker returns the whole selection (the row's photos were passed to it), so it
            // replaces the row's list; each path gets an empty url so that publishComment uploads it.
            mData[requestCode].uploadPics!!.clear()
            selectedPhotos.mapTo(mData[requestCode].uploadPics!!) { UploadImgBean(it, "") }

            mAdapter?.notifyItemChanged(requestCode)
        }
    }

    /**
     * Builds one JSON object keyed by each row's rec_id. Each value holds content, goods_id and
     * goods_rank, which falls back to "5" when no rating is set. It also holds an "img" array of
     * urls, added only when the row has photos. On a JSONException the method returns an empty
     * string.
     */
    private fun createCommentData(): String {

        try {

            val jsonObject = JSONObject()

            for (order in mData) {
                var item = JSONObject()

                item.put("content", order.evaluate)
                item.put("goods_id", order.goodsId)
                item.put("goods_rank", order.rating?.toString() ?: "5")

                if (order.uploadPics!!.size > 0) {
                    val array = JSONArray()
                    order.uploadPics?.forEach { bean ->
                        array.put(bean.url)
                    }

                    item.put("img", array)
                }

                // Rows that share a rec_id overwrite each other, so only the last such row is
                // sent.
                jsonObject.put(order.rec_id, item)
            }

            return jsonObject.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ""
    }
}
