/*
 * Paged notice list with a "more" footer. initControls wires the click and scroll listeners, adds
 * the footer before attaching the adapter and requests page 1 with 20 items; every page request is
 * a GetNoticeListTask queued on MainService. refresh appends each returned page to allList, stores
 * the total in the static allNoticeNums and notifies the adapter, with a toast when a page comes
 * back empty. Tapping the footer advances pagenum and requests the next page, while tapping a row
 * opens NoticeDetailView with that notice's fields as intent extras.
 */
package com.quaralia.wmh.ui.notice;

import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetNoticeListTask;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.model.NoticeList;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 公告
 */
public class NoticeListView extends SuperView {

	private ListView lv;
	/**
	 * Created with the activity and reading allList directly, so appending to allList and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private MyAdapter adapter = new MyAdapter();
	private int shownum = 20;// 每页显示条数
	/**
	 * Advanced only by a footer tap, and stepped back in refresh when a later page fails.
	 */
	private int pagenum = 1;// 初始页数为1
	private LinearLayout foot;
	/**
	 * Holds every page loaded so far; row positions index into it.
	 */
	private List<NoticeList> allList = new ArrayList<NoticeList>();
	/**
	 * Static, so every instance shares it, and it holds the allnum of the last parsed response.
	 */
	public static int allNoticeNums;// 公告总条数

	public static final int GetNoticeList = 1;

	// 初始化变量
	public void initControls() {
		lv = (ListView) findViewById(R.id.lvNotice);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		addFoot();
		lv.setAdapter(adapter);
		getData(pagenum, shownum);
		// The list stays hidden until a NORMAL refresh makes it visible.
		lv.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载公告列表
	 * 
	 * @param pagenum
	 * @param shownum
	 */
	public void getData(int pagenum, int shownum) {
		// The progress bar stays visible until refresh hides it, whatever the result.
		top_pb.setVisibility(View.VISIBLE);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pagenum", pagenum);
		param.put("shownum", shownum);
		Task task = new GetNoticeListTask(this, param);
		MainService.addTask(task);
	}

	/**
	 * 为listview底部添加加载更多按钮
	 */
	public void addFoot() {
		TextView load_bt = new TextView(this);
		load_bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		load_bt.setText("更多...");
		load_bt.setGravity(Gravity.CENTER);
		foot = new LinearLayout(this);
		foot.addView(load_bt, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		foot.setGravity(Gravity.CENTER);
		lv.addFooterView(foot);// 添加底部视图 必须在setAdapter前
		registerForContextMenu(lv);
	}

	// 处理事件
	public void superOnClick(View v) {

	}

	public void superOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer sits right after the last row, so its position equals allList.size(); for
		// example with 20 loaded notices the rows are 0 to 19 and the footer is 20.
		if (position == allList.size()) {// 点击更多按钮
			pagenum += 1;
			this.getData(pagenum, shownum);
		} else {// 点击列表中某一项
			// Title, guid, sender, time and hasattach are passed as extras, and NoticeDetailView
			// reads them back from its intent.
			Intent it = new Intent(this, NoticeDetailView.class);
			it.putExtra("pagetitle", "公告详情");
			it.putExtra("title", allList.get(position).title);
			it.putExtra("guid", allList.get(position).guid);
			it.putExtra("sender", allList.get(position).sender);
			it.putExtra("time", allList.get(position).time);
			it.putExtra("hasattach", allList.get(position).hasattach);
			startActivity(it);
		}
	}

	// 刷新UI
	public void refresh(Object... param) {

		if (param[0].toString().equals(MainService.NORMAL)) {
			lv.setVisibility(View.VISIBLE);
			String bs = param[1].toString();
			// allnum must parse as an integer, or parseInt throws NumberFormatException.
			allNoticeNums = Integer.parseInt(StringHelp.getXMLAtt(bs,
					"allnum"));
			String content = StringHelp.getXMLAttOut(bs, "getnotices");
			List<NoticeList> noticelist = XMLHelp.NoticeListAna(content);
			// Each page is appended after the earlier ones, never replacing them, so rows build up
			// across footer taps.
			for (NoticeList n : noticelist) {
				allList.add(n);
			}
			// A page with no notices only adds a "data finished" toast; the list and pagenum stay
			// as they are.
			if (noticelist.size() == 0) {
				ToastHelp.showToastCommon(this, "数据加载完毕");
			}
			adapter.notifyDataSetChanged();
		} else if (pagenum > 1) {
			// The requested page did not load, so the next footer tap asks for it again.
			pagenum--;
		}
		top_pb.setVisibility(View.INVISIBLE);
	}

	public int getLayoutInt() {
		return R.layout.noticelistview;
	}

	public String setTitle() {
		return this.getString(R.string.tzgg);
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allList.size();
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
			LayoutInflater mInflater = LayoutInflater.from(NoticeListView.this);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.noticelist, null);
				holder.ml_mailimg = (ImageView) convertView
						.findViewById(R.id.noticelist_img);
				holder.ml_attach = (ImageView) convertView
						.findViewById(R.id.noticelist_attach);
				holder.ml_mailtitle = (TextView) convertView
						.findViewById(R.id.noticelist_title);
				holder.ml_sandt = (TextView) convertView
						.findViewById(R.id.noticelist_send);
				holder.notice_time = (TextView) convertView
						.findViewById(R.id.noticelist_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The property is read each time a row is bound; only the value "1" shows the left
			// image, and any other value hides it.
			if (PropertiesHelp.getProperty(NoticeListView.this,
					"showNoticeListLeftImg").equals("1")) {
				holder.ml_mailimg.setBackgroundResource(R.drawable.notice_img);
			} else {
				holder.ml_mailimg.setVisibility(android.view.View.GONE);
			}
			// Comparing from the constant side treats a null hasattach like any other non-"1"
			// value and hides the icon.
			if ("1".equals(allList.get(position).hasattach)) {
				holder.ml_attach.setVisibility(View.VISIBLE);
				holder.ml_attach.setBackgroundResource(R.drawable.mailattach2);
			} else {
				holder.ml_attach.setVisibility(View.GONE);
			}

			holder.ml_mailtitle.setText(allList.get(position).title);
			setTextViewFontColor(holder.ml_mailtitle);
			String sender = allList.get(position).sender;
			String time = allList.get(position).time;
			holder.ml_sandt.setText(sender);
			// The time is coloured by getYGColor through an HTML font tag parsed by Html.fromHtml.
			holder.notice_time.setText(Html.fromHtml("<font color='"
					+ getYGColor() + "'>" + time + "</font>"));
			return convertView;
		}

		// 以下为各个控件
		public class ViewHolder {
			public ImageView ml_mailimg;
			public ImageView ml_attach;
			public TextView ml_mailtitle;
			public TextView ml_sandt;
			public TextView notice_time;
		}
	}

}
