// A small stand-in written for this project for the android-viewflow library, which can't be had here.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.quaralia.wmh.R;

/**
 * Horizontally swipeable pages: the adapter's view i is laid out at i screen widths, and the
 * view scrolls to show one page. A drag moves the pages; on release (or a fling) it snaps to the
 * nearest page, or the next one in the fling's direction, and tells the indicator. Only the
 * pages within sidebuffer of the current one are kept as children.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private static final int SNAP_VELOCITY = 1000;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter mAdapter;
	private int mSideBuffer;
	private int mCurrentAdapterIndex;
	private final SparseArray<View> mLoadedViews = new SparseArray<View>();
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private FlowIndicator mIndicator;
	private boolean mSwitchPending;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();

		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * Existing pages are not rebuilt when the adapter's data changes, because no observer is
	 * registered here. The library's ViewFlow registers a data-set observer on its adapter and
	 * reloads its views when the data changes.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		mAdapter = adapter;
		mScroller.forceFinished(true);
		mSwitchPending = false;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		mCurrentAdapterIndex = 0;
		setSelection(initialPosition);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mLoadedViews.get(mCurrentAdapterIndex);
	}

	/**
	 * Moves straight to the page at position.
	 */
	@Override
	public void setSelection(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			mScroller.forceFinished(true);
			mSwitchPending = false;
			mCurrentAdapterIndex = Math.max(0, Math.min(position, count - 1));
			loadViews();
			scrollTo(mCurrentAdapterIndex * getWidth(), 0);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	/**
	 * After a rotation the page width changes: stop any snap and line up the current page again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mScroller.forceFinished(true);
		if (mSwitchPending) {
			mSwitchPending = false;
			loadViews();
		}
		mTouchState = TOUCH_STATE_REST;
		requestLayout();
	}

	private void loadViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int first = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int last = Math.min(count - 1, mCurrentAdapterIndex + mSideBuffer);
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int index = mLoadedViews.keyAt(i);
			if (index < first || index > last) {
				removeViewInLayout(mLoadedViews.valueAt(i));
				mLoadedViews.removeAt(i);
			}
		}
		for (int i = first; i <= last; i++) {
			if (mLoadedViews.get(i) == null) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				mLoadedViews.put(i, child);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any width mode is accepted here, and the spec's size becomes the page width. The
		// library's ViewFlow throws IllegalStateException unless its width is measured EXACTLY.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, heightMode == MeasureSpec.UNSPECIFIED ? maxHeight : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			int index = mLoadedViews.keyAt(i);
			View child = mLoadedViews.valueAt(i);
			int left = index * width;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (mTouchState == TOUCH_STATE_REST && mScroller.isFinished()) {
			scrollTo(mCurrentAdapterIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxX = (mAdapter.getCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentAdapterIndex > 0) {
					snapToScreen(mCurrentAdapterIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY
						&& mCurrentAdapterIndex < mAdapter.getCount() - 1) {
					snapToScreen(mCurrentAdapterIndex + 1);
				} else {
					snapToDestination();
				}
			}
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int page) {
		page = Math.max(0, Math.min(page, mAdapter.getCount() - 1));
		mCurrentAdapterIndex = page;
		int delta = page * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mSwitchPending = true;
		invalidate();
	}

	/**
	 * The indicator hears of a page change only here, after a snap has finished. The library's
	 * ViewFlow also reports each scroll change to its indicator through onScrolled, which this
	 * FlowIndicator does not declare.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mSwitchPending) {
			mSwitchPending = false;
			// Children are changed outside the drawing pass.
			post(new Runnable() {
				public void run() {
					loadViews();
					if (mIndicator != null) {
						mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
					}
				}
			});
		}
	}
}
