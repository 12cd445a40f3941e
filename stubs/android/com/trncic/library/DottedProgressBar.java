// Stand-in for the DottedProgressBar library view, which no registry serves: a row of dots in
// which one dot at a time is highlighted while the progress runs, stepped by a main-thread Handler.
package com.trncic.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class DottedProgressBar extends View {

    /**
     * Five dots with fixed timing and colors, while the library reads its dot images, size,
     * spacing and speed from XML attributes.
     */
    private static final int DOT_COUNT = 5;
    private static final int STEP_MILLIS = 300;
    private static final int INACTIVE_COLOR = 0xFFBDBDBD;
    private static final int ACTIVE_COLOR = 0xFF3F51B5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int activeDot;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            handler.postDelayed(this, STEP_MILLIS);
        }
    };

    public DottedProgressBar(Context context) {
        super(context);
    }

    /**
     * attrs go only to View, so the library's dot attributes have no effect here.
     */
    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DottedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startProgress() {
        if (running) {
            return;
        }
        running = true;
        activeDot = 0;
        invalidate();
        handler.postDelayed(step, STEP_MILLIS);
    }

    public void stopProgress() {
        running = false;
        handler.removeCallbacks(step);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(step);
            handler.postDelayed(step, STEP_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(dot * DOT_COUNT * 2, widthMeasureSpec),
                resolveSize(dot, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / DOT_COUNT;
        float radius = Math.min(slot / 4, getHeight() / 2f);
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(running && i == activeDot ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawCircle(slot * i + slot / 2, getHeight() / 2f, radius, paint);
        }
    }
}
