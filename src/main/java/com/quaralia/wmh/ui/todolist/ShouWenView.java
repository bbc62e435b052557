/*
 * Shows the detail of one received document and lets the user act on it. initControls reads the
 * document keys and step details from the launching Intent and queues a GetFaWenDetailTask.
 * refresh later fills the content WebView, builds one button per operation parsed from the
 * response, renders the processing history and enables the attachment button. The taskid field
 * decides how refresh reads a result: 1 means a detail response, and a direct button press
 * switches it to 2 so the next result is read as the outcome of a ShouwenDealTask. The static
 * isdeal flag makes a resumed view return to the to-do list, and superOnDestroy clears it.
 */
package com.quaralia.wmh.ui.todolist;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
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

public class ShouWenView extends SuperView {
	/**
	 * Value of taskid that marks a detail request; taskid starts at 1 because initControls queues
	 * the detail task before any button exists.
	 */
	public static final int GetShouWenDetail = 1;
	/**
	 * Shared by every instance: set after a successful deal, read in superOnResume to leave the
	 * screen, and cleared in superOnDestroy.
	 */
	public static boolean isdeal = false;
	// 收文内容
	private WebView wv;
	private LinearLayout ll_shouwen_operation;
	private TextView tv_clbz;
	private TextView tv_tjr;
	/**
	 * Key from the launching Intent, used for the detail request, the attachment dialog and the
	 * ProgressTaskDealView extra; messageItemGuid below comes from the detail response and is what
	 * ShouwenDealTask receives.
	 */
	private String messageitemguid;
	/**
	 * Current step name from the Intent, shown in a label and passed on as the step extra.
	 */
	private String dqbuzhou;
	private String tjr;
	String archiveguid;
	String typecode;
	private List<Attach> attachList;

	/**
	 * 信息、收文处理Task
	 */
	private int taskid = 1;
	/**
	 * These four are filled from the detail response in refresh before the operation buttons are
	 * created, so a click listener reads the values already stored.
	 */
	private String operatorGuid;
	private String workItemGuid;
	private String pviGuid;
	private String messageItemGuid;
	private List<OperationBtn> btnlist;

	@Override
	public void initControls() throws Exception {
		// isShowProcessBtn and the other process views are fields declared further down; they must
		// be looked up here before hidenProcess and isShowProcess touch them.
		isShowProcessBtn = (Button) findViewById(R.id.process_btn);
		isShowProcessBtn.setOnClickListener(this);

		wv = (WebView) findViewById(R.id.wv_shouwen_content);
		process_wv = (WebView) findViewById(R.id.process_webview);
		process_wv.setVisibility(View.GONE);
		// Colour 0 is fully transparent ARGB, so the layout background shows through the WebView.
		process_wv.setBackgroundColor(0);
		tv_shouwen_line1 = (TextView) findViewById(R.id.tv_shouwen_line1);
		tv_clbz = (TextView) findViewById(R.id.tv_shouwen_chulibuzhou);
		tv_tjr = (TextView) findViewById(R.id.tv_shouwen_tijiaoren);

		top_left_bt.setOnClickListener(this);
		ll_shouwen_operation = (LinearLayout) findViewById(R.id.ll_shouwen_operation);
		ll_shouwen_process = (LinearLayout) findViewById(R.id.ll_shouwen_process);
		wv.setBackgroundColor(0);
		// A missing extra comes back as null; it still goes into the request map, and for dqbuzhou
		// and tjr string concatenation later shows it as the text null.
		messageitemguid = getIntent().getStringExtra("messageitemguid");
		archiveguid = getIntent().getStringExtra("archiveguid");
		typecode = getIntent().getStringExtra("typecode");
		dqbuzhou = getIntent().getStringExtra("dqbuzhou");
		tjr = getIntent().getStringExtra("tjr");
		// The progress bar stays visible until refresh handles a result, whatever its status.
		top_pb.setVisibility(View.VISIBLE);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("messageitemguid", messageitemguid);
		param.put("archiveguid", archiveguid);
		param.put("typecode", typecode);
		Task task = new GetFaWenDetailTask(this, param);
		MainService.addTask(task);
		// process_wv was hidden above, so after this all three process views start GONE and
		// isShowProcess flips them together.
		hidenProcess();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shouwen;
	}

