/*
 * Paints soft shadow gradients: drawCorner fills an arc sector with a radial gradient, and
 * drawEdge fills a rectangle with a vertical linear gradient. Both use the three shades that
 * setBaseColor derives from one base color. The color and stop arrays are static, so every
 * instance overwrites the same arrays on each draw. Both methods modify the RectF passed in.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {

  public static final int[] linearColors = new int[3];
  public static final float[] linearPositions = new float[]{0f, .5f, 1f};
  public static final int[] radialColors = new int[4];
  public static final float[] radialPositions = new float[]{0f, 0f, .5f, 1f};
  public final Path path = new Path();
  public final Paint fillPaint;
  public final Paint clearPaint;
  public final Paint linearPaint;
  public final Paint radialPaint;
  public int startColor;
  public int middleColor;
  public int endColor;

  public ShadowPainter() {
    this(Color.BLACK);
  }

  public ShadowPainter(int baseColor) {
    fillPaint = new Paint();
    clearPaint = new Paint();
    // fillPaint must already exist here, because setBaseColor sets its color.
    setBaseColor(baseColor);
    clearPaint.setColor(0);
    radialPaint = new Paint(Paint.DITHER_FLAG);
    radialPaint.setStyle(Paint.Style.FILL);
    // Copied after the dither flag and fill style are set, so both gradient paints share them.
    linearPaint = new Paint(radialPaint);
  }

  public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int offset, float startAngle,
      float sweepAngle) {
    // A negative sweep reverses the colors, so the shade darkens toward the outer edge instead of
    // fading outward from the arc.
    boolean drawInsideBounds = sweepAngle < 0;
    Path arcPath = path;
    if (drawInsideBounds) {
      // 内部圆弧阴影
      radialColors[0] = 0;
      radialColors[1] = endColor;
      radialColors[2] = middleColor;
      radialColors[3] = startColor;
    } else {
      // 外部圆弧阴影
      arcPath.rewind();
      // 构造一个闭合的扇形区域
      arcPath.moveTo(bounds.centerX(), bounds.centerY());
      arcPath.arcTo(bounds, startAngle, sweepAngle);
      arcPath.close();
      // offset距离内，透明度都为0
      bounds.inset(-offset, -offset);
      radialColors[0] = 0;
      radialColors[1] = startColor;
      radialColors[2] = middleColor;
      radialColors[3] = endColor;
    }
    // In the outer case bounds has just grown by offset on each side, so the radius includes it; a
    // zero or negative radius draws nothing.
    float radius = bounds.width() / 2;
    if (radius <= 0) {
      return;
    }
    // Fraction of the radius left transparent: radius 20 and offset 5 give inset 0.75 and stops 0,
    // 0.75, 0.875, 1.
    float inset = 1 - offset / radius;
    radialPositions[1] = inset;
    radialPositions[2] = inset + (1 - inset) / 2;
    // 创建一个阴影圆形渐变器
    RadialGradient shader = new RadialGradient(bounds.centerX(), bounds.centerY(), radius,
        radialColors, radialPositions, Shader.TileMode.CLAMP);
    radialPaint.setShader(shader);
    canvas.save();
    canvas.concat(matrix);
    canvas.scale(1, bounds.height() / bounds.width());
    if (!drawInsideBounds) {
      // 剔除扇形区域
      canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
      // 画一个无色的扇形区域
      canvas.drawPath(arcPath, clearPaint);
    }
    canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);
    canvas.restore();
  }

  public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int offset) {
    // Extends the rect upward by offset on the caller's RectF: top 10, bottom 30 and offset 4
    // become top 6, bottom 30.
    bounds.bottom += offset;
    bounds.offset(0, -offset);
    // The gradient runs top to bottom, from the transparent endColor to the most opaque
    // startColor.
    linearColors[0] = endColor;
    linearColors[1] = middleColor;
    linearColors[2] = startColor;
    // 添加一个线性渐变进去
    Shader shader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
        linearColors, linearPositions, Shader.TileMode.CLAMP);
    this.linearPaint.setShader(shader);
    canvas.save();
    canvas.concat(matrix);
    // 画一个阴影边框
    canvas.drawRect(bounds, linearPaint);
    canvas.restore();
  }

  public Paint getFillPaint() {
    return fillPaint;
  }

  public void setBaseColor(int color) {
    // Alphas 68, 20 and 0 make startColor the most opaque shade and endColor fully transparent;
    // fillPaint uses startColor.
    startColor = ColorUtils.setAlphaComponent(color, 68);
    middleColor = ColorUtils.setAlphaComponent(color, 20);
    endColor = ColorUtils.setAlphaComponent(color, 0);
    fillPaint.setColor(startColor);
  }
}
