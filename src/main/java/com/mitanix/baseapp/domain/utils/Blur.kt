/*
 * Blurs a bitmap in software: it downsamples it, runs a horizontal and then a vertical box average
 * over packed ARGB ints, and scales the result back up; BlurFactor carries the output size, the
 * radius and the sampling.
 */
package com.mitanix.baseapp.domain.utils

import android.content.Context
import android.graphics.Bitmap

class BlurFactor {
    var width = 0
    var height = 0
    var radius = 25
    var sampling = 1
}

object Blur {

    /**
     * Shrinks the bitmap by the factor's sampling, blurs it with a box of the factor's radius in
     * two passes and scales the result to the factor's width and height.
     */
    fun of(context: Context, source: Bitmap, factor: BlurFactor): Bitmap {
        // Integer division floored at 1: width 1080 with sampling 4 gives 270, and width 3 with
        // sampling 4 gives 1 rather than 0.
        val width = (factor.width / factor.sampling).coerceAtLeast(1)
        val height = (factor.height / factor.sampling).coerceAtLeast(1)
        val pixels = IntArray(width * height)
        Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height)
        val horizontal = IntArray(pixels.size)
        // A box blur is separable, so a horizontal pass into the scratch array and a vertical pass
        // back into pixels give the two-dimensional average at far less cost.
        blurPass(pixels, horizontal, width, height, factor.radius, true)
        blurPass(horizontal, pixels, width, height, factor.radius, false)
        val blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        return Bitmap.createScaledBitmap(blurred, factor.width, factor.height, true)
    }

    private fun blurPass(source: IntArray, target: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            for (position in 0 until length) {
                // Each window is summed afresh, so a pass costs about lines × length × (2 × radius
                // + 1) reads.
                val sums = IntArray(4)
                // The window is clipped at the edges, and the divisor shrinks with it: radius 25
                // at position 3 averages indices 0 to 28, which is 29 pixels.
                val from = (position - radius).coerceAtLeast(0)
                val to = (position + radius).coerceAtMost(length - 1)
                for (index in from..to) {
                    val pixel = source[if (horizontal) line * width + index else index * width + line]
                    for (channel in 0..3) sums[channel] += pixel ushr (channel * 8) and 0xFF
                }
                val count = to - from + 1
                // Each channel's average is at most 255, so shifting it back into its byte never
                // spills into the next byte.
                target[if (horizontal) line * width + position else position * width + line] =
                    (0..3).fold(0) { color, channel -> color or (sums[channel] / count shl (channel * 8)) }
            }
        }
    }
}
