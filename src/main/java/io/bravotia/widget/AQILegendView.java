/*
 * Draws a vertical legend: a colour strip along the right edge, with text labels to its left
 * spread evenly from bottom to top. onMeasure fills viewWidth and viewHeight. onSizeChanged places
 * barBounds as a strip padding pixels wide at the right edge. onDraw paints the strip and then
 * calls drawLabels, which reads viewHeight and barBounds. labels and levelColors are plain fields,
 * so assigning them does not redraw anything by itself.
 */
package io.bravotia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class AQILegendView extends View {
    public int viewWidth;
    public int viewHeight;
    public TextPaint textPaint;
    public Paint barPaint;
    public int[] levelColors;
    public Rect barBounds = new Rect();
    public Rect textBounds = new Rect();
    /**
     * One padding value serves both as the strip's width and as the gap between the labels and the
     * strip. Field initialisers run after the View constructor, so getResources works here.
     */
    public int padding = toPixels(TypedValue.COMPLEX_UNIT_DIP, 6);
    /**
     * Each element is cast to String when it is measured or drawn, so the list must hold only
     * Strings.
     */
    public ArrayList labels;

    public AQILegendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AQILegendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_SP, 12));

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
    }

    /**
     * Converts with the display metrics and rounds half up by adding 0.5 before truncating: 6 dp
     * at density 2 gives 12.5, which is stored as 12.
     */
    public final int toPixels(int unit, float value) {
        return (int) (TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    public final void drawLabels(Canvas canvas) {
        if (labels == null) {
            return;
        }
        float size = labels.size();
        if (size < 1) {
            return;
        }
        // Labels end padding pixels left of the strip, and each is right-aligned there by
        // subtracting its own width below.
        float left = barBounds.left - padding;
        // With 5 labels and viewHeight 400, step is 100 and the labels sit at 400, 300, 200, 100
        // and 0 from bottom to top.
        float step = viewHeight / (size - 1);
        float y = viewHeight;
        for (int i = 0; i < size; i++) {
            String label = (String) labels.get(i);
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            float x = left - textBounds.width();
            // The first label's baseline is raised by its descent so the text ends at the bottom
            // edge. The last label uses its height as the baseline so its top touches 0. The
            // middle ones subtract exactCenterY, which is negative, so the text's centre lands on
            // y.
            if (i == 0) {
                canvas.drawText(label, x, viewHeight - textBounds.bottom, textPaint);
            } else if (i == size - 1) {
                canvas.drawText(label, x, textBounds.height(), textPaint);
            } else {
                canvas.drawText(label, x, y - textBounds.exactCenterY(), textPaint);
            }
            y -= step;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (levelColors != null) {
            // A single colour clears any gradient left by an earlier draw, because a shader on the
            // paint would override the solid colour.
            if (levelColors.length == 1) {
                barPaint.setShader(null);
                barPaint.setColor(levelColors[0]);
            } else {
                // The first colour sits at the bottom, matching the first label.
                barPaint.setShader(new LinearGradient(0, barBounds.bottom, 0, barBounds.top,
                        levelColors, null, Shader.TileMode.CLAMP));
            }
            canvas.drawRect(barBounds, barPaint);
        }
        drawLabels(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            // When the width is not exact, it fits the widest label, a gap and the bar.
            int desired = widestLabel() + 2 * padding;
            // For example, a widest label of 40 px with padding 12 gives 64; under an AT_MOST
            // limit of 50 the width becomes 50.
            viewWidth = widthMode == MeasureSpec.AT_MOST ? Math.min(desired, widthSize) : desired;
        }

        // Height takes the spec's size in every mode, so the parent's size is used even when it is
        // not exact.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int widestLabel() {
        int widest = 0;
        if (labels != null) {
            Rect bounds = new Rect();
            for (Object label : labels) {
                String text = (String) label;
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                widest = Math.max(widest, bounds.width());
            }
        }
        return widest;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        barBounds.left = w - padding;
        barBounds.right = w;
        barBounds.top = 0;
        barBounds.bottom = h;
    }
}
