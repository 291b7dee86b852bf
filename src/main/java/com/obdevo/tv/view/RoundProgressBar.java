/*
 * Draws a circular progress indicator in three layers: an outer ring, then a progress arc starting
 * at the top and sweeping clockwise by progress/max, then a filled centre disc. The arc is either
 * a stroked arc or a filled wedge. Colours, sizes, max and style come from the RoundProgressBar
 * styleable attributes, with defaults. setProgress clamps its value and calls postInvalidate, so
 * it can be called from a worker thread. The colour and size setters only store their value, which
 * shows on the next redraw.
 */
package com.obdevo.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdevo.tv.R;

public class RoundProgressBar extends View {

    // 画笔
    private Paint paint;
    // 画弧线的区域
    private RectF arcBounds = new RectF();
    // 圆环颜色
    private int circleColor;
    // 圆环中心区域颜色
    private int centerColor;
    // 圆环进度颜色
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    // 圆环的宽度
    private float roundWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    private boolean showText;

    // 进度的风格，实心或者空心
    private int progressStyle;


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // The TypedArray is recycled once every attribute is read, so all lookups must stay before
        // recycle.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_cricleColor, 0xFFFF0000);
        centerColor = mTypedArray.getColor(R.styleable.RoundProgressBar_centerColor, 0xFFFFFF00);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_cricleProgressColor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
        // getDimension returns pixels, and these fallbacks are used as they are, so 15 and 5 are
        // raw pixels, not dp.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        showText = mTypedArray.getBoolean(R.styleable.RoundProgressBar_showText, true);
        // Style 0 draws a stroked arc and 1 a filled wedge; any other value draws no progress at
        // all.
        progressStyle = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is read, and the same value serves as the centre's x and y, so the
        // drawing assumes a square view.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Half the stroke is subtracted so the ring stays inside the view: width 200 and
        // roundWidth 10 give centre 100, radius 95, stroke from 90 to 100.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径

        //画圆环
        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);  //画圆环

        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor); // 设置进度的颜色
        arcBounds.left = centre - radius;  // 左上角x坐标
        arcBounds.top = centre - radius;  // 左上角y坐标
        arcBounds.right = centre + radius;  // 右下角x坐标
        arcBounds.bottom = centre + radius;   // 右下角y坐标
        switch (progressStyle) {
            case 0: // 空心风格
                paint.setStyle(Paint.Style.STROKE);
                // -90 starts at twelve o'clock; the integer sweep is truncated, e.g. progress 25
                // of 100 gives 90 degrees and 1 of 7 gives 51.
                canvas.drawArc(arcBounds, -90, 360 * progress / max, false, paint); //画弧
                break;
            case 1: //实心风格
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter set, the arc is closed to the centre as a wedge; zero progress
                // draws nothing.
                if (progress != 0)
                    canvas.drawArc(arcBounds, -90, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
        }

        // With width 200 and roundWidth 10 this is 90, the ring's inner edge; the disc is drawn
        // last and covers everything inside it, including the inner part of a style 1 wedge.
        int innerCircle = (int) (centre - roundWidth); //圆环的内半径
        // Resetting clears the ring's stroke width and style so the disc is drawn with the default
        // paint.
        paint.reset();
        paint.setColor(centerColor);
        //画圆环内心区域
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, innerCircle, paint);
    }

    /**
     * Synchronized with setMax and setProgress, so max and progress are read under the same lock
     * they are written under.
     */
    public synchronized int getMax() {
        return max;
    }


    /**
     * Rejecting zero or less keeps the divisor in onDraw nonzero; current progress is not clamped
     * again and no redraw is scheduled.
     */
    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than or equal to 0");
        }
        this.max = max;
    }


    public synchronized int getProgress() {
        return progress;
    }


    /**
     * Negative values throw, and values above max are clamped: max 100 and 150 stores 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }


    public int getCricleColor() {
        return circleColor;
    }


    /**
     * Like the other plain setters, this stores the value without invalidate, so the change shows
     * only on the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }


    public int getCricleProgressColor() {
        return circleProgressColor;
    }


    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }


    public int getTextColor() {
        return textColor;
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


    public float getTextSize() {
        return textSize;
    }


    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }


    public float getRoundWidth() {
        return roundWidth;
    }


    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


}
