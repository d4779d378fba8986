// Stand-in for the CircularFillableLoaders view (com.mikhaellopez.circularfillableloaders), which no
// registry here serves. Only what HomeMemoryPresenter calls: setProgress(0..100). A round view
// filled from the bottom up to its progress, inside a ring.
package com.mikhaellopez.circularfillableloaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CircularFillableLoaders extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private int progress;

    public CircularFillableLoaders(Context context) {
        this(context, null);
    }

    public CircularFillableLoaders(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularFillableLoaders(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.rgb(66, 165, 245));
        emptyPaint.setColor(Color.argb(60, 66, 165, 245));
        ringPaint.setColor(Color.rgb(66, 165, 245));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    /** How full the circle is, in percent; values outside 0..100 are held to that range. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = ringPaint.getStrokeWidth();
        float radius = Math.min(width, height) / 2f - stroke;
        if (radius <= 0f) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(circle, emptyPaint);
        // The filled part is the band from the circle's bottom up to progress percent of its height.
        float fillTop = cy + radius - 2f * radius * progress / 100f;
        canvas.drawRect(cx - radius, fillTop, cx + radius, cy + radius, fillPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius + stroke / 2f, ringPaint);
    }
}
