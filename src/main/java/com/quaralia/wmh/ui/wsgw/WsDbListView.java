/*
 * Lists the user's pending items one page at a time and opens the detail screen for a tapped row.
 * getData sends a GetDbListTask for CurrentPageIndex and then advances the index.
 * refreshForNewTask appends the returned rows to list and removes the "more" footer once a page
 * comes back short. Tapping the footer loads the next page, and a failed reply rolls the index
 * back so the same page is requested again.
 */
package com.quaralia.wmh.ui.wsgw;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.ui.wsgw.model.Handle_GetUnHandleList_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WsDbListView extends SuperView {
	/**
	 * Pages start at 1; this holds the page the next getData call will request.
	 */
	private int CurrentPageIndex = 1;
	private int PageSize = 20;
	private ListView lv;
	private List<Handle_GetUnHandleList_Model> list = new ArrayList<Handle_GetUnHandleList_Model>();
	private ListAdapter adapter = new ListAdapter();
	private LinearLayout foot;

	@Override
	public void initControls() throws Exception {
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);

		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		addFoot();

		getData();

		lv.setAdapter(adapter);

	}

	/**
	 * The index is advanced as soon as the request is created, so refreshForNewTask has to undo it
	 * when the reply fails.
	 */
	private void getData() {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("CurrentPageIndex", CurrentPageIndex);
		param.put("PageSize", PageSize);
		new GetDbListTask(this, 1, param, null, NewTask.ProgressTop);

		CurrentPageIndex++;

	}

	// 添加“更多...”底部栏的方法
	public void addFoot() {
		// 实例化footer中的文本控件
		TextView load_bt = new TextView(this);
		load_bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		load_bt.setText("更多...");
		load_bt.setGravity(Gravity.CENTER);
		foot = new LinearLayout(this);
		// 添加内容
		foot.addView(load_bt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		foot.setGravity(Gravity.CENTER);
		// 将foot加载到控件ListView实例lv中
		lv.addFooterView(foot);
		this.registerForContextMenu(lv);
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public int getLayoutInt() {
		return R.layout.ws_list;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		String bs = param[0].toString();
		String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String Status = StringHelp.getXMLAtt(ReturnInfo, "Status");
		if (Status.equals("True")) {
			// TotalNumCount is only logged; a non-numeric value makes parseInt throw.
			int TotalNumCount = Integer.parseInt(StringHelp.getXMLAtt(bs, "TotalNumCount"));
			String listxml = StringHelp.getXMLAttOut(bs, "HandleList");
			List<Handle_GetUnHandleList_Model> listtmp = XMLUtil.DomAnalysisCommon(listxml,Handle_GetUnHandleList_Model.class);
			for (Handle_GetUnHandleList_Model a : listtmp) {
				list.add(a);
				adapter.notifyDataSetChanged();
			}
			// A short page ends paging: pages of 20, 20 and 7 rows show 47 rows and then drop the
			// footer. The test uses the literal 20, so changing PageSize alone leaves this check
			// at 20.
			if (listtmp.size() < 20) {
				ToastHelp.showToast(this, "加载完毕");
				lv.removeFooterView(foot);
			}
			System.out.println("TotalNumCount:" + TotalNumCount);
			System.out.println("list.size():" + list.size());
		} else {
			ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs, "Description"));
			// Undoes the increment from getData so tapping the footer retries the failed page.
			CurrentPageIndex--;
		}
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer sits right after the data rows, so its position equals list.size(); with 20
		// rows loaded, the footer is position 20.
		if (position == list.size()) {
			// 点击了底部的“更多...”
			getData();
		} else {
			Intent intent = new Intent(this, WsDbDetailView.class);

			Handle_GetUnHandleList_Model h = list.get(position);
			String type = "待办详情";
			// FileType "SW" and "FW" choose specific screen titles; any other value keeps the
			// generic pending-item title, matching the labels in getView.
			if (h.FileType.equals("SW")) {
				type = "收文详情";
			} else if (h.FileType.equals("FW")) {
				type = "发文详情";
			}
			intent.putExtra("viewtitle", type);
			// WsDbDetailView reads this item back from the "model" extra.
			intent.putExtra("model", h);
			System.out.println(h.MessageItemGuid);
			startActivity(intent);
		}
	}

	public class ViewHolder {
		public TextView achive_lv_blr;// 办理人
		public TextView achive_lv_fssj;// 发送时间
		public TextView achive_lv_title;// 标题
		public TextView achive_lv_tjr;// 提交人
		public TextView achive_lv_type;// 类型
		public TextView achive_lv_bzmc;//步骤名称
	}

	class ListAdapter extends BaseAdapter {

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
			// Rows are recycled: a new row inflates achive_lv_style and caches its views in a
			// ViewHolder tag, and a reused row reads them back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LayoutInflater.from(getContext()).inflate(R.layout.achive_lv_style, null));
				holder.achive_lv_type = (TextView) convertView.findViewById(R.id.achive_lv_type);
				holder.achive_lv_title = (TextView) convertView.findViewById(R.id.achive_lv_title);
				holder.achive_lv_blr = (TextView) convertView.findViewById(R.id.achive_lv_blr);
				holder.achive_lv_tjr = (TextView) convertView.findViewById(R.id.achive_lv_tjr);
				holder.achive_lv_bzmc=(TextView) convertView.findViewById(R.id.achive_lv_bzmc);
				holder.achive_lv_fssj = (TextView) convertView.findViewById(R.id.achive_lv_fssj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Handle_GetUnHandleList_Model h = list.get(position);
			holder.achive_lv_title.setText(h.Title);
			String type = "待办";
			if (h.FileType.equals("SW")) {
				type = "收文";
			} else if (h.FileType.equals("FW")) {
				type = "发文";
			}
			holder.achive_lv_type.setText(type);
			holder.achive_lv_tjr.setText("提交人：" + h.FromDispName);
			// The handler and step-name fields of the shared row layout are hidden on this screen.
			holder.achive_lv_blr.setVisibility(View.GONE);
			holder.achive_lv_bzmc.setVisibility(View.GONE);
			holder.achive_lv_fssj.setText("发送日期：" + h.GenerateDate);

			return convertView;
		}

	}

}
