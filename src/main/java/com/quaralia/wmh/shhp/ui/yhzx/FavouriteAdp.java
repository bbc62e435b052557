/*
 * Renders favourite entries, given as maps with CategoryName, CategoryNum, newsdate and infoid,
 * into rows of the shared list-item layout, reusing inflated rows through a ViewHolder kept as the
 * view's tag. The caller's list is held by reference, so rows appended to it appear after
 * notifyDataSetChanged.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;

import java.util.List;
import java.util.Map;

public class FavouriteAdp extends BaseAdapter {
	Context context;
	LayoutInflater mInflater;
	List<Map<String, Object>> mData;

	/**
	 * 重新构造适配器
	 * 
	 * @param con
	 *            上下文
	 * @param data
	 *            数据源
	 */
	public FavouriteAdp(Context con,List<Map<String, Object>> data) {
		context = con;
		mInflater = LayoutInflater.from(context);
		mData =data;
	}

	public int getCount() {

		return mData.size();
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Only the title and date views are looked up, so the holder's img field stays null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shhp_hpyw_listview_item,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.category_name);
			holder.xxgk_date = (TextView) convertView
					.findViewById(R.id.bmts_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Titles over 26 characters become their first 25 plus "...".
		String titleStr = (String) mData.get(position).get("CategoryName");
		if (titleStr.length() > 26) {
			titleStr = titleStr.substring(0, 25) + "...";
		}
		holder.title.setText(titleStr);
		// The info id is tagged on the date view and the category number on the title view; the
		// favourites screen's click handler reads both back from these tags.
		holder.xxgk_date.setTag(mData.get(position).get("infoid"));
		holder.title.setTag((String) mData.get(position).get("CategoryNum"));
		// newsdate must be a non-null String; only slash-separated dates are reshaped, "Y/M/D
		// time" becoming "M-D", and any other text is shown unchanged.
		String dateStr = (String) mData.get(position).get("newsdate");
		if(dateStr.contains("/")){
			String[] temps = dateStr.split(" ");
			String[] temp2 = temps[0].split("/");
			dateStr = temp2[1] + "-" + temp2[2];
		}
		holder.xxgk_date.setText(dateStr);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView xxgk_date;
	}



}
