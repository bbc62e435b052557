/*
 * Shows one pending item received in the intent as "model": its form fields, its flow history and
 * its attachments, plus buttons for the next processing steps. initControls requests the detail
 * with task ID 1. refreshForNewTask parses that XML reply into two WebViews and the attachment
 * list, and builds one button per next step unless the item's CanHanle is "0". Tapping an
 * attachment first tries a local copy and only requests the file with task ID 2 when that fails.
 * superOnClick switches which of the three panels is visible.
 */
package com.quaralia.wmh.ui.wsgw;

import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.ui.wsgw.bizlogic.AnalysisForm;
import com.quaralia.wmh.ui.wsgw.bizlogic.AttachDeal;
import com.quaralia.wmh.ui.wsgw.bizlogic.StringDeal;
import com.quaralia.wmh.ui.wsgw.model.AttFileInfoModel;
import com.quaralia.wmh.ui.wsgw.model.FlowInfoModel;
import com.quaralia.wmh.ui.wsgw.model.FormInfoModel;
import com.quaralia.wmh.ui.wsgw.model.Handle_GetUnHandleList_Model;
import com.quaralia.wmh.ui.wsgw.model.NextStepInfoModel;
import com.quaralia.wmh.ui.wsgw.task.GetAttachTask;
import com.quaralia.wmh.ui.wsgw.task.GetDbDetailTask;

import java.util.HashMap;
import java.util.List;

public class WsDbDetailView extends SuperView {
	private ListView lvAttach;
	private Button btAttachInfo;
	private Button btBottomFormInfo;
	private Button btBottomFlowInfo;
	private WebView wv;
	private WebView flow_wv;
	/**
	 * Item passed in from the list screen; its Title, FromDispName, MessageItemGuid and CanHanle
	 * drive the header, attachment storage and whether steps can be taken here.
	 */
	private Handle_GetUnHandleList_Model h;
	private LinearLayout ll_operation;
	/**
	 * Set only when the detail reply succeeds, just before the attachment adapter is attached, so
	 * the adapter and item clicks only read it after it is set.
	 */
	private List<AttFileInfoModel> attFileInfoList;
	private TextView tv_chulibuzhou;
	private TextView tv_tijiaoren;

	@Override
	public void initControls() throws Exception {
		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		lvAttach = (ListView) findViewById(R.id.lvAttach);
		btAttachInfo = (Button) findViewById(R.id.btAttachInfo);
		btBottomFormInfo = (Button) findViewById(R.id.btBottomFormInfo);
		btBottomFlowInfo = (Button) findViewById(R.id.btBottomFlowInfo);

		btAttachInfo.setOnClickListener(this);
		btBottomFlowInfo.setOnClickListener(this);
		btBottomFormInfo.setOnClickListener(this);

		tv_chulibuzhou = (TextView) findViewById(R.id.tv_chulibuzhou);
		tv_tijiaoren = (TextView) findViewById(R.id.tv_tijiaoren);
		wv = (WebView) findViewById(R.id.wv);
		// Alpha 0 makes the WebView background transparent so the layout's own background shows
		// through; the flow view below gets the same treatment.
		wv.setBackgroundColor(0x00000000);

		flow_wv = (WebView) findViewById(R.id.flow_wv);
		flow_wv.setBackgroundColor(0x00000000);

		// The list screen puts the chosen row under "model"; every later branch dereferences h, so
		// opening this screen without it fails.
		h = (Handle_GetUnHandleList_Model) getIntent().getSerializableExtra("model");

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("model", h);
		// Task ID 1 marks the detail request; its reply is handled by refreshForNewTask under
		// TaskId 1.
		new GetDbDetailTask(this, 1, param, null, NewTask.ProgressTop);

		lvAttach.setOnItemClickListener(this);
	}

