/*
 * Shows a paged list of news items for one category, with pull-to-refresh, a load-more footer and
 * a retry area. Every load goes through getListViewData, which starts a Task_GetNewsList request
 * for one page. refreshForNewTask receives the reply, and refreshdataLists parses it and uses
 * loadType to decide whether to replace the list (-1, refresh), build the first page (0) or append
 * a later page (above 0). The handlers share curpage, loadType, dataLists and mData, so each
 * trigger sets curpage and loadType as well as starting a request. A tapped row opens
 * WMH_XXGK_DetailView.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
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

public class WMH_XXGK_ListView extends SuperView {
    /**
     * Zero-based page last requested; the footer increments it and pull-to-refresh resets it to 0.
     */
    int curpage = 0;
    /**
     * Row maps for the adapter; null until the first successful reply creates it.
     */
    List<Map<String, Object>> mData;
    /**
     * Every NewsList item loaded so far, across pages.
     */
    List<NewsList> dataLists = new ArrayList<NewsList>();
    LinearLayout mFootView;
    TextView foot_TextView;
    XXGKAdp mAdp;
    ListView mListView;
    LinearLayout networkLayout;
    /**
     * -1 marks a pull-to-refresh, 0 the first page and a positive value a later page;
     * refreshdataLists reads it when the reply arrives.
     */
    int loadType = -1;

    String clickCategoryNum = "";
    String clickCategoryName = "";

    String cateNum = "";


    @Override
    public String setTitle() {

        return "我的收藏";
    }


    @Override
    public int getLayoutInt() {
        return R.layout.shhp_zfxxview;
    }

    @Override
    public void initControls() throws Exception {

        // Category number sent with every page request.
        cateNum = getIntent().getStringExtra("cateNum");
        mListView = (ListView) findViewById(R.id.mylistview);
        registermListViewEvent();
        // Load the foot layout
        mFootView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.listview_footer, null, false);
        foot_TextView = (TextView) mFootView.findViewById(R.id.tvFooterMore); //显示更多
        foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
        mFootView.setClickable(true);
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the next page and records it in loadType so the reply is appended; from
                // page 0, a click requests page 1 and the result takes the append branch.
                curpage++;
                getListViewData(curpage, true);
                loadType = curpage;
            }
        });
        // Set before the first request so that its reply takes the first-page branch.
        loadType = curpage;
        getListViewData(0, true);
        networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
        networkLayout.setClickable(true);
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page; if curpage is still 0, the reply rebuilds the first
                // page.
                loadType = curpage;
                getListViewData(curpage, true);
            }
        });
    }

    private void registermListViewEvent() {
        ((PullToRefreshListView) mListView)
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh restarts at page 0 and marks loadType -1, so the reply replaces
                        // the list and ends the refresh animation.
                        curpage = 0;
                        getListViewData(0, true);
                        loadType = -1;
                    }
                });
        ((PullToRefreshListView) mListView)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Reads the info id from the tag of the row's title view and sends it as
                        // infoid, together with the inherited bmfwCategoryNum rather than this
                        // screen's cateNum.
                        XXGKAdp.ViewHolder viewholder = (XXGKAdp.ViewHolder) v.getTag();
                        clickCategoryNum = viewholder.title.getTag().toString();
                        Intent intent = new Intent(WMH_XXGK_ListView.this,
                                WMH_XXGK_DetailView.class);
                        intent.putExtra("infoid", clickCategoryNum);
                        intent.putExtra("categorynum", bmfwCategoryNum);
                        intent.putExtra("title",getString(R.string.title_xxgk_gkzn));
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void superOnClick(View v) {
        super.superOnClick(v);

    }

    @Override
    public void refresh(Object... param) throws Exception {

    }


    /**
     * isfresh is not read; the request carries the category, page, page size and module "xxgk",
     * with no progress message.
     */
    private void getListViewData(int page, boolean isfresh) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("categorynum", cateNum);
        param.put("curpage", page);
        param.put("pagesize", pagesize);
        param.put("module", "xxgk");
        new Task_GetNewsList(this, 1, param, null, NewTask.ProgressTop);
    }

    private void refreshdataLists(String bs) throws Exception {
        String GiveInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
        String reInfo = StringHelp.getXMLAtt(GiveInfo, "Status");
        // Only an exact "True" status inside ReturnInfo counts as success.
        if (reInfo.equals("True")) {
            List<NewsList> dataList = XMLUtil.DomAnalysisCommon(
                    StringHelp.getXMLAttOut(bs, "InfoList"), NewsList.class);
            int size = dataList.size();
            // First page: items are appended to dataLists, a new adapter is built, and the footer
            // is added once when the page is full; with a pagesize of 10, 10 items add the footer
            // and 7 do not.
            if (loadType == 0) {
                dataLists.addAll(dataList);// listview要加载的所有infolist信息
                mData = new ArrayList<Map<String, Object>>();
                if ((size >= pagesize)) {
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(mFootView);
                    }
                }
                mAdp = new XXGKAdp(this, getMapData(dataList));
                mListView.setAdapter(mAdp);
            } else if (loadType == -1) {
                // mData is rebuilt here, so a refresh result works even before a loadType 0 result.
                mData = new ArrayList<Map<String, Object>>();
                dataLists.clear();
                dataLists.addAll(dataList);
                size = dataList.size();
                if ((size >= pagesize)) {
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(mFootView);
                    }
                }
                mAdp = new XXGKAdp(this, getMapData(dataList));
                mListView.setAdapter(mAdp);
                ((PullToRefreshListView) mListView).onRefreshComplete();
            } else {
                // Later page: getMapData appends to the existing mData and returns that same list,
                // so the assignment keeps the reference before the adapter is told the data
                // changed; mData must already exist from an earlier page.
                dataLists.addAll(dataList);
                mData = getMapData(dataList);
                mAdp.notifyDataSetChanged();
            }
            if ((size >= pagesize)) {
                if (mListView.getFooterViewsCount() == 0) {
                    ((PullToRefreshListView) mListView).SetDataRow(dataLists.size());
                    ((PullToRefreshListView) mListView).SetPageSize(pagesize);
                }
            }

        } else {
            // On a failed status the Description is shown and, for a refresh, the pull-to-refresh
            // header is closed.
            ToastHelp.showAndroidToastWorning(this,
                    StringHelp.getXMLAtt(bs, "Description"));
            if (loadType == -1) {
                ((PullToRefreshListView) mListView).onRefreshComplete();
            }
        }
    }

    /**
     * Appends one map per item to mData, with keys CategoryName (title), CategoryNum (info id),
     * date and IsHavePic, and returns it; mData must be non-null before the call.
     */
    public List<Map<String, Object>> getMapData(List<NewsList> mList) {
        for (int i = 0; i < mList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("CategoryName", mList.get(i).Title);
            map.put("CategoryNum", mList.get(i).InfoID);
            map.put("date", mList.get(i).InfoDate);
            map.put("IsHavePic", mList.get(i).IsHavePic);
            mData.add(map);
        }
        return mData;
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        // An empty reply is treated as a timeout; the refresh header is closed only for
        // pull-to-refresh loads.
        if (!param[0].equals("")) {
            String bs = param[0].toString();
            // 处理返回结果的显示
            refreshdataLists(bs);
        } else {
            // 返回错误提示
            ToastHelp.showAndroidToastWorning(this, "网络连接超时!");
            if (loadType == -1) {
                ((PullToRefreshListView) mListView).onRefreshComplete();
            }
        }
    }

    @Override
    protected void onResume() {
        // With checking enabled and no connection, a dialog links to wireless settings;
        // super.onResume runs either way.
        if (WMHConfig.ischeckNetWork){
            if (!fp.isNetworkConnected()) {
                final SuperDialog sv = new SuperDialog(this);
                sv.setPositiveButton("确定", new View.OnClickListener() {
                    public void onClick(final View v) {
                        Intent wifiSettingsIntent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(wifiSettingsIntent);
                        sv.dismiss();
                    }
                }).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
            }
        }
        super.onResume();
    }

}
