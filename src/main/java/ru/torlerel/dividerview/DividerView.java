/*
 * Draws one line, dashed or solid, through the middle of the view, either across it or down it.
 * The constructor reads the styling attributes once and builds a Paint that onDraw reuses.
 * setColorResource changes the color by rebuilding that Paint and requesting a redraw.
 */
package ru.torlerel.dividerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class DividerView extends View {

    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private Paint mPaint;

    private int mDashGap;
    private int mDashLength;
    private int mDashThickness;
    private int mColor;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styleAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DividerView,
                0, 0);

        try {
            // Defaults are pixel values used when an attribute is absent: 5px dashes with 5px
            // gaps, a 3px stroke, black, and horizontal.
            mDashGap = styleAttributes.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            mDashLength = styleAttributes.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            mDashThickness = styleAttributes.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
            mColor = styleAttributes.getColor(R.styleable.DividerView_color, Color.BLACK);
            orientation = styleAttributes.getInt(R.styleable.DividerView_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            styleAttributes.recycle();
        }

        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDashThickness);

        // A zero gap or a zero length leaves no path effect, which gives a solid line. Otherwise
        // intervals of {5, 5} mean 5px drawn, then 5px skipped, repeating.
        if (mDashGap != 0 && mDashLength != 0)
            mPaint.setPathEffect(new DashPathEffect(new float[]{mDashLength, mDashGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any orientation other than horizontal draws vertically. A horizontal view 40px tall gets
        // its line at y = 20, spanning the full width.
        if (orientation == ORIENTATION_HORIZONTAL) {
            float center = getHeight() * 0.5f;
            canvas.drawLine(0.0f, center, getWidth(), center, mPaint);
        } else {
            float center = getWidth() * 0.5f;
            canvas.drawLine(center, 0.0f, center, getHeight(), mPaint);
        }
    }

    public void setColorResource(@ColorRes int colorResource) {
        mColor = ContextCompat.getColor(getContext(), colorResource);
        // The Paint is rebuilt so that it picks up the new color, and invalidate schedules onDraw
        // to use it.
        initPaint();
        invalidate();
    }
}
