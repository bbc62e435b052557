/*
 * Fills each row of a news list from a list of maps. getView inflates the row layout only when
 * there is no recycled view, caches the four child views in a ViewHolder kept as the view's tag,
 * and then writes the title, read count, month-day date and picture marker from the map at that
 * position. The title limit is read from the LISTTITLENUM config value on every call. The read
 * count is visible only when the adapter's Context is the WMH_NewsView screen.
 */
package com.quaralia.wmh.shhp.ui.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;

import java.util.List;
import java.util.Map;

/** 列表数据适配器 **/
public class NewsAdp extends BaseAdapter{

	Context context;
	LayoutInflater mInflater;
	List<Map<String, Object>> mData;

	public NewsAdp(Context con, List<Map<String, Object>> _mData) {
		context = con;
		mInflater = LayoutInflater.from(con);
		mData = _mData;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shhp_hpyw_listview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.newsimg);
			holder.title = (TextView) convertView.findViewById(R.id.category_name);
			holder.readTimes=(TextView)convertView.findViewById(R.id.bmts_read);
			holder.readTimes.setVisibility(View.VISIBLE);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.bmts_date);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		String titleStr = (String) mData.get(position).get("Title");
		// Read from config for every row, and a non-numeric value makes Integer.valueOf throw.
		// With a limit of 20, a 30-character title becomes its first 19 characters plus "...", 22
		// in all.
		int titlenums = Integer.valueOf(DBHelp.getConfigValue(context, "LISTTITLENUM"));
		if (titleStr.length() > titlenums) {
			titleStr = titleStr.substring(0, titlenums - 1)+"...";
		}
		holder.title.setText(titleStr);
		// The row's InfoID is stored on the title view as its tag.
		holder.title.setTag((String) mData.get(position).get("InfoID"));
		
		
		//点击量
		String ts=(String) mData.get(position).get("MobileClickTimes");
		// A missing or empty click count shows as 阅读(0).
		if(ts==null||"".equals(ts)){
			ts = "0";
		}
		holder.readTimes.setText("阅读("+ts+")");
		
		if("com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsView".equals(context.getClass().getName())){
			holder.readTimes.setVisibility(View.VISIBLE);
		}else{
			holder.readTimes.setVisibility(View.GONE);
		}
		
		// 日期显示为 月-日
		if (mData.get(position).get("InfoDate") != null) {
			// Keeps the part before the first space and splits it on '-', so 'Y-M-D h:m' shows as
			// 'M-D'. Fewer than three dash parts throws.
			String[] str = mData.get(position).get("InfoDate").toString().split(" ");
			String[] str1 = str[0].split("-");
			holder.dateTextView.setText(str1[1] + "-" + str1[2]);
		}

		// Reset first because the view may be recycled. A null IsHavePic leaves the picture GONE,
		// "1" shows it, and any other value makes it INVISIBLE so the row keeps its space.
		holder.img.setVisibility(View.GONE);
		if (mData.get(position).get("IsHavePic") != null) {// 是否图片
			if (mData.get(position).get("IsHavePic").toString().equals("1")) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView dateTextView;
		public TextView readTimes;
	}

}
