/*
 * Shows a paged list of pending archive items, loads more rows when the footer row is tapped, and
 * opens a detail screen chosen by item type. getData queues a GetArchiveListTask on MainService,
 * and refresh receives the result. refresh appends rows to listItems, rebuilds the adapter, and
 * drops the footer once the row count equals allArchiveNums. pagenum and shownum are shared by
 * tap-to-load and resume: superOnResume clears the rows and refetches everything already loaded in
 * one request. superOnScroll records visibleItemCount so refresh can position the list after a
 * later page arrives.
 */
package com.quaralia.wmh.ui.todolist;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetArchiveListTask;
import com.quaralia.wmh.model.ArchiveList;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodolistView extends SuperView {
    public static final int GetArchiveList = 1;
    private LinearLayout foot;
    /**
     * Rows requested per page, and also the multiplier used when everything is reloaded on resume.
     */
    private int shownum = 15;
    /**
     * Number of the last page requested; a footer tap raises it and a failed load lowers it again.
     */
    private int pagenum = 1;
    private ListView lv;
    /**
     * Backing rows for the adapter; each map holds both the display strings and the raw fields
     * passed on to detail screens. Its size equals the footer's adapter position, which is how a
     * footer tap is recognised.
     */
    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    private int visibleItemCount;
    /**
     * Total count compared with the adapter count to decide when to remove the footer; it is
     * static and not assigned in this class.
     */
    public static int allArchiveNums;

    @Override
    public void initControls() {
        lv = (ListView) findViewById(R.id.lv_mailstyle);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);
        addFoot();
    }

    /**
     * Builds a centred "更多..." text row as the list footer; it is attached here from initControls,
     * before refresh first sets an adapter.
     */
    public void addFoot() {
        TextView load_bt = new TextView(this);
        load_bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        load_bt.setText("更多...");
        load_bt.setGravity(Gravity.CENTER);
        foot = new LinearLayout(this);
        foot.addView(load_bt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        foot.setGravity(Gravity.CENTER);
        lv.addFooterView(foot);
        registerForContextMenu(lv);
    }

    /**
     * Shows the top progress bar and queues an asynchronous fetch; refresh hides the bar again
     * when the result arrives.
     */
    public void getData(int pagenum, int shownum) {
        top_pb.setVisibility(View.VISIBLE);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("pagenum", pagenum);
        param.put("shownum", shownum);
        Task task = new GetArchiveListTask(this, param);
        MainService.addTask(task);
    }

    @Override
    public void refresh(Object... param) {
        // param[0] carries the status, and on NORMAL param[1] is the list of ArchiveList records
        // for the page.
        if (param[0].toString().equals(MainService.NORMAL)) {
            List<ArchiveList> alist = (List<ArchiveList>) param[1];
            for (int i = 0; i < alist.size(); i++) {
                Map<String, Object> listItem = new HashMap<String, Object>();
                String title = alist.get(i).title;
                // Default label used when archivetype matches none of the three known codes.
                String type = "待办";
                if (alist.get(i).archivetype.equals("fawen")) {
                    type = "发文";
                } else if (alist.get(i).archivetype.equals("shouwen")) {
                    type = "收文";
                } else if (alist.get(i).archivetype.equals("baozhengjin")) {
                    type = "保证金";
                }
                listItem.put("messageitemguid", alist.get(i).messageitemguid);
                listItem.put("archiveguid", alist.get(i).archiveguid);
                listItem.put("typecode", alist.get(i).archivetype);
                // The current step is stored twice: raw under dqbuzhou for the detail intent, and
                // with a prefix under beizhu for display.
                listItem.put("dqbuzhou", alist.get(i).beizhu);
                listItem.put("tjr", alist.get(i).tijiaoren);
                listItem.put("type", type);
                listItem.put("title", title);
                listItem.put("beizhu", "步骤：" + alist.get(i).beizhu);
                listItem.put("generatedate", "发送日期：" + alist.get(i).generatedate);
                listItem.put("tijiaoren", "提交人：" + alist.get(i).tijiaoren);
                listItem.put("banliren", "办理人：" + alist.get(i).banliren);
                listItems.add(listItem);
            }
            // A new adapter is built over the whole accumulated list each time, so sa.getCount()
            // is the total number of loaded rows.
            SimpleAdapter sa = new SimpleAdapter(this,
                    listItems, R.layout.achive_lv_style,
                    new String[]{"type", "title", "banliren", "tijiaoren", "beizhu", "generatedate"}, new int[]{
                    R.id.achive_lv_type, R.id.achive_lv_title, R.id.achive_lv_blr,
                    R.id.achive_lv_tjr, R.id.achive_lv_bzmc, R.id.achive_lv_fssj});
            lv.setAdapter(sa);
            if (pagenum > 1) {
                // Keeps the previously seen rows in view. For example, with 30 rows, shownum 15
                // and 8 visible, the selection is 30-15-8+1 = 8, showing the last rows of the
                // first page and the first new row.
                lv.setSelection(sa.getCount() - shownum - visibleItemCount + 1);
            }
            // The footer is removed only when the count equals allArchiveNums exactly; any other
            // count keeps it.
            if (sa.getCount() == allArchiveNums) {
                lv.removeFooterView(foot);
            }
        } else if (pagenum > 1) {
            // The requested page did not load, so the next footer tap asks for it again.
            pagenum--;
        }
        top_pb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits after the data rows, so its position equals listItems.size(); tapping it
        // requests the next page.
        if (position == listItems.size()) {
            pagenum++;
            getData(pagenum, shownum);
        } else {
            // An empty typecode marks an item that cannot be handled on the device, so only a
            // toast is shown.
            if (listItems.get(position).get("typecode").equals("")) {
                ToastHelp.showToastCommon(this, "该条待办请在PC端处理！");
            } else {
                // shouwen and fawen open their own detail screens with the same five extras and
                // finish this activity.
                if (listItems.get(position).get("typecode").equals("shouwen")) {
                    Intent it_sw = new Intent(this, ShouWenView.class);
                    it_sw.putExtra("messageitemguid", listItems.get(position).get("messageitemguid").toString());
                    it_sw.putExtra("archiveguid", listItems.get(position).get("archiveguid").toString());
                    it_sw.putExtra("typecode", listItems.get(position).get("typecode").toString());
                    it_sw.putExtra("dqbuzhou", listItems.get(position).get("dqbuzhou").toString());
                    it_sw.putExtra("tjr", listItems.get(position).get("tjr").toString());
                    startActivity(it_sw);
                    finish();
                } else if (listItems.get(position).get("typecode").equals("fawen")) {
                    Intent it_fw = new Intent(this, FaWenView.class);
                    it_fw.putExtra("messageitemguid", listItems.get(position).get("messageitemguid").toString());
                    it_fw.putExtra("archiveguid", listItems.get(position).get("archiveguid").toString());
                    it_fw.putExtra("typecode", listItems.get(position).get("typecode").toString());
                    it_fw.putExtra("dqbuzhou", listItems.get(position).get("dqbuzhou").toString());
                    it_fw.putExtra("tjr", listItems.get(position).get("tjr").toString());
                    startActivity(it_fw);
                    finish();
                } else if (listItems.get(position).get("typecode").equals("demo")) {
                    IOHelp.doOpenFile(this,"/sdcard/mobileoa/attachdownload/demo/fwd.doc");
                } else if (listItems.get(position).get("typecode").equals("demo2")) {
                    Intent aIntent = new Intent("android.intent.action.VIEW");
                    aIntent.setClassName("com.lanting.pdfdemo","cn.fingersoft.moa.demo.MainActivity");
                    startActivity(aIntent);
                }
            }
        }
    }

    @Override
    public int getLayoutInt() {
        return R.layout.layout_mailstyle;
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
    }

    @Override
    public void superOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the selection calculation in refresh.
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void superOnResume() {
        // The rows are cleared first so the refetch does not duplicate them. The refetch asks for
        // page 1 with pagenum*shownum rows; for example, after two pages it requests 30 rows in
        // one call.
        listItems.clear();
        getData(1, pagenum * shownum);
    }
}
