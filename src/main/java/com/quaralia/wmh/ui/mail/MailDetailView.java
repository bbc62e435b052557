/*
 * Loads one mail's content through GetMailContentTask, using the guid from the launching intent,
 * and renders the header fields and body as HTML in a WebView. taskid tells refresh whether a
 * result is mail content (1) or the reply to a convert-to-task-mail request (2). When intenttype
 * is "sjx", the options menu offers reply and forward, which open MailSendView with fields cached
 * from the content result, and conversion, which queues Switch2TaskMail. Leaving through back or
 * the left button returns mailguid to MailBoxReceiveView as the activity result. The static
 * pagetype must be 0 for content to render and is reset when the screen is destroyed.
 */
package com.quaralia.wmh.ui.mail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetMailContentTask;
import com.quaralia.wmh.bizlogic.mobileoa.Switch2TaskMail;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.model.Attach;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailDetailView extends SuperView
{
	/**
	 * Static and set by callers before they start this screen; refresh renders content only when
	 * it is 0.
	 */
	public static int pagetype;
	private WebView wv;
	private String mailguid;
	private String mailtitle;
	private String hasattach;
	private String contents;
	private String mailsender;
	private String CliengGuid;
	private String mailsenderguid;
	private String mailtime;
	private String neettaskmonitor;
	/**
	 * Empty until the content response is parsed, so the attachment dialog shows nothing before
	 * then.
	 */
	private List<Attach> attachList=new ArrayList<Attach>();
	private String intenttype;
	private String saveguid;
	private int taskid;
	
	@Override
	public void initControls()
	{
		top_left_bt.setOnClickListener(this);
		intenttype=getIntent().getStringExtra("intenttype");
		// A missing extra becomes an empty string so the intenttype.equals checks in the menu
		// handlers never see null.
		intenttype=intenttype==null?"":intenttype;
		wv=(WebView) findViewById(R.id.md_wv);
		wv.getSettings().setJavaScriptEnabled(false);
		wv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		top_right_bt.setOnClickListener(this);
		taskid=1;
		top_pb.setVisibility(View.VISIBLE);
		String pagetitle=getIntent().getStringExtra("pagetitle");
		top_title.setText(pagetitle);
		// This local shadows the field: the field mailguid is filled only in refresh, while
		// saveguid keeps the value from the start for attachment downloads.
		String mailguid=getIntent().getStringExtra("mailguid");
		HashMap<String,Object> param=new HashMap<String,Object>();
		param.put("mailguid", mailguid);
		Task task=new GetMailContentTask(this,param);
		MainService.addTask(task);
		saveguid=mailguid;
	}

	@Override
	public void refresh(Object... param)
	{
		if (param[0].toString().equals(MainService.NORMAL))
		{
			// 查看邮件内容
			if (taskid==1)
			{
				if (pagetype == 0)
				{
					mailguid = getIntent().getStringExtra("mailguid");
					mailtitle = getIntent().getStringExtra("mailtitle");
					mailsender = getIntent().getStringExtra("mailsender");
					// Each header value is pulled from the same response string by attribute name
					// and kept in a field for reply and forward.
					neettaskmonitor = StringHelp.getXMLAtt(param[1].toString(), "neettaskmonitor");
					CliengGuid = StringHelp.getXMLAtt(param[1].toString(), "CliengGuid");
					mailsenderguid = StringHelp.getXMLAtt(param[1].toString(), "mailsenderguid");
					mailtime = StringHelp.getXMLAtt(param[1].toString(), "sendtime");
					String zhusongnames = StringHelp.getXMLAtt(param[1].toString(), "zhusongnames");
					String chaosongnames = StringHelp.getXMLAtt(param[1].toString(), "chaosongnames");
					contents = StringHelp.getXMLAtt(param[1].toString(), "contents");
					String fontcolor = "black";
					// Header values pass through encodeText so they show as plain text, while
					// contents is inserted as raw HTML so the mail body keeps its markup.
					String html = "<table width='100%' cellpadding='0' cellspacing='0' border='0'><tr><td><font color="
							+ fontcolor+" size=2>主题：" + encodeText(mailtitle) + "</font></td></tr><tr ><td><hr/></td></tr>";
					html+="<tr><td><font color="
							+ fontcolor+" size=2>发送时间：" + encodeText(mailtime) + "</font></td></tr><tr ><td><hr/></td></tr>";
					html+="<tr><td><font color="
							+ fontcolor+" size=2>发信人：" + encodeText(mailsender) + "</font></td></tr><tr ><td><hr/></td></tr>";
					html+="<tr><td><font color="
							+ fontcolor+" size=2>收件人：" + encodeText(zhusongnames) + "</font></td></tr><tr ><td><hr/></td></tr>";
					// The CC row is added only when the CC names are not blank.
					if(!chaosongnames.trim().equals("")){
						html+="<tr><td><font color="
								+ fontcolor+" size=2>抄送人：" + encodeText(chaosongnames) + "</font></td></tr><tr ><td><hr/></td></tr>";
					}
					html+="<tr><td>" + contents + "</td></tr>";
					html += "</table>";
					wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					String attaches = StringHelp.getXMLAttOut(param[1].toString(), "attaches");
					attachList = XMLHelp.AttachListAna(attaches);
					hasattach = getIntent().getStringExtra("hasattach");
					// The attachment button depends on the hasattach extra, not on attachList, so
					// the launching intent must carry that extra.
					if (hasattach.equals("1"))
					{
						top_right_bt.setVisibility(View.VISIBLE);
						top_right_bt.setText("附件");
					}
				}
			}
			//转为任务邮件
			else if(taskid==2){
				// Success is detected by a substring match; setting neettaskmonitor to "1" drops
				// the convert entry whenever the menu is built again.
				if(param[1].toString().contains("<result>success</result>")){
					neettaskmonitor="1";
					ToastHelp.showToast(this, "该邮件已转为任务邮件");
				}
			}
		}
		// The progress bar is hidden for every result, including failed ones.
		top_pb.setVisibility(View.INVISIBLE);
	}

	@Override
	public void superOnClick(View v)
	{
		if (v == top_right_bt)
		{
			// saveguid is set in initControls, so attachment download works even before the
			// content has loaded.
			AlertHelp.showAttachDownloadAlert(this,attachList, saveguid);
		}
		else if (v == top_left_bt)
		{
			finished();
		}
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
	}

	@Override
	public int getLayoutInt()
	{
		return R.layout.maildetail;
	}

	@Override
	public void superOnDestroy()
	{
		// Resets the shared static so the next detail screen renders content unless its caller
		// sets something else.
		pagetype = 0;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (intenttype.equals("sjx"))
		{
			menu.add(0, 1, 1, "回复").setIcon(R.drawable.img_mail_reply);
			menu.add(0, 2, 2, "转发").setIcon(R.drawable.img_mail_zf);
			if (!"1".equals(neettaskmonitor))
			{
				menu.add(0, 3, 3, "转任务邮件").setIcon(R.drawable.menu_edit);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void superOnOptionsItemSelected(MenuItem item)
	{
		if (intenttype.equals("sjx"))
		{
			switch (item.getItemId())
			{
			case 1:
				// 回复
				Intent replyIntent = new Intent(this, MailSendView.class);
				replyIntent.putExtra("mailsender", mailsender);
				replyIntent.putExtra("mailsenderguid", mailsenderguid);
				replyIntent.putExtra("replaytitle", mailtitle);
				replyIntent.putExtra("mailcontent", contents);
				replyIntent.putExtra("pagetype", 2);
				replyIntent.putExtra("mailtime", mailtime);
				this.startActivity(replyIntent);
				break;
			case 2:
				//转发						
				Intent zfIntent = new Intent(this, MailSendView.class);
				zfIntent.putExtra("replaytitle", mailtitle);
				zfIntent.putExtra("mailcontent", contents);
				zfIntent.putExtra("pagetype", 3);
				zfIntent.putExtra("mailtime", mailtime);		
				zfIntent.putExtra("mailsender", mailsender);
				zfIntent.putExtra("mailsenderguid", mailsenderguid);
				zfIntent.putExtra("CliengGuid", CliengGuid);
				zfIntent.putExtra("hasattach", hasattach);
				this.startActivity(zfIntent);
				break;
			case 3:
				// 转任务邮件
				showRightProgressBar();
				// taskid stays 2 after this, so every later result is read as a conversion reply.
				taskid=2;
				HashMap<String,Object> param=new HashMap<String,Object>();
				// Uses the field, which holds the guid only after the content result has been
				// processed.
				param.put("mailguid",mailguid);
				Task task=new Switch2TaskMail(this,param);
				MainService.addTask(task);
				break;
			}
		}
	}
	
	@Override
	public void KEYCODE_BACK()
	{
		finished();
	}
	
	private static String encodeText(String text){
		// A null value renders as the literal text "null", the same as plain string concatenation
		// would give.
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}
	
	private void finished(){
		// The result intent carries the field mailguid, which is still null if the screen is
		// closed before its content loads.
		Intent intent=new Intent(this,MailBoxReceiveView.class);
		intent.putExtra("mailguid", mailguid);
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
