/*
 * Shows a paged list of news items for one category in a pull-to-refresh list. Every fetch goes
 * through getBMServiceListData, which starts a Task_GetNewsList, and the task's answer comes back
 * through refreshForNewTask into refreshBMServiceList. The shared field loadType tells the
 * response handler how to merge a page: 1 rebuilds the list, -1 replaces it after a pull-down, and
 * any other page number appends. curpage tracks the last page asked for, and the "load more"
 * footer stays attached only while pages come back full. Tapping a row opens SHHP_BMTSDetailView,
 * and onResume offers the wireless settings when the network check fails.
 */
package com.quaralia.wmh.shhp.ui.bmts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.shhp.task.Task_GetNewsList;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHHP_BMTS_View extends SuperView {
    /**
     * 1-based number of the last page requested; pull-down refresh resets it to 1 and each footer
     * tap raises it by one.
     */
    int curpage = 1;
    /**
     * Mode for merging the next response: -1 for pull-down refresh, 1 for a first load, and any
     * larger value for an appended page. Both refreshForNewTask and refreshBMServiceList read it.
     */
    int loadType = -1;

    ListView bmServiceListView;
    List<Map<String, Object>> mBMServiceData;
    BMTSAdp bmServiceAdp;

    LinearLayout mListFootLayout;
    TextView foot_TextView;

    List<NewsList> bmServiceList;

    LinearLayout networkLayout;// 网络异常时的提示布局

    String clickCategoryNum = "";
    String clickCategoryName = "";
    int page = 1;

    @Override
    public String setTitle() {
        return getString(R.string.bottom_title_bmts);
    }

    @Override
    public int getLayoutInt() {
        return R.layout.shhp_bmtsview;
    }

    @Override
    public void initControls() throws Exception {
        networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
        networkLayout.setClickable(true);
        networkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry reloads the current page with loadType set to that page number. A
                // failure on page 1 therefore rebuilds the list, and a failure on a later page
                // appends.
                loadType = curpage;
                getBMServiceListData(curpage, true);
            }
        });
        bmServiceListView = (ListView) findViewById(R.id.bmfwlistview);
        registerbmServiceListViewEvent();

        mListFootLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footer, null, false);
        foot_TextView = (TextView) mListFootLayout.findViewById(R.id.tvFooterMore);
        foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));

        mListFootLayout.setClickable(true);
        mListFootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the next page before fetching. loadType then takes the same number,
                // which routes the response to the append branch; for example, the second tap
                // gives curpage 3 and loadType 3.
                curpage++;
                getBMServiceListData(curpage, true);
                loadType = curpage;
            }
        });
        // On the initial load, loadType 1 makes the first response build the lists, adapter and
        // footer from scratch.
        loadType = curpage;
        getBMServiceListData(1, true);
    }

    /**
     * Builds the request parameters and starts the fetch task with id 1. The result arrives
     * through refreshForNewTask, so callers set loadType to choose how it is merged.
     */
    private void getBMServiceListData(int page, boolean isfresh) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("categorynum", bmfwCategoryNum);
        param.put("curpage", page - 1);// GetInfoList counts pages from 0
        param.put("pagesize", pagesize);
        param.put("isfresh", isfresh);
        new Task_GetNewsList(this, 1, param, null, NewTask.ProgressTop);
    }

    // 注册展示列表事件
    private void registerbmServiceListViewEvent() {
        ((PullToRefreshListView) bmServiceListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down starts over at page 1. loadType -1 makes the response replace the
                // current rows and end the refresh animation.
                curpage = 1;
                getBMServiceListData(1, true);
                loadType = -1;
            }
        });
        ((PullToRefreshListView) bmServiceListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row's view holder comes from the row's tag, and the tag on its title view is
                // passed to the detail view as infoid.
                BMTSAdp.ViewHolder viewholder = (BMTSAdp.ViewHolder) v.getTag();
                clickCategoryNum = viewholder.title.getTag().toString();
                Intent intent = new Intent(SHHP_BMTS_View.this, SHHP_BMTSDetailView.class);
                intent.putExtra("infoid", clickCategoryNum);
                intent.putExtra("categorynum", bmfwCategoryNum);
                intent.putExtra("title", getString(R.string.fwdh_tab3_name));
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh(Object... param) throws Exception {
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        // The task reports its outcome in param[0]: "show" for a network failure, "nolocal" when
        // no cached copy exists, and otherwise the response XML.
        if (param[0].toString().equals("show")) {
            ToastHelp.showNetWorkFailToast(this);
            networkLayout.setVisibility(View.VISIBLE);
            // Only a pull-down refresh has a refresh header to stop; the other modes have nothing
            // to end.
            if (loadType == -1) {
                ((PullToRefreshListView) bmServiceListView).onRefreshComplete();
            }
        } else {
            networkLayout.setVisibility(View.GONE);
            if (param[0].toString().equals("nolocal")) {
                ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
            } else {
                if (!param[0].equals("")) {//返回的xml
                    String bs = param[0].toString();
                    refreshBMServiceList(bs);
                }
            }


        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void refreshBMServiceList(String bs) throws Exception {
        // Status is read from inside the ReturnInfo element of the response.
        String xml = StringHelp.getXMLAtt(bs, "ReturnInfo");

        // Only a "True" status (GetInfoList's success) is parsed. Any other status shows the response's Description as
        // a toast.
        if (StringHelp.getXMLAtt(xml, "Status").equals("True")) {
            if (bs.contains("InfoList")) {//是否含有“InfoList”节点
                String XML = StringHelp.getXMLAttOut(bs, "InfoList");
                // Each parsed entry becomes one NewsList. size counts the rows on this page and
                // decides the footer below.
                List<NewsList> dataList = (List<NewsList>) XMLUtil.DomAnalysisCommon(XML, NewsList.class);
                int size = dataList.size();
                if (loadType == 1) {// 加载新加载页
                    if (!dataList.isEmpty()) {
                        DBHelp.setConfigValue(this, "BMTSTIME", dataList.get(0).InfoDate);//保存时间
                    }
                    // A first load replaces both backing lists and creates a fresh adapter, so
                    // rows from any earlier load are dropped.
                    bmServiceList = new ArrayList<NewsList>();
                    bmServiceList.addAll(dataList);
                    mBMServiceData = new ArrayList<Map<String, Object>>();
                    // A full page means more may follow, so the footer is attached once. With
                    // pagesize 10, for example, 10 rows add it and 7 rows leave it off.
                    if (size >= pagesize && bmServiceListView.getFooterViewsCount() == 0) {
                        bmServiceListView.addFooterView(mListFootLayout);
                    }
                    for (int i = 0; i < dataList.size(); i++) {
                        // Each row map is handed to BMTSAdp under these keys: CategoryName holds
                        // the title, CategoryNum the info id, date the info date, and IsHavePic
                        // the picture flag.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("CategoryName", dataList.get(i).Title);
                        map.put("CategoryNum", dataList.get(i).InfoID);
                        map.put("date", dataList.get(i).InfoDate);
                        map.put("IsHavePic", dataList.get(i).IsHavePic);
                        mBMServiceData.add(map);
                    }
                    bmServiceAdp = new BMTSAdp(this, mBMServiceData);
                    bmServiceListView.setAdapter(bmServiceAdp);
                    bmServiceListView.setVisibility(View.VISIBLE);
                } else if (loadType == -1) {//下拉刷新时
                    if (!dataList.isEmpty()) {
                        DBHelp.setConfigValue(this, "BMTSTIME", dataList.get(0).InfoDate);//保存时间
                    }
                    // Clearing needs mBMServiceData and bmServiceList to exist already, which only
                    // happens after a first load (loadType 1) has been handled; before that both
                    // are null.
                    mBMServiceData.clear();
                    bmServiceList.clear();
                    bmServiceList.addAll(dataList);
                    size = dataList.size();
                    // The footer follows the refreshed page. It is attached if the page came back
                    // full and none is present, and removed if the page is short.
                    if (size >= pagesize && bmServiceListView.getFooterViewsCount() == 0) {
                        bmServiceListView.addFooterView(mListFootLayout);
                    } else if (size < pagesize) {
                        bmServiceListView.removeFooterView(mListFootLayout);
                    }
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("CategoryName", dataList.get(i).Title);
                        map.put("IsHavePic", dataList.get(i).IsHavePic);
                        map.put("CategoryNum", dataList.get(i).InfoID);
                        map.put("date", dataList.get(i).InfoDate);
                        mBMServiceData.add(map);
                    }
                    bmServiceAdp = new BMTSAdp(this, mBMServiceData);
                    bmServiceListView.setAdapter(bmServiceAdp);
                    ((PullToRefreshListView) bmServiceListView).onRefreshComplete();
                } else {
                    // Appending adds the new rows to the existing lists and notifies the same
                    // adapter instead of replacing it.
                    bmServiceList.addAll(dataList);
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("CategoryName", dataList.get(i).Title);
                        map.put("CategoryNum", dataList.get(i).InfoID);
                        map.put("date", dataList.get(i).InfoDate);
                        map.put("IsHavePic", dataList.get(i).IsHavePic);
                        mBMServiceData.add(map);
                    }
                    bmServiceAdp.notifyDataSetChanged();
                    // A short page marks the end. With pagesize 10 and 4 rows on page 3, for
                    // example, the footer is removed so no further page can be requested.
                    if (size < pagesize) {
                        bmServiceListView.removeFooterView(mListFootLayout);
                    }
                }

                // The total row count and page size go to the list only when this page was full
                // and no footer is attached.
                if (size >= pagesize && bmServiceListView.getFooterViewsCount() == 0) {
                    ((PullToRefreshListView) bmServiceListView).SetDataRow(bmServiceList.size());
                    ((PullToRefreshListView) bmServiceListView).SetPageSize(pagesize);
                }

            }
        } else {
            // On a failed status, Description is read from the whole response, not from
            // ReturnInfo.
            ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs, "Description"));
            if (loadType == -1) {
                ((PullToRefreshListView) bmServiceListView).onRefreshComplete();
            }
        }
    }

    @Override
    public void superOnClick(View v) {
        super.superOnClick(v);
    }

    @Override
    protected void onResume() {
        // When network checking is enabled and isNetworkConnected returns false, a dialog offers
        // to open the platform's wireless settings screen. super.onResume runs in either case.
        if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
            final SuperDialog sv = new SuperDialog(this);
            sv.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
                    startActivity(wifiSettingsIntent);
                    sv.dismiss();
                }
            }).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
        }
        super.onResume();
    }
}
