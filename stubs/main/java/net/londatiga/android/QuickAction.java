// A small stand-in written for this project for the londatiga QuickAction library, which can't be had here.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.wmh.R;

/**
 * A popup next to an anchor view showing a row of action items (icon over title). It opens
 * above the anchor when there is room there, else below it, with an arrow pointing at the anchor.
 * A tap outside closes it.
 */
public class QuickAction {
	private View anchor;
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow window;
	private View root;
	private ViewGroup mTrack;
	private ImageView mArrowUp;
	private ImageView mArrowDown;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		this.context = anchor.getContext();
		this.inflater = LayoutInflater.from(context);

		root = inflater.inflate(R.layout.popup, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);

		window = new PopupWindow(context);
		window.setContentView(root);
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A background is needed for a tap outside to close the window.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		View container = inflater.inflate(R.layout.action_item, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);

		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else {
			img.setVisibility(View.GONE);
		}
		if (action.getTitle() != null) {
			text.setText(action.getTitle());
		} else {
			text.setVisibility(View.GONE);
		}
		if (action.getListener() != null) {
			container.setOnClickListener(action.getListener());
		}
		container.setFocusable(true);
		container.setClickable(true);
		mTrack.addView(container);
	}

	public void show() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Centre the popup on the anchor, kept on screen.
		int xPos = anchorRect.centerX() - rootWidth / 2;
		if (xPos + rootWidth > screenWidth) {
			xPos = screenWidth - rootWidth;
		}
		if (xPos < 0) {
			xPos = 0;
		}

		int yPos;
		boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
		if (onTop && anchorRect.top >= rootHeight) {
			yPos = anchorRect.top - rootHeight;
			showArrow(mArrowDown, mArrowUp, anchorRect.centerX() - xPos, rootWidth);
		} else {
			yPos = anchorRect.bottom;
			showArrow(mArrowUp, mArrowDown, anchorRect.centerX() - xPos, rootWidth);
		}

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Shows the arrow on the anchor's side, under or over the anchor's centre (centerX is relative
	 * to the popup's left edge).
	 */
	private void showArrow(ImageView show, ImageView hide, int centerX, int rootWidth) {
		int arrowWidth = show.getMeasuredWidth();
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) show.getLayoutParams();
		param.leftMargin = Math.max(0, Math.min(centerX - arrowWidth / 2, rootWidth - arrowWidth));
		show.setLayoutParams(param);
		show.setVisibility(View.VISIBLE);
		hide.setVisibility(View.INVISIBLE);
	}

	public void dismiss() {
		window.dismiss();
	}
}
