/*
 * A plain View that builds two paints in every constructor: a half-transparent white mask fill and
 * a bold, centred white text paint of 12sp. Beyond that it draws, measures and resizes exactly as
 * a base View does.
 */
package com.gh.plugin.main.dialog.motionplayer.capturer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

public class MotionCapturerMaskView extends View {
    public interface OnDrawListener {

    }

    public void setOnDrawListener(OnDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public OnDrawListener drawListener;
    public Paint maskPaint;
    public Paint textPaint;

    /**
     * Each of the three constructors calls this, so both paints are non-null before the first
     * onDraw.
     */
    public final void initPaints() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#80ffffff"));
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#ffffffff"));
        // Converts 12sp to pixels with the application's scaledDensity, not this view's context,
        // and rounds with +0.5 before the int cast; at scaledDensity 3.0 that is (int) 36.5 = 36
        // px.
        textPaint.setTextSize((int) ((Utils.getApp().getResources().getDisplayMetrics().scaledDensity * 12f) + 0.5f));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStyle(Paint.Style.FILL);
        maskPaint.setTextLocale(Locale.getDefault());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask draws nothing beyond the base view.
    }


    public MotionCapturerMaskView(Context context) {
        super(context);
        initPaints();
    }

    public MotionCapturerMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MotionCapturerMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
