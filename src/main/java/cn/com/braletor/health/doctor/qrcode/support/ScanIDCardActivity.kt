/*
 * Camera screen that takes one photo, keeps its middle region, resizes it to a requested size and
 * saves it as a JPEG, returning the file path as the activity result. The intent supplies the
 * description text, an optional target file path and the picture size. After layout, the picture
 * size shapes an overlay frame on the preview. A permission request starts the camera, and a flag
 * tracks whether it is open so that pause and resume stop and start it only when needed. The
 * shutter is disabled on tap and enabled again only if saving yields no path.
 */
package cn.com.braletor.health.doctor.qrcode.support

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Size
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.Timber
import com.valvidor.android.device.permission.OnPermissionRequestListener
import com.valvidor.android.device.permission.PermissionUtil
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanIDCardActivity:AppCompatActivity() {

    private var pictureSize: Size? = null
    private var imageFilePath: String? = null
    private var description:String? = null
    private var cameraOpened = false
    private var cutFrameRect: Rect? = null

    /**
     * Maps the overlay frame from screen coordinates into picture pixels and caches the result. It
     * shifts the frame relative to the camera view centre, scales it by picture size over view
     * size, then moves it to the picture centre. E.g. with a 540x960 view, a 1080x1920 picture and
     * a frame left edge at -200 from the centre, the scale is 2, giving -400 + 540 = 140.
     */
    private fun computeCutFrameRect():Rect? {
        if(cutFrameRect == null && pictureSize != null) {
            cutFrameRect = Rect()

            val cutFrameIv = findViewById<ImageView>(R.id.cutFrameIv)
            cutFrameIv.getGlobalVisibleRect(cutFrameRect)

            val rectCenter = Rect()
            val cameraView = findViewById<CameraView>(R.id.cameraView)
            cameraView.getGlobalVisibleRect(rectCenter)

            cutFrameRect!!.offset(-rectCenter.centerX(), -rectCenter.centerY())

            val cameraWidth = cameraView.width
            val cameraHeight = cameraView.height

            val size = cameraView.pictureSize?:return null
            val pictureSize = Point(size)
            val displayOrientation = cameraView.displayOrientation
            // At 90 or 270 degrees the picture's width and height are swapped so that they match
            // the view's orientation.
            if(displayOrientation == 90 || displayOrientation == 270) {
                pictureSize.x = size.y
                pictureSize.y = size.x
            }
            val bitmapWidth = pictureSize.x
            val bitmapHeight = pictureSize.y

            val widthScale = bitmapWidth.toFloat() / cameraWidth
            val heightScale = bitmapHeight.toFloat() / cameraHeight
            cutFrameRect!!.left = (cutFrameRect!!.left * widthScale).roundToInt()
            cutFrameRect!!.right = (cutFrameRect!!.right * widthScale).roundToInt()
            cutFrameRect!!.top = (cutFrameRect!!.top * heightScale).roundToInt()
            cutFrameRect!!.bottom = (cutFrameRect!!.bottom * heightScale).roundToInt()

            cutFrameRect!!.left += bitmapWidth/2
            cutFrameRect!!.right += bitmapWidth/2
            cutFrameRect!!.top += bitmapHeight/2
            cutFrameRect!!.bottom += bitmapHeight/2

            Timber.debug("cutFrameRectInPicture: $cutFrameRect")
        }
        return cutFrameRect
    }

    /**
     * Hides the frame when no picture size was given. Otherwise it sizes the frame to 70% of the
     * shorter view side and takes the other side from the aspect ratio. If that side overflows the
     * view, it refits to 70% of that side instead. E.g. for a 1080x1920 view and a ratio of 1.6:
     * width 756, height 472.5, rounded to 473.
     */
    private fun layoutCutFrame() {
        if(pictureSize == null) {
            findViewById<ImageView>(R.id.cutFrameIv)?.visibility = View.GONE
            return
        } else {
            findViewById<ImageView>(R.id.cutFrameIv)?.visibility = View.VISIBLE
        }

        val cutFrameIv = findViewById<ImageView>(R.id.cutFrameIv) ?: return
        val cutFrameParams = cutFrameIv.layoutParams ?: return
        val cameraView = findViewById<CameraView>(R.id.cameraView)
        val cameraWidth = cameraView?.width?:0
        val cameraHeight = cameraView?.height?:0

        val cutFrameRatio = pictureSize!!.aspectRatio

        if(cameraWidth <= cameraHeight) {
            cutFrameParams.width = (cameraWidth * 0.7f).roundToInt()
            cutFrameParams.height = (cutFrameParams.width / cutFrameRatio).roundToInt()
            if(cutFrameParams.height > cameraHeight) {
                cutFrameParams.height = (cameraHeight * 0.7f).roundToInt()
                cutFrameParams.width =(cutFrameParams.height * cutFrameRatio).roundToInt()
            }
        } else {
            cutFrameParams.height = (cameraHeight * 0.7f).roundToInt()
            cutFrameParams.width = (cutFrameParams.height * cutFrameRatio).roundToInt()
            if(cutFrameParams.width > cameraWidth) {
                cutFrameParams.width = (cameraWidth * 0.7f).roundToInt()
                cutFrameParams.height = (cutFrameParams.width / cutFrameRatio).roundToInt()
            }
        }
        cutFrameIv.layoutParams = cutFrameParams
    }

    /**
     * Decodes and processes the photo on a background coroutine, then handles the result on the
     * main thread. Any null result re-enables the shutter.
     */
    fun cutPicture(data:ByteArray?) {
        if(data == null) {
            return
        }

        val job = Job()
        GlobalScope.launch(job) {

            val deferred = GlobalScope.async {

                var bitmap: Bitmap? = null
                try {
                    // An OutOfMemoryError is caught so that decoding failure leaves bitmap null
                    // and the async block returns null.
                    bitmap = BitmapUtil.decodeScaledBytes(data, 0, data.size, 1280, 960)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                if (bitmap == null) return@async null

                bitmap?.let {

                    val srcWidth = it.width.toDouble()
                    val srcHeight = it.height.toDouble()

                    // Keeps 20% to 80% of each side, e.g. 1280x960 becomes Rect(256,192,1024,768),
                    // i.e. 768x576.
                    val l = srcWidth * 0.2
                    val t = srcHeight * 0.2
                    val r = srcWidth * 0.8
                    val b = srcHeight * 0.8

                    bitmap = BitmapUtil.crop(it, Rect(l.toInt(), t.toInt(), r.toInt(), b.toInt()))
                }

                val pictureSize = this@ScanIDCardActivity.pictureSize

                pictureSize?.let {

                    // The output is resized to the requested picture size only when one was given.
                    bitmap = BitmapUtil.resizeBitmap(bitmap, it.width, it.height)
                }

                // Without a caller-supplied path, a new image file from FileManager is used; its
                // path is kept in the field.
                if(TextUtils.isEmpty(imageFilePath)) {
                    FileManager.newImageFile()?.let {
                        imageFilePath = it.absolutePath
                    }
                }
                BitmapUtil.saveBitmap(bitmap, imageFilePath, Bitmap.CompressFormat.JPEG, 80)

                // 释放内存
                bitmap?.recycle()

                return@async imageFilePath

            }

            withContext(Dispatchers.Main) {

                val croppedImageFilePath = deferred.await()

                val shutterBtn = findViewById<ImageButton>(R.id.shutterBtn)
                // The shutter becomes clickable again only when no path came back.
                shutterBtn?.isClickable = croppedImageFilePath == null

                croppedImageFilePath?.let {
                    val intent = Intent()
                    // The saved path is returned under the same extra key that onCreate reads as
                    // input.
                    intent.putExtra("extra_image_file_path", it)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera2)

        description = intent?.getStringExtra("extra_description")
        imageFilePath = intent?.getStringExtra("extra_image_file_path")
        pictureSize = intent?.getParcelableExtra("extra_picture_size")


        findViewById<TextView>(R.id.descriptionTv).text = description

        // Posted so that layout runs after the views are measured; before that the camera view
        // width and height would be zero.
        findViewById<TextView>(R.id.descriptionTv).post {
            layoutCutFrame()
        }

        val cameraView = findViewById<CameraView>(R.id.cameraView)
        cameraView?.setFlash(3)
        cameraView?.addCallback(object: CameraView.Callback() {

            override fun onCameraClosed(cameraView: CameraView?) {
                super.onCameraClosed(cameraView)

                cameraOpened = false
            }

            override fun onCameraOpened(cameraView: CameraView?) {
                super.onCameraOpened(cameraView)

                cameraOpened = true
            }

            override fun onPictureTaken(cameraView: CameraView?, data: ByteArray?) {
                super.onPictureTaken(cameraView, data)

                cutPicture(data)
            }
        })

        // If both permissions are granted, the camera starts; if not, the screen closes.
        PermissionUtil.requestPermissions(this, object : OnPermissionRequestListener<Boolean> {

            override fun onResult(result: Boolean?) {

                if (result == true) {
                    // Marking the camera open here stops onResume from starting it a second time.
                    cameraOpened = true
                    findViewById<CameraView>(R.id.cameraView)?.start()
                } else {
                    finish()
                }
            }
        }, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        findViewById<ImageButton>(R.id.shutterBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Blocks repeated taps until cutPicture has finished.
                v.isClickable = false
                findViewById<CameraView>(R.id.cameraView)?.takePicture()
            }
        })

        findViewById<ImageButton>(R.id.cancelBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                finish()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        if (cameraOpened) {
            findViewById<CameraView>(R.id.cameraView)?.stop()
        }
    }

    override fun onResume() {
        super.onResume()

        val hasPermission = PermissionUtil.hasPermissions(this, android.Manifest.permission.CAMERA)
        // Restarts the camera after a pause. On the first resume, before permission is granted,
        // the permission callback starts it instead.
        if (!cameraOpened && hasPermission) {
            findViewById<CameraView>(R.id.cameraView)?.start()
        }
    }
}
