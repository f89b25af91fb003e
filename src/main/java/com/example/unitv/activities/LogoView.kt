/*
 * Image view that fits its picture inside its bounds, posts UiTask(this, 20) from init and clears
 * any Glide request on itself when detached from the window.
 */
package com.example.unitv.activities

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import app.common.MakerEndpoints
import app.tasks.UiTask

class LogoView(
    context: Context,
    attrs: AttributeSet
) : AppCompatImageView(context, attrs, defaultStyle) {

    val baseUrl: String = ""

    val logoUrl: String =
        MakerEndpoints.url("https://portal.example/bnsc/ibo/img/logo.png")

    companion object {
        const val defaultStyle = 0
    }

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
        post(UiTask(this, 20))
    }

    override fun onDetachedFromWindow() {
        try {
            // Any exception here, such as Glide refusing an already destroyed activity, is dropped
            // so that super.onDetachedFromWindow still runs.
            Glide.with(context).clear(this)
        } catch (e: Exception) {
        }
        super.onDetachedFromWindow()
    }
}