	@Override
	public void refresh(Object... param) {
		int i;
		// Results with any status other than NORMAL are ignored, apart from hiding the progress
		// bar at the end and, for a deal request, closing the wait dialog and reporting failure.
		if (param[0].toString().equals(MainService.NORMAL)) {
			// taskid is never reset, so once a button has set it to 2, every later result is read
			// as a deal outcome.
			if (taskid == GetShouWenDetail) {
				tv_clbz.setText(Html
						.fromHtml("<font color=red>当前步骤:</font><font color=black>"
								+ dqbuzhou + "</font>"));
				tv_tjr.setText(Html.fromHtml("<font color=red>提交人:</font><font color=black>"
						+ tjr + "</font>"));

				// The detail response is one string; each field is pulled out by attribute name
				// with getXMLAtt.
				String bs = param[1].toString();
				String title = StringHelp.getXMLAtt(bs, "title");
				String wenhao = StringHelp.getXMLAtt(bs, "wenhao");
				String remark = StringHelp.getXMLAtt(bs, "remark");
				String miji = StringHelp.getXMLAtt(bs, "miji");
				String filedate = StringHelp.getXMLAtt(bs, "filedate");
				String shouwendate = StringHelp.getXMLAtt(bs, "shouwendate");
				String txtsubject = StringHelp.getXMLAtt(bs, "txtsubject");
				String baocunqx = StringHelp.getXMLAtt(bs, "baocunqx");
				String ShouWenFileNumber = StringHelp.getXMLAtt(bs,
						"ShouWenFileNumber");
				String laiwendep = StringHelp.getXMLAtt(bs, "laiwendep");
				String txtContent = StringHelp.getXMLAtt(bs, "txtContent");

				StringBuilder sbhtml = new StringBuilder();
				// Each getSingleFaWenData call appends one labelled row, so the order of these
				// calls is the order shown in the WebView.
				sbhtml.append(StringHelp.getSingleFaWenData(this, "标题：", title));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "主题词：",
						txtsubject));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "收文序列：",
						ShouWenFileNumber));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "来文文号：",
						wenhao));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "密级：", miji));
				sbhtml.append(StringHelp
						.getSingleFaWenData(this, "文件日期：", filedate));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "收文日期：",
						shouwendate));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "保存期限：",
						baocunqx));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "来文单位：",
						laiwendep));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "办理结果：",
						txtContent));
				sbhtml.append(StringHelp.getSingleFaWenData(this, "备注：", remark));

				wv.loadDataWithBaseURL(null, sbhtml.toString(), "text/html",
						"utf-8", null);

				/*
				 * 操作按钮
				 */
				operatorGuid = StringHelp.getXMLAtt(bs, "operatorGuid");
				pviGuid = StringHelp.getXMLAtt(bs, "pviGuid");
				workItemGuid = StringHelp.getXMLAtt(bs, "workItemGuid");
				messageItemGuid = StringHelp.getXMLAtt(bs, "messageItemGuid");
				String btnStr = StringHelp.getXMLAtt(bs, "operationMessage");
				// The operation list is a fragment, so it is wrapped in a root element to parse as
				// one document; for example, two operation elements give a two-item btnlist.
				btnlist = XMLHelp.OperationBtnAna("<root>" + btnStr + "</root>");
				// Buttons are built only when the showShouWenBtn property is "1"; otherwise no
				// operation button appears.
				if (PropertiesHelp.getProperty(ShouWenView.this,
						"showShouWenBtn").equals("1")) {
					for (i = 0; i < btnlist.size(); i++) {

						// position is a final copy of the loop index, so each click listener reads
						// its own entry of btnlist.
						final int position = i;
						Button btOperation = new Button(ShouWenView.this);

						btOperation.setText(btnlist.get(i).operationname);
						btOperation.setTag(i);

						// The yellow theme gets black text on the white selector; any other theme
						// gets white text on the blue selector.
						if (getYGColor().equals("yellow")) {
							btOperation.setTextColor(Color.BLACK);
							btOperation
									.setBackgroundResource(R.drawable.btn_white_selector);
						} else {
							btOperation.setTextColor(Color.WHITE);
							btOperation
									.setBackgroundResource(R.drawable.btn_blue_selector);
						}

						btOperation.setTextSize(18);

						btOperation
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// Operations with ShowOperationPage "1" are handed to
										// ProgressTaskDealView with the workflow keys and button
										// fields; any other value submits the operation from here
										// at once.
										if (btnlist.get(position).ShowOperationPage
												.equals("1")) {

											String transactors = btnlist
													.get(position).transactors;
											Intent intent = new Intent(
													getApplicationContext(),
													ProgressTaskDealView.class);
											intent.putExtra(
													"messageItemGuid",
													messageitemguid);
											intent.putExtra("pviGuid", pviGuid);
											intent.putExtra("workItemGuid",
													workItemGuid);
											intent.putExtra(
													"operationGuid",
													btnlist.get(position).operationGuid);
											intent.putExtra("operatorGuid",
													operatorGuid);
											intent.putExtra(
													"transitionGuid",
													btnlist.get(position).transitionGuid);
											intent.putExtra("transactors",
													transactors);
											intent.putExtra("guid",
													archiveguid);
											intent.putExtra("step", dqbuzhou);
											intent.putExtra(
													"operateStatus",
													btnlist.get(position).operateStatus);
											intent.putExtra("tag",
													btnlist.get(position).operationname);
											String ShowNextActivit = btnlist
													.get(position).ShowNextActivit;
											intent.putExtra("ShowNextActivit",ShowNextActivit);
											intent.putExtra("typecode", typecode);
											startActivity(intent);
										} else {
											// The wait dialog opened here is dismissed by refresh
											// when the deal result arrives.
											showDialog_wait("正在处理...");
											// taskid must change before the task is queued so that
											// refresh reads its result as a deal outcome, not as a
											// detail response.
											taskid = 2;
											HashMap<String, Object> params = new HashMap<String, Object>();
											// The recipient keys must be present, even empty,
											// because ShouwenDealTask calls toString on them
											// without a null check.
											params.put("zhusongrenguid", "");
											params.put("chaosongrenguid", "");
											params.put("messageItemGuid",
													messageItemGuid);
											params.put("operatorGuid",
													operatorGuid);
											params.put("pviGuid", pviGuid);
											params.put("workItemGuid",
													workItemGuid);
											params.put(
													"operationGuid",
													btnlist.get(position).operationGuid);
											params.put(
													"operateStatus",
													btnlist.get(position).operateStatus);
											params.put("handleOpinion", "");
											params.put("transitionGuid",
													btnlist.get(position).transitionGuid);
											params.put("typecode", typecode);
											Task task = new ShouwenDealTask(
													ShouWenView.this, params);
											MainService.addTask(task);
										}
									}
								});
						ll_shouwen_operation.addView(btOperation);
					}
				}
				/*
				 * 处理过程
				 */
				String processStr = StringHelp.getXMLAtt(bs, "getlist"); // 取得处理过程的字符串
				// Uses the same root wrapping as the buttons; pingProcessXML turns the parsed
				// steps into the HTML shown in process_wv.
				List<ArchiveProcess> alist = XMLHelp
						.ArchiveProcessAna("<root>" + processStr + "</root>");

				tv_shouwen_line1.setText(Html
						.fromHtml("<font color=red>处理过程：</font>"));
				/*
				 * 把处理过程添加到process_wv中去
				 */
				process_wv.setBackgroundColor(0);
				process_wv.getSettings().setBuiltInZoomControls(true);
				process_wv.getSettings().setSupportZoom(true);
				process_wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				process_wv.loadDataWithBaseURL(null,
						XMLHelp.pingProcessXML(alist), "text/html", "utf-8",
						null);

				/*
				 * 右上角显示附件
				 */
				String attachStr = "<root>"
						+ StringHelp.getXMLAtt(bs, "attaches") + "</root>";
				System.out.println(attachStr);
				attachList = XMLHelp.AttachListAna(attachStr);
				// The attachment button is shown and wired only when at least one attachment was
				// parsed; superOnClick then passes attachList to the download dialog.
				if (attachList.size() > 0) {
					top_right_bt.setVisibility(View.VISIBLE);
					top_right_bt.setText("附件");
					top_right_bt.setOnClickListener(this);
				}
			} else if (taskid == 2) {
				// For a deal, param[1] is the map built by ShouwenDealTask with keys type and bs;
				// only type deal is handled, so any other type leaves the wait dialog open.
				HashMap maps = (HashMap) param[1];
				String type = (String) maps.get("type");

				if (type.equals("deal")) {
					// Only the exact response SUCCESS counts as success; any other body is
					// reported as a failure.
					if (((String) maps.get("bs")).equals("SUCCESS")) {
						ToastHelp.showToast(ShouWenView.this, "处理成功！");
						finish();
						// isdeal makes any ShouWenView that resumes afterwards go to the to-do
						// list; FaWenView's static flag is set alongside it.
						ShouWenView.isdeal = true;
						FaWenView.isdeal = true;
					} else {
						ToastHelp.showToast(ShouWenView.this, "处理失败！");
					}
					m_Dialog.dismiss();
				}
			}
		} else if (taskid == 2) {
			ToastHelp.showToast(ShouWenView.this, "处理失败！");
			m_Dialog.dismiss();
		}
		// This runs for every result, after either branch.
		top_pb.setVisibility(View.INVISIBLE);
	}

	/*
	 * 隐藏处理过程
	 */
	private void hidenProcess() {
		ll_shouwen_process.setVisibility(View.GONE);
		tv_shouwen_line1.setVisibility(View.GONE);
	}

	@Override
	public void superOnClick(View v) {
		// Views are told apart by identity against the fields set up in initControls.
		if (v == top_right_bt) {
			AlertHelp.showAttachDownloadAlert(ShouWenView.this, attachList,
					messageitemguid);

		} else if (v == top_left_bt) {
			finishDeal();
		} else if (v == isShowProcessBtn) {
			isShowProcess();
		}
	}

	@Override
	public String setTitle() {
		return "收文详情";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}

	private Button isShowProcessBtn;
	private LinearLayout ll_shouwen_process;
	private TextView tv_shouwen_line1;
	private WebView process_wv;

	/*
	 * 是否显示处理过程
	 */
	private void isShowProcess() {
		// Each view is flipped on its own; since all three start GONE, they stay in step.
		if (ll_shouwen_process.getVisibility() == View.VISIBLE) {
			ll_shouwen_process.setVisibility(View.GONE);
		} else {
			ll_shouwen_process.setVisibility(View.VISIBLE);
		}
		if (tv_shouwen_line1.getVisibility() == View.VISIBLE) {
			tv_shouwen_line1.setVisibility(View.GONE);
		} else {
			tv_shouwen_line1.setVisibility(View.VISIBLE);
		}
		if (process_wv.getVisibility() == View.VISIBLE) {
			process_wv.setVisibility(View.GONE);
		} else {
			process_wv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void superOnResume() {
		// Once any code has set isdeal, coming back to this screen leads straight to the to-do
		// list.
		if (isdeal) {
			finishDeal();
		}
	}

	@Override
	public void superOnDestroy() {
		// Both flags are cleared so the next document of either kind that opens does not close
		// itself straight away on resume.
		isdeal = FaWenView.isdeal = false;
	}

	@Override
	public void KEYCODE_BACK() {
		finishDeal();
	}

	private void finishDeal() {
		Intent it = new Intent(ShouWenView.this, TodolistView.class);
		startActivity(it);
		finish();
	}
}
