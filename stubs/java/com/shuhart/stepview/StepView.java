// Stand-in for the StepView library's StepView, written for this project: draws the steps as
// numbered circles in a row joined by lines; steps before the current one (or all, once done)
// are filled green with a tick, the current one is filled blue, later ones are grey outlines.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class StepView extends View {
    private static final int DONE = Color.parseColor("#4CAF50");
    private static final int CURRENT = Color.parseColor("#3F51B5");
    private static final int FUTURE = Color.parseColor("#BDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final float density;
    private int stepCount = 3;
    private int currentStep;
    private boolean done;

    public StepView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's StepView, which reads its colors, sizes and step count from XML
     * attributes, this stub passes attrs only to View, so colors are fixed and sizes scale only
     * with screen density.
     */
    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public void setStepsNumber(int number) {
        stepCount = Math.max(0, number);
        currentStep = Math.max(0, Math.min(currentStep, stepCount - 1));
        done = false;
        invalidate();
    }

    public int getStepCount() {
        return stepCount;
    }

    /** Makes step the current one (0-based); out-of-range steps are ignored. No animation. */
    public void go(int step, boolean animate) {
        if (step < 0 || step >= stepCount) return;
        currentStep = step;
        done = false;
        invalidate();
    }

    /** Marks every step done (or undoes that). */
    public void done(boolean isDone) {
        done = isDone;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (stepCount * 56 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (40 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stepCount <= 0) return;
        float left = getPaddingLeft(), width = getWidth() - left - getPaddingRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = Math.min(14 * density, Math.min(width / (stepCount * 2f), cy - getPaddingTop()));
        float slot = width / stepCount;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < stepCount; i++) {
            float cx = left + slot * (i + 0.5f);
            boolean isDone = done || i < currentStep;
            if (i < stepCount - 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(done || i < currentStep ? DONE : FUTURE);
                canvas.drawLine(cx + r, cy, cx + slot - r, cy, paint);
            }
            paint.setColor(isDone ? DONE : i == currentStep ? CURRENT : FUTURE);
            paint.setStyle(isDone || i == currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, r, paint);
            if (isDone) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                tick.reset();
                tick.moveTo(cx - r * 0.45f, cy);
                tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
                tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
                canvas.drawPath(tick, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(i == currentStep ? Color.WHITE : Color.GRAY);
                // The library can also draw a caption under each step, but this stub draws only
                // the step number or tick.
                canvas.drawText(String.valueOf(i + 1), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }
}
