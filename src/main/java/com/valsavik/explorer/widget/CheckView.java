/*
 * Draws a selection circle entirely in onDraw from five paints and one reused path, with no layout
 * or drawable. setCountable chooses between a count mode driven by setCheckedNum and a check mode
 * driven by setChecked. Each setter stores its value and invalidates, so the next draw reads the
 * current state. Sizes are dp constants multiplied by the screen density, which the constructor
 * reads once.
 */
package com.valsavik.explorer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valsavik.cleaner.R;

/**
 * A round check box. Plain: an empty circle, or a filled one with a check mark. Countable: an
 * empty circle, or a filled one with the selection number. Drawn faded while disabled.
 */
public class CheckView extends View {

    /**
     * Integer.MIN_VALUE can never be a selection number, and onDraw treats any value of 0 or less
     * as not selected.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private static final int SIZE = 48; // dp
    private static final float RADIUS = 11f; // dp
    private static final float STROKE_WIDTH = 2f; // dp

    private boolean mCountable;
    private boolean mChecked;
    private int mCheckedNum = UNCHECKED;

    private final float mDensity;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCheckPath = new Path();

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(STROKE_WIDTH * mDensity);
        mStrokePaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x66000000);
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(STROKE_WIDTH * mDensity);
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        mMarkPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * mDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are forced to exactly SIZE dp whatever the parent offers. For example, at
        // density 2 this is 48 × 2 = 96 px square, so the circle of 22 dp across always fits
        // inside.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE * mDensity), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setCountable(boolean countable) {
        mCountable = countable;
        invalidate();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    /**
     * A number above 0 shows as selected; UNCHECKED (or any other) as not selected.
     */
    public void setCheckedNum(int checkedNum) {
        mCheckedNum = checkedNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A disabled view is drawn at half opacity: 128 of 255 goes into every paint used below.
        int alpha = isEnabled() ? 255 : 128;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = RADIUS * mDensity;
        // In count mode only the number decides and setChecked has no effect; in check mode only
        // mChecked decides.
        boolean on = mCountable ? mCheckedNum > 0 : mChecked;
        if (on) {
            mFillPaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, mFillPaint);
            if (mCountable) {
                mTextPaint.setAlpha(alpha);
                // ascent is negative and descent positive, so half their sum is the offset from
                // the baseline to the middle of the text. Subtracting it centres the digits
                // vertically on cy.
                float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(mCheckedNum), cx, baseline, mTextPaint);
            } else {
                mMarkPaint.setAlpha(alpha);
                // The check mark is laid out in units of half the radius. At 11 dp that unit is
                // 5.5 dp, giving points (−5.5, 0), (−1.375, +4.125) and (+5.5, −2.75) dp from the
                // centre, with y growing downward.
                float unit = radius / 2;
                // The path is a field reused on every draw, so it is reset first or the strokes
                // would pile up.
                mCheckPath.reset();
                mCheckPath.moveTo(cx - unit, cy);
                mCheckPath.lineTo(cx - unit / 4, cy + unit * 3 / 4);
                mCheckPath.lineTo(cx + unit, cy - unit / 2);
                canvas.drawPath(mCheckPath, mMarkPaint);
            }
        } else {
            // Scales the shade's own 0x66 opacity: enabled gives 255 × 102 / 255 = 102, disabled
            // gives 128 × 102 / 255 = 51.
            mShadePaint.setAlpha(alpha * 0x66 / 255);
            canvas.drawCircle(cx, cy, radius, mShadePaint);
        }
        // The white ring is drawn last, so it outlines both the filled circle and the shaded one.
        mStrokePaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, mStrokePaint);
    }
}
