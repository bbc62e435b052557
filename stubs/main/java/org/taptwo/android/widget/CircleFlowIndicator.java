// A small stand-in written for this project for the android-viewflow library, which can't be had here.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quaralia.wmh.R;

/**
 * Draws one circle per page of its ViewFlow, the current page's circle in the active style on
 * top. Attributes (R.styleable.CircleFlowIndicator): activeColor, inactiveColor, radius,
 * centered, activeType / inactiveType (0 = stroke, 1 = fill).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private boolean centered;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * context.getResources().getDisplayMetrics().density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();

		initPaint(mPaintActive, activeType, activeColor);
		initPaint(mPaintInactive, inactiveType, inactiveColor);
	}

	private void initPaint(Paint paint, int type, int color) {
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setColor(color);
	}

	private int getCount() {
		if (viewFlow == null || viewFlow.getAdapter() == null) {
			return 0;
		}
		return viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Circles are 2r wide with 2r between them.
		float circlesWidth = count * 4 * radius - 2 * radius;
		float left = centered ? (getWidth() - circlesWidth) / 2 : getPaddingLeft();
		float cy = getPaddingTop() + radius + 1;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * 4 * radius, cy, radius, mPaintInactive);
		}
		// The active circle is drawn on the settled page and moves only when onSwitched is called.
		// The library's indicator also follows the scroll position through onScrolled, so there
		// the circle slides between pages during a drag.
		canvas.drawCircle(left + radius + currentPosition * 4 * radius, cy, radius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * radius
				- (count > 0 ? 2 * radius : 0) + 2);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
				resolveSize(wantHeight, heightMeasureSpec));
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	public void onSwitched(View view, int position) {
		currentPosition = position;
		requestLayout();
		invalidate();
	}
}
