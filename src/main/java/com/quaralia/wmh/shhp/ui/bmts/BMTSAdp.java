/*
 * Fills each row of a category list from a list of maps, reusing the row layout and keeping a
 * ViewHolder in the view's tag so a recycled row only has its views rewritten. Each row shows
 * CategoryName cut to a fixed length, stores CategoryNum as the title's tag, shows the "date"
 * value as month-day, and shows or hides the picture from IsHavePic.
 */
package com.quaralia.wmh.shhp.ui.bmts;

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

/** 列表数据适配器 **/
public class BMTSAdp extends BaseAdapter{

	Context context;
	LayoutInflater mInflater;
	List<Map<String, Object>> mData;

	public BMTSAdp(Context con, List<Map<String, Object>> _mData) {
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
			holder.dateTextView = (TextView) convertView.findViewById(R.id.bmts_date);
			
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		String titleStr=(String) mData.get(position).get("CategoryName");
		LogHelp.LogI(titleStr+titleStr.length());
		// Names over 26 characters keep their first 25 plus "...", so a 30-character name shows as
		// 28 characters. A null CategoryName throws on the log call above.
		if(titleStr.length()>26){
			titleStr = titleStr.substring(0, 25)+"...";
		}
		
		holder.title.setText((titleStr));
		holder.title.setTag((String) mData.get(position).get("CategoryNum"));
		
		// 日期显示为 月-日
		if (mData.get(position).get("date") != null) {
			String[] str = mData.get(position).get("date").toString().split(" ");
			// Unlike the news list, this date is split on '/' separators, so 'Y/M/D h:m' shows as
			// 'M-D'.
			String[] str1=str[0].split("/");
			holder.dateTextView
					.setText(str1[1]+ "-" + str1[2]);
		}
		
		if (mData.get(position).get("IsHavePic") != null) {
			// The stored object itself is compared with the String "0", so only that string hides
			// the picture. Any other non-null value, such as an Integer, shows it.
			if(mData.get(position).get("IsHavePic").equals("0")){
				holder.img.setVisibility(View.GONE);
				
			}else{
				holder.img.setVisibility(View.VISIBLE);
			}
		} else {
			holder.img.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView dateTextView;
	}

}
