/*
 * A circular progress view drawn entirely in onDraw, using colours and sizes read from styled
 * attributes in the constructor. It draws an outer ring, a progress arc starting at the top, and a
 * filled centre disc. setProgress clamps to max and schedules a redraw through postInvalidate. The
 * colour, width and text setters only store values, which take effect at the next draw.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdevo.tv.R;

/**
 * 自定义圆形进度条控件
 */
public class RoundProgressBar extends View
{
	/** 画笔*/
	private Paint paint;
	/** 圆环颜色*/
	private int cricleColor;
	/** 圆环进度颜色*/
	private int cricleProgressColor;
	/** 中间进度百分比的字符串的颜色*/
	private int textColor;
	/** 中间进度百分比的字符串的字体大小*/
	private float textSize;
	/** 圆环的宽度*/
	private float roundWidth;
	/** 最大进度*/
	private int max;
	/** 当前进度*/
	private int progress;
	/** 是否显示中间的进度*/
	private boolean showText;
	/** 进度的风格，实心或者空心*/
	private int style;
	/**
	 * Fill colour of the inner disc, read from the centerColor attribute. It defaults to yellow.
	 */
	private int centerColor;
	/**
	 * One bounding box reused for the arc, so onDraw allocates no rectangle per frame.
	 */
	private RectF rect = new RectF();


	public RoundProgressBar(Context context)
	{
		this(context, null);
	}


	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		cricleColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_cricleColor, Color.RED);
		centerColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_centerColor, Color.YELLOW);
		cricleProgressColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_cricleProgressColor,
                Color.GREEN);
		textColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_textColor, Color.GREEN);
		// When an attribute is absent, the dimension defaults (15 and 5) are returned as raw
		// pixels.
		textSize = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		showText = mTypedArray.getBoolean(
                R.styleable.RoundProgressBar_showText, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

		// recycle returns the TypedArray for reuse, so it must not be read after this call.
		mTypedArray.recycle();
	}


	public int getCricleColor()
	{
		return cricleColor;
	}


	public int getCricleProgressColor()
	{
		return cricleProgressColor;
	}


	public synchronized int getMax()
	{
		return max;
	}


	public synchronized int getProgress()
	{
		return progress;
	}


	public float getRoundWidth()
	{
		return roundWidth;
	}


	public int getTextColor()
	{
		return textColor;
	}


	public float getTextSize()
	{
		return textSize;
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		/** 画最外层的大圆环*/
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// The radius is pulled in by half the stroke so the ring stays inside the view. The same
		// centre is used for x and y, so drawing fills a square the view's width across. Example:
		// width 100 and roundWidth 5 give centre 50 and radius (int) 47.5 = 47.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		/** 画进度圆弧*/
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor); // 设置进度的颜色
		rect.left = centre - radius;
		rect.top = centre - radius;
		rect.right = centre + radius;
		rect.bottom = centre + radius;
		switch (style)
		{
		case 0: // 空心
		{
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer math with the multiplication done first, so small ratios are
			// not truncated to zero. Progress 25 of max 100 gives 9000 / 100 = 90 degrees, a
			// quarter turn clockwise from -90, the top.
			canvas.drawArc(rect, -90, 360 * progress / max, false, paint);
			break;
		}
		case 1: // 实心
		{
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// With useCenter true the arc becomes a filled pie slice. At zero progress nothing is
			// drawn.
			if (progress != 0)
				canvas.drawArc(rect, -90, 360 * progress / max, true, paint);
			break;
		}
		}

		// The disc radius is centre minus the full stroke width, for example 50 - 5 = 45. That
		// reaches past the ring's inner edge at 44.5, so no gap shows between disc and ring.
		int centerC= (int) (centre-roundWidth);
		// reset clears the stroke width and style set above before the disc is painted. The next
		// onDraw sets them again.
		paint.reset();
		paint.setColor(centerColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, centerC, paint);
	}


	public void setCricleColor(int cricleColor)
	{
		this.cricleColor = cricleColor;
	}


	public void setCricleProgressColor(int cricleProgressColor)
	{
		this.cricleProgressColor = cricleProgressColor;
	}


	public synchronized void setMax(int max)
	{
		// Zero or negative values are rejected because onDraw divides by max.
		if (max <= 0)
		{
			throw new IllegalArgumentException("max not less than or equal to 0");
		}
		this.max = max;
	}


	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress)
	{
		if (progress < 0)
		{
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max)
		{
			// Values above max are clamped rather than rejected: setProgress(150) with max 100
			// stores 100, a full circle.
			progress = max;
		}
		if (progress <= max)
		{
			this.progress = progress;
			postInvalidate();
		}

	}


	public void setRoundWidth(float roundWidth)
	{
		this.roundWidth = roundWidth;
	}


	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}


	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

}
