/*
 * View helpers: a bottom-margin setter, a divider decoration for lists, and circular reveal and
 * hide animations centred on the view.
 */
package com.mitanix.baseapp.domain.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.core.animation.doOnEnd
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.base.ui.extension.setGone
import com.mitanix.base.ui.extension.setVisible
import kotlin.math.hypot

fun setLayoutMarginBottom(view: View, margin: Float) {
    // Truncates, so 12.7 becomes 12. The view's layout params must be MarginLayoutParams, or the
    // cast inside updateLayoutParams throws.
    view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = margin.toInt() }
}

/**
 * Replaces the list's decorations with a divider under every item but the last, inset on both sides.
 */
fun RecyclerView.setBottomlessDividerItemDecoration(@DimenRes insetResId: Int) {
    val inset = resources.getDimension(insetResId)
    // Removing every existing decoration first keeps repeated calls from stacking dividers.
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        private val paint = Paint().apply { color = 0x1F000000 }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                // The item at itemCount − 1 is the last and gets no divider: with 5 items,
                // positions 0 to 3 each get one.
                if (parent.getChildAdapterPosition(child) < state.itemCount - 1) {
                    val bottom = child.bottom.toFloat()
                    // A 1-pixel band ending at the child's bottom edge, inset by the same amount
                    // from both sides of the list.
                    canvas.drawRect(inset, bottom - 1, parent.width - inset, bottom, paint)
                }
            }
        }
    })
}

fun showLayoutRevealAnimation(view: View) {
    val animator = ViewAnimationUtils.createCircularReveal(view, view.width / 2, view.height / 2, 0f, view.revealRadius())
    view.setVisible()
    animator.start()
}

fun hideLayoutRevealAnimation(view: View) {
    val animator = ViewAnimationUtils.createCircularReveal(view, view.width / 2, view.height / 2, view.revealRadius(), 0f)
    // The view becomes GONE only once the shrinking circle has ended, so the hide is seen before
    // the view leaves the layout.
    animator.doOnEnd { view.setGone() }
    animator.start()
}

/**
 * Half the diagonal, the distance from the centre to a corner: 300 × 400 gives hypot(150, 200) =
 * 250, so the circle just covers the view.
 */
private fun View.revealRadius() = hypot(width / 2.0, height / 2.0).toFloat()
