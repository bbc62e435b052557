/*
 * Runs a header row through four states. It is TAP_TO_REFRESH at rest, PULL_TO_REFRESH while
 * dragged, RELEASE_TO_REFRESH once the drag passes the header's height, and REFRESHING until the
 * caller calls onRefreshComplete. onTouchEvent takes over only downward drags that start with the
 * header fully visible: it cancels the list's own gesture and grows the header's top padding by
 * half the drag. On release it either calls the listener or springs back and scrolls past the
 * header. SetDataRow and SetPageSize feed a rows-loaded label inside the header.
 */
package com.quaralia.wmh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.wmh.R;

/**
 * 下拉刷新列表。构造时加入一个刷新头，它是第 0 行：调用方用 setSelection(1) 把它藏起来，
 * 点击位置要减去它。列表在顶部时继续下拉超过刷新头的高度后松开，或点击刷新头，都会调用 onRefresh。
 */
public class PullToRefreshListView extends ListView {

	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private OnRefreshListener mOnRefreshListener;

	private View mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewLastUpdated;

	/**
	 * Becomes false after removeHeader, and then every touch and click falls through to plain
	 * ListView behaviour.
	 */
	private boolean mHasHeader;
	/**
	 * Starts at 0, which matches no state code, so the constructor's resetHeader applies
	 * TAP_TO_REFRESH's views instead of being skipped as a repeat.
	 */
	private int mRefreshState;
	/**
	 * The layout's own top padding. resetHeader restores it, and a pull sets it to this value plus
	 * half the pull.
	 */
	private int mRefreshOriginalTopPadding;
	/**
	 * Read at the first move of each pull rather than in the constructor, because the header has
	 * no height before layout.
	 */
	private int mRefreshViewHeight;
	// 刷新头完全露出后手指继续下拉的距离
	private int mPullDistance;
	/**
	 * The previous event's y, so each move adds only its own delta.
	 */
	private int mLastMotionY;

	private int mDataRow;
	private int mPageSize;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRefreshView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();

		// 可选中，这样点击刷新头时会走 performItemClick
		addHeaderView(mRefreshView, null, true);
		mHasHeader = true;
		resetHeader();
	}

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 数据已刷新：刷新头回到初始状态，并把它藏到列表顶部之外
	 */
	public void onRefreshComplete() {
		resetHeader();
		// The list moves to row 1 only when the header row is the first visible one, so a user who
		// has scrolled down is not jumped back.
		if (mHasHeader && getFirstVisiblePosition() == 0) {
			setSelection(1);
		}
	}

	/**
	 * 已加载的数据行数
	 */
	public void SetDataRow(int dataRow) {
		mDataRow = dataRow;
		updateMoreLabel();
	}

	/**
	 * 每页条数
	 */
	public void SetPageSize(int pageSize) {
		mPageSize = pageSize;
		updateMoreLabel();
	}

	/**
	 * 固定列表不需要下拉刷新：去掉刷新头，数据行从位置 0 开始
	 */
	public void removeHeader() {
		if (mHasHeader) {
			removeHeaderView(mRefreshView);
			mHasHeader = false;
		}
	}

	/**
	 * Both values must be positive. Setting either back to 0 leaves the last label and its
	 * visibility unchanged.
	 */
	private void updateMoreLabel() {
		if (mDataRow > 0 && mPageSize > 0) {
			mRefreshViewLastUpdated.setText(getContext().getString(
					R.string.pull_to_refresh_more_label, mDataRow, mPageSize));
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Returning true consumes a header tap even during a refresh, so item listeners never
		// receive position 0 while the header is attached.
		if (mHasHeader && position == 0) {
			// 点击刷新头
			if (mRefreshState != REFRESHING && mOnRefreshListener != null) {
				prepareForRefresh();
				onRefresh();
			}
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a refresh pulls are ignored and the list scrolls normally.
		if (!mHasHeader || mRefreshState == REFRESHING) {
			return super.onTouchEvent(event);
		}
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mLastMotionY;
			mLastMotionY = y;
			// A pull starts only on a downward move with the header fully on screen. Once started
			// it continues through upward moves until the distance drops back to 0.
			if (mPullDistance > 0 || (dy > 0 && isHeaderFullyShown())) {
				if (mPullDistance == 0) {
					mRefreshViewHeight = mRefreshView.getHeight();
					// 开始下拉：列表本身不再处理这次手势
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// The distance is clamped at 0. For example, with a 100 px header, a 240 px drag
				// gives padding original+120 and RELEASE_TO_REFRESH, dragging back to 80 gives
				// PULL_TO_REFRESH, and moving above the start gives 0 and TAP_TO_REFRESH.
				mPullDistance = Math.max(0, mPullDistance + dy);
				// 阻尼：刷新头只跟随手指一半的距离
				mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
						mRefreshOriginalTopPadding + mPullDistance / 2,
						mRefreshView.getPaddingRight(),
						mRefreshView.getPaddingBottom());
				if (mPullDistance > mRefreshViewHeight) {
					setRefreshState(RELEASE_TO_REFRESH);
				} else if (mPullDistance > 0) {
					setRefreshState(PULL_TO_REFRESH);
				} else {
					setRefreshState(TAP_TO_REFRESH);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP past the threshold with a listener set starts a refresh. A cancel, a short pull
			// or a missing listener resets the header and scrolls to row 1 to hide it.
			if (mPullDistance > 0) {
				mPullDistance = 0;
				if (event.getAction() == MotionEvent.ACTION_UP
						&& mRefreshState == RELEASE_TO_REFRESH
						&& mOnRefreshListener != null) {
					prepareForRefresh();
					onRefresh();
				} else {
					resetHeader();
					setSelection(1);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 列表在最顶部，刷新头整个可见
	 */
	private boolean isHeaderFullyShown() {
		// getTop() >= 0 means the header's top edge is not scrolled above the list.
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0) == mRefreshView && mRefreshView.getTop() >= 0;
	}

	private void setRefreshState(int state) {
		// Repeated moves in one state leave the header views untouched.
		if (mRefreshState == state) {
			return;
		}
		mRefreshState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mRefreshViewProgress.setVisibility(View.GONE);
			mRefreshViewImage.setVisibility(View.VISIBLE);
			// The arrow points one way while pulling and is turned 180 degrees once releasing
			// would refresh.
			mRefreshViewImage.setRotation(0);
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mRefreshViewProgress.setVisibility(View.GONE);
			mRefreshViewImage.setVisibility(View.VISIBLE);
			mRefreshViewImage.setRotation(180);
			mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			mRefreshViewImage.setVisibility(View.GONE);
			mRefreshViewProgress.setVisibility(View.VISIBLE);
			mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			mRefreshViewImage.setVisibility(View.GONE);
			mRefreshViewProgress.setVisibility(View.GONE);
			mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
			break;
		}
	}

	private void resetHeader() {
		mPullDistance = 0;
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
		setRefreshState(TAP_TO_REFRESH);
	}

	private void prepareForRefresh() {
		// resetHeader first sets TAP_TO_REFRESH, so the switch to REFRESHING is always a change
		// and its views are applied. The padding drops back to normal while the spinner shows.
		resetHeader();
		setRefreshState(REFRESHING);
	}

	private void onRefresh() {
		// Both callers check mOnRefreshListener for null before calling this.
		mOnRefreshListener.onRefresh();
	}
}
