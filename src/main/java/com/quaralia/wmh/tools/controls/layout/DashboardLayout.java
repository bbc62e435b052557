/*
 * Lays out the visible children in a grid of equal cells. onMeasure first measures every visible
 * child without limits to find the largest size. It then picks the grid shape with computeGrid
 * from the orientation, sizes itself to columns and rows times that largest child, and measures
 * each child again capped at one cell. onLayout reuses the mCols and mRows stored by the last
 * measure to place children row by row, centred in their cells.
 */
package com.quaralia.wmh.tools.controls.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格式布局：子控件（不算 GONE 的）排成行列数相近的网格，每格同样大小，子控件居中放在格子里。
 * 竖屏时行数不少于列数，横屏时列数不少于行数，例如 6 个按钮竖屏 2 列 3 行，横屏 3 列 2 行。
 */
public class DashboardLayout extends ViewGroup {
	/**
	 * Set only by computeGrid during onMeasure and read again in onLayout, so layout depends on a
	 * prior measure.
	 */
	private int mCols;
	private int mRows;

	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * GONE children take no cell; INVISIBLE ones still do.
	 */
	private int visibleCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * a is ceil(sqrt(n)) and b is ceil(n / a); for example, n = 6 gives a = 3 and b = 2, and n = 5
	 * also gives 3 and 2.
	 */
	private void computeGrid(int count, boolean portrait) {
		int a = (int) Math.ceil(Math.sqrt(count));
		// Zero children leave both counts at 0, which is why the cell divisions below are skipped
		// when count is 0.
		int b = count == 0 ? 0 : (int) Math.ceil(count / (double) a);
		// a >= b
		if (portrait) {
			// Portrait puts the larger count on rows, so 6 children become 2 columns by 3 rows.
			mCols = b;
			mRows = a;
		} else {
			mCols = a;
			mRows = b;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = visibleCount();

		// 先按不限大小量出最大的子控件
		int maxChildWidth = 0;
		int maxChildHeight = 0;
		// Measuring without limits gives each child's natural size, so the grid wants room for the
		// largest one.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(unspecified, unspecified);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// If either dimension is unconstrained, the grid is treated as portrait; otherwise a tall
		// or square space counts as portrait.
		boolean portrait = widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED || height >= width;
		computeGrid(count, portrait);

		// The preferred size is padding plus one largest child per column and per row.
		int wantWidth = getPaddingLeft() + getPaddingRight() + mCols * maxChildWidth;
		int wantHeight = getPaddingTop() + getPaddingBottom() + mRows * maxChildHeight;
		// resolveSize honours EXACTLY and AT_MOST limits, so the final size can be smaller than
		// wanted.
		width = resolveSize(wantWidth, widthMeasureSpec);
		height = resolveSize(wantHeight, heightMeasureSpec);

		if (count > 0) {
			int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCols;
			int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / mRows;
			// AT_MOST caps each child at one cell; Math.max stops padding larger than the size
			// from giving a negative spec.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.AT_MOST);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight), MeasureSpec.AT_MOST);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					child.measure(childWidthSpec, childHeightSpec);
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = visibleCount();
		// Returning here avoids dividing by zero columns or rows.
		if (count == 0) {
			return;
		}
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();
		// Integer division drops leftover pixels, which end up past the last column or row.
		int cellWidth = width / mCols;
		int cellHeight = height / mRows;

		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Fills row by row; for example, with 2 columns the fifth visible child (index 4) goes
			// to column 0, row 2.
			int col = index % mCols;
			int row = index / mCols;
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Centres the child in its cell; for example, a 100-px cell and a 60-px child give an
			// offset of 20 px.
			int left = getPaddingLeft() + col * cellWidth + (cellWidth - cw) / 2;
			int top = getPaddingTop() + row * cellHeight + (cellHeight - ch) / 2;
			child.layout(left, top, left + cw, top + ch);
			index++;
		}
	}
}
