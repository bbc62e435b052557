/*
 * Shows one level of a category tree as a list and lets the user walk down it on the same screen.
 * initControls reads categorynum and title from the launching Intent and starts
 * Task_GetSubCategory with task id 1. refreshForNewTask passes that reply to refreshCategoryList,
 * which fills the list through CateAdp or, when the reply has no CateList, opens
 * WMH_GGFW_InfoListView for the current category. A tapped row either opens WMH_GGFW_InfoListView
 * (leaf) or requests its own children. The fields categorynum and title hold the category opened
 * or tapped most recently, and the fallback in refreshCategoryList relies on them.
 */
package com.quaralia.wmh.shhp.ui.ggfw;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 公共服务查看分类
 ***/
public class WMH_GGFW_detailedView extends SuperView {
    /**
     * Rebuilt in refreshCategoryList whenever a reply brings a non-empty CateList;
     * superOnItemClick reads rows back through its ViewHolder.
     */
    CateAdp CateAdp;

    /**
     * 分类model
     ***/
    List<CateModel> categoryList;
    ListView categoryListView;
    /**
     * 数据模型
     */
    List<Map<String, Object>> mData;

    /**
     * Replaced by the Intent extra in initControls and by the tapped row in superOnItemClick, then
     * sent as ParentCategoryID and forwarded as the categorynum extra.
     */
    private String categorynum = "";

    private String title = "";

    @Override
    public void initControls() throws Exception {
        /* 初始化top栏 */
        top_right_bt.setVisibility(View.GONE);
        top_left_bt.setVisibility(View.VISIBLE);
        categoryListView = (ListView) this.findViewById(R.id.fwdhlistview);
        categoryListView.setOnItemClickListener(this);
        // 获取传递的参数
        Intent intent = this.getIntent();
        // The first child request uses the number from the Intent, before the user has tapped
        // anything.
        categorynum = intent.getStringExtra("categorynum");
        title = intent.getStringExtra("title");
        top_title.setText(title);
        getCategoryNum(categorynum);

    }

    @Deprecated
    @Override
    public void refresh(Object... param) throws Exception {

    }

    private ArrayAdapter<String> getSPAdapter() {
        ArrayAdapter<String> adp_sp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adp_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adp_sp;
    }

    /**
     * 获得下级分类
     **/
    private void getCategoryNum(String ParentCategoryID) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ParentCategoryID", ParentCategoryID);

        // Task id 1 must match the only case in refreshForNewTask, or the reply is dropped; null
        // fills the progress-message slot of the NewTask constructor.
        new Task_GetSubCategory(this, 1, map, null, NewTask.ProgressTop);

    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {

        switch (TaskId) {
            case 1:
                // An empty first parameter skips the update, so the list already on screen stays.
                if (!param[0].equals("")) {
                    String bs = param[0].toString();
                    refreshCategoryList(bs);
                }
                break;
        }
    }

    /**
     * Nothing changes unless the Status inside ReturnInfo equals exactly True. A parsed list with
     * no entries also leaves the previous adapter in place.
     */
    private void refreshCategoryList(String bs) throws Exception {
        String returninfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
        String ret = StringHelp.getXMLAtt(returninfo, "Status");
        if (ret.equals("True")) {
            // This is a plain substring test on the whole reply, so any occurrence of the text
            // CateList counts.
            if (bs.contains("CateList")) {
                String bs1 = StringHelp.getXMLAttOut(bs, "CateList");
                categoryList = XMLUtil.DomAnalysisCommon(bs1, CateModel.class);
                if (categoryList.size() > 0) {
                    // Each CateModel becomes a map with keys CategoryName, CategoryNum and IsLeaf,
                    // kept in categoryList order for CateAdp.
                    mData = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < categoryList.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("CategoryName", categoryList.get(i).CateName);
                        map.put("CategoryNum", categoryList.get(i).CateNum);
                        map.put("IsLeaf", categoryList.get(i).IsLeaf);

                        mData.add(map);
                    }
                    CateAdp = new CateAdp(WMH_GGFW_detailedView.this, mData);
                    categoryListView.setAdapter(CateAdp);
                    categoryListView.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached when a successful reply holds no CateList: the screen moves straight to
                // the item list for the current category, and skips the launch when categorynum is
                // empty.
                Intent intent = new Intent(this, WMH_GGFW_InfoListView.class);
                intent.putExtra("categorynum", categorynum);
                intent.putExtra("categoryname", title);
                if (!categorynum.equals(""))
                    startActivity(intent);
            }
        }
    }

    /**
     * Leaf flag of the last tapped row, taken from its isleaf_txt text; only the exact value 1
     * counts as a leaf.
     */
    String isleaf = "";

    @Override
    public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The number and name come from the tapped row's views, not from categoryList: the number
        // is the tag on the title view and the name is its trimmed text.
        CateAdp.ViewHolder viewholder = (CateAdp.ViewHolder) view.getTag();
        categorynum = viewholder.title.getTag().toString();;
        title = viewholder.title.getText().toString().trim();
        isleaf = viewholder.isleaf_txt.getText().toString().trim();
        // For example, a row showing 1 opens WMH_GGFW_InfoListView, while a row showing 0 requests
        // its children and the list is replaced when that reply arrives.
        if (isleaf.equals("1")) {
            Intent intent = new Intent(this, WMH_GGFW_InfoListView.class);// 跳转组件
            intent.putExtra("categorynum", categorynum);
            intent.putExtra("categoryname", title);
            // An empty number returns here, which also skips the super call at the end.
            if (categorynum.equals(""))
                return;
            startActivity(intent);
        } else {
            getCategoryNum(categorynum);
        }

        super.superOnItemClick(parent, view, position, id);
    }

    @Override
    public int getLayoutInt() {
        return R.layout.shhp_fwdh_detailedview;
    }

    @Override
    public String setTitle() {
        return getString(R.string.bottom_title_yhtg);
    }

    @Override
    protected void onResume() {
        // The check runs on every resume, so coming back from the wireless settings checks again;
        // super.onResume runs after the dialog is shown.
        if (WMHConfig.ischeckNetWork) {
            if (!fp.isNetworkConnected()) {
                final SuperDialog sv = new SuperDialog(this);
                sv.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置无线网络
                        Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
                        startActivity(wifiSettingsIntent);
                        sv.dismiss();
                    }
                }).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
