/*
 * Shows one opinion-template text per row, with a check box drawn from the static isSelected map
 * keyed by row position. getView only reads that map and attaches no listener to the box. Because
 * the map is static, a selection survives redraws and is visible outside the adapter. Creating
 * another adapter replaces the map with one holding false for every row, which drops all earlier
 * selections.
 */
package com.quaralia.wmh.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaralia.wmh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见模版选择列表：每行意见文字（key title）和勾选框。勾选框本身不接收点击，
 * 由列表的点击事件通过行tag上的ViewHolder切换，并记入静态的isSelected（行号→是否选中）。
 */
public class OpitionTemplateAdp extends BaseAdapter {

	/**
	 * 各行的选中状态，构造时为每一行放入false
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;

	public OpitionTemplateAdp(Context context, List<Map<String, Object>> mData) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = mData;
		// Replaces the map from the field initializer. That initial empty map only serves code
		// that reads it before any adapter exists.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_opinion, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText((String) mData.get(position).get("title"));
		// A recycled row's box is reset from the map, or it would show the previous row's state.
		// Every shown position needs an entry here, because a missing one cannot be unboxed.
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}

	/**
	 * Static and public so code outside the adapter can cast the row tag to it and reach the box.
	 */
	public static final class ViewHolder {
		public TextView title;
		public CheckBox cBox;
	}
}
