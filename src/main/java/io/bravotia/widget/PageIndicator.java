/*
 * Draws its page dots directly: setPageCount sets how many there are, and onPageSelected moves the
 * highlight. Both redraw through invalidate. The fields are public and are read on every draw.
 */
package io.bravotia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, centred; the current page's dot is drawn solid and
 * the others faded. Added to the pager as its page change listener.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
	private static final int DOT_COLOR = 0xFF51438C;
	private static final int FADED_ALPHA = 0x50;

	public int pageCount;
	public int currentPage;
	public float dotRadius;
	public float dotSpacing;
	public Paint dotPaint;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius and gap are given in dp and scaled to pixels by the screen density.
		dotRadius = 4 * density;
		dotSpacing = 8 * density;
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(DOT_COLOR);
	}

	public void setPageCount(int count) {
		pageCount = count;
		// currentPage is not reset here. It may point past the new count, and then no dot is drawn
		// solid.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 0) {
			return;
		}
		float step = dotRadius * 2 + dotSpacing;
		// The row is step * pageCount - dotSpacing wide and is centred. Example: width 200, radius
		// 4, spacing 8 and 3 pages give step 16 and a row 40 wide. The first centre is at 84, then
		// 100 and 116.
		float x = (getWidth() - (step * pageCount - dotSpacing)) / 2 + dotRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			dotPaint.setAlpha(i == currentPage ? 0xFF : FADED_ALPHA);
			canvas.drawCircle(x + i * step, y, dotRadius, dotPaint);
		}
	}

	/**
	 * Only a completed selection moves the highlight; dragging between pages leaves it where it
	 * was.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
