/*
 * Draws a thin rounded progress bar. The setters clamp values into 0..maxProgress and record a
 * start time. onDraw then eases the shown value from secondaryProgress toward progress over 500
 * ms, invalidating itself each frame until it is done. onSizeChanged keeps the track and corner
 * radius in step with the size, and onMeasure supplies a default height.
 */
package com.plugin.webcontainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.utils.Tools;

public class ProgressView extends View {

    private float maxProgress = 100f;
    private float progress;
    /**
     * Start value of the current animation; setProgress passes the value currently on screen here.
     */
    private float secondaryProgress;
    /**
     * Last value drawn, kept so that a new target animates from where the bar visibly is.
     */
    private float displayedProgress;

    /**
     * Fraction of half the height used as the corner radius: 1 gives fully round ends and 0 gives
     * square corners.
     */
    private float roundRate = 1.0f;
    private float cornerRadius;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF backgroundRect;
    private RectF progressRect;

    private boolean animationEnabled = true;
    private long animationStartTime = 0L;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 按标题栏颜色的主色调选择进度条颜色
        int progressColor = 0;
        // Picks one of two fixed bar colours. The first is used when the title background's red
        // channel is strictly larger than both green and blue; otherwise the second is used.
        int red = (CustomTitleLayout.TITLE_BACKGROUND & 0xff0000) >> 16;
        int green = (CustomTitleLayout.TITLE_BACKGROUND & 0xff00) >> 8;
        int blue = CustomTitleLayout.TITLE_BACKGROUND & 0xff;
        if (red > green && red > blue) {
            progressColor = 0xffff9900;
        } else {
            progressColor = 0xff56d8b2;
        }
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xfff8f8f8);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);

        backgroundRect = new RectF();
        progressRect = new RectF();
    }

    private void updateCornerRadius() {
        // Example: roundRate 1 and height 30 px give a radius of 15. The height is 0 before
        // layout, so onSizeChanged calls this again.
        cornerRadius = roundRate * getHeight() / 2.0f;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    public void setRoundRate(float roundRate) {
        this.roundRate = roundRate;
        updateCornerRadius();
    }

    public void setAnimationEnable(boolean enable) {
        this.animationEnabled = enable;
    }

    public void setMaxProgress(float max) {
        // Non-positive maxima become 1, so the draw-time division never divides by zero or flips
        // sign.
        if (max <= 0) {
            max = 1f;
        }
        if (maxProgress != max) {
            maxProgress = max;
            // 如果原来的 progress 大于新设置的 max, 修正 progress
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public void setProgress(float progress) {
        // Animates from the value currently displayed, so a new target given mid-animation
        // continues from the visible position instead of restarting at 0.
        setProgressWithSecondary(progress, displayedProgress);
    }

    public void setProgressWithSecondary(float progress, float secondary) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (secondary < 0) {
            secondary = 0;
        }
        if (secondary > maxProgress) {
            secondary = maxProgress;
        }
        this.progress = progress;
        this.secondaryProgress = secondary;
        // 动画
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

        // 当前进度消耗的时间百分比
        float animationPercent = (System.currentTimeMillis() - animationStartTime) * 1.0f / 500;
        // Redrawing continues while the fraction is within 0..1. A negative fraction (the clock
        // moved backwards) or a disabled animation jumps straight to the target. Example: 250 ms
        // after a change from 20 to 60, the fraction is 0.5, so 40 is drawn.
        if (animationEnabled && !(animationPercent > 1.0f) && !(animationPercent < 0)) {
            // 没结束动画时一直刷新
            invalidate();
        } else {
            // 开关关, 或结束, 或动画时间为负数, 直接更新到最新值
            animationPercent = 1.0f;
        }

        // 原显示值 + (总差值 * 动画百分比)
        displayedProgress = secondaryProgress + (progress - secondaryProgress) * animationPercent;

        // 进度条绘制
        float percent = 1.0f * displayedProgress / maxProgress;

        // The fill width is the shown fraction of the full width; at 0 the rectangle has no width.
        progressRect.set(0, 0, percent * getWidth(), getHeight());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        backgroundRect.set(0, 0, getWidth(), getHeight());
        updateCornerRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            width = widthSize;
        }

        // Without an exact height, the bar defaults to 15 dip, converted to pixels by Tools.
        if (heightMode == MeasureSpec.AT_MOST  || heightMode == MeasureSpec.UNSPECIFIED) {
            height = Tools.getPixelByDip(15);
        } else {
            height = heightSize;
        }

        // 测量
        setMeasuredDimension(width, height);
    }
}
