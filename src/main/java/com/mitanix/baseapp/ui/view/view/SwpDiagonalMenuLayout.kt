/*
 * Clips all of its drawing, children included, to a four-sided shape whose top edge runs from
 * diagonalHeight on the left down to 0 on the right.
 */
package com.mitanix.baseapp.ui.view.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose top edge slopes: it starts the given height lower on the left than on the right.
 */
class SwpDiagonalMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val clipPath = Path()
    private var diagonalHeight = 0f

    fun setDiagonalHeight(diagonalHeight: Float) {
        this.diagonalHeight = diagonalHeight
        // invalidate redraws with the new slope; the clip is rebuilt from the current size on
        // every draw.
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        // rewind clears the path and reuses it, so no new Path is allocated per frame.
        clipPath.rewind()
        clipPath.moveTo(0f, diagonalHeight)
        clipPath.lineTo(width.toFloat(), 0f)
        clipPath.lineTo(width.toFloat(), height.toFloat())
        clipPath.lineTo(0f, height.toFloat())
        clipPath.close()
        // Saving and restoring keeps the clip to this view's own drawing.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(count)
    }
}
