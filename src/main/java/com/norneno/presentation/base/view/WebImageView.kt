package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.util.LruCache
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.norneno.R
import com.norneno.presentation.utils.AppExecutors
import java.io.IOException
import java.net.URL

private const val FADE_DURATION = 200L

/**
 * An image from a URL: the placeholder shows until the picture is downloaded (off the main
 * thread); pictures already downloaded are kept in memory and shown at once.
 */
open class WebImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        private val executors = AppExecutors()
        private val cache = LruCache<String, Bitmap>(40)
    }

    private var url: String? = null

    var isLoading = false
        private set

    /**
     * @param animate fades the picture in when it arrives
     * @param forceUpdate shows the URL again even if it is the one already shown
     */
    fun setImageUrl(url: String?, animate: Boolean = false, forceUpdate: Boolean = false) {
        if (url == this.url && !forceUpdate) return
        this.url = url
        val cached = url?.let { cache.get(it) }
        if (cached != null) {
            isLoading = false
            setImageBitmap(cached)
            return
        }
        setImageResource(R.drawable.web_image_placeholder)
        if (url.isNullOrEmpty()) {
            isLoading = false
            return
        }
        isLoading = true
        executors.diskIO().execute {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
            executors.mainThread().execute {
                // A newer URL may have been set meanwhile; only the latest is shown.
                if (url != this.url) return@execute
                isLoading = false
                if (bitmap != null) {
                    cache.put(url, bitmap)
                    setImageBitmap(bitmap)
                    if (animate) {
                        alpha = 0f
                        animate().alpha(1f).setDuration(FADE_DURATION).start()
                    }
                }
            }
        }
    }
}
