/*
 * Starts the app by showing a splash image, then sends the user to the main screen or the guide
 * screen. The splash image is the one cached on disk, or a bundled default if there is none. While
 * the splash shows, it asks the server for splash and guide image metadata and downloads any
 * images whose update time has changed. The files go into the app's external pictures folder, and
 * their path, count and update time are stored in SPUtils. SPUtils is the shared state: downloads
 * write to it, and later launches read it to choose the image and the next screen.
 */
package com.selvitec.mall.activity

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Environment

import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.basemvc.BaseActivity
import com.hn.library.http.ApiException
import com.hn.library.http.subscribeSafe
import com.hn.library.util.FileIOUtils
import com.hn.library.util.SPUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.GuideBean
import com.selvitec.mall.http.HttpUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    override fun loadData() {

        // This reads the path that downloadSplash saved on an earlier launch, because this
        // launch's downloads finish later and run on their own. A newly fetched image therefore
        // first appears on the next launch.
        setSplashPic()
        checkSplashGuide()

        val timerRx = Observable.timer(500, TimeUnit.MILLISECONDS)

        //获取权限
        val rxPermission = RxPermissions(this)
        // RxPermissions emits one Boolean for the whole request, and it is true only if every
        // listed permission is granted.
        val checkRx = rxPermission.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        //执行任务
        Observable.zip(timerRx, checkRx, BiFunction { _: Long, granted: Boolean -> granted })
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe { isOkAll ->
                    //判断是否走引导页
                    if (SPUtils.getInstance().getBoolean("flag_first_guide") && !SPUtils.getInstance().getBoolean("has_new_guide")) {
                        // The main screen opens only when flag_first_guide reads true and
                        // has_new_guide reads false. Any other combination opens the guide,
                        // including when downloadGuide has just set has_new_guide.
                        stepToMain()
                    } else {
                        stepToGuide()
                    }
                    // The splash is finished after starting the next screen, so pressing back
                    // there does not return to it.
                    finish()
                }
    }

    override fun getRootLayoutId(): Int = R.layout.activity_splash

    /* 检测广告图片及引导图 */
    private fun checkSplashGuide() {

        //获取广告图
        HttpUtils.api.guide()
                .subscribeOn(Schedulers.io())
                .map {
                    // A non-200 code is turned into an ApiException, so it goes to subscribeSafe's
                    // error path instead of being treated as valid data.
                    if (it.code != 200) throw ApiException(it.code, it.msg, it.data)
                    // data may be null, which is why the subscriber checks it with let.
                    it.data
                }
                .subscribeSafe { guideBean ->
                    guideBean?.let {
                        //判断是否需要更新广告图
                        if (SPUtils.getInstance().getString("splash_update_time") != guideBean.flashUpdateTime) {
                            // A stored time that is missing or different from the server's
                            // triggers a fresh download.
                            downloadSplash(guideBean)
                        }
                        //判断是否需要更新引导图
                        if (SPUtils.getInstance().getString("guide_update_time") != guideBean.guideUpdateTime) {
                            downloadGuide(guideBean)
                        }

                    }
                }

    }

    /** 下载新的引导图片并保存 */
    private fun downloadGuide(guideBean: GuideBean) {
        //逐个下载引导图
        var finishSize = 0
        // Each image is downloaded in its own request, and finishSize counts only successful
        // writes across those callbacks. Image index i is saved as guide_img<i>.png.
        guideBean.guideImg.indices.forEach { index ->
            HttpUtils.api.download(guideBean.guideImg[index])
                    .subscribeSafe { res ->
                        val picturePath = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        val result = FileIOUtils.writeFileFromIS("${picturePath.absolutePath}/guide_img$index.png", res.byteStream())
                        if (result) finishSize++
                        if (finishSize == guideBean.guideImg.size) {
                            // The metadata is written only when the count reaches the list size.
                            // For example, with 3 images it is written after the third successful
                            // write.
                            SPUtils.getInstance().put("has_new_guide", true)
                            SPUtils.getInstance().put("guide_size", finishSize)
                            SPUtils.getInstance().put("guide_update_time", guideBean.guideUpdateTime)
                        }
                    }
        }
    }

    /** 下载新的广告图片并保存 */
    private fun downloadSplash(guideBean: GuideBean) {
        HttpUtils.api.download(guideBean.flashImg)
                .subscribeSafe { res ->
                    val picturePath = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    // The file name is fixed, so each new splash image overwrites the previous
                    // one.
                    val localPath = picturePath.absolutePath + "/flash_img.png"
                    if (!FileIOUtils.writeFileFromIS(localPath, res.byteStream())) return@subscribeSafe

                    // The path and update time are stored only after a good write, so a failed one
                    // is downloaded again on the next launch.
                    SPUtils.getInstance().put("splash_pic_path", localPath)
                    SPUtils.getInstance().put("splash_update_time", guideBean.flashUpdateTime)
                }
    }

    /** 加载广告图 */
    private fun setSplashPic() {
        //获取启动图片路径
        val localPath = SPUtils.getInstance().getString("splash_pic_path")
        val file = File(localPath)
        // The bundled drawable is used when no path has been stored yet or the saved file is gone.
        if (file.exists()) {
            //存在，直接加载
            findViewById<SimpleDraweeView>(R.id.sdv_splash_bg).setImageURI(Uri.fromFile(file))
        } else {
            findViewById<SimpleDraweeView>(R.id.sdv_splash_bg).setImageURI("res:///${R.drawable.bg_splash_look_only}")
        }
    }

    /** 进入首页 */
    private fun stepToMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    /** 进入引导页 */
    private fun stepToGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
    }

}
