package com.example.unitv.activities

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.common.MakerEndpoints
import app.tasks.UiTask
import com.bumptech.glide.Glide

/**
 * The V1 home background. Like LogoView it posts UiTask(this, 19), which loads the panel's img_bg, else
 * baseUrl + custom_id + ".jpg", else defaultUrl; every address goes through resolveUrl.
 */
class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs, 0) {

    val baseUrl: String = "https://portal.example/bnsc/ibo/img/bg/"

    val defaultUrl: String = "https://portal.example/bnsc/ibo/img/bg.jpg"

    /** The maker's addresses are routed through MakerEndpoints; any other address is kept as it is. */
    fun resolveUrl(url: String): String = MakerEndpoints.url(url)

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        post(UiTask(this, 19))
    }

    override fun onDetachedFromWindow() {
        try {
            Glide.with(context).clear(this)
        } catch (e: Exception) {
        }
        super.onDetachedFromWindow()
    }
}
