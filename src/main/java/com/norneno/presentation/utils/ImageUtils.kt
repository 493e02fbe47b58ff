package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.IOException

object ImageUtils {

    /**
     * A drawable without a size of its own is drawn 1x1.
     */
    fun createBitmapFromDrawable(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1),
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * A new file for the camera to write its photo to (in the app's pictures folder, which
     * file_paths shares), or null when it cannot be made.
     */
    fun getFileForCameraImage(context: Context): File? = try {
        File.createTempFile("camera_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    } catch (e: IOException) {
        null
    }

    /**
     * A copy in the cache folder of the picked image, or null when it cannot be read.
     */
    fun getImageFileFromContentURI(context: Context, uri: Uri): File? = try {
        val file = File.createTempFile("image_", ".jpg", context.cacheDir)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file
    } catch (e: Exception) {
        null
    }
}
