/*
 * Shows a list of categories or departments and sends taps on to the next screen. initControls
 * reads the intent extras, sets both titles, starts a Task_GetLDXXInfo request under task id 1 and
 * installs the click handler. refreshForNewTask later parses the XML reply for that id into
 * SJOUModel rows, flattens them into the shared mData list through getMapData and binds them with
 * QZXXAdp. A tapped category row opens either WMH_XXGK_View or the detail screen, depending on
 * topTitle. A tapped department row reopens this same screen one level deeper with changeMethod
 * "1".
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.SJOUModel;
import com.quaralia.wmh.shhp.util.AysnLoadImgByURLHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_XXGK_LDXX_View extends SuperView {
    /**
     * Rows parsed from the latest reply; replaced with a fresh list on every refreshForNewTask
     * call.
     */
    List<SJOUModel> qzxxLists;
    QZXXAdp dataAdp;
    private ListView mListView;
    /**
     * Backing list shared by the adapter and the click handler, so a click position indexes the
     * same row that was drawn; getMapData only appends to it and nothing here clears it.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();


    String changeMethod = "0";//标记加载方法 决定刷新不同的listview

    /**
     * Title of this screen; it is also passed on as top_title when drilling into a department.
     */
    String title;

    /**
     * Parent screen's title; when null, setTitle() is shown instead, and its text decides where a
     * category row leads.
     */
    String topTitle;
    private TextView tv_title;

    @Override
    public void initControls() throws Exception {
        Intent intent = getIntent();

        // Overwrites the "0" default with null when the extra is absent, hence the null check
        // before adding it to the request.
        changeMethod = intent.getStringExtra("changeMethod");
        title = intent.getStringExtra("title");
        tv_title = findTextView(R.id.tv_title);
        tv_title.setText(title);

        mListView = findListView(R.id.lv_bmldxx);

        final String cateNum = intent.getStringExtra("categorynum");
        topTitle = intent.getStringExtra("top_title");

        if (topTitle != null) {
            top_title.setText(topTitle);
        } else {
            top_title.setText(setTitle());
        }

        // Request parameters; changeMethod is included only when the intent supplied it.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("categorynum", cateNum);
        param.put("topTitle", topTitle);
        if (changeMethod != null) {
            param.put("changeMethod", changeMethod);
        }
        // Task id 1 is the id that refreshForNewTask handles.
        new Task_GetLDXXInfo(this, 1, param, "正在初始化数据...", NewTask.ProgressMiddle);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row built from a category has ouname set; one built from a department has
                // deptName set instead.
                if (mData.get(position).get("ouname") != null) {
                    // Only these three parent titles open the category list screen; any other
                    // parent opens the detail screen with the row's name.
                    if ("区政府工作部门".equals(topTitle) || "垂直管理部门".equals(topTitle)
                            || "其他".equals(topTitle)) {
                        Intent intent = new Intent(WMH_XXGK_LDXX_View.this,
                                WMH_XXGK_View.class);
                        // toString() throws NullPointerException if the row has no cateNum.
                        intent.putExtra("cateNum", mData.get(position)
                                .get("cateNum").toString());
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WMH_XXGK_LDXX_View.this,
                                WMH_XXGK_LDXX_detailedView.class);
                        intent.putExtra("name", mData.get(position)
                                .get("ouname").toString());
                        intent.putExtra("cateNum", mData.get(position)
                                .get("cateNum").toString());
                        startActivity(intent);
                    }
                } else if (mData.get(position).get("deptName") != null) {
                    Intent intent = new Intent(WMH_XXGK_LDXX_View.this,
                            WMH_XXGK_LDXX_View.class);
                    intent.putExtra("title", mData.get(position)
                            .get("deptName").toString());
                    intent.putExtra("categorynum", mData.get(position)
                            .get("deptCode").toString());// 获取部门信息code
                    // 为加载到区政府工作部门页面做标记
                    intent.putExtra("changeMethod", "1");
                    intent.putExtra("top_title", title);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    @Deprecated
    public void refresh(Object... param) throws Exception {
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        qzxxLists = new ArrayList<SJOUModel>();
        switch (TaskId) {
            case 1:
                // "nolocal" means no cached copy; a warning is shown and the list is left as it
                // was.
                if (param[0].toString().equals("nolocal")) {
                    ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
                    return;
                }
                String bs = param[0].toString();
                //将返回的dept 与 cateName分离开来并作出相应的判断确保ListView的数据源正确
                if (bs.contains("Dept")) {
                    String listXMLString = StringHelp.getXMLAtt(bs, "UserArea");
                    // Drops the last seven characters of the UserArea text and wraps the rest in a
                    // DeptList element before parsing; a UserArea shorter than seven characters
                    // makes substring throw.
                    listXMLString = listXMLString.substring(0, listXMLString.length() - 7);
                    listXMLString = "<DeptList>" + listXMLString + "</DeptList>";
                    qzxxLists = XMLUtil.DomAnalysisCommon(listXMLString, SJOUModel.class);
                    dataAdp = new QZXXAdp(this, getMapData(qzxxLists));// Info结点下为部门info信息
                    mListView.setAdapter(dataAdp);
                } else if (bs.contains("CateName")) {
                    // When the reply reports a missing CateList element, the UserArea text is
                    // prefixed with an opening CateList tag so the extraction below can still find
                    // it.
                    if (bs.contains("XML缺少<CateList>")) {
                        String listXMLString = StringHelp.getXMLAtt(bs, "UserArea");
                        bs = "<CateList>" +
                                listXMLString;

                    }
                    String XmlStr = StringHelp.getXMLAttOut(bs, "CateList");

                    qzxxLists = XMLUtil.DomAnalysisCommon(XmlStr, SJOUModel.class);   //取得CateList 节点 接收返回的具体<Info></Info>
                    dataAdp = new QZXXAdp(this, getMapData(qzxxLists));// Info结点下为部门info信息
                    mListView.setAdapter(dataAdp);
                } else {
                    // Neither marker is present, so the reply's Description text is shown as a
                    // warning.
                    ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs, "Description"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns each model into a map with keys ouname, cateNum, deptCode and deptName, appends it to
     * mData and returns mData itself; two models yield two more rows on top of any from an earlier
     * call.
     */
    public List<Map<String, Object>> getMapData(List<SJOUModel> dataList) {
        SJOUModel model;
        int datasize = dataList.size();
        for (int i = 0; i < datasize; i++) {
            model = dataList.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ouname", model.CateName);
            map.put("cateNum", model.CateNum);
            map.put("deptCode", model.DeptCode);
            map.put("deptName", model.DeptName);
            mData.add(map);
        }
        return mData;
    }

    /**
     * Adapter over the map list; getItem and getItemId return fixed values, so row data is read
     * from the list by position.
     */
    class QZXXAdp extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;
        List<Map<String, Object>> mData;
        AysnLoadImgByURLHelp mAysncImgLoadHelp;

        public QZXXAdp(Context con, List<Map<String, Object>> _mData) {
            context = con;
            mInflater = LayoutInflater.from(con);
            mData = _mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row only when no recycled view is given, hides the image, both time
            // fields and the leader field once, and keeps the views in a ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.wmh_qzxx_listview_item, null);
                convertView.setMinimumHeight(100);
                holder.img = (ImageView) convertView.findViewById(R.id.newsimg);
                holder.img.setVisibility(View.GONE);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time1 = (TextView) convertView.findViewById(R.id.time1);
                holder.time1.setVisibility(View.GONE);
                holder.time2 = (TextView) convertView.findViewById(R.id.time2);
                holder.time2.setVisibility(View.GONE);
                holder.leader = (TextView) convertView.findViewById(R.id.leader);
                holder.leader.setVisibility(View.GONE);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String ouname = (String) mData.get(position).get("ouname");// 部门名称
            String deptName = (String) mData.get(position).get("deptName");
            // Category rows show their ouname; department rows, whose ouname is null, show
            // deptName.
            holder.title.setText(ouname != null ? ouname : deptName);
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public TextView title;
            public TextView time1;
            public TextView time2;
            public TextView leader;
        }
    }

    @Override
    public int getLayoutInt() {
        return R.layout.wmh_bmldxxview;
    }

    @Override
    protected void onResume() {
        // When network checking is on and there is no connection, a dialog offers the wireless
        // settings screen: its positive button opens them and dismisses the dialog, and cancel
        // just closes it. super.onResume runs in either case.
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