	@Override
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// The reply's ReturnInfo element carries Status; only "True" counts as success, and
		// anything else shows the reply's Description as a warning.
		if (TaskId == 1) {
			String bs = param[0].toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			String Status = StringHelp.getXMLAtt(ReturnInfo, "Status");
			if (Status.equals("True")) {
				// The step name is derived from the item title by StringDeal.getBZ, and the same
				// value is later passed to the next-step screen.
				tv_chulibuzhou.setText(Html.fromHtml("<font color=red>当前步骤:</font><font color=black>" + StringDeal.getBZ(h.Title) + "</font>"));
				tv_tijiaoren.setText(Html.fromHtml("<font color=red>提交人:</font><font color=black>" + h.FromDispName + "</font>"));
				String forminfo = StringHelp.getXMLAttOut(bs, "FormInfo");
				List<FormInfoModel> forminfolist = AnalysisForm.getFormInfoList(forminfo);
				StringBuilder sbhtml = new StringBuilder();
				// Each form field becomes one HTML fragment from its FieldChsName and
				// AttributeTextValue, and the fragments are concatenated into a single page for
				// wv.
				for (FormInfoModel f : forminfolist) {
					sbhtml.append(StringHelp.getFormInfoHtml(this, f.FieldChsName, f.AttributeTextValue));
				}
				wv.loadDataWithBaseURL(null, sbhtml.toString(), "text/html", "utf-8", null);
				String FlowInfoLstXML = StringHelp.getXMLAttOut(bs, "FlowInfoLst");
				List<FlowInfoModel> flowInfoList = XMLUtil.DomAnalysisCommon(FlowInfoLstXML, FlowInfoModel.class);
				flow_wv.loadDataWithBaseURL(null, StringDeal.pingProcessXML_WS(flowInfoList), "text/html", "utf-8", null);
				String AttFileInfoLstXML = StringHelp.getXMLAttOut(bs, "AttFileInfoLst");
				attFileInfoList = XMLUtil.DomAnalysisCommon(AttFileInfoLstXML, AttFileInfoModel.class);
				AttachListAdatper adapter = new AttachListAdatper();
				lvAttach.setAdapter(adapter);
				// Any CanHanle value other than "0" allows processing on the device; "0" hides the
				// operation bar and tells the user to act from the PC instead.
				if (!h.CanHanle.equals("0")) {
					String NextStepListXML = StringHelp.getXMLAttOut(bs, "NextStepList");
					List<NextStepInfoModel> NextStepInfoList = AnalysisForm.getNextStepInfoList(NextStepListXML);
					// One button per next step, in reply order; for example, two steps give
					// buttons tagged 0 and 1 appended to ll_operation.
					for (int i = 0; i < NextStepInfoList.size(); i++) {
						// nm is final so each click listener captures its own step's model.
						final NextStepInfoModel nm = NextStepInfoList.get(i);
						Button btOperation = new Button(this);
						btOperation.setText(nm.StepName);
						btOperation.setTag(i);
						// Text and background follow the theme colour from getYGColor: black on
						// white for "yellow", white on blue otherwise.
						if (getYGColor().equals("yellow")) {
							btOperation.setTextColor(0xFF000000);
							btOperation.setBackgroundResource(R.drawable.btn_white_selector);
						} else {
							btOperation.setTextColor(0xFFFFFFFF);
							btOperation.setBackgroundResource(R.drawable.btn_blue_selector);
						}
						btOperation.setTextSize(18);
						btOperation.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The sign screen receives the chosen step, the item and the
								// current step name derived from the title.
								Intent nextstepintent = new Intent(getContext(), WsNextStepSignView.class);
								nextstepintent.putExtra("nextstepmodel", nm);
								nextstepintent.putExtra("Handle_GetUnHandleList_Model", h);
								nextstepintent.putExtra("viewtitle", "事项处理");
								nextstepintent.putExtra("currentStep", StringDeal.getBZ(h.Title));
								startActivity(nextstepintent);
							}
						});
						ll_operation.addView(btOperation);
					}
				} else {
					ll_operation.setVisibility(View.GONE);
					TextView tv = (TextView) findViewById(R.id.tvnexttag);
					tv.setText("请在PC端操作！");
					tv.setTextColor(getResources().getColor(R.color.red));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				}

			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs, "Description"));
			}
		} else if (TaskId == 2) {
			String bs = param[0].toString();
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			String Status = StringHelp.getXMLAtt(ReturnInfo, "Status");
			if (Status.equals("True")) {
				// Task ID 2 replies describe one attachment; when isBigFile is "1" nothing is
				// saved and only a warning is shown.
				String isBigFile = StringHelp.getXMLAtt(bs, "isBigFile");
				if (isBigFile.equals("1")) {
					ToastHelp.showAndroidToastWorning(this, "无法在移动设备上查看大附件");
				} else {
					String AttFileName = StringHelp.getXMLAtt(bs, "AttFileName");
					String AttContent = StringHelp.getXMLAtt(bs, "AttContent");
					// The content is saved and opened keyed by the same MessageItemGuid and file
					// name that superOnItemClick passes to AttachDeal.openFile.
					AttachDeal.saveAndOpenFile(getContext(), AttContent, h.MessageItemGuid, AttFileName);
				}
			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs, "Description"));
			}
		}
	}

	@Override
	public void superOnClick(View v) {
		// After each tap, exactly one of the flow, form and attachment panels is visible.
		if (btBottomFlowInfo == v) {
			flow_wv.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
			lvAttach.setVisibility(View.GONE);

		} else if (btBottomFormInfo == v) {
			flow_wv.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			lvAttach.setVisibility(View.GONE);
		} else if (btAttachInfo == v) {
			lvAttach.setVisibility(View.VISIBLE);
			flow_wv.setVisibility(View.GONE);
			wv.setVisibility(View.GONE);
		}
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes attFileInfoList directly because this list has no header or footer
		// rows.
		AttFileInfoModel attFileInfo = attFileInfoList.get(position);
		// A false return means the file could not be opened locally, so it is requested with
		// GetAttachTask under task ID 2 and handled when that reply arrives.
		boolean isopen = AttachDeal.openFile(this, h.MessageItemGuid, attFileInfo.AttFileName);
		if (!isopen) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("model", attFileInfoList.get(position));
			new GetAttachTask(this, 2, param, null, NewTask.ProgressTop);
		}
	}

	class AttachListAdatper extends BaseAdapter {
		@Override
		public int getCount() {
			return attFileInfoList.size();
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
			// Rows are recycled: a new row inflates ws_attachlayout and stores its views in a
			// ViewHolder tag, and a reused row reads them back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LayoutInflater.from(getContext()).inflate(R.layout.ws_attachlayout, null));
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
				holder.tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AttFileInfoModel attFileInfo = attFileInfoList.get(position);
			int imgRes = R.drawable.fc_file;
			// The icon is picked by a case-sensitive suffix test: "plan.docx" gets img_attach_doc
			// and "scan.pdf" gets img_pdf_48, while "scan.PDF" or "notes.txt" fall back to
			// fc_file.
			if (attFileInfo.AttFileName.endsWith(".doc") || attFileInfo.AttFileName.endsWith(".docx")) {
				imgRes = R.drawable.img_attach_doc;
			} else if (attFileInfo.AttFileName.endsWith(".pdf")) {
				imgRes = R.drawable.img_pdf_48;
			} else if (attFileInfo.AttFileName.endsWith(".xls") || attFileInfo.AttFileName.endsWith(".xlsx")) {
				imgRes = R.drawable.img_attach_excel;
			}
			setTextViewFontColor(holder.tvFileName);
			holder.ivIcon.setBackgroundResource(imgRes);
			holder.tvFileName.setText(attFileInfo.AttFileName);
			return convertView;
		}

		public class ViewHolder {
			public ImageView ivIcon;
			public TextView tvFileName;
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wsdbdetailview;
	}
}
