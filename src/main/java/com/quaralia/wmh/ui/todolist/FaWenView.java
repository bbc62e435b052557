package com.quaralia.wmh.ui.todolist;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetFaWenDetailTask;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.model.ArchiveProcess;
import com.quaralia.wmh.model.Attach;
import com.quaralia.wmh.model.OperationBtn;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.HashMap;
import java.util.List;

//发文待办详情查看、处理
public class FaWenView extends SuperView {
	/**
	 * Equals the starting value of taskid, so the first result refresh receives is handled as the
	 * detail response.
	 */
	public static final int GetFaWenDetail=1;
	private String pviGuid;
	private String archiveguid;
	private String operatorGuid;
	private String workItemGuid;
	private String dqbuzhou;
	private String tjr;
	private TextView tv_tjr;
	private String messageItemGuid;
	private List<OperationBtn> btnlist;
	private List<Attach> attachList;
	private LinearLayout ll_shouwen_process;
	private LinearLayout ll_shouwen_operation;
	private String messageitemguid;
	private WebView wv;
	private WebView process_wv;
	private TextView tv_clbz;
	private Button isShowProcessBtn;
	private TextView tv_shouwen_line1;
	/**
	 * Public and static, so any screen can set it; superOnResume checks it, and superOnDestroy
	 * clears it.
	 */
	public static boolean isdeal = false;
	/**
	 * Toast text shown for operations whose name contains "盖章"; those are never submitted from
	 * this screen.
	 */
	private String PCDealMsg = "该步骤请在PC端处理！";
	private String typecode;
	// 当前任务：1 获取详情，2 提交处理
	private int taskid = 1;
	@Override
	public void initControls() throws Exception {
		// Both WebViews get a transparent background so the layout shows through; process_wv
		// starts hidden until the user opens the process section.
		this.wv = (WebView) this.findViewById(R.id.wv_shouwen_content);
		this.process_wv = (WebView) this.findViewById(R.id.process_webview);
		this.process_wv.setVisibility(View.GONE);
		this.process_wv.setBackgroundColor(0x00000000);
		tv_shouwen_line1  = (TextView) this.findViewById(R.id.tv_shouwen_line1);
		this.tv_clbz = (TextView) this.findViewById(R.id.tv_shouwen_chulibuzhou);
		this.tv_tjr = (TextView) this.findViewById(R.id.tv_shouwen_tijiaoren);
		ll_shouwen_operation = (LinearLayout) this.findViewById(R.id.ll_shouwen_operation);
		this.isShowProcessBtn = (Button) this.findViewById(R.id.process_btn);
		this.isShowProcessBtn.setOnClickListener(this);
		ll_shouwen_process = (LinearLayout) this.findViewById(R.id.ll_shouwen_process);
		wv.setBackgroundColor(0x00000000);
		// These extras come from the launching screen; dqbuzhou and tjr appear on screen only
		// after the detail result arrives.
		messageitemguid = this.getIntent().getStringExtra("messageitemguid");
		archiveguid = this.getIntent().getStringExtra("archiveguid");
		typecode = this.getIntent().getStringExtra("typecode");
		dqbuzhou = this.getIntent().getStringExtra("dqbuzhou");
		tjr = this.getIntent().getStringExtra("tjr");
		// 显示等待动画
		this.top_pb.setVisibility(View.VISIBLE);
		// The detail request is keyed by the message item, the archive and the type code; the
		// response supplies the workflow identifiers needed later.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("messageitemguid", messageitemguid);
		param.put("archiveguid", archiveguid);
		param.put("typecode", typecode);
		Task task = new GetFaWenDetailTask(this, param);
		MainService.addTask(task);
		// Hides the process section and its label, matching the already hidden process_wv, so all
		// three start out of sight.
		this.hidenProcess();
		this.top_left_bt.setOnClickListener(this);
	}

