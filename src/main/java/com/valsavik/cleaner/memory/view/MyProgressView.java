/*
 * Each frame is computed from SystemClock.uptimeMillis rather than counted, so the motion keeps
 * its speed at any frame rate. The constructor sets up three white paints and RUBBISH_COUNT
 * pieces. onDraw draws a faint full ring, then a 90-degree arc turning with time, then each piece
 * at a place derived from its flight progress t. A piece's random state comes from recycle, which
 * onDraw calls again once t reaches 1, and onDraw requests its own next frame.
 */
package com.valsavik.cleaner.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 内存清理动画：圆环转动，垃圾碎片从圆环上旋转着被吸向中心并淡出，到达中心后回收再从圆环重新飞入。
 */
public class MyProgressView extends View {
    /**
     * 一块碎片从圆环飞到中心的时长（毫秒）
     */
    private static final long FLY_DURATION = 1500;
    /**
     * 圆环转一圈的时长（毫秒）
     */
    private static final long RING_DURATION = 1200;
    private static final int RUBBISH_COUNT = 12;

    private final Random random = new Random();
    private final List<Rubbish> rubbishList = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rubbishPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF piece = new RectF();
    private final float density;

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Multiplying by density turns dp into pixels: strokes are 6 dp and pieces 5 dp on any
        // screen.
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.WHITE);
        // Alpha 60 of 255 leaves the full ring as a faint track under the opaque arc.
        ringPaint.setAlpha(60);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        rubbishPaint.setStyle(Paint.Style.FILL);
        rubbishPaint.setColor(Color.WHITE);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < RUBBISH_COUNT; i++) {
            Rubbish rubbish = new Rubbish();
            // recycle sets startTime to now, and the next line then overwrites it: with 12 pieces
            // and 1500 ms, piece i starts i × 125 ms in the past, so piece 11 is already 1375 ms
            // into its flight.
            recycle(rubbish, now);
            // 错开起飞时间，碎片不会同时到达中心
            rubbish.startTime = now - i * FLY_DURATION / RUBBISH_COUNT;
            rubbishList.add(rubbish);
        }
    }

    /**
     * 碎片回到圆环上的随机位置重新起飞
     */
    private void recycle(Rubbish rubbish, long now) {
        rubbish.isRecycled = false;
        rubbish.startTime = now;
        // nextFloat lies in [0, 1), so the start angle on the ring lies in [0, 360).
        rubbish.locationAngle = random.nextFloat() * 360f;
        // 张力决定碎片飞向中心时绕行的角度
        rubbish.tension = 60f + random.nextFloat() * 120f;
        rubbish.rotateAngle = random.nextInt(360);
        rubbish.alpha = 255;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke width keeps the ring inside the view: a 200 px wide view at
        // density 2 gives radius 100 − 12 = 88.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // Returning here also skips the request for the next frame, so the loop stops until
        // something else invalidates the view.
        if (radius <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();

        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // For example, 600 ms into a 1200 ms turn maps to 180 degrees, where the arc starts.
        float ringAngle = (now % RING_DURATION) * 360f / RING_DURATION;
        canvas.drawArc(oval, ringAngle, 90, false, arcPaint);

        float pieceSize = 5 * density;
        for (Rubbish rubbish : rubbishList) {
            float t = (now - rubbish.startTime) / (float) FLY_DURATION;
            // A finished piece is recycled in this same frame and drawn at t = 0 on the ring, so
            // no piece lingers at the centre.
            if (t >= 1f) {
                rubbish.isRecycled = true;
            }
            if (rubbish.isRecycled) {
                recycle(rubbish, now);
                t = 0f;
            }
            // 先慢后快地被吸进中心
            float distance = radius * (1 - t * t);
            // The angle turns linearly by tension × t: at t = 0.5 with tension 120 the piece has
            // swept 60 degrees while its distance has fallen to 0.75 radius.
            double angle = Math.toRadians(rubbish.locationAngle + rubbish.tension * t);
            rubbish.x = cx + (float) (distance * Math.cos(angle));
            rubbish.y = cy + (float) (distance * Math.sin(angle));
            // Alpha falls linearly with t, to 127 at t = 0.5.
            rubbish.alpha = (int) (255 * (1 - t));
            float rotate = rubbish.rotateAngle + 720 * t;

            rubbishPaint.setAlpha(rubbish.alpha);
            // save and restore confine the rotation to this piece, so the next piece draws
            // unrotated.
            canvas.save();
            canvas.rotate(rotate, rubbish.x, rubbish.y);
            // The piece is 2 × pieceSize wide by pieceSize tall (10 dp by 5 dp), centred on (x,
            // y).
            piece.set(rubbish.x - pieceSize, rubbish.y - pieceSize / 2,
                    rubbish.x + pieceSize, rubbish.y + pieceSize / 2);
            canvas.drawRoundRect(piece, pieceSize / 3, pieceSize / 3, rubbishPaint);
            canvas.restore();
        }
        // Frames are requested only while the view and its ancestors are shown; when drawing
        // resumes, pieces past their flight are recycled at once.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
