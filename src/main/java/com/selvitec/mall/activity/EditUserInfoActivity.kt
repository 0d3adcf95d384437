/*
 * Runs the profile editing screen: it shows nickname, name, company, phone and avatar from
 * UserConfig, and sends taps on five rows either to a photo picker or to separate edit screens.
 * Changing the avatar flows from the picker callback to a cached file. requestToUploadPic
 * re-encodes that file as JPEG and uploads it as multipart. When a non-empty url comes back,
 * requestToSaveHeaderIcon stores it on the server and then in UserConfig. onResume re-reads
 * UserConfig so that edits made on other screens show on return, and it flags MineFragment in
 * refreshMap.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.picker.photo_picker.HnPhotoDialog
import com.hn.library.picker.photo_picker.HnPhotoUtils
import com.hn.library.util.ImageUtils
import com.hn.library.util.LogUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.fragment.MineFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.setImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditUserInfoActivity : TitleActivity() {

    override fun initTitle() {
        setTitleText(getString(R.string.person_info))
    }

    override fun loadData() {
        initData()
        setImageUrl(findViewById<SimpleDraweeView>(R.id.fiv_icon), UserConfig.head_pic)
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        super.initListener()
        // Merges throttled clicks from the five rows into one stream and ends it with the
        // activity's lifecycle. The when block matches the emitted view against each row looked up
        // again by id.
        setThrottleClickListener(
                findViewById<RelativeLayout>(R.id.rl_icon),
                findViewById<RelativeLayout>(R.id.rl_nick),
                findViewById<RelativeLayout>(R.id.rl_name),
                findViewById<RelativeLayout>(R.id.rl_company),
                findViewById<RelativeLayout>(R.id.rl_phone)
        ).bindToLifecycle(this).subscribeSafe(onNext = {
            when (it) {
                findViewById<RelativeLayout>(R.id.rl_icon) -> showPhotoPickerDialog()
                findViewById<RelativeLayout>(R.id.rl_nick) -> stepToNickEdit()
                findViewById<RelativeLayout>(R.id.rl_name) -> stepToNameEdit()
                findViewById<RelativeLayout>(R.id.rl_company) -> stepToCompanyNameEdit()
                findViewById<RelativeLayout>(R.id.rl_phone) -> stepToPhoneEdit()
            }
        })
    }

    override fun getContentLayoutId(): Int = R.layout.activity_edit_user_info


    /**
     * The dialog is created lazily on the first tap and then reused. Its photo size and callback
     * are set only at creation, so the size reflects fiv_icon's dimensions at that first tap.
     */
    private var mPhotoDialog: HnPhotoDialog? = null
    fun showPhotoPickerDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = HnPhotoDialog.newInstance()
            mPhotoDialog?.setPhotoSize(findViewById<SimpleDraweeView>(R.id.fiv_icon).width, findViewById<SimpleDraweeView>(R.id.fiv_icon).height)
            // Shows the picked uri at once, before the upload finishes, then writes the bitmap to
            // a file whose path starts the upload.
            mPhotoDialog?.setOnImageCallBack { bitmap, uri, _ ->
                findViewById<SimpleDraweeView>(R.id.fiv_icon).setImageURI(uri)
                val cacheFile = HnPhotoUtils.bitmapToFile(bitmap, "user_avatar.jpg")
                requestToUploadPic(cacheFile.absolutePath)
            }
        }
        mPhotoDialog?.show(supportFragmentManager, "icon")
    }

    @SuppressLint("CheckResult")
    private fun requestToUploadPic(filePath: String) {
        // 上传头像文件
        val bmp = ImageUtils.getBitmap(filePath)
        // Uses one fixed file name in the external cache, so each upload overwrites the previous
        // temporary image.
        val path = "$externalCacheDir/avator_imp.jpg"
        // Re-encodes the picked image as JPEG at quality 80 before upload.
        ImageUtils.save(ImageUtils.compressByQuality(bmp, 80, true), path, Bitmap.CompressFormat.JPEG)
        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The server receives the image under the form field "file", using the local file name.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        HttpUtils.api.upPic(body)
                .compose(ApiTransformer(this))
                .subscribeSafe(onNext = {
            val url = it.url
            LogUtils.i("上传后的文件地址：" + url)
            if (!TextUtils.isEmpty(url)) {
                // Only a non-empty url returned by the upload is saved as the new head_pic; an
                // empty one stops the flow silently.
                requestToSaveHeaderIcon(url)
            }
        })
    }

    /**
     * UserConfig is updated only inside onNext, after the edit request succeeds, so a failed save
     * leaves the local avatar value unchanged.
     */
    private fun requestToSaveHeaderIcon(url: String) {
        val params = HashMap<String, String>()
        params["head_pic"] = url
        HttpUtils.api.editPersonInfo(params)
                .compose(ApiTransformer(this))
                .subscribeSafe(onNext = {
                    UserConfig.setHeadPic(url)
                    ToastUtils.showShort(getString(R.string.save_success))
                })
    }

    // 跳转至昵称编辑界面
    fun stepToNickEdit() {
        val tvNick = findViewById<TextView>(R.id.tv_nick)
        val currentNick = tvNick.text.toString()
        // Passes the currently displayed nickname so that the edit screen can start from it;
        // NameEditActivity is launched the same way below.
        NickEditActivity.launcher(currentNick, this)
    }

    // 跳转至姓名编辑界面
    fun stepToNameEdit() {
        val tvName = findViewById<TextView>(R.id.tv_name)
        val currentName = tvName.text.toString()
        NameEditActivity.launcher(currentName, this)
    }

    // 跳转到企业名称编辑界面
    fun stepToCompanyNameEdit() {
        startAppActivity(this, CompanyNameEditActivity::class.java)
    }

    // 跳转到手机绑定页面
    fun stepToPhoneEdit() {
        val bundle = Bundle()
        bundle.putInt("type", 1)
        startAppActivity(this, CheckBindPhoneActivity::class.java, bundle)
    }

    override fun onResume() {
        super.onResume()
        // Marks MineFragment, keyed by its simple class name, as needing a refresh, because edits
        // made from here may change what it shows.
        refreshMap[MineFragment::class.java.simpleName] = true
        initData()
    }

    /**
     * The nickname is always assigned, even when empty. Name, company and phone are written only
     * when non-empty, so the layout's existing text stays otherwise.
     */
    private fun initData() {
        findViewById<TextView>(R.id.tv_nick).text = UserConfig.nickname
        if (!TextUtils.isEmpty(UserConfig.name))
            findViewById<TextView>(R.id.tv_name).text = UserConfig.name
        if (!UserConfig.company.isNullOrEmpty())
            findViewById<TextView>(R.id.tv_company).text = UserConfig.company
        if (!UserConfig.mobile.isNullOrEmpty())
            findViewById<TextView>(R.id.tv_phone).text = UserConfig.mobile
    }
}
