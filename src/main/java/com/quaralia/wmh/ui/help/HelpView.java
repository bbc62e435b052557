/*
 * Shows a static about-and-help page: initControls builds an HTML string from the app name and
 * version resources plus fixed help text, then renders it in a WebView. The other overrides supply
 * the layout and title resources and leave both refresh hooks empty.
 */
package com.quaralia.wmh.ui.help;

import android.webkit.WebView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;

/** 
* @帮助说明
*/
public class HelpView extends SuperView{

	private WebView wv;
	private String info;
	@Override
	public void initControls() {
		wv=(WebView) findViewById(R.id.help_wv);
		// An ARGB value of 0 is fully transparent, so the activity background shows behind the
		// page.
		wv.setBackgroundColor(0); 
		info="<center><font color="+getBlackOrWhiteColor()+">"+getString(R.string.prjname)+"V"+getString(R.string.version)+"</font></center>";
		info+="<br><font color="+getYGColor()+">星辰移动办公主要功能包括待办事宜、公务邮件、通知公告、工作日志、出差登记、信息发布、通讯录等办公功能<br/>此软件将帮助您轻松查阅当前的待办信息，公文流转，收发邮件，查看公告。工作日志可以帮助填写工作日志心得，出差费用报销，以及查看历史工作日志填写与审核记录。出差计划将帮助出差的同事登记出差事项，查看同事出差情况。信息发布可以将需要发布的信息内容发布到OA公告栏。通讯录通过组织架构同步，将会同步所有同事的电话，邮件通讯信息等，支持快速查找，也可以直接拨打电话发生短信，方便及时和同事取得联系。附件管理将会管理你的待办附件，邮件附件以及公告附件，方便查看与文件操作。" +
				"备份还原则可以备份您当前使用过程中产生的数据，包括通讯录数据，配置信息数据等等，选择文件还原，则可以将软件恢复到此备份的状态。系统配置则是配置软件一些常规选项。软件更新可以下载当前发布的最新版本的移动办公软件，体验更多功能。</font>";
		info+="<br/><hr><font color="+getBlackOrWhiteColor()+">在使用过程中，如有建议或意见，欢迎反馈给我们移动开发小组</font>";
		// The HTML is passed inline and declared UTF-8 so that the Chinese text decodes correctly.
		wv.loadDataWithBaseURL(null,info, "text/html", "utf-8", null);
	}

	@Override
	public void refresh(Object... param) {
		
	}

	@Override
	public int getLayoutInt() {
		return R.layout.help;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bzsm);
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}

}
