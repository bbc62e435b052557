/*
 * Turns a list of string maps into list rows, one row per map, and reuses recycled rows through a
 * holder so they skip inflation and view lookups. Each row shows a shortened CategoryName, stores
 * CategoryNum as the title view's tag, and shows a date taken from newsdate.
 */
package com.quaralia.wmh.shhp.ui.zfxx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.LogHelp;

import java.util.List;
import java.util.Map;

public class ZFXXAdp extends BaseAdapter {
	Context context;
	List<Map<String, Object>> mData;
	LayoutInflater mInflater;

	public ZFXXAdp(Context con, List<Map<String, Object>> data) {
		super();
		this.context = con;
		mInflater = LayoutInflater.from(con);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only a new row is inflated and given its holder; recycled rows reuse the holder
			// stored in their tag.
			convertView = mInflater.inflate(R.layout.shhp_hpyw_listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.category_name);
			holder.xxgk_date = (TextView) convertView.findViewById(R.id.bmts_date);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// CategoryName and newsdate must both be present as strings for every position.
		String titleStr = (String) mData.get(position).get("CategoryName");
		// 超过26个字符则截取前25个字符并加省略号，否则原样输出
		LogHelp.LogI(titleStr + titleStr.length());

		// Titles over 26 characters keep their first 25 plus three dots, so a 30-character title
		// is shown as 28 characters.
		if (titleStr.length() > 26) {
			titleStr = titleStr.substring(0, 25) + "...";
		}
		holder.title.setText(titleStr);
		// The tag lets a click handler read the row's CategoryNum without going back to mData.
		holder.title.setTag((String) mData.get(position).get("CategoryNum"));
		String dateStr = (String) mData.get(position).get("newsdate");
		// A slash date such as Y/M/D hh:mm is cut at the first space and reduced to M-D, which
		// needs at least three slash-separated parts; dates without a slash are shown unchanged.
		if (dateStr.contains("/")) {
			String[] temps = dateStr.split(" ");
			String str = temps[0];
			String temp = temps[0];
			String[] temps2 = temp.split("/");
			dateStr = temps2[1] + "-" + temps2[2];
		}
		holder.xxgk_date.setText(dateStr);

		return convertView;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView xxgk_date;
		public ImageView img;
	}
}
