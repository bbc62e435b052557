/*
 * Lets the user choose the handlers for the next workflow step, write an opinion, and submit it.
 * initControls reads the step model and the item model from the Intent and pre-fills the default
 * handlers. superOnClick handles each button. Opinion templates load through GetOpinionMubanTask
 * (task id 1) and submission goes through PostOpinionTask (task id 2); both replies come back in
 * refreshForNewTask, keyed by that id. The chosen handlers' names are kept in etPersonChoose's
 * text and their guids in its tag, each followed by ';'.
 */
package com.quaralia.wmh.ui.wsgw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.ControlsHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.QuickActionDialog;
import com.quaralia.wmh.ui.personchoose.NewPersonChooseView;
import com.quaralia.wmh.ui.wsgw.model.Handle_GetUnHandleList_Model;
import com.quaralia.wmh.ui.wsgw.model.NextStepInfoModel;
import com.quaralia.wmh.ui.wsgw.model.UserInfoModel;
import com.quaralia.wmh.ui.wsgw.model.WsOpinionModel;
import com.quaralia.wmh.ui.wsgw.task.GetOpinionMubanTask;
import com.quaralia.wmh.ui.wsgw.task.PostOpinionTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WsNextStepSignView extends SuperView
{
	/**
	 * Set from the position of the item tapped in the template-type menu; invokeMubanDialog uses
	 * it to pick comList or priList.
	 */
	private int mubanType;// 0为公共，1为个人
	/**
	 * Filled from the "commons" section of the template reply; priList below is filled from the
	 * "persons" section.
	 */
	private List<WsOpinionModel> comList = new ArrayList<WsOpinionModel>();
	private List<WsOpinionModel> priList = new ArrayList<WsOpinionModel>();
	private Button cleanButton;//清空意见
	private Button opitionButton;//负责意见弹出框
	private Button deal_btn;//办理按钮
	private EditText task_opinion;//办理意见
	private Button btPersonChoose;
	private EditText etPersonChoose;
	private ImageView ivDeletePersonChoose;//清空下一步处理人按钮
	/**
	 * Taken from the "nextstepmodel" extra; initControls calls size() on both of its user lists,
	 * so the sender must supply them non-null.
	 */
	private NextStepInfoModel nextStepInfo;//下一步信息
	private TextView task_progress;//环节标题
	private TextView title1;
	/**
	 * Supplies the MessageItemGuid sent when the step is submitted.
	 */
	Handle_GetUnHandleList_Model handleListModel;

	@Override
	public void initControls() throws Exception
	{
		cleanButton = (Button) findViewById(R.id.cleanButton);
		cleanButton.setOnClickListener(this);
		deal_btn = (Button) findViewById(R.id.deal_btn);
		deal_btn.setOnClickListener(this);
		task_opinion = (EditText) findViewById(R.id.task_opinion);
		opitionButton = (Button) findViewById(R.id.opitionButton);
		opitionButton.setOnClickListener(this);
		ivDeletePersonChoose = (ImageView) findViewById(R.id.ivDeletePersonChoose);
		ivDeletePersonChoose.setOnClickListener(this);
		etPersonChoose = (EditText) findViewById(R.id.etPersonChoose);
		nextStepInfo = (NextStepInfoModel) getIntent().getSerializableExtra("nextstepmodel");
		handleListModel = (Handle_GetUnHandleList_Model) getIntent().getSerializableExtra("Handle_GetUnHandleList_Model");
		System.out.println("过滤人数：" + nextStepInfo.filterHandleUserList.size());
		System.out.println("默认人数：" + nextStepInfo.defaultHandleUserList.size());
		task_progress = (TextView) findViewById(R.id.task_progress);
		title1 = (TextView) findViewById(R.id.title1);
		task_progress.setText(getIntent().getStringExtra("currentStep"));
		title1.setText(Html.fromHtml("下一步<font color=red>【" + nextStepInfo.StepName + "】</font>处理人"));
		btPersonChoose = (Button) findViewById(R.id.btPersonChoose);
		btPersonChoose.setOnClickListener(this);

		// A CanEditUser of "0" hides the choose and clear controls; with no defaults the field
		// itself is hidden, and a hidden field is not blank-checked when submitting.
		if (nextStepInfo.CanEditUser.equals("0"))
		{
			ivDeletePersonChoose.setVisibility(View.GONE);
			btPersonChoose.setVisibility(View.GONE);
			if (nextStepInfo.CanEditUser.equals("0") && nextStepInfo.defaultHandleUserList.size() == 0)
			{
				etPersonChoose.setVisibility(View.GONE);
			}

		}
		// Defaults are joined with a trailing ';', e.g. users A (g1) and B (g2) give the text
		// "A;B;" and the tag "g1;g2;"; the tag is what gets submitted.
		if (nextStepInfo.defaultHandleUserList.size() > 0)
		{
			String names = "";
			String guids = "";
			for (UserInfoModel user : nextStepInfo.defaultHandleUserList)
			{
				names += user.UserName + ";";
				guids += user.UserGuid + ";";
			}
			etPersonChoose.setText(names);
			etPersonChoose.setTag(guids);
		}

	}

	@Override
	public void superOnClick(View v)
	{
		// Request code 1001 links this chooser to the check in SuperOnActivityResult.
		if (btPersonChoose == v)
		{
			// With a filter list, the chooser gets those guids as a ';'-joined string; without
			// one, it is opened unrestricted.
			if (nextStepInfo.filterHandleUserList.size() > 0)
			{
				String guids = "";
				for (UserInfoModel user : nextStepInfo.filterHandleUserList)
				{
					guids += user.UserGuid + ";";
				}
				NewPersonChooseView.choosePersonFilter(WsNextStepSignView.this, etPersonChoose, 1001, guids);
			}
			else
			{
				NewPersonChooseView.choosePerson(WsNextStepSignView.this, etPersonChoose, 1001);
			}
		}
		else if (ivDeletePersonChoose == v)
		{
			// Both the text and the tag are cleared, so a later submit sends an empty
			// NextPersonGuid.
			etPersonChoose.setText("");
			etPersonChoose.setTag("");
		}
		else if (opitionButton == v)
		{
			// Menu positions 0 and 1 become mubanType, which selects the public or the personal
			// template list.
			new QuickActionDialog(this, v, null, new String[] { "公共意见模板", "个人意见模板" }, new QuickActionDialog.OnItemClickListener()
			{

				@Override
				public void onClick(int position)
				{
					mubanType = position;
					// Templates are fetched only while comList is empty; otherwise the dialog is
					// built from the lists already loaded.
					if (comList.size() == 0 && comList.size() == 0)
					{
						HashMap<String, Object> param = new HashMap<String, Object>();
						// Task id 1 routes the reply to case 1 of refreshForNewTask, which parses
						// it and then opens the dialog.
						new GetOpinionMubanTask(WsNextStepSignView.this, 1, param, null, NewTask.ProgressTop);
					}
					else
					{
						invokeMubanDialog();
					}
				}

			});

		}
		else if (v == cleanButton)
		{
			task_opinion.setText("");
		}
		else if (deal_btn == v)
		{
			if (etPersonChoose.getVisibility() == View.VISIBLE && ControlsHelp.Check_EditText_Blank_Warning(etPersonChoose, "请选择下一步处理人"))
			{
				// 处理人为空时已提示，不提交
			}
			else
			{
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("MessageItemGuid", handleListModel.MessageItemGuid);
				param.put("NextStepGuid", nextStepInfo.StepGuid);
				// The tag stays null if neither defaults nor a chooser result ever set it, so an
				// empty string is sent in that case.
				param.put("NextPersonGuid", (etPersonChoose.getTag() == null) ? "" : etPersonChoose.getTag());
				param.put("Opinion", task_opinion.getText().toString());
				// Task id 2 routes the server reply to case 2 of refreshForNewTask.
				new PostOpinionTask(WsNextStepSignView.this, 2, param, "正在提交下一步", NewTask.ProgressMiddle);
			}
		}
	}

	@Override
	public void refresh(Object... param) throws Exception
	{

	}

	@Override
	public void SuperOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println(requestCode);
		// Only the chooser's request code is handled; its result is passed to
		// NewPersonChooseView.getData with etPersonChoose as the target.
		if (requestCode == 1001)
		{
			NewPersonChooseView.getData(data, etPersonChoose);
		}
	}

	/**
	 * mubanTexts holds the labels shown in the template dialog; opinion collects the checked
	 * labels, each followed by '、'.
	 */
	String mubanTexts[];
	String opinion = "";

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
		switch (TaskId)
		{
		case 1:				//获取意见模板
			// One reply carries both template sets, which are cut out by tag and parsed
			// separately.
			String body = param[0].toString();
			String comxml = StringHelp.getAttOut(body, "commons");
			comList = XMLUtil.DomAnalysisCommon(comxml, WsOpinionModel.class);
			String prixml = StringHelp.getAttOut(body, "persons");
			priList = XMLUtil.DomAnalysisCommon(prixml, WsOpinionModel.class);

			invokeMubanDialog();
			break;

		case 2:				//提交下一步
			String ReturnInfo = StringHelp.getXMLAtt(param[0].toString(), "ReturnInfo");
			// Success requires Status to equal exactly "True"; any other value shows the
			// Description text as a warning.
			if (StringHelp.getXMLAtt(ReturnInfo, "Status").equals("True"))
			{
				ToastHelp.showToastCommon(WsNextStepSignView.this, "提交成功");
				finish();
				// After this screen closes, every listed activity whose class name contains
				// WsDbDetailView or WsDbListView is also finished.
				for (Activity activity : fp.getAlist())
				{
					if (activity.getClass().getName().contains("WsDbDetailView") || activity.getClass().getName().contains("WsDbListView"))
					{
						activity.finish();
					}
				}

			}
			else
			{
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(ReturnInfo, "Description"));
			}
		default:
			break;
		}
	}

	private void invokeMubanDialog()
	{
		if (mubanType == 0)
		{
			mubanTexts = new String[comList.size()];
			for (int i = 0; i < comList.size(); i++)
			{
				mubanTexts[i] = comList.get(i).text;
			}
		}
		else if (mubanType == 1)
		{
			mubanTexts = new String[priList.size()];
			for (int i = 0; i < priList.size(); i++)
			{
				mubanTexts[i] = priList.get(i).text;
			}
		}

		// An empty list shows a warning toast instead of the dialog.
		if (mubanTexts.length > 0)
		{
			// Reset to match the dialog, which opens with nothing checked (null checked array).
			opinion = "";
			AlertDialog.Builder builder = new AlertDialog.Builder(WsNextStepSignView.this);
			builder.setTitle("意见模板");
			builder.setMultiChoiceItems(mubanTexts, null, new DialogInterface.OnMultiChoiceClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked)
				{
					if (isChecked)
					{
						// The contains test on the whole string stops a label from being appended
						// twice.
						if (!opinion.contains(mubanTexts[which])) opinion += mubanTexts[which] + "、";
					}
					else
					{
						// Prepending '、' brackets every entry with '、' on both sides, so only a
						// whole entry is removed: "同意、阅、" unchecking 同意 becomes "、同意、阅、", then
						// "、阅、", then "阅、".
						opinion = ("、" + opinion).replace("、" + mubanTexts[which] + "、", "、").substring(1);
					}
				}
			});

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 未选择任何模板时不修改意见
					if (opinion.length() > 0)
					{
						String pre = task_opinion.getText().toString();
						if (task_opinion.getText().toString().length() > 0)
						{
							pre += "、";
						}
						// The trailing '、' is dropped and any existing text is joined with '、':
						// "已阅" plus "同意、阅、" gives "已阅、同意、阅".
						task_opinion.setText(pre + opinion.substring(0, opinion.length() - 1));
					}
					// Cleared after confirming; a cancelled dialog leaves opinion as it is until
					// the next open resets it.
					opinion = "";
				}
			});
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else
		{
			ToastHelp.showAndroidToastWorning(WsNextStepSignView.this, "意见模板为空");
		}

	}

	@Override
	public int getLayoutInt()
	{
		return R.layout.wsnextstepsignview;
	}

}
