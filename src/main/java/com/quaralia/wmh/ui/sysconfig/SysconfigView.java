/*
 * Builds the settings screen. refreshListView fills slist with one SettingListModel per row, using
 * stored config values, and binds the list to the ListView through MyAdapter. A tap is routed by
 * position to that row's own click listener. Without a stored login flag of "1", only the IP row
 * is built. Most listeners write a config value through DBHelp and then call refreshListView, so
 * the row text follows the new value. The IP dialog's connection test is queued on MainService,
 * and refresh shows a toast and plays a sound for the NORMAL result it receives.
 */
package com.quaralia.wmh.ui.sysconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.Res;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.TestConnectionTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.ControlsHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MusicHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.dialog.QuickActionDialog;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.ui.mail.MailSendView;
import com.quaralia.wmh.ui.main.MainView;
import com.quaralia.wmh.ui.main.MobileOAMainView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统设置
 */
public class SysconfigView extends SuperView {
    private ListView listView;
    /**
     * Row titles looked up by index: arr[0] titles the IP row and its dialog, arr[1] the theme
     * row, arr[5] the icon-order dialog and arr[6] the display-type row.
     */
    private String[] arr = {"IP设置", "主题设置", "登录配置", "全屏切换", "软件初始化", "图标排序", "显示类型", "问题反馈", "考勤签到"};
    /**
     * Theme names indexed by the stored bgselectedindex; in the theme listener, position 0 maps to
     * the "white" drawable and 1 maps to "background".
     */
    private String[] themes = {"红白色调", "经典蓝色"};
    /**
     * Menu choices for the display type; the chosen index is stored as displayType, so "1" means
     * list and any other value means grid.
     */
    private String[] displayTypeArr = {"九宫格", "列表"};
    /**
     * Rows in display order; refreshListView rebuilds this list and superOnItemClick indexes it by
     * the tapped list position, so it must match what the adapter shows.
     */
    private List<SettingListModel> slist = new ArrayList<SettingListModel>();
    /**
     * Refers to this activity, so anonymous listeners (where this means the listener) can pass it
     * as a Context.
     */
    private SuperView superView;

    public static final int TestConnection = 1;

    @Override
    public int getLayoutInt() {
        return R.layout.sysconfig;
    }

    @Override
    public void initControls() {
        // Set before refreshListView runs, because the row listeners built there read superView.
        superView = this;
        listView = (ListView) findViewById(R.id.sys_lv);
        listView.setOnItemClickListener(this);
        // Needs listView to be found first, since the refresh ends by setting a new adapter on it.
        refreshListView();
    }

    @Override
    public void superOnResume() {

    }

