/*
 * Loads the feedback types from the server, shows each as a selectable view in fl_types, lets the
 * user pick up to three photos into a grid, and then submits the feedback. `mSelect` is shared by
 * the type click listener, `setData` and `doCommit`. `mImg` is shared by the image adapter, the
 * photo picker result and the submit. `loadData` must deliver the types before a submit, because
 * `mFeedbackTypes` is only assigned there. On submit, any image not yet uploaded is compressed and
 * uploaded first, and its URL is then sent with the text.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView

import com.hn.library.basemvc.LoadActivity
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiException
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.ImageUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.HnImageAdapter
import com.selvitec.mall.bean.FeedBackTag
import com.selvitec.mall.bean.FeedbackBean
import com.selvitec.mall.bean.UploadImgBean
import com.selvitec.mall.bean.UploadPic
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.log
import com.selvitec.mall.util.trimText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*

import me.iwf.photopicker.PhotoPicker

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@SuppressLint("SetTextI18n")
class FeedbackActivity : LoadActivity() {

    /**
     * Clears the old selection by reading the fl_types child at `mSelect`, then selects the
     * clicked view. This relies on `setData` adding the children in list order, so a child's
     * position equals its tag index.
     */
    private val mTypeClickListener = View.OnClickListener {
        val selectTag = fl_types.getChildAt(mSelect).tag as FeedBackTag
        selectTag.view.isSelected = false
        it.isSelected = true
        val currentTag = it.tag as FeedBackTag
        mSelect = currentTag.index
    }
    /**
     * Index into `mFeedbackTypes` of the chosen type; it starts at 0, so the first type is
     * preselected.
     */
    private var mSelect = 0
    /**
     * Assigned only in `loadData`, so calling `doCommit` before the types arrive would throw.
     */
    private lateinit var mFeedbackTypes: List<FeedbackBean>
    private var mImageAdapter: HnImageAdapter? = null
    private val mImg = mutableListOf<UploadPic>()
    /**
     * Maximum photo count; it is also the picker's limit, the adapter's limit and the buffer size
     * used in `doCommit`.
     */
    private val mLimit = 3

    override fun initTitle() {
        setTitleText("意见与反馈")
    }

    override fun initListener() {
        super.initListener()

        // Shows the typed length against 200 and enables commit only when the text is not empty;
        // the subscription ends on destroy.
        RxTextView.afterTextChangeEvents(et_input).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeSafe {
            it?.let { event ->
                val length = event.editable().toString().length
                tv_words_count.text = "$length/200"
                btn_commit.isEnabled = length > 0
            }
        }
        setThrottleClickListener(btn_commit).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeSafe {
            doCommit()
        }
    }

    private fun doCommit() {
        showProgressDialog("正在提交...")
        val data = hashMapOf<String, String>(
                "feedback_type_id" to mFeedbackTypes[mSelect].id
                , "content" to et_input.trimText())
        // Without images the feedback is posted directly; otherwise the images are uploaded first
        // and the post is chained after them.
        var feedbackObservable: Observable<HnBaseBean<Any>>
        if (mImg.isEmpty()) {
            feedbackObservable = HttpUtils.api.commitFeedback(data)
        } else {
            // Runs once per image. Images that already report an upload are passed through
            // unchanged, keeping their existing url.
            feedbackObservable = Observable.fromIterable(mImg).map {
                val imgBean = it as UploadImgBean
                if (!it.hasUpload()) {
                    val compressBitmap = ImageUtils.getBitmap(it.path, 480, 800)
                    // Files are named by the current time in milliseconds inside the external
                    // cache directory.
                    val filePath = "$externalCacheDir/${System.currentTimeMillis()}.jpg"
                    ImageUtils.save(ImageUtils.compressByQuality(compressBitmap, 80, true), filePath, Bitmap.CompressFormat.JPEG, true)
                    val file = File(filePath)
                    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                    // `blockingFirst` waits for the upload on the thread running this map; a
                    // non-200 code throws, which ends the stream before any feedback is posted.
                    HttpUtils.api.upPic(body).blockingFirst().let {
                        if (it.code == 200) {
                            imgBean.url = it.data.url
                        } else {
                            throw ApiException(it.code, it.msg, it.data)
                        }
                    }
                }
                imgBean
            }.buffer(mLimit).flatMap {
                val imgUrls = it.joinToString { uploadImgBean -> uploadImgBean.url }
                log(imgUrls)
                data["img"] = imgUrls
                HttpUtils.api.commitFeedback(data)
            }
        }
        // `doOnTerminate` hides the progress dialog on both success and error.
        feedbackObservable.compose(ApiTransformer(this)).doOnTerminate {
            hideProgressDialog()
        }.subscribeSafe {
            ToastUtils.showShort("提交成功")
            finish()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun loadData() {
        HttpUtils.api.feedbackType().compose(ApiTransformer(this)).subscribeSafe {
            it?.let { list ->
                mFeedbackTypes = list
                setData(list)
                setLoadStatus(LoadingLayout.Success)
            }
        }
    }

    private fun setData(data: List<FeedbackBean>) {
        for (i in data.indices) {
            val textView = View.inflate(this, R.layout.inflate_goods_spec, null) as TextView
            textView.setOnClickListener(mTypeClickListener)
            textView.text = data[i].name
            // The tag stores the index, the bean and the view so the click listener can recover
            // all three.
            textView.tag = FeedBackTag(i, data[i], textView)
            if (i == mSelect) {
                textView.isSelected = true
            }
            fl_types.addView(textView)
        }
        rv_imgs.layoutManager = GridLayoutManager(this, 3)
        rv_imgs.addItemDecoration(HnSimpleGridDecoration())
        mImageAdapter = HnImageAdapter(mImg, mLimit, object : HnImageAdapter.onItemClickListener {
            override fun onItemClick(index: Int) {
                // An index past the last image opens the picker, and any other index asks to
                // delete that image; with two images, index 2 opens the picker.
                if (index > mImg.size - 1) {
                    showPhotoPicker()
                } else {
                    deletePic(index)
                }
            }
        })
        rv_imgs.adapter = mImageAdapter
    }

    private fun deletePic(index: Int) {
        showEnsureDialog(msg = "确定要删除这张照片？", onPositiveClick = {
            it.dismiss()
            mImg.removeAt(index)
            mImageAdapter?.notifyItemRemoved(index)
        })
    }

    private fun showPhotoPicker() {
        PhotoPicker.builder()//图片选择
                .setPhotoCount(mLimit)//最大选择3张
                .setSelected(mImg.mapTo(ArrayList()) { (it as UploadImgBean).path })//之前选过的
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)//不能预览
                .start(this@FeedbackActivity, 233)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 233 is the request code passed in `showPhotoPicker`.
        if (resultCode == Activity.RESULT_OK && requestCode == 233 && data != null) {
            val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            // Replaces the whole list with the picker result; every new bean starts with an empty
            // url.
            mImg.clear()
            mImg.addAll(photos.map { UploadImgBean(it, "") })
            mImageAdapter?.notifyDataSetChanged()
        }
    }
}
