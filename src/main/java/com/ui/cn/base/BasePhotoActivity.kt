/*
 * Lets a subclass obtain a square-cropped image from either the gallery or the camera, then
 * receive the cropped file through onCropResult. showSelectWindow offers the two choices, and each
 * one goes through a permission-check extension before selectFromAlbum or takePhoto runs. Both of
 * those set resultFile to a fresh cache path and start an external activity. onActivityResult
 * takes the returned image Uri, starts a crop chooser that writes into resultFile, and passes that
 * file to the subclass once the crop succeeds. resultFile is saved and restored with instance
 * state, and the two bitmap helpers undo EXIF rotation.
 */
package com.ui.cn.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.TimeUtils
import com.elvishew.xlog.XLog
import com.ui.cn.R
import com.ui.cn.utils.FileProvider7
import com.ui.cn.utils.showWarnToast

import java.io.File
import java.io.IOException

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * 处理 调用相机和 选择图片后 裁剪并压缩
 */
@RuntimePermissions
abstract class BasePhotoActivity<T : BasePresenter<*>> : BaseActivity<T>() {

    /**
     * Activity-result request codes are 1 for pick, 0 for capture and 2 for crop, and they must
     * stay distinct because onActivityResult dispatches on them. Pick and capture share one
     * branch.
     */
    private val REQUEST_PICK_IMAGE = 1
    private val REQUEST_CAPTURE_PHOTO_CODE = 0
    private val REQUEST_PICKER_AND_CROP = REQUEST_PICK_IMAGE + 1
    /**
     * Bundle key under which resultFile is kept across onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private val EXTRA_RESTORE_PHOTO = "EXTRA_RESTORE_PHOTO"

    private var cropUri: Uri? = null
    private var cropFile: File? = null
    /**
     * Content Uri of the camera output file; onActivityResult falls back to it for a capture
     * result.
     */
    private var photoTempUri: Uri? = null
    /**
     * Replaced by a new timestamped file on each pick or capture start, used as the crop output,
     * then handed to onCropResult.
     */
    private var resultFile: File? = null//选取图片的存储path


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for camera and both storage permissions at creation; if they are already held,
        // getPermissions is called directly instead.
        getPermissionsWithPermissionCheck()
    }

    /**
     * Reached either straight from the permission check or from the permission-result callback
     * once every camera grant succeeds.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun getCameraPermission() {
        takePhoto()
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun getStoragePermission() {
        selectFromAlbum()
    }

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun getPermissions() {

    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the codes and grants to the dispatcher extension, which resumes the action
        // whose request code matches.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * 选择拍照/从相册
     */
    protected fun showSelectWindow() {
        // Full-screen, focusable popup; each option dismisses it after starting its permission
        // check.
        var popupWindow = PopupWindow()
        popupWindow.contentView = layoutInflater.inflate(R.layout.popup_choose_picture, null)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.animationStyle = R.style.popup_fade_in_and_fade_out
        popupWindow.contentView.findViewById<View>(R.id.tv_from_album)?.setOnClickListener { //打开相册
            getStoragePermissionWithPermissionCheck()
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<View>(R.id.tv_take_photo)?.setOnClickListener {//打开相机拍照
            getCameraPermissionWithPermissionCheck()
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {//取消选择
            popupWindow.dismiss()
        }
        val view = this.window.decorView.findViewById<View>(android.R.id.content) as? ViewGroup
        // Anchors the popup on the first child of the content frame; the !! throws if that frame
        // has no child.
        val rootView = view?.getChildAt(0)!!
        if (!popupWindow.isShowing) {
            // The content view fills the screen, so a tap not consumed by an option view reaches
            // this listener and closes the popup.
            popupWindow.isOutsideTouchable = true
            // 点击弹窗外的区域，消失
            popupWindow.contentView.setOnClickListener { popupWindow.dismiss() }
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * 从相册中获取
     */
    protected fun selectFromAlbum() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Timestamped .png name in the app's external cache; this file later receives the crop
        // output.
        resultFile = File(PathUtils.getExternalAppCachePath() + File.separator + TimeUtils.getNowString() + ".png")
        XLog.tag("Image").d("selectFromAlbum: absolutePath = ${resultFile?.absolutePath}")
        val fileUri: Uri = FileProvider7.getUriForFile(this, resultFile)

        XLog.tag("Image").d("selectFromAlbum: fileUri.path = ${fileUri.path}")
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        // The result returns to onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE)
    }

    /**
     * 调用相机拍照
     */
    protected fun takePhoto() {
        // hasCamera only checks that some activity resolves the capture intent, not that hardware
        // exists.
        if (hasCamera()) {
            resultFile = File(PathUtils.getExternalAppCachePath() + File.separator + TimeUtils.getNowString() + ".png")
            // The camera always writes to the same avator.png under a ui.cn folder, so each
            // capture overwrites the last; mkdir creates only that final folder level.
            val sdDir = File(Environment.getExternalStorageDirectory().toString() + "/ui.cn")
            if (!sdDir.exists()) {
                sdDir.mkdir()
            }
            val photoFile = File(sdDir.absolutePath + "/avator.png")
            photoTempUri = FileProvider7.getUriForFile(this@BasePhotoActivity, photoFile)
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoTempUri)
            startActivityForResult(intent, REQUEST_CAPTURE_PHOTO_CODE)
            SnackbarUtils.dismiss()
        } else {
            showWarnToast("未找到相机")
        }
    }

    /**
     * Result  数据回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //判断是否是从相册或拍照返回
        if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_CAPTURE_PHOTO_CODE) {
            // A cancelled pick or capture starts no crop. Without a data Uri the last capture
            // target is used.
            if (resultCode != RESULT_OK) return
            val uri = data?.data ?: photoTempUri
            XLog.tag("Image").d("onActivityResult: uri.path = ${uri?.path}")
            // Crop settings: 1:1 aspect, scaled to 300×300 (a 4000×3000 photo ends up 300×300),
            // written to resultFile as JPEG rather than returned inline in the intent.
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 300)
            intent.putExtra("outputY", 300)
            intent.putExtra("scale", true)
            intent.putExtra("output", Uri.fromFile(resultFile))
            intent.putExtra("return-data", false)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true) // no face detection
            // The source may be a content Uri from FileProvider7, so the crop app needs temporary
            // read access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
            }
            // The user picks the crop app; its result comes back under REQUEST_PICKER_AND_CROP.
            val chooser = Intent.createChooser(intent, "裁剪图片")
            startActivityForResult(chooser, REQUEST_PICKER_AND_CROP)
        } else if (requestCode == REQUEST_PICKER_AND_CROP) {
            // Delivered only for a finished crop; a cancelled or failed one leaves no file to use.
            if (resultCode == RESULT_OK) resultFile?.let { onCropResult(it) }
        } else {
            // Codes not started by this class are left to the base activity.
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * 判断是否有相机
     */
    fun hasCamera(): Boolean {
        val manager = packageManager
        // Counts activities that answer the capture intent with the default category; an empty
        // list means no camera app.
        val resolveInfos = manager.queryIntentActivities(Intent("android.media.action.IMAGE_CAPTURE"), PackageManager.MATCH_DEFAULT_ONLY)

        return (resolveInfos != null && resolveInfos.isNotEmpty())
    }

    abstract fun onCropResult(resultFile: File)
    /**
     * resultFile is stored only when set; File is Serializable, so it fits in the Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resultFile?.let {
            outState.putSerializable(EXTRA_RESTORE_PHOTO, resultFile)
            XLog.tag("Image").d("onSave: absolutePath = ${resultFile?.absolutePath}")
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key yields null here, so resultFile is cleared when nothing was saved.
        resultFile=  savedInstanceState.getSerializable(EXTRA_RESTORE_PHOTO) as File?
        XLog.tag("Image").d("onRestore: absolutePath = ${resultFile?.absolutePath}")

    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    fun getBitmapDegree(path: String): Int {
        // Stays 0 for normal orientation, a missing tag, any other orientation value such as a
        // flip, or a read failure.
        var degree = 0
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)
            // 获取图片的旋转信息
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    fun rotateBitmapByDegree(bm: Bitmap?, degree: Int): Bitmap {
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        // With 90, width and height swap, so a 4000×3000 bitmap becomes 3000×4000.
        matrix.postRotate(degree.toFloat())
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        val newBitmap = Bitmap.createBitmap(bm!!, 0, 0, bm.width, bm.height, matrix, true)
        // createBitmap 可能直接返回原图，此时不能回收
        if (bm != newBitmap && !bm.isRecycled) {
            // The source is recycled whenever a new bitmap was made, so callers must use only the
            // returned bitmap afterwards.
            bm.recycle()
        }
        return newBitmap
    }

}
