/*
 * Loads the current user's saved drafts from the local database, turns each into a row map for
 * MailDraftAdp, and on a tap reopens the chosen draft in MailSendView with its fields passed as
 * intent extras, then closes this list. The row maps in list and the records in draftlist are
 * filled in the same order, so a click position indexes both.
 */
package com.quaralia.wmh.ui.mail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.adapter.MailDraftAdp;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.model.Draft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftListView extends SuperView {

	private ListView lv;
	/**
	 * Row data for the adapter, built once in initControls with the keys attachimg, hasattach,
	 * mailimg, mailtitle, mailguid and mailsavetime.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Full Draft records kept beside the row maps so that a click can pass every saved field to
	 * the editor, not just the shown ones.
	 */
	private List<Draft> draftlist;

	@Override
	public void initControls() throws Exception {
		lv = (ListView) findViewById(R.id.lv_mailstyle);
		lv.setOnItemClickListener(this);
		draftlist = DBHelp.getDraftList(this, fp.getUserguid());
		for(int i=0;i<draftlist.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the exact string "1" counts as having an attachment; any other value stores 0
			// as the image and "0" as the flag.
			if(draftlist.get(i).hasattach.equals("1")){
				map.put("attachimg", R.drawable.mailattach2);
				map.put("hasattach", "1");
			}else{
				map.put("attachimg", 0);
				map.put("hasattach", "0");
			}
			map.put("mailimg", R.drawable.view_folder_unread);
			map.put("mailtitle", draftlist.get(i).mailtitle);
			map.put("mailguid", draftlist.get(i).draftguid);
			map.put("mailsavetime", draftlist.get(i).draftsavetime);
			list.add(map);
		}
		MailDraftAdp mda = new MailDraftAdp(this,list);
		lv.setAdapter(mda);
	}

	@Override
	public void refresh(Object... param) {
		
	}

	@Override
	public int getLayoutInt() {
		return R.layout.layout_mailstyle;
	}

	@Override
	public String setTitle() {
		return "草稿箱";
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into draftlist, since no header or footer view
		// is added to this list.
		Intent it = new Intent(this, MailSendView.class);
		it.putExtra("viewtitle", "草稿详情");
		it.putExtra("mailtitle", draftlist.get(position).mailtitle);
		it.putExtra("sjrnames", draftlist.get(position).receivername);
		it.putExtra("sjrguids",draftlist.get(position).receiveguid);
		it.putExtra("csrnames",draftlist.get(position).chaosongrename);
		it.putExtra("csrguids", draftlist.get(position).chaosongrenguid);
		it.putExtra("mailcontent", draftlist.get(position).mailcontent);
		it.putExtra("draftguid", draftlist.get(position).draftguid);
		it.putExtra("attachname", draftlist.get(position).attachname);
		it.putExtra("attachpath", draftlist.get(position).attachpath);
		it.putExtra("draftguid", draftlist.get(position).draftguid);
		it.putExtra("pagetype", 1);
		startActivity(it);
		// The list closes once the editor starts, so it is rebuilt from the database the next time
		// it is opened.
		finish();
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param)
			throws Exception {
	}

}
