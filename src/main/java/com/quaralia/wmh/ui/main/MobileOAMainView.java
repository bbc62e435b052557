package com.quaralia.wmh.ui.main;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.GVIcon;
import com.quaralia.wmh.bizlogic.PersonalMainView;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.icon.IconInfo;
import com.quaralia.wmh.ui.backup.BackupView;

import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.ui.attachmanager.AttachManagerView;
import com.quaralia.wmh.ui.contacts.ContactsView;
import com.quaralia.wmh.ui.ds.DSView;
import com.quaralia.wmh.ui.infopub.InformationPubView;
import com.quaralia.wmh.ui.mail.MailMain;
import com.quaralia.wmh.ui.notice.NoticeListView;
import com.quaralia.wmh.ui.sysconfig.SysconfigView;
import com.quaralia.wmh.ui.todolist.TodolistView;
import com.quaralia.wmh.ui.toolview.Tool9ggView;
import com.quaralia.wmh.ui.update.UpdateView;
import com.quaralia.wmh.ui.wsgw.WsDbListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动办公主界面（MainView）的图标：与MainViewFlow相同的模块，外加备份还原
 */
public class MobileOAMainView extends PersonalMainView {
	/**
	 * The hosting screen. It is used to read properties and strings, to start activities and to
	 * log out.
	 */
	private final SuperView sv;
	private final List<GVIcon> icons;

	public MobileOAMainView(SuperView sv) {
		this.sv = sv;
		Class todo = PropertiesHelp.getProperty(sv, "TodoServerType").equals("1") ? WsDbListView.class : TodolistView.class;
		Intent rizhi = new Intent();
		// The three arrays are parallel: entry 0 pairs "我的日志" with img_wdrz and the first class
		// name, and entry 1 pairs the second element of each.
		rizhi.putExtra("titles", new String[] { "我的日志", "日志审核" });
		rizhi.putExtra("imgs", new int[] { R.drawable.img_wdrz, R.drawable.img_rzsh });
		rizhi.putExtra("classesName", new String[] {
				"com.quaralia.wmh.personalized.epointcompany.ui.PersonalRiziListView",
				"com.quaralia.wmh.personalized.epointcompany.ui.gzrz.RizhiShenHeListView" });
		icons = new ArrayList<GVIcon>();
		icons.add(new GVIcon(sv, R.drawable.dbsy, "待办事宜", todo, null));
		icons.add(new GVIcon(sv, R.drawable.dbsy, "JAVA待办", TodolistView.class, null));
		icons.add(new GVIcon(sv, R.drawable.gwyj, "公务邮件", MailMain.class, null));
		icons.add(new GVIcon(sv, R.drawable.tzgg, "通知公告", NoticeListView.class, null));
		icons.add(new GVIcon(sv, R.drawable.txl, "通讯录", ContactsView.class, null));
		icons.add(new GVIcon(sv, R.drawable.img_epoint_gzrz, "工作日志", Tool9ggView.class, rizhi));
		icons.add(new GVIcon(sv, R.drawable.xxfb, "信息发布", InformationPubView.class, null));
		icons.add(new GVIcon(sv, R.drawable.fjgl, "附件管理", AttachManagerView.class, null));
		icons.add(new GVIcon(sv, R.drawable.sjtb, "数据同步", DSView.class, null));
		icons.add(new GVIcon(sv, R.drawable.xtsz, "系统设置", SysconfigView.class, null));
		icons.add(new GVIcon(sv, R.drawable.rjgx, "软件更新", UpdateView.class, null));
		icons.add(new GVIcon(sv, R.drawable.img_file_48, sv.getString(R.string.bfhy), BackupView.class, null));
	}

	@Override
	public Class[] getIntentViews() {
		// Each getter builds a new array of icons.size() elements, and the twelve entries keep the
		// order in which the constructor added them.
		Class[] c = new Class[icons.size()];
		for (int i = 0; i < c.length; i++) {
			c[i] = icons.get(i).intentviews;
		}
		return c;
	}

	@Override
	public int[] getImgs() {
		int[] imgs = new int[icons.size()];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = icons.get(i).iconImage;
		}
		return imgs;
	}

	@Override
	public int[] getPositions() {
		int[] p = new int[icons.size()];
		for (int i = 0; i < p.length; i++) {
			// Positions are 1-based: the first icon gets 1 and the twelfth gets 12.
			p[i] = i + 1;
		}
		return p;
	}

	@Override
	public String[] getTitles() {
		String[] t = new String[icons.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = icons.get(i).iconTitle;
		}
		return t;
	}

	@Override
	public IconInfo.OnClickListener[] getOnClickListener() {
		IconInfo.OnClickListener[] l = new IconInfo.OnClickListener[icons.size()];
		for (int i = 0; i < l.length; i++) {
			// Held in a final local so each anonymous listener keeps its own icon rather than
			// reading the loop variable.
			final GVIcon icon = icons.get(i);
			l[i] = new IconInfo.OnClickListener() {
				@Override
				public void onClick() {
					sv.startActivity(icon.intent);
				}
			};
		}
		return l;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is the id that OnOptionsItemSelected checks, and it is the only item added.
		menu.add(Menu.NONE, Menu.FIRST, 1, "注销");
	}

	@Override
	public void OnOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			MainView.quitLogin(sv);
		}
	}
}
