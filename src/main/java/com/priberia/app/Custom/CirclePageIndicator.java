/*
 * Draws a centred row of page dots for a ViewPager. setViewPager stores the pager, registers a
 * listener that redraws when a page is selected, and asks for a new layout. onMeasure and onDraw
 * both take the dot count from the pager's adapter through getCount, so until a pager with an
 * adapter is set the view is only its padding wide and draws nothing. Every size scales with
 * screen density.
 */
package com.priberia.app.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page. The current page's dot is filled and the others
 * are outlined; the row is centred and redrawn when the page changes.
 */
public class CirclePageIndicator extends View {
    private ViewPager viewPager;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Dot radius is 4 dp and the pitch between dot centres is 16 dp; at density 2 that gives
        // an 8 px radius and a 32 px pitch.
        radius = 4 * density;
        spacing = 16 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline of unselected dots is 1 dp thick.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Draws a dot per page of the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // A relayout is needed because the measured width depends on the new pager's page count.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is one pitch per dot plus padding, e.g. 5 pages at density 2 give 160 px;
        // resolveSize lets the parent's spec cap or override it.
        int width = (int) (getCount() * spacing) + getPaddingLeft() + getPaddingRight();
        // Height is the dot diameter plus half a pitch of room, e.g. 16 + 16 = 32 px at density 2.
        int height = (int) (2 * radius + spacing / 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float centreX = left + (getWidth() - left - getPaddingRight()) / 2f;
        float centreY = top + (getHeight() - top - getPaddingBottom()) / 2f;
        // The first centre sits half the row's span left of centre: with 3 dots and a 32 px pitch
        // it is centre minus 32, so the dots land at -32, 0 and +32.
        float x = centreX - (count - 1) * spacing / 2;
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * spacing, centreY, radius, i == current ? fillPaint : strokePaint);
        }
    }
}
