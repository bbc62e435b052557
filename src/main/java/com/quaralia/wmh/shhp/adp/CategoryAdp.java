/*
 * Draws one row per map from the caller's list, which it keeps without copying. Changes to that
 * list show once the list is told to redraw. Each draw rewrites both the title text and the
 * title's tag for the current position.
 */
package com.quaralia.wmh.shhp.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.wmh.R;

import java.util.List;
import java.util.Map;

/**
 * 分类列表：每行显示CategoryName，CategoryNum放在标题控件的tag里，行的tag是ViewHolder。
 */
public class CategoryAdp extends BaseAdapter {
	LayoutInflater mInflater;
	List<Map<String, Object>> mData;

	public CategoryAdp(Context con, List<Map<String, Object>> _mData) {
		mInflater = LayoutInflater.from(con);
		mData = _mData;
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
			convertView = mInflater.inflate(R.layout.shhp_fwdh_listitem_category, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// CategoryName must be a String for this cast.
		holder.title.setText((String) mData.get(position).get("CategoryName"));
		// The tag is reset on every draw, because a recycled row would otherwise keep the number
		// of the row it last showed.
		holder.title.setTag(mData.get(position).get("CategoryNum"));
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
	}
}
