/*
 * Draws one row per map from the caller's list, which it keeps without copying. Each draw rewrites
 * the title text, the title's tag and the leaf text for the current position, so a recycled row
 * never keeps another row's values.
 */
package com.quaralia.wmh.shhp.ui.ggfw;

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
 * 公共服务分类列表：每行显示CategoryName（tag为CategoryNum），隐藏的isleaf控件保存IsLeaf，
 * 行的tag是ViewHolder，点击时WMH_GGFW_detailedView从中读取。
 */
public class CateAdp extends BaseAdapter {
	LayoutInflater mInflater;
	List<Map<String, Object>> mData;

	public CateAdp(Context con, List<Map<String, Object>> _mData) {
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
			convertView = mInflater.inflate(R.layout.wmh_ggfw_cate_listitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.isleaf_txt = (TextView) convertView.findViewById(R.id.isleaf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mData.get(position);
		// CategoryName and IsLeaf must be Strings for these casts. CategoryNum is stored as the
		// tag in whatever form the map holds it.
		holder.title.setText((String) map.get("CategoryName"));
		holder.title.setTag(map.get("CategoryNum"));
		// IsLeaf is kept as the text of a view rather than as a holder field, so it is read back
		// as a string.
		holder.isleaf_txt.setText((String) map.get("IsLeaf"));
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView isleaf_txt;
	}
}
