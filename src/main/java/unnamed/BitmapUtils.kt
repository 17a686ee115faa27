/*
 * Measures the luminance of an image's dominant color after filling its background with magenta.
 * luminanceOfTinted draws the bitmap over a magenta fill on the Default dispatcher. Palette then
 * picks the most populated swatch while ignoring exact magenta pixels, and the result is that
 * swatch's luminance from 0 to 1, or null when no swatch is found.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.FILTER_BITMAP_FLAG
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.createBitmap
import androidx.palette.graphics.Palette
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtils {
    private val paint = Paint(FILTER_BITMAP_FLAG)

    private fun dominantLuminance(bitmap: Bitmap, @ColorInt color: Int): Double? {
        // Цвет фона исключается из палитры
        val palette = Palette.from(bitmap)
            .clearFilters()
            .addFilter { rgb, _ -> rgb != color }
            .generate()
        val mostPopulated = palette.dominantSwatch

        return if (mostPopulated != null)
            ColorUtils.calculateLuminance(mostPopulated.rgb)
        else
            null
    }

    private fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val result = createBitmap(bitmap.width, bitmap.height)

        // The fill comes first, so fully transparent source pixels stay exactly magenta and are
        // dropped by the palette filter. Partly transparent pixels blend with magenta and are
        // kept.
        result.eraseColor(color)
        Canvas(result).drawBitmap(bitmap, Matrix(), paint)

        return result
    }

    suspend fun luminanceOfTinted(bitmap: Bitmap) = withContext(Dispatchers.Default) {
        dominantLuminance(tintBitmap(bitmap, Color.MAGENTA), Color.MAGENTA)
    }
}