    @Override
    public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Delegates to the row's own listener; every row built in refreshListView sets one, so the
        // call always has a target.
        slist.get(position).executeOnClickListener(view);
    }

    /**
     * Clears and rebuilds every row from the current config, then attaches a fresh adapter;
     * listeners call it after a change so titles and info text follow the stored values.
     */
    private void refreshListView() {
        slist.clear();
        SettingListModel slm = new SettingListModel();
        slm.title = arr[0];
        // The info text shows the current server address as FrameMethod.getIp derives it.
        slm.info = FrameMethod.getIp(fp, this);
        slm.icon_left = R.drawable.img_sys_ipsetting1;
        slm.img_right = R.drawable.img_sys_lvright1;
        slm.setOnClickListener(new SettingListModel.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog body is an inflated single-field layout; et holds the address that
                // all three buttons read.
                LinearLayout ll = (LinearLayout) LayoutInflater.from(superView).inflate(
                        R.layout.alertinput_editview, null);
                final EditText et = (EditText) ll.findViewById(R.id.ai_et);
                System.out.println(fp.getSeamurl());
                String ip;
                // If reading the address throws, the error is logged and the field starts from the
                // address in the resources instead.
                try {
                    ip = FrameMethod.getIp(fp, superView);
                } catch (Exception ex) {
                    LogHelp.Log2SDErr(ex);
                    ip = StringHelp.getResSeamUrl(superView);
                }
                et.setText(ip);
                AlertDialog.Builder builder = new AlertDialog.Builder(superView)
                        .setIcon(R.drawable.epoint2)
                        .setTitle(arr[0])
                        .setView(ll)
                        .setNeutralButton("测试连接", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The typed text is turned into a full URL and only tested;
                                // nothing is stored until Save is pressed.
                                String newurl = FrameMethod.newIpUrl(superView, et.getText().toString());
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("newurl", newurl);
                                Task task = new TestConnectionTask(superView, param);
                                MainService.addTask(task);
                                // keep the dialog open after the button is pressed
                                try {
                                    // Clearing the Dialog superclass's private mShowing flag makes
                                    // the dismissal that follows a button press treat the dialog
                                    // as already hidden. If the field lookup fails, the trace is
                                    // printed and the dialog closes as usual.
                                    Field field = dialog.getClass().getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String newurl = FrameMethod.newIpUrl(SysconfigView.this, et.getText().toString());
                                // The new URL is kept in two places: fp for the running session
                                // and the seamurl config entry in the database.
                                fp.setSeamurl(newurl);
                                DBHelp.setConfigValue(SysconfigView.this, "seamurl", newurl);
                                ToastHelp.showToast(SysconfigView.this, "IP设置成功");

                                AlertHelp.Hide(dialog);
                                // Rebuilding makes the IP row show the new address.
                                refreshListView();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertHelp.Hide(dialog);
                            }
                        });
                AlertDialog ad = builder.create();
                ad.show();
            }
        });
        slist.add(slm);

        //没有登陆不再显示以下内容
        if (!DBHelp.getConfigValue(superView, "isLogin").equals("1")) {
            SysconfigView.MyAdapter adapter = new SysconfigView.MyAdapter();
            listView.setAdapter(adapter);
        } else {
            slm = new SettingListModel();
            slm.title = arr[1];
            // An empty stored index falls back to 0. Any other stored value must parse as an int
            // from 0 to 1 to index themes, so "1" shows the second theme name.
            int bgselectedindex = Integer
                    .parseInt(DBHelp.getConfigValue(this, "bgselectedindex").equals("") ? "0" : DBHelp
                            .getConfigValue(this, "bgselectedindex"));
            slm.info = themes[bgselectedindex];
            slm.icon_left = R.drawable.img_sys_themesetting;
            slm.img_right = R.drawable.img_sys_lvright1;
            slm.setOnClickListener(new SettingListModel.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickActionDialog dialog = new QuickActionDialog(SysconfigView.this, v, themes,
                            new QuickActionDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // position comes from the two-entry themes menu: 0 stores
                                    // "white" and 1 stores "background", and any other index would
                                    // keep "white".
                                    int index = position;
                                    DBHelp.setConfigValue(SysconfigView.this, "bgselectedindex",
                                            String.valueOf(index));
                                    String bgname = "white";
                                    if (index == 0) {
                                        bgname = "white";
                                    } else if (index == 1) {
                                        bgname = "background";
                                    }
                                    // The drawable name is stored and applied to fp and to the
                                    // screen background; then the top bar, back button and right
                                    // button switch to the matching skin.
                                    DBHelp.setConfigValue(SysconfigView.this, "backgroundcolor", bgname);
                                    fp.setBackgroundcolor(Res.getDrawableInt(bgname));
                                    setBackground(Res.getDrawableInt(bgname));

                                    if (bgname.equals("background")) {
                                        topmenu.setBackgroundResource(R.drawable.toolbar_bg);

                                        top_left_bt
                                                .setBackgroundDrawable(getResources().getDrawable(
                                                        R.drawable.ic_menu_back_selectorl));
                                        // In the "background" theme the back button shows only its
                                        // image, so its text is cleared; the other branch leaves
                                        // the text unchanged.
                                        top_left_bt.setText("");
                                        top_right_bt.setBackgroundResource(R.drawable.top_right_btnbg1);

                                    } else {
                                        topmenu.setBackgroundResource(R.drawable.top_back_image);
                                        top_left_bt.setBackgroundDrawable(getResources().getDrawable(
                                                R.drawable.wb_back_btn));
                                        top_right_bt.setBackgroundResource(R.drawable.wb_btn);
                                    }

                                    // Rebuilds the list so the theme row shows the chosen name.
                                    refreshListView();
                                }
                            });
                }
            });
            slist.add(slm);

            slm = new SettingListModel();
            slm.title = "自动登录";
            // Only "1" counts as on. Any other stored value, including empty, shows off, and a
            // click then writes "1" and, as LoginView's check box does, remembers the password.
            if (DBHelp.getConfigValue(this, "autologin").equals("1")) {
                slm.info = "自动登陆";
                slm.img_right = R.drawable.switch_on_normal;
            } else {
                slm.info = "自动登陆已取消";
                slm.img_right = R.drawable.switch_off_normal;
            }
            slm.icon_left = R.drawable.img_sys_loginsetting;
            slm.setOnClickListener(new SettingListModel.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the stored value again at click time; switching off leaves
                    // rempass as it was.
                    if (DBHelp.getConfigValue(SysconfigView.this, "autologin").equals("1")) {
                        DBHelp.setConfigValue(SysconfigView.this, "autologin", "0");
                    } else {
                        DBHelp.setConfigValue(SysconfigView.this, "autologin", "1");
                        DBHelp.setConfigValue(SysconfigView.this, "rempass", "1");
                    }
                    refreshListView();
                }
            });
            slist.add(slm);

            slm = new SettingListModel();
            slm.title = "全屏切换";
            // Same toggle pattern as auto-login: only "1" counts as full screen.
            if (DBHelp.getConfigValue(this, "isfullscreen").equals("1")) {
                slm.info = "当前全屏";
                slm.img_right = R.drawable.switch_on_normal;
            } else {
                slm.info = "当前非全屏";
                slm.img_right = R.drawable.switch_off_normal;
            }
            slm.icon_left = R.drawable.img_sys_fullscreensetting;
            slm.setOnClickListener(new SettingListModel.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DBHelp.getConfigValue(SysconfigView.this, "isfullscreen").equals("1")) {
                        DBHelp.setConfigValue(SysconfigView.this, "isfullscreen", "0");
                    } else {
                        DBHelp.setConfigValue(SysconfigView.this, "isfullscreen", "1");
                    }
                    // The value is written first, so any read of isfullscreen made by
                    // setScreenMode already sees the new state.
                    setScreenMode();
                    refreshListView();
                }

            });
            slist.add(slm);

            slm = new SettingListModel();
            slm.title = "软件初始化";
            slm.info = "软件恢复安装时状态";
            slm.icon_left = R.drawable.img_sys_softwareinitsetting;
            slm.img_right = R.drawable.img_sys_lvright1;
            slm.setOnClickListener(new SettingListModel.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reset until the user confirms in this dialog; the cancel button
                    // passes no listener.
                    final SuperDialog sd = new SuperDialog(getContext());
                    sd.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 恢复安装时软件配置
                            File file = new File(getString(R.string.dbpath) + getString(R.string.dbname));
                            // The config database file at dbpath plus dbname is deleted and fp is
                            // reinitialised before the init screen starts; finish then removes
                            // this screen, so Back cannot return to settings built from the
                            // deleted data.
                            file.delete();
                            fp.init();

                            Intent intent = new Intent(SysconfigView.this, WMH_InitView.class);
                            startActivity(intent);
                            finish();
                            sd.dismiss();
                        }
                    }).setNegativeButton("取消", null).setMessage("初始化后，软件将恢复到安装时的状态，确定需要进行初始化操作吗？").setTitle_Epoint("提示").show();
                }
            });
            slist.add(slm);

            slm = new SettingListModel();
            slm.title = "图标排序";
            slm.info = "排列主界面的图标顺序";
            slm.icon_left = R.drawable.img_sys_iconsortsetting;
            slm.img_right = R.drawable.img_sys_lvright1;
            slm.setOnClickListener(new SettingListModel.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(superView);
                    // The click checks isLogin again; when logged out, only a toast appears.
                    if (DBHelp.getConfigValue(SysconfigView.this, "isLogin").equals("1")) {
                        // Reached from MainViewFlow, MainView has not run: its titles and default positions
                        // come from the same personal icons.
                        if (MainView.titles == null) {
                            MobileOAMainView pmv = new MobileOAMainView(superView);
                            MainView.titles = pmv.getTitles();
                            MainView.defaultPosition = pmv.getPositions();
                        }
                        // One row per title, each holding a label and a Spinner, stacked in the
                        // scrollable ll layout; the dialog handlers find each spinner as child 1
                        // of its row.
                        ScrollView sc = (ScrollView) inflater.inflate(R.layout.linearlayout, null);
                        final LinearLayout rows = (LinearLayout) sc.findViewById(R.id.ll);
                        // The saved order is a ';'-separated list of 1-based positions, one per
                        // title. For example, "2;1;3;" splits into three entries because
                        // String.split drops the trailing empty one, so with three titles
                        // userconfig is true and row 0 starts at index 1. If the counts differ,
                        // the saved order is ignored and every spinner starts at its first item.
                        String positionstr = DBHelp.getConfigValue(superView, "mainviewPositionStr");
                        String[] positionstrs = null;
                        boolean userconfig = false;
                        if (!positionstr.equals("")) {
                            positionstrs = positionstr.split(";");
                            if (positionstrs.length == MainView.titles.length) {
                                userconfig = true;
                            }
                        }
                        for (int i = 0; i < MainView.titles.length; i++) {
                            LinearLayout ln = new LinearLayout(superView);
                            ln.setOrientation(LinearLayout.HORIZONTAL);
                            TextView tv = new TextView(superView);
                            tv.setText(MainView.titles[i]);
                            tv.setWidth(150);
                            Spinner spn = new Spinner(superView);

                            ArrayAdapter<String> spnAdapter = ControlsHelp.getSPAdapter(superView);
                            // The choices are the strings "1" to "n" for n titles, so spinner
                            // index i means position i+1.
                            for (int j = 0; j < MainView.titles.length; j++) {
                                spnAdapter.add(j + 1 + "");
                            }
                            spn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            spn.setAdapter(spnAdapter);
                            if (userconfig) {
                                // Saved positions are 1-based while spinner indexes are 0-based.
                                spn.setSelection(Integer.parseInt(positionstrs[i]) - 1);
                            }
                            ln.addView(tv);
                            ln.addView(spn);
                            rows.addView(ln);
                            // Keeps the chosen positions distinct: when one spinner changes, any
                            // other spinner holding the same value is moved to the lowest unused
                            // index.
                            spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // 最新处理序号列表
                                    List<Integer> freePositions = new ArrayList<Integer>();
                                    for (int i = 0; i < MainView.titles.length; i++) {
                                        freePositions.add(i);
                                    }

                                    Spinner ssp = (Spinner) parent;

                                    List<Integer> checked = new ArrayList<Integer>();
                                    for (int i = 0; i < rows.getChildCount(); i++) {
                                        Spinner osp = (Spinner) ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
                                        // Collects each distinct index in use across all rows.
                                        if (!checked.contains(osp.getSelectedItemPosition()))
                                            checked.add(osp.getSelectedItemPosition());
                                    }

                                    for (int i = 0; i < checked.size(); i++) {
                                        // checked.get(i) is an Integer, so this calls
                                        // remove(Object) and drops that value, not the element at
                                        // that index.
                                        freePositions.remove(checked.get(i));
                                    }

                                    // Example with three rows: if row 0 moves from 0 to 1, the
                                    // rows hold 1, 1, 2, so checked is {1, 2} and the only free
                                    // index is 0. Row 1 matches the changed spinner and is set to
                                    // 0. Moving row 1 can fire this listener again for it, and
                                    // with no duplicate left it changes nothing.
                                    for (int i = 0; i < rows.getChildCount(); i++) {
                                        Spinner osp = (Spinner) ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
                                        if (ssp != osp && ssp.getSelectedItemPosition() == osp.getSelectedItemPosition()) {
                                            // A duplicate means fewer than n distinct values are
                                            // in use, so freePositions always has an entry when
                                            // this runs.
                                            osp.setSelection(freePositions.get(0));
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(SysconfigView.this)
                                .setIcon(R.drawable.epoint2)
                                .setTitle(arr[5])
                                .setView(sc)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Joins each row's displayed 1-based value with a trailing
                                        // ';', for example "2;1;3;", which is the form read back
                                        // when the dialog opens. finish then closes the settings
                                        // screen.
                                        String positions = "";
                                        for (int i = 0; i < rows.getChildCount(); i++) {
                                            Spinner osp = (Spinner) ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
                                            positions += osp.getSelectedItem().toString() + ";";
                                        }
                                        DBHelp.setConfigValue(SysconfigView.this, "mainviewPositionStr", positions);
                                        AlertHelp.Hide(dialog);
                                        finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertHelp.Hide(dialog);
                                    }
                                })
                                .setNeutralButton("恢复默认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // MainView.defaultPosition holds a 1-based position per
                                        // title; it is read for as many rows as there are titles,
                                        // one row per title as built above.
                                        int[] defaultPosition = MainView.defaultPosition;
                                        for (int i = 0; i < MainView.titles.length; i++) {
                                            Spinner osp = (Spinner) ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
                                            osp.setSelection(defaultPosition[i] - 1);
                                        }
                                        AlertHelp.notHide(dialog);
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.show();
                    } else {
                        ToastHelp.showToast(SysconfigView.this, "此功能请登录后使用");
                    }

                }
            });
            slist.add(slm);

            slm = new SettingListModel();
            slm.title = arr[6];
            // Only "1" shows the list type; an empty or any other value shows the grid.
            if (DBHelp.getConfigValue(this, "displayType").equals("1")) {
                slm.info = "列表";
            } else {
                slm.info = "九宫格";
            }
            slm.icon_left = R.drawable.img_sys_displaytypesetting;
            slm.img_right = R.drawable.img_sys_lvright1;
            slm.setOnClickListener(new SettingListModel.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelp.showAlertMenu(superView, "显示类型", displayTypeArr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the menu index, 0 for grid and 1 for list, stored as text.
                            DBHelp.setConfigValue(SysconfigView.this, "displayType", String.valueOf(which));
                            refreshListView();
                        }
                    });
                }
            });
            slist.add(slm);

            // The feedback row exists only when the isAllowQuestionFeedBack property is "1".
            if (PropertiesHelp.getProperty(this, "isAllowQuestionFeedBack").equals("1")) {
                slm = new SettingListModel();
                slm.title = "问题反馈";
                slm.info = "反馈使用问题";
                slm.icon_left = R.drawable.sys_img_wtfk;
                slm.img_right = R.drawable.img_sys_lvright1;
                slm.setOnClickListener(new SettingListModel.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked again at click time before the mail screen opens.
                        if (!DBHelp.getConfigValue(SysconfigView.this, "isLogin").equals("1")) {
                            ToastHelp.showToast(SysconfigView.this, "此功能请登录后使用");
                        } else {
                            Intent it = new Intent(superView, MailSendView.class);
                            it.putExtra("viewtitle", "问题反馈");
                            it.putExtra("mailtitle", "移动OA问题反馈");
                            it.putExtra("sjrnames", "张三");
                            it.putExtra("sjrguids", "00000000-0000-0000-0000-000000000000");

                            // The extras give the mail screen its view title, mail title,
                            // recipient fields and pagetype 4.
                            it.putExtra("pagetype", 4);
                            startActivity(it);
                        }
                    }
                });

                slist.add(slm);

            }
            // A new adapter on every rebuild makes the list show the new slist content.
            SysconfigView.MyAdapter adapter = new SysconfigView.MyAdapter();
            listView.setAdapter(adapter);
        }


    }

    /**
     * Adapts slist to lv_setting rows; getItem and getItemId are not needed for clicks, which go
     * through slist by position.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return slist.size();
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
            // Recycled rows reuse the views cached in their ViewHolder tag instead of looking them
            // up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SysconfigView.this).inflate(R.layout.lv_setting, null);
                holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivIconLeft);
                holder.ivRight = (ImageView) convertView.findViewById(R.id.ivImgRight);
                holder.tvTop = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvBottom = (TextView) convertView.findViewById(R.id.tvInfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SettingListModel slm = slist.get(position);
            holder.ivLeft.setImageResource(slm.icon_left);
            holder.ivRight.setImageResource(slm.img_right);
            holder.tvTop.setText(slm.title);
            // The inherited setTextViewFontColor is applied on every bind, recycled rows included.
            setTextViewFontColor(holder.tvTop);
            holder.tvBottom.setText(slm.info);
            return convertView;
        }

    }

    /**
     * Caches one row's four views, stored as the row view's tag.
     */
    public class ViewHolder {
        public ImageView ivLeft;
        public ImageView ivRight;
        public TextView tvTop;
        public TextView tvBottom;
    }

    @Override
    public String setTitle() {
        return getString(R.string.xtsz);
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
    }

    @Override
    public void refresh(Object... param) {
        // Only a NORMAL status in param[0] produces feedback. A param[1] equal to "true" counts as
        // a successful connection and any other value as a failure, each with its own toast and
        // sound.
        if (param[0].toString().equals(MainService.NORMAL)) {
            if (param[1].equals("true")) {
                ToastHelp.showToast(this, "连接成功", 1000);
                MusicHelp.playMusic(this, "c_success.mid");
            } else {
                ToastHelp.showToast(this, "连接失败", 1000);
                MusicHelp.playMusic(this, "c_failure.mid");
            }
        }
    }

}
