/*
 * Lists every org unit from the database and, when one is tapped, stores it in the static
 * selectedUO and closes the screen, so the caller reads the choice from that field after this
 * screen ends. initControls loads the list before the adapter is attached, and both the adapter
 * and the click handler index that same list by position.
 */
package com.quaralia.wmh.ui.deptchoose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.model.Ou;

import java.util.ArrayList;
import java.util.List;

public class DeptChooseSimpleView extends SuperView {

	/**
	 * Static so the launching screen can read it after finish; nothing in this class clears it, so
	 * it holds the last pick until the next tap overwrites it.
	 */
	public static Ou selectedUO;

	private ListView lvDept;

	private List<Ou> list = new ArrayList<Ou>();

	@Override
	public void initControls() throws Exception {
		// Loaded before the adapter is set so getCount reports the full list on the first layout
		// pass.
		list = DBHelp.getAllOuList(this);
		lvDept = (ListView) findViewById(R.id.lvDept);
		lvDept.setOnItemClickListener(this);
		MyAdapter adapter = new MyAdapter();
		lvDept.setAdapter(adapter);
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position maps straight to list because getView shows one row per entry in list
		// order.
		selectedUO = list.get(position);
		finish();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
			// Recycled rows carry their holder in the tag, so the child views are looked up only
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DeptChooseSimpleView.this).inflate(R.layout.epointxmlist, null);
				holder.ml_mailimg = (ImageView) convertView.findViewById(R.id.ml_mailimg);
				holder.ml_attach = (ImageView) convertView.findViewById(R.id.ml_attach);
				holder.ml_mailtitle = (TextView) convertView.findViewById(R.id.ml_mailtitle);
				holder.ml_sandt = (TextView) convertView.findViewById(R.id.ml_sandt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the title text is used here; the first image and the second text view are
			// hidden so each row shows just the unit name.
			holder.ml_mailimg.setVisibility(View.GONE);
			holder.ml_mailtitle.setText(list.get(position).ouname);
			holder.ml_sandt.setVisibility(View.GONE);
			return convertView;
		}

	}

	public class ViewHolder {
		public ImageView ml_mailimg;
		public ImageView ml_attach;
		public TextView ml_mailtitle;
		public TextView ml_sandt;
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public int getLayoutInt() {
		return R.layout.deptchoosesimpleview;
	}

	@Override
	public String setTitle() {
		return "部门选择";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}
}
