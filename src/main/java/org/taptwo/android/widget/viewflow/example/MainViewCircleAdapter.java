/*
 * Splits a list of icons into pages of six for a paged view. getCount gives the number of pages by
 * rounding up. getView builds one dashboard group per page and fills it with a button for each
 * icon on that page. It then pads the page with invisible buttons, so every page holds exactly six
 * children. Clicking a button starts that icon's intent, and any failure is shown as a toast.
 */
package org.taptwo.android.widget.viewflow.example;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.GVIcon;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.controls.layout.DashboardLayout;

import java.util.List;

public class MainViewCircleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private SuperView context;
	private List<GVIcon> iconList;

	public MainViewCircleAdapter(SuperView context, List<GVIcon> iconList) {
		this.mInflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.iconList = iconList;
	}

	public int getCount() {
		// Rounds up so a partial last page still counts, e.g. 11 icons give 11 / 6.0 = 1.83, so 2
		// pages; an empty list gives 0 pages.
		return (int) Math.ceil(iconList.size() / 6.0d);
	}

	/**
	 * Item and id are both just the page index, not an icon.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		DashboardLayout dl = (DashboardLayout) mInflater.inflate(
		        R.layout.dashboardgroup, null);
		// 判断应添加按钮数目
		int pageicon = 0; // 每页按钮数量
		// Only the last page can fall short: with 11 icons and position 1, 11 - 12 < 0, so
		// pageicon = 11 - 6 = 5.
		if ((iconList.size() - (position + 1) * 6) < 0) {
			pageicon = iconList.size() - (position) * 6;
		} else {
			pageicon = 6;
		}
		for (int j = 0; j < pageicon; j++) {
			Button btn = (Button) mInflater.inflate(
			        R.layout.btn_mainviewicon, null);
			// Icons are laid out in list order, six per page, so page p holds indexes 6p to 6p +
			// 5.
			int iconPosition = (position) * 6 + j;
			final GVIcon gvicon = iconList.get(iconPosition);

			btn.setText(gvicon.iconTitle);

			Drawable d = context.getResources().getDrawable(gvicon.iconImage);
			// setCompoundDrawables draws nothing unless the drawable already has bounds, so they
			// are set to its intrinsic minimum size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			btn.setCompoundDrawables(null, d, null, null);

			// Picks the text colour from the same background string that MainViewFlow uses to
			// choose its background image.
			if (context.getBackgroundStr().equals("background")) {
				btn.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				btn.setTextColor(context.getResources().getColor(
				        R.color.main_button_text));
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						context.startActivity(gvicon.intent);
					} catch (Exception e) {
						Toast.makeText(context, e.getMessage(),
						        Toast.LENGTH_SHORT).show();
					}
				}
			});
			dl.addView(btn);
		}
		// INVISIBLE buttons still take up layout space, unlike GONE, so a short last page keeps
		// the same grid positions, e.g. 5 icons get 1 filler.
		if (pageicon < 6) {
			for (int i = 0; i < 6 - pageicon; i++) {
				Button btn = new Button(context);
				btn.setVisibility(View.INVISIBLE);
				dl.addView(btn);
			}
			return dl;
		} else {
			return dl;
		}
	}
}