	@Override
	public void KEYCODE_BACK() {
		// Back goes through finishDeal, so the to-do list is restarted instead of just popping
		// this screen.
		this.finishDeal();
	}

	private void hidenProcess() {
		this.ll_shouwen_process.setVisibility(View.GONE);
		this.tv_shouwen_line1.setVisibility(View.GONE);
	}

	@Override
	public void superOnClick(View v) {
		// top_right_bt gets this listener only when the detail result has at least one attachment.
		if (v == top_right_bt) {
			AlertHelp.showAttachDownloadAlert(this, this.attachList,
					this.messageitemguid);
		} else if (v == this.isShowProcessBtn) {
			this.isShowProcess();
		} else if (v == this.top_left_bt) {
			this.finishDeal();
		}
	}

	/**
	 * Each of the three views flips on its own; all start hidden, so the first click shows all
	 * three and the second hides them again.
	 */
	private void isShowProcess() {
		if (this.ll_shouwen_process.getVisibility() == View.VISIBLE) {
			this.ll_shouwen_process.setVisibility(View.GONE);
		} else {
			this.ll_shouwen_process.setVisibility(View.VISIBLE);
		}
		if(this.tv_shouwen_line1.getVisibility()==View.VISIBLE){
			this.tv_shouwen_line1.setVisibility(View.GONE);
		}else{
			this.tv_shouwen_line1.setVisibility(View.VISIBLE);
		}
		if (this.process_wv.getVisibility() == View.VISIBLE) {
			this.process_wv.setVisibility(View.GONE);
		} else {
			this.process_wv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh(Object... param) {
		// Only a NORMAL result is handled. Any other status closes a pending wait dialog and
		// stops the progress indicator below.
		if (param[0].toString().equals(MainService.NORMAL)) {
			if (this.taskid == GetFaWenDetail) {
				// Html.fromHtml renders the label in red and the value in black; the step and
				// submitter come from the intent, not from the response.
				this.tv_clbz.setText(Html.fromHtml("<font color=red>当前步骤:</font><font color=black>"
						+ this.dqbuzhou+"</font>"));
				this.tv_tjr.setText(Html.fromHtml("<font color=red>提交人:</font><font color=black>"
						+ this.tjr+"</font>"));
				// bs is the raw response text, and each field is pulled out by its tag name with
				// StringHelp.getXMLAtt.
				String bs = param[1].toString();
				String fawenfilenumber = StringHelp.getXMLAtt(bs,
						"fawenfilenumber");
				String fawendate = StringHelp.getXMLAtt(bs, "fawendate");
				String title = StringHelp.getXMLAtt(bs, "title");
				String keyword = StringHelp.getXMLAtt(bs, "keyword");
				String zhusong = StringHelp.getXMLAtt(bs, "zhusong");
				String chaosong = StringHelp.getXMLAtt(bs, "chaosong");
				String content = StringHelp.getXMLAtt(bs, "content");
				String chengbanbumen = StringHelp.getXMLAtt(bs, "chengbanbumen");
				String jpdguidangleimu = StringHelp.getXMLAtt(bs, "jpdguidangleimu");
				String baocunqixian = StringHelp.getXMLAtt(bs, "baocunqixian");
				String huanji = StringHelp.getXMLAtt(bs, "huanji");
				// These four identifiers from the response are kept in fields for the deal request
				// built in generateDealBtn.
				messageItemGuid = StringHelp.getXMLAtt(bs, "messageItemGuid");
				operatorGuid = StringHelp.getXMLAtt(bs, "operatorGuid");
				pviGuid = StringHelp.getXMLAtt(bs, "pviGuid");
				workItemGuid = StringHelp.getXMLAtt(bs, "workItemGuid");
				StringBuilder sbhtml=new StringBuilder();
				// The order of these appends sets the display order, starting with the number and
				// ending with the issuing department.
				sbhtml.append(StringHelp.getSingleFaWenData(this, "编号：", fawenfilenumber));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "文件日期：", fawendate));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "标题：", title));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "主送：", zhusong));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "抄送：", chaosong));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "主题词：", keyword));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "内容概述：", content));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "紧急程度：", huanji));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "保管期限：", baocunqixian));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "存档类型：", jpdguidangleimu));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "发文部门：", chengbanbumen));
				this.wv.loadDataWithBaseURL(null, sbhtml.toString(), "text/html", "utf-8",
						null);
				// 解析操作按钮信息
				String btnStr = StringHelp.getXMLAtt(bs, "operationMessage");
				// The extracted text is wrapped in a root element so the parser gets a single XML
				// document even if it holds several sibling elements.
				btnlist = XMLHelp.OperationBtnAna("<root>" + btnStr + "</root>");
				// Buttons are built only after btnlist is filled, because each click listener
				// reads its entry by position.
				this.generateDealBtn();
				// 解析处理过程
				String processStr = StringHelp.getXMLAtt(bs, "getlist");
				List<ArchiveProcess> alist = XMLHelp.ArchiveProcessAna("<root>"
						+ processStr + "</root>");
				this.tv_shouwen_line1.setText(Html
						.fromHtml("<font color=red>处理过程：</font>"));
				// 设置process_wv背景透明
				process_wv.setBackgroundColor(0x00000000);
				this.process_wv.getSettings().setBuiltInZoomControls(true);
				// 设置可以支持缩放
				this.process_wv.getSettings().setSupportZoom(true);
				// 设置默认缩放尺寸
				this.process_wv.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
				// The process list is turned into HTML by XMLHelp.pingProcessXML and loaded with
				// no base URL.
				this.process_wv.loadDataWithBaseURL(null,
						XMLHelp.pingProcessXML(alist), "text/html", "utf-8",
						null);
				// 解析附件列表
				String attachStr = "<root>"
						+ StringHelp.getXMLAtt(bs, "attaches") + "</root>";
				attachList = XMLHelp.AttachListAna(attachStr);
				// With no attachments, this branch does not run and the top-right button is left
				// as it is.
				if (this.attachList.size() > 0) {
					this.top_right_bt.setVisibility(View.VISIBLE);
					this.top_right_bt.setText("附件");
					this.top_right_bt.setOnClickListener(this);
				}
			}else if(this.taskid==2){
				// For the deal task, param[1] is a map with "type" and "bs"; only type "deal" is
				// handled, and the dialog opened on click is dismissed whether the deal succeeds
				// or fails.
				HashMap maps = (HashMap) param[1];
				String type = (String) maps.get("type");
				if (type.equals("deal")) {
					if (((String) maps.get("bs")).equals("SUCCESS")) {
						ToastHelp.showToast(this, "处理成功！");
						// Setting both flags lets superOnResume send the user back to the to-do
						// list whenever this screen resumes with the flag still set.
						this.finish();
						ShouWenView.isdeal = true;
						FaWenView.isdeal = true;
					} else {
						ToastHelp.showToast(this, "处理失败！");
					}
					m_Dialog.dismiss();
				}
			}

		} else if (this.taskid == 2) {
			m_Dialog.dismiss();
		}
		// The progress indicator is hidden after every result, whatever the status or task.
		this.top_pb.setVisibility(View.INVISIBLE);
	}

	private void generateDealBtn() {
		// Buttons appear only when the property showFaWenBtn equals "1"; otherwise the operation
		// area stays empty and nothing can be handled here.
		if (PropertiesHelp.getProperty(this, "showFaWenBtn").equals("1")) {
				for (int i = 0; i < this.btnlist.size(); i++) {
					// A final copy of the index is captured so each listener reads its own btnlist
					// entry when clicked.
					final int position = i;
					Button btOperation = new Button(this);
					btOperation.setText(this.btnlist.get(i).operationname);
					btOperation.setTag(i);
					if (this.getYGColor().equals("yellow")) {
						btOperation.setTextColor(Color.BLACK);
						btOperation.setBackgroundResource(R.drawable.btn_white_selector);

					} else {
						btOperation.setTextColor(Color.WHITE);
						btOperation.setBackgroundResource(R.drawable.btn_blue_selector);
					}
					btOperation.setTextSize(18);
					btOperation.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							String btnName = (String) ((Button) v).getText()
									.toString();
							String ShowOperationPage = btnlist
									.get(position).ShowOperationPage;
							// Any button whose label contains "盖章" only shows PCDealMsg, whatever
							// its ShowOperationPage value.
							if (btnName.indexOf("盖章") > -1) {
								ToastHelp.showToast(getApplicationContext(),
										PCDealMsg);
							} else {
								// A value of "1" means the operation needs its own page; the
								// button's guids and flags are passed on, along with
								// messageitemguid from the intent.
								if (ShowOperationPage.equals("1")) {
									String transactors = btnlist
											.get(position).transactors;
									Intent intent = new Intent(
											getApplicationContext(),
											ProgressTaskDealView.class);
									intent.putExtra("messageItemGuid",
											messageitemguid);
									intent.putExtra("pviGuid", pviGuid);
									intent.putExtra("workItemGuid",
											workItemGuid);
									intent.putExtra("operationGuid",
											btnlist.get(position).operationGuid);
									intent.putExtra("operatorGuid",
											operatorGuid);
									intent.putExtra("transitionGuid",
											btnlist.get(position).transitionGuid);
									intent.putExtra("transactors", transactors);
									intent.putExtra("guid",
											archiveguid);
									intent.putExtra("step",dqbuzhou);
									intent.putExtra(
											"operateStatus",
											btnlist.get(position).operateStatus);
									intent.putExtra(
											"tag",
											btnlist.get(position).operationname);
									String ShowNextActivit = btnlist
											.get(position).ShowNextActivit;
									intent.putExtra("ShowNextActivit",
											ShowNextActivit);
									intent.putExtra("typecode", typecode);
									startActivity(intent);
								} else {
									showDialog_wait("正在处理...");
									// taskid is switched before the task is queued, so refresh
									// sends the result to the deal branch.
									taskid = 2;
									HashMap<String, Object> params = new HashMap<String, Object>();
									// Direct submission sends empty recipient and opinion fields,
									// and it uses messageItemGuid taken from the detail response.
									params.put("zhusongrenguid", "");
									params.put("chaosongrenguid", "");
									params.put("messageItemGuid", messageItemGuid);
									params.put("operatorGuid", operatorGuid);
									params.put("pviGuid", pviGuid);
									params.put("workItemGuid", workItemGuid);
									params.put("operationGuid", btnlist
											.get(position).operationGuid);
									params.put("operateStatus",btnlist
											.get(position).operateStatus);
									params.put("handleOpinion", "");
									params.put("transitionGuid", btnlist
											.get(position).transitionGuid);
									params.put("typecode", typecode);
									Task task = new ShouwenDealTask(
											FaWenView.this, params);
									MainService.addTask(task);
								}
							}
						}
					});
					this.ll_shouwen_operation.addView(btOperation);
				}
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shouwen;
	}

	@Override
	public String setTitle() {
		return "发文详情";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}

	@Override
	public void superOnResume() {
		// isdeal is true after a successful deal in refresh, or when another screen sets it, so
		// the user returns to the list.
		if (FaWenView.isdeal) {
			this.finishDeal();
		}
	}

	private void finishDeal() {
		Intent it = new Intent(this, TodolistView.class);
		this.startActivity(it);
		this.finish();
	}

	@Override
	public void superOnDestroy() {
		// The flags are static, so both are cleared here to stop them from carrying over to the next
		// document of either kind that opens.
		FaWenView.isdeal = ShouWenView.isdeal = false;
	}
}
