/*
 * Shows a list of thumbnails whose rows come from LoadImg objects added one at a time through
 * addPhoto. Each row's file name comes from the path at the same index in imgPaths. getCount
 * follows the number of photos added, not the number of paths, so rows appear as thumbnails arrive
 * and imgPaths needs at least as many entries as photos. Check states live in the static
 * isSelected map keyed by row, and each new adapter resets it to all false.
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
import com.quaralia.wmh.tools.SDCardHelp;
import com.quaralia.wmh.ui.photo.LoadImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片列表：每行缩略图、文件名和勾选框。行数是已通过addPhoto加入的缩略图数，
 * 文件名取imgPaths中同一位置的路径。勾选状态记在静态的isSelected里（行号→是否选中）。
 */
public class PhotoListAdp extends BaseAdapter {

	/**
	 * 各行的选中状态，构造时为每个路径放入false
	 */
	public static Map<Integer, Boolean> isSelected;

	private LayoutInflater mInflater;
	private List<String> imgPaths;
	/**
	 * Grows only through addPhoto, and index i must line up with index i of imgPaths.
	 */
	private List<LoadImg> photos = new ArrayList<LoadImg>();

	public PhotoListAdp(Context context, List<String> imgPaths) {
		this.mInflater = LayoutInflater.from(context);
		this.imgPaths = imgPaths;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < imgPaths.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void addPhoto(LoadImg photo) {
		// As with any BaseAdapter, the new row appears only once the list is told that its data
		// changed.
		photos.add(photo);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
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
			convertView = mInflater.inflate(R.layout.listpic, null);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.filename.setText(SDCardHelp.getName(imgPaths.get(position)));
		// The bitmap is taken from this position's LoadImg each time the row is drawn.
		holder.imageView.setImageBitmap(photos.get(position).getBitmap());
		final CheckBox cb = holder.checkBox;
		// A recycled row keeps the previous row's state and listener, so both are set again for
		// this position.
		cb.setChecked(isSelected.get(position));
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked is the new value stored for
				// this row.
				isSelected.put(position, cb.isChecked());
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView filename;
		public ImageView imageView;
		public CheckBox checkBox;
	}
}
