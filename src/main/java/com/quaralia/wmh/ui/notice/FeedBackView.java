/*
 * Shows the feedback entries of one notice in a list. initControls reads the "infoguid" extra,
 * shows the right progress bar and queues a GetFeedBackInfoTask with that guid on MainService.
 * When refresh later receives a NORMAL status, the response text in param[1] is parsed by
 * GetFeedBackInfoTask.XmlAnalysis into the list field and a new adapter is set on the ListView.
 * Each row shows only its number, poster and date in tv2 and the content in tv3.
 */
package com.quaralia.wmh.ui.notice;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.model.FeedBackModel;
import com.quaralia.wmh.service.MainService;

import java.util.HashMap;
import java.util.List;

public class FeedBackView extends SuperView {

	private ListView lv;

	// 初始化变量
	public void initControls() throws Exception {
		lv = (ListView) findViewById(R.id.lvTj);
		String infoguid = getIntent().getStringExtra("infoguid");
		// 查询
		showRightProgressBar();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("infoguid", infoguid);
		Task task = new GetFeedBackInfoTask(this, param);
		MainService.addTask(task);
	}

	/**
	 * Null until the first NORMAL refresh; MyAdapter reads it directly, which is why the adapter
	 * is only created after it is assigned.
	 */
	private List<FeedBackModel> list;

	// 刷新UI
	public void refresh(Object... param) {
		hideRightProgressBar();
		// Any other status only hides the progress bar and leaves the list as it was.
		if (param[0].toString().equals(MainService.NORMAL)) {
			String bs = param[1].toString();
			list = GetFeedBackInfoTask.XmlAnalysis(bs);
			MyAdapter adapter = new MyAdapter();
			lv.setAdapter(adapter);
		}

	}

	public int getLayoutInt() {
		return R.layout.statisticsview;
	}

	public String setTitle() {
		return "反馈信息";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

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

			ViewHolder holder = null;
			// Only a new row inflates the layout and looks up the five text views; a recycled row
			// gets its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FeedBackView.this).inflate(
						R.layout.chuchaidetaillistview, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FeedBackModel f = list.get(position);
			// The shared row layout has five text views, and this screen hides three of them.
			holder.tv1.setVisibility(View.GONE);
			holder.tv4.setVisibility(View.GONE);
			holder.tv5.setVisibility(View.GONE);

			// Position is zero-based, so the third row reads 【3】 followed by the poster name and
			// the post date.
			String infoPosterAndTime = "【" + (position + 1) + "】 "
					+ f.postdisplayname + " " + f.postdate;
			setTextViewFontColor(holder.tv2);
			holder.tv2.setText(infoPosterAndTime);
			// The content is wrapped in a font tag coloured by getYGColor and parsed by
			// Html.fromHtml, so markup inside the content is interpreted as well.
			holder.tv3.setText(Html.fromHtml("<font color='" + getYGColor()
					+ "'>" + f.content + "</font>"));
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
	}
}
