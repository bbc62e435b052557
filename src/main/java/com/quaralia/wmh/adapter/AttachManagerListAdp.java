/*
 * Shows one row per map in the given list, with an icon, a title, an info text and a check box.
 * Each box's state is kept in the shared static isSelected map, keyed by row position. getView
 * reads that state when a row is drawn, and the click listener writes it back. Building a new
 * adapter replaces the map with a fresh all-false one, so it drops the selections of any earlier
 * adapter.
 */
package com.quaralia.wmh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载附件的选择列表：每行图标、文件名、修改时间和勾选框（keys icon、title、info）。
 * 勾选状态记在静态的isSelected里（行号→是否选中），MailSendView据此把选中的文件加入附件。
 */
public class AttachManagerListAdp extends BaseAdapter {

	/**
	 * 各行的选中状态。没有打开过附件列表时为null；构造时为每一行放入false。
	 */
	public static Map<Integer, Boolean> isSelected;

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;

	public AttachManagerListAdp(Context context, List<Map<String, Object>> mData) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = mData;
		// Every reader of the static map now sees this list's positions. Rows added to mData after
		// this point have no entry, so the list must not grow while this adapter is in use.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_attachdownload, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mData.get(position);
		// The icon value must be an Integer drawable id, and title and info must be Strings, or
		// these casts fail.
		holder.img.setImageResource((Integer) map.get("icon"));
		holder.title.setText((String) map.get("title"));
		holder.info.setText((String) map.get("info"));
		final CheckBox cb = holder.cb;
		// A recycled row still carries the previous row's check state and listener, so both are
		// set again for this position on every draw.
		cb.setChecked(isSelected.get(position));
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked gives the new state.
				isSelected.put(position, cb.isChecked());
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public CheckBox cb;
	}
}
