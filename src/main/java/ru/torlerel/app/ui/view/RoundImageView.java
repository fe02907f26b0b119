/*
 * Image view that fills its bounds with a color chosen from a hash of its label. When no drawable
 * is set, it then draws the label, or its uppercased first letter, in white; the image is drawn on
 * top, and everything is optionally masked to a circle. The palette is read in init and setLabel
 * recomputes the color, so a given label always gets the same color. Drawing happens inside an
 * offscreen layer so the circle mask acts on this view's drawing.
 */
package ru.torlerel.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

import ru.torlerel.app.R;

/**
 * A custom <code>ImageView</code> that can be masked to a circle and, without an image,
 * shows its label on a background color picked from the label.
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Paint of the outer layer; its SRC_ATOP mode controls how the finished layer is merged back
     * onto the canvas.
     */
    private final Paint restorePaint = new Paint();
    /**
     * Paint of the mask layer; with MULTIPLY the result alpha is source alpha times destination
     * alpha, so the transparent corners around the white circle clear the image there and the
     * opaque circle keeps it.
     */
    private final Paint maskXferPaint = new Paint();
    private final Paint canvasPaint = new Paint();
    private boolean mRounded = false;
    private boolean mShowLabel = true;
    private boolean mShowFullLabel = false;
    private String mLabel = "";
    private int mColor;

    private ArrayList<Integer> mColorArray = new ArrayList<>();

    public RoundImageView(final Context context) {
        super(context);

        init(context, null);
    }

    public RoundImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RoundImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
            try {
                // Attributes are read by index into the RoundImageView styleable, so these indices
                // must follow the attribute order of that styleable.
                mRounded = types.getBoolean(1, false);
                mLabel = types.getString(0);
                mShowLabel = types.getBoolean(3, true);
                mShowFullLabel = types.getBoolean(2, false);
            } finally {
                types.recycle();
            }
        }

        final Resources res = context.getResources();

        // Skipped in the layout editor, so there the palette stays empty, no color is computed and
        // mColor stays 0.
        if (!isInEditMode()) {
            TypedArray ta = res.obtainTypedArray(R.array.roundimageview_colors);

            for (int i = 0; i < ta.length(); i++) {
                int color = ta.getColor(i, 0x00FFFFFF);
                mColorArray.add(color);
            }

            computeColor();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }

        canvasPaint.setAntiAlias(true);
        canvasPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));

        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        maskXferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public boolean isRounded() {
        return mRounded;
    }

    public void setRounded(final boolean rounded) {
        this.mRounded = rounded;
        invalidate();
        requestLayout();
    }

    /**
     * Returns the label
     */
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(final String label) {
        this.mLabel = label;
        computeColor();
        invalidate();
        requestLayout();
    }

    public void setShowLabel(final boolean show) {
        this.mShowLabel = show;
    }

    public boolean isLabelShow() {
        return mShowLabel;
    }

    public void setShowFullLabel(final boolean show) {
        this.mShowFullLabel = show;
    }

    public boolean isFullLabelShow() {
        return mShowFullLabel;
    }

    private void computeColor() {
        if (mLabel != null) {
            // shift the signed hash into the 0..2^32-1 range and split it evenly between the colors
            long h = hash(mLabel) + (long) Integer.MAX_VALUE + 1;
            long max = (long) Integer.MAX_VALUE * 2 + 1;

            // Example with four colors: hash("A") is 543158783, shifted to 2690642431; part is
            // 1073741823, so the running bounds 1073741823 and 2147483646 are passed and
            // 3221225469 picks index 2.
            long part = max / mColorArray.size();

            long value = 0;
            int color_index = 0;

            for (int i = 0; i < mColorArray.size(); i++) {
                value += part;
                if (h < value) {
                    color_index = i;//выбранный цвет
                    break;
                }
            }

            mColor = mColorArray.get(color_index);
        }

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Rect bounds = new Rect();
        final RectF boundsf = new RectF();

        // Take the current clip bounds
        canvas.getClipBounds(bounds);
        boundsf.set(bounds);

        // Rounded-corner bitmap, need an intermediate buffer:
        canvas.saveLayer(boundsf, restorePaint, Canvas.ALL_SAVE_FLAG);

        // fill bg with the label color
        canvas.drawColor(mColor);

        // Text is drawn only when there is no drawable, labels are enabled and the label is
        // non-empty, so an image, when present, replaces the letter.
        if (getDrawable() == null && mShowLabel && !TextUtils.isEmpty(mLabel)) {

            String letter = mLabel;

            if (!mShowFullLabel) {
                letter = mLabel.substring(0, 1).toUpperCase();
            }

            final float pPadding = 0.6f;

            int pSize = 0;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect textBounds = new Rect();

            // Grows the text size one pixel at a time until the text reaches 40% of the canvas
            // height or width; on a 100 by 100 canvas it stops at the first size whose bounds are
            // 40 pixels high or whose width is 40.
            do {
                pSize++;
                paint.setTextSize(pSize);
                paint.getTextBounds(letter, 0, letter.length(), textBounds);

            } while (textBounds.height() < canvas.getHeight() - (canvas.getHeight() * pPadding) &&
                    paint.measureText(letter) < canvas.getWidth() - (canvas.getWidth() * pPadding));

            paint.setTextSize(pSize);

            final float pMesuredTextWidth = paint.measureText(letter);
            final int pBoundsTextHeight = textBounds.height();
            final float xOffset = (canvas.getWidth() - pMesuredTextWidth) / 2;
            // The first half uses integer division; for a canvas 100 high and text 40 high the
            // baseline is 30 + 40 = 70, which centres the glyph bounds vertically.
            final float yOffset = ((canvas.getHeight() - pBoundsTextHeight) / 2) + pBoundsTextHeight;

            paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(letter, xOffset, yOffset, paint);
        }

        // Draw the view w/ desired compositing:
        super.onDraw(canvas);

        if (mRounded) {
            // Apply an extra rounded-corner mask:
            canvas.saveLayer(boundsf, maskXferPaint, Canvas.ALL_SAVE_FLAG);
            {
                // Clears the mask layer to transparent, so only the opaque circle keeps pixels
                // when MULTIPLY merges it down.
                canvas.drawARGB(0, 0, 0, 0);// erase bg
                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, canvasPaint);
            }
            canvas.restore();

        }

        // Restores the outer layer saved at the start, merging background, text, image and mask
        // onto the view's canvas.
        canvas.restore();
    }


    /**
     * Multiplies by 31 and adds each char, starting from a fixed seed and wrapping on int
     * overflow, so the result can be negative; computeColor shifts it into the unsigned range.
     */
    public static int hash(String string) {
        int h = 1125899906;
        int length = string.length();
        for (int i = 0; i < length; i++) {
            h = 31 * h + string.charAt(i);
        }
        return h;
    }
}
