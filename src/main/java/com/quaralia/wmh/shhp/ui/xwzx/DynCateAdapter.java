/*
 * Draws the caller's list of DynCateList objects, which it keeps without copying. Selection is
 * stored on each object's isCheck field, not in a separate map, so the state follows the item and
 * survives a new adapter built over the same list. Each draw sets the box from isCheck and binds
 * both listeners to that row's object again.
 */
package com.quaralia.wmh.shhp.ui.xwzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.model.DynCateList;

import java.util.ArrayList;

/**
 * 动态栏目选择列表：每行一个栏目名称和勾选框，勾选状态直接写回栏目对象的isCheck。
 */
public class DynCateAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	ArrayList<DynCateList> list;

	public DynCateAdapter(Context context, ArrayList<DynCateList> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = mInflater.inflate(R.layout.xwzx_item_listview, null);
			holder.catename = (TextView) convertView.findViewById(R.id.item_catename);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DynCateList dynCate = list.get(position);
		final CheckBox cb = holder.cb;
		holder.catename.setText(dynCate.CateName);
		// Set before the listeners are replaced, since a recycled row's box would otherwise show
		// the previous object's state.
		cb.setChecked(dynCate.isCheck);
		// 点勾选框或整行都切换该栏目的选中状态
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked is the new value.
				dynCate.isCheck = cb.isChecked();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row itself does not reach the box, so the box is toggled here
				// before its state is copied.
				cb.toggle();
				dynCate.isCheck = cb.isChecked();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView catename;
		public CheckBox cb;
	}
}
