/*
 * Draws a vertical wheel of strings that wraps around, and lets the user drag it. position is a
 * fractional item index: drags move it, and onDraw lays rows out around it. On release, settle
 * eases position to the nearest whole item, wraps it into range, stores it as selected and reports
 * it to the listener. setItems and setInitPosition set the same state directly.
 */
package com.pelnetro.postman.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：中间一行是选中项，列表首尾相接；拖动松手后停在最近的一项并通知其序号。
 */
public class LoopView extends View
{
	/**
	 * The number of rows that fit in the default measured height; the middle one is the selection.
	 */
	private static final int VISIBLE_ROWS = 7;

	private List<String> items = new ArrayList<String>();
	private OnItemSelectedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;
	private int selected;
	/** 以项为单位的滚动位置，整数时正好停在一项上 */
	private float position;
	private float lastY;

	public LoopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(16f);
	}

	public void setItems(List<String> items)
	{
		this.items = items;
		// With selected at 5 and a new 3-item list, the wheel moves to item 2 and the listener is
		// told 2. An empty list leaves selected unchanged.
		if (selected >= items.size() && items.size() > 0)
		{
			// 新列表没有原来选中的那一项时停在最后一项
			setInitPosition(items.size() - 1);
			report();
		}
		invalidate();
	}

	public void setInitPosition(int initPosition)
	{
		selected = initPosition;
		position = initPosition;
		invalidate();
	}

	public void setListener(OnItemSelectedListener listener)
	{
		this.listener = listener;
	}

	public void setTextSize(float size)
	{
		// Converts sp to pixels, so the text and the row height scale with the user's font-size
		// setting.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
		requestLayout();
	}

	public void setWidth(int width)
	{
		this.width = width;
		requestLayout();
	}

	private float itemHeight()
	{
		// Row height is twice the text size, e.g. 32px text gives 64px rows and a 448px default
		// height.
		return paint.getTextSize() * 2;
	}

	private int indexOf(int row)
	{
		// Wraps any row into range, negative ones included: with 5 items, row -1 gives 4 and row 7
		// gives 2. The list must be non-empty, because this takes a remainder by its size.
		return (row % items.size() + items.size()) % items.size();
	}

	private void report()
	{
		if (listener != null)
			listener.onItemSelected(selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A width set through setWidth overrides the measure spec.
		int w = width > 0 ? width : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(w, resolveSize((int) (itemHeight() * VISIBLE_ROWS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float h = itemHeight();
		float center = getHeight() / 2f;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, paint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, paint);
		if (items.isEmpty())
			return;
		// Starts one row beyond the visible ones, so partly visible rows at both edges are drawn.
		// For position 2.4, rows -2 through 7 are drawn, ten in all.
		int first = (int) Math.floor(position) - VISIBLE_ROWS / 2 - 1;
		for (int row = first; row <= first + VISIBLE_ROWS + 2; row++)
		{
			// Only the row within half an item of position gets the dark colour.
			paint.setColor(Math.abs(row - position) < 0.5f ? 0xff3e3e3e : 0xffb0b0b0);
			// Subtracting half of ascent plus descent centres the glyphs vertically on the row's
			// centre line.
			float y = center + (row - position) * h - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(items.get(indexOf(row)), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Stops any running settle so the finger takes over from the animation.
				removeCallbacks(settle);
				lastY = event.getY();
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging down by one row height lowers position by 1, bringing the previous item
				// to the centre.
				position -= (event.getY() - lastY) / itemHeight();
				lastY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				post(settle);
				break;
		}
		return true;
	}

	/** 逐帧滑向最近的一项，停稳后通知选中项 */
	private final Runnable settle = new Runnable()
	{
		@Override
		public void run()
		{
			float target = Math.round(position);
			if (Math.abs(target - position) > 0.01f)
			{
				// Closes a third of the remaining gap every 16 ms, e.g. 2.4 → 2.27 → 2.18, until
				// within 0.01 of the target.
				position += (target - position) / 3;
				invalidate();
				postDelayed(this, 16);
				return;
			}
			if (items.isEmpty())
				return;
			// Wrapping keeps position bounded: a target of -1 with 5 items becomes 4.
			setInitPosition(indexOf((int) target));
			report();
		}
	};
}
