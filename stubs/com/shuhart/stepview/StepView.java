// Stand-in for StepView (com.shuhart.stepview): no release of it is served in the registries here.
// Draws the steps as numbered circles joined by a line, each with its label; the steps before the current
// one (all of them once done) are green, the current one is blue with a bold label.
package com.shuhart.stepview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StepView extends View {
    private static final int DONE = 0xFF4CAF50, CURRENT = 0xFF2196F3, PENDING = 0xFFBDBDBD;

    private final List<String> steps = new ArrayList<>();
    private int currentStep;
    private boolean done;
    private int animationType;
    private int animationDuration;
    private float progress = 1f;
    private ValueAnimator animator;

    private final float density = getResources().getDisplayMetrics().density;
    private final float radius = 12 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int labelColor;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        labelColor = a.getColor(0, 0xFF212121);
        a.recycle();
        paint.setStrokeWidth(2 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A builder of the steps and animation; commit() applies it and goes back to the first step. */
    public State getState() {
        return new State();
    }

    public List<String> getSteps() {
        return Collections.unmodifiableList(steps);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /** Makes the given step the current one; a step outside the list is ignored. */
    public void go(int step, boolean animate) {
        if (step < 0 || step >= steps.size() || step == currentStep) return;
        currentStep = step;
        if (animator != null) animator.cancel();
        progress = 1f;
        if (animate && animationType != 0 && animationDuration > 0) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
            animator.addUpdateListener(anim -> {
                progress = (float) anim.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    /** Marks every step as done, or takes that mark away. */
    public void done(boolean done) {
        this.done = done;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom() + Math.round(2 * radius + 6 * density + textPaint.getFontSpacing());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = steps.size();
        if (n == 0) return;
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / n;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < n - 1; i++) {
            float x1 = getPaddingLeft() + cell * (i + 0.5f), x2 = x1 + cell;
            boolean reached = done || i + 1 <= currentStep;
            paint.setColor(PENDING);
            canvas.drawLine(x1, cy, x2, cy, paint);
            if (reached) {
                paint.setColor(DONE);
                canvas.drawLine(x1, cy, i + 1 == currentStep && !done ? x1 + (x2 - x1) * progress : x2, cy, paint);
            }
        }
        float labelY = cy + radius + 4 * density - textPaint.ascent();
        for (int i = 0; i < n; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            boolean current = i == currentStep && !done;
            paint.setColor(done || i < currentStep ? DONE : current ? CURRENT : PENDING);
            canvas.drawCircle(cx, cy, current ? radius * (0.6f + 0.4f * progress) : radius, paint);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(String.valueOf(i + 1), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            textPaint.setColor(labelColor);
            textPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(TextUtils.ellipsize(steps.get(i), textPaint, cell, TextUtils.TruncateAt.END).toString(), cx, labelY, textPaint);
        }
    }

    public class State {
        private final List<String> newSteps = new ArrayList<>(steps);
        private int newAnimationType = animationType;
        private int newAnimationDuration = animationDuration;

        /** 0 turns the animation off. */
        public State animationType(int type) {
            newAnimationType = type;
            return this;
        }

        public State steps(List<String> steps) {
            newSteps.clear();
            newSteps.addAll(steps);
            return this;
        }

        public State animationDuration(int duration) {
            newAnimationDuration = duration;
            return this;
        }

        public void commit() {
            if (animator != null) animator.cancel();
            steps.clear();
            steps.addAll(newSteps);
            animationType = newAnimationType;
            animationDuration = newAnimationDuration;
            currentStep = 0;
            done = false;
            progress = 1f;
            requestLayout();
            invalidate();
        }
    }
}
