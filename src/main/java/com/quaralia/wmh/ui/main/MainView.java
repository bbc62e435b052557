/*
 * Builds the home screen that shows each module as an icon, in a grid or a list, both fed by the
 * same ordered list of IconInfo. initControls loads a PersonalMainView subclass by reflection from
 * the properties file, and that object supplies the images, titles, default positions, target
 * screens, click handlers and menus. setIcon merges these with the per-user order and visibility
 * strings kept in DBHelp config, and superOnResume reruns it, picks grid or list, and starts a
 * thread that refreshes the user name and mail tip every five seconds. Static helpers show the
 * welcome toast, switch network checking, check for an update or an unsynced organisation tree,
 * and quit or log out.
 */
package com.quaralia.wmh.ui.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.PersonalMainView;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.icon.IconInfo;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.Arithmetic;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.ui.ds.DSView;
import com.quaralia.wmh.ui.login.LoginView;
import com.quaralia.wmh.ui.mail.MailMain;
import com.quaralia.wmh.ui.update.UpdateView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主窗体，显示各功能模块的图标
 */

public class MainView extends SuperView {

    /**
     * Grid view of the visible icons; long-press hiding is only registered on it.
     */
    private GridView gv;
    /**
     * List view of the same icons, shown instead of the grid when config "displayType" is "1".
     */
    private ListView lv;
    /**
     * Visible icons in display order; both adapters and the click handler index into it by
     * position.
     */
    private List<IconInfo> list;
    /**
     * Every icon keyed by its position as a string; the field is kept across setIcon calls and
     * each key is overwritten by the icon with that position.
     */
    private Map<String, IconInfo> listtemp = new HashMap<String, IconInfo>();
    public static int[] defaultPosition; // the usual positions of icons
    public static String[] titles; // the title of icons
    private String title = "";// long click select title
    public static Thread updateNameThread; // periodically refreshes the user name shown in the title
    private TextView title_tv_realname;
    private PersonalMainView pmv;
    /**
     * True between resume and pause; the name thread posts UI updates only while it is set.
     */
    private boolean isUpdateName;
    private ImageView ivMailTip;

    private TextView title_prjname;

    @Override
    public void initControls() throws Exception {
        ivMailTip = (ImageView) this.findViewById(R.id.ivMailTip);
        title_prjname = (TextView) this.findViewById(R.id.title_prjname);
        title_prjname.setText(getString(R.string.prjname) + "V" + getString(R.string.version));
        // set personal icons
        String pmvname = PropertiesHelp.getProperty(this, "PersonalMainView");// 从配置文件中读取个性化类
        // The named class must be a PersonalMainView with a public constructor taking a SuperView;
        // a missing class or constructor throws out of initControls.
        Class<?> clazz = Class.forName(pmvname);
        Constructor<?> constructor = clazz.getConstructor(new Class[]{SuperView.class});
        // pmv must exist before setIcon, getShow or the options menu run, since all of them read
        // from it.
        pmv = (PersonalMainView) constructor.newInstance(this);
        // refresh the state of service
        MainService.isrefreshloginstatusflag = true;
        // The home screen has no back button in its title bar.
        top_left_bt.setVisibility(View.GONE);
        gv = (GridView) this.findViewById(R.id.ecm_gv);
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);
        title_tv_realname = (TextView) this.findViewById(R.id.title_tv_realname);
        // The welcome toast, network-check switch and update check all run once here, not on each
        // resume.
        showWelcome(this);
        Tip(this);
        ShowUpdate(this);
        lv = (ListView) this.findViewById(R.id.lvIcon);
        // The list registers item clicks only.
        lv.setOnItemClickListener(this);
    }

    /**
     * Rebuilds both adapters from pmv data plus saved config; called on every resume and after
     * hiding or restoring an icon.
     */
    public void setIcon() {
        defaultPosition = pmv.getPositions();
        list = new ArrayList<IconInfo>();
        int[] imgs = pmv.getImgs();// get personal infos of icons.
        IconInfo.OnClickListener[] iconOnclicks = pmv.getOnClickListener();
        titles = pmv.getTitles();
        Class[] intentViews = pmv.getIntentViews();
        int[] positions;
        // Saved order is a semicolon list with one position per title, e.g. "3;1;2" for three
        // titles gives positions [3,1,2]; an empty value or a count mismatch falls back to the
        // defaults.
        String positionstr = DBHelp.getConfigValue(this, "mainviewPositionStr");
        if (!positionstr.equals("")) {
            String[] positionstrs = positionstr.split(";");
            if (positionstrs.length != titles.length) {
                positions = pmv.getPositions();
            } else {
                positions = new int[positionstrs.length];
                for (int i = 0; i < titles.length; i++) {
                    // A non-numeric entry throws NumberFormatException.
                    positions[i] = Integer.parseInt(positionstrs[i]);
                }
            }
        } else {
            positions = pmv.getPositions();
        }
        int[] show = getShow();
        // imgs, titles, intentViews, show and the click listeners are read with the same index, so
        // every array from pmv must be at least as long as positions.
        for (int i = 0; i < positions.length; i++) {
            IconInfo ii = new IconInfo(imgs[i], titles[i], positions[i], intentViews[i], show[i]);
            ii.setOnClickListener(iconOnclicks[i]);
            // Two icons with the same position share a key, and the later one replaces the
            // earlier.
            listtemp.put(ii.position + "", ii);
        }

        // Reads keys "1" to "n", so positions must be exactly 1..n; with positions [3,1,2] the
        // keys give allp = [1,2,3].
        int[] allp = new int[listtemp.size()];
        for (int i = 0; i < listtemp.size(); i++) {
            IconInfo it = listtemp.get((i + 1) + "");
            allp[i] = it.position;
        }
        // The sorted positions are taken as the display order.
        int[] sortedPositions = Arithmetic.sort(allp);
        for (int i = 0; i < listtemp.size(); i++) {
            // Only icons whose visibility flag is 1 are added, so list indices skip hidden icons:
            // with flags [1,0,1] the list holds two items.
            if (listtemp.get(sortedPositions[i] + "").isShow == 1) {
                list.add(listtemp.get(sortedPositions[i] + ""));
            }
        }

        // Fresh adapters each call, so a changed list always reaches the views.
        MyAdapter adapter = new MyAdapter();
        gv.setAdapter(adapter);

        Lv_Adapter lvadapter = new Lv_Adapter();
        lv.setAdapter(lvadapter);
    }

    /**
     * 得到是否显示的标记位
     */
    public int[] getShow() {

        // Visibility is stored per user under "mainviewIconVisible;" plus the user guid; on first
        // use it is seeded with "1;" per default position, e.g. "1;1;1;" for three icons.
        String mainviewIconVisible = DBHelp.getConfigValue(this, "mainviewIconVisible;" + fp.getUserguid());
        if (mainviewIconVisible.equals("")) {
            for (int i = 0; i < pmv.getPositions().length; i++) {
                mainviewIconVisible += "1;";
            }
            DBHelp.setConfigValue(this, "mainviewIconVisible;" + fp.getUserguid(), mainviewIconVisible);
        }
        // Read again after seeding; split drops the trailing empty piece, so "1;0;1;" gives three
        // flags.
        String[] mainviewIconVisibles = DBHelp.getConfigValue(this, "mainviewIconVisible;" + fp.getUserguid()).split(";");
        // Sized by the default icon count; entries missing from the saved string stay 0 and so are
        // hidden.
        int[] show = new int[pmv.getPositions().length];
        for (int i = 0; i < mainviewIconVisibles.length; i++) {
            show[i] = Integer.parseInt(mainviewIconVisibles[i]);
        }
        return show;
    }

    /**
     * Grid adapter over list; getItem and getItemId return placeholders, so callers look up list
     * by position themselves.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            // A recycled cell already carries its ViewHolder as the tag, so only new cells are
            // inflated and searched.
            if (convertView == null) {
                holder = new ViewHolder();
                // 1.加载布局文件
                convertView = LayoutInflater.from(MainView.this).inflate(R.layout.iconlayout, null);
                // 2.实例化组件控件
                holder.iv = (ImageView) convertView.findViewById(R.id.ivIcoImg);
                holder.tv = (TextView) convertView.findViewById(R.id.tvIcoTitle);
                // 把holder对象设置为convertView的tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取当前view所关联的一条数据
            IconInfo iifo = list.get(position);
            holder.iv.setImageResource(iifo.iconImage);
            holder.tv.setText(iifo.iconTitle);
            setTextViewFontColor(holder.tv);
            return convertView;
        }
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag.
     */
    public class ViewHolder {
        public ImageView iv;
        public TextView tv;
    }

    /**
     * List adapter over the same list: each row shows the icon, its title and a fixed arrow image,
     * with the info line hidden.
     */
    class Lv_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder_LV holder;
            if (convertView == null) {
                holder = new ViewHolder_LV();
                // 1.加载布局文件
                convertView = LayoutInflater.from(MainView.this).inflate(R.layout.lv_main, null);
                // 2.实例化组件控件
                holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivIconLeft);
                holder.ivRight = (ImageView) convertView.findViewById(R.id.ivImgRight);
                holder.tvTop = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvBottom = (TextView) convertView.findViewById(R.id.tvInfo);
                // 把holder对象设置为convertView的tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_LV) convertView.getTag();
            }

            // 获取当前view所关联的一条数据
            IconInfo i = list.get(position);
            holder.ivLeft.setImageResource(i.iconImage);
            holder.ivRight.setImageResource(R.drawable.img_sys_lvright1);
            holder.tvTop.setText(i.iconTitle);
            holder.tvBottom.setVisibility(View.GONE);
            setTextViewFontColor(holder.tvTop);
            return convertView;
        }
    }

    /**
     * Cached child views of one list row, stored as the row's tag.
     */
    public class ViewHolder_LV {
        public ImageView ivLeft;
        public ImageView ivRight;
        public TextView tvTop;
        public TextView tvBottom;
    }

    /**
     * 显示欢迎信息，有未读邮件时提示邮件数。
     */
    public static void showWelcome(final SuperView con) {
        // Built as HTML for the toast; the display name comes from the logged-in user's frame
        // data.
        String showMsg = "<big>" + con.fp.getDisplayname() + "，欢迎您！" + "</big>";
        final String unreadMailNums = con.getIntent().getStringExtra("unreadMailNums");
        // An empty extra counts as zero unread mails; MailMain.mailNums is set either way.
        MailMain.mailNums = Integer.parseInt((unreadMailNums.equals("") ? "0" : unreadMailNums));
        // The toast appears only with unread mail, e.g. "3" adds a red line with the count; with
        // none, nothing is shown.
        if (!unreadMailNums.equals("0") && !unreadMailNums.equals("")) {
            showMsg = showMsg + "<br/><big><font color=red>您当前有" + unreadMailNums + "封未读邮件！</big></font>";
            ToastHelp.showToastCommonLongHtml(con, showMsg);
        }
    }

    /**
     * Config "isMessageTip" equal to "1" turns MainService network checking on and interrupts any
     * running check thread; any other value turns it off.
     */
    public static void Tip(SuperView con) {
        if (DBHelp.getConfigValue(con, "isMessageTip").equals("1")) {
            MainService.isNetCheck = true;
            if (MainService.netcheckThread != null) {
                MainService.netcheckThread.interrupt();
            }
        } else {
            MainService.isNetCheck = false;
        }
    }

    /**
     * Offers to sync the organisation tree when the local store has no users and no OUs; otherwise
     * does nothing.
     */
    public static void DS(final SuperView con) {

        int user_count = DBHelp.getUserNums(con);
        int ou_count = DBHelp.getOuCount(con);

        if (user_count == 0 && ou_count == 0) {
            final SuperDialog sd = new SuperDialog(con);
            // The dialog cannot be cancelled, so its single button, which runs DSView.ds and
            // closes it, is the way out.
            sd.setCancelable(false);
            sd.setNegativeButton("立即同步", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DSView.ds(con);
                    sd.dismiss();
                }
            }).setMessage("系统检测到您还未同步组织架构，这将会影响到软件更多功能的使用，立即同步组织架构吗？").show();
        }
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called from a thread with
     * one, such as the UI thread in initControls; results from the network thread are posted back
     * to it.
     */
    public static void ShowUpdate(final SuperView con) {
        final Handler handler = new Handler();
        // The check runs only when property "mainviewCheckClientUptate" is "1".
        if (PropertiesHelp.getProperty(con, "mainviewCheckClientUptate").equals("1")) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String url = FrameMethod.getUpdateXMLUrl(con.fp, con);
                        String bs = HttpHelp.getHttpBackNoZipNoCheck(url);
                        // A timed-out response is dropped with no prompt and no organisation
                        // check.
                        if (bs.contains("connection timed out")) {// time out
                            // ignore
                        } else {// get the update info

                            String versionStr = StringHelp.getXMLAtt(bs, "version");
                            String name = StringHelp.getXMLAtt(bs, "name");
                            // Versions are compared as integers after versionToInteger, so the
                            // prompt depends on that conversion.
                            int remoteversion = FrameMethod.versionToInteger(versionStr);
                            int localversion = FrameMethod.versionToInteger(con.getString(R.string.version));
                            // For name "abc" and version "2.1" the file name is "abc_V2.1.apk".
                            final String fullfilename = name + "_V" + versionStr + ".apk";
                            final String clientname = StringHelp.getXMLAtt(bs, "clientname");
                            String updateinfo = StringHelp.getXMLAtt(bs, "updateinfo");
                            String msg = "\n检测到可用的升级软件" + fullfilename + "，是否立即更新？";
                            if (updateinfo.length() > 0) {
                                msg = msg + "\n" + updateinfo;
                            }
                            final String fmsg = msg;
                            // Only a strictly newer remote version prompts; an equal or older one
                            // runs the organisation sync check instead, so that check happens here
                            // only when no update is offered.
                            if (remoteversion > localversion) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertHelp.ShowAlert(con, fmsg, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // On confirm, UpdateView receives the APK url built
                                                // from clientname, the file name and the entry flag
                                                // 1.
                                                String url = FrameMethod.getUpdateAPKUrl(con.fp, con, clientname);
                                                Intent it = new Intent(con, UpdateView.class);
                                                it.putExtra("enterfalg", 1);
                                                it.putExtra("url", url);
                                                it.putExtra("fullfilename", fullfilename);
                                                con.startActivity(it);
                                            }
                                        });
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("无软件更新");
                                        DS(con);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a bad response, is only logged to the SD card.
                        LogHelp.Log2SDErr(e);
                    }
                }
            }.start();
        }
    }

    /**
     * position indexes list, which holds visible icons only, for both the grid and the list; an
     * icon's own listener takes priority over opening its target screen.
     */
    @Override
    public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转
        IconInfo intenticon = list.get(position);
        if (intenticon.getOnClickListener() != null) {
             intenticon.executeOnClickListener();
        } else {
            Intent it = new Intent(this, intenticon.intentviews);
            startActivity(it);
        }
    }

    /**
     * The title is read from the pressed view's children, so the casts depend on the iconlayout
     * and lv_main layouts: title at child 1 of a grid cell, or first child of the row's third
     * child.
     */
    @Override
    public void superOnItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gv) {
            LinearLayout ll = (LinearLayout) view;
            TextView tv = (TextView) ll.getChildAt(1);
            title = "" + tv.getText();
        } else {
            RelativeLayout rl = (RelativeLayout) view;
            LinearLayout ll = (LinearLayout) rl.getChildAt(2);
            TextView tv = (TextView) ll.getChildAt(0);
            title = "" + tv.getText();
        }
        // Option 0 hides the pressed icon, option 1 shows every icon again.
        AlertHelp.showAlertMenu(MainView.this, "操作", new String[]{"隐藏", "恢复"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The settings module can never be hidden.
                    if (!title.equals("系统设置")) {
                        int sortposition = 0;
                        // Finds the title's index among pmv titles; the last match wins and with
                        // no match it stays 0.
                        for (int i = 0; i < pmv.getTitles().length; i++) {
                            if (pmv.getTitles()[i].equals(title)) {
                                sortposition = i;
                            }
                        }
                        // Clears one flag and saves the whole list again, e.g. hiding index 1 of
                        // [1,1,1] stores "1;0;1;".
                        int[] show = getShow();
                        show[sortposition] = 0;
                        String showStr = "";
                        for (int i = 0; i < show.length; i++) {
                            showStr += show[i] + ";";
                        }
                        DBHelp.setConfigValue(MainView.this, "mainviewIconVisible;" + fp.getUserguid(), showStr);
                        // Rebuilds the views so the change shows at once.
                        setIcon();
                    } else {
                        ToastHelp.showToast(MainView.this, "无法隐藏该模块");
                    }
                } else if (which == 1) {
                    // Restore writes a 1 for every default icon, overwriting all hidden flags.
                    String mainviewIconVisible = "";
                    for (int i = 0; i < pmv.getPositions().length; i++) {
                        mainviewIconVisible += "1;";
                    }
                    DBHelp.setConfigValue(MainView.this, "mainviewIconVisible;" + fp.getUserguid(), mainviewIconVisible);
                    setIcon();
                }
            }
        });
    }

    @Override
    public int getLayoutInt() {
        return R.layout.main;
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Reapplies the background, icons and display mode, so config changes made on other screens
     * show on return.
     */
    @Override
    public void superOnResume() {
        if (getBackgroundStr().equals("background")) {
            mainFrame.setBackgroundResource(R.drawable.background);
        } else {
            mainFrame.setBackgroundResource(R.drawable.img_wg_bg);
        }
        setIcon();
        // switch the display type
        if (DBHelp.getConfigValue(this, "displayType").equals("1")) {
            lv.setVisibility(View.VISIBLE);
            gv.setVisibility(View.GONE);
        } else {
            gv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
        isUpdateName = true;
        // A new thread starts on each resume and replaces the previous one, which then ends; it
        // loops while MainService.isrun1 is true; pausing only stops the UI updates, the loop
        // keeps waking every 5 seconds.
        final Thread oldThread = updateNameThread;
        updateNameThread = new Thread() {
            @Override
            public void run() {
                while (MainService.isrun1 && updateNameThread == this) {
                    if (isUpdateName) {
                        // The name is yellow, with a red offline suffix while MainService reports
                        // no network.
                        String display = "<font color=yellow>" + fp.getDisplayname() + "</font>";
                        if (!MainService.NetIsOk) {
                            display += "<font color=red>(" + getString(R.string.offline) + ")</font>";
                        }
                        final String dis = display;
                        // The worker thread has no looper, so views are updated through a handler
                        // on the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                title_tv_realname.setText(Html.fromHtml(dis));
                                // The mail tip icon shows while MainService counts any mail.
                                if (MainService.lastallmailnums > 0) {
                                    ivMailTip.setVisibility(View.VISIBLE);
                                } else {
                                    ivMailTip.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    try {
                        // An interrupt ends the current wait and is logged; a replaced thread
                        // then fails the loop test and ends.
                        sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        LogHelp.LogI("更新主界面姓名线程休眠中断！");
                    }
                }
            }
        };
        // Interrupting after the field is reassigned makes the old thread wake, fail the identity
        // test and end.
        if (oldThread != null) {
            oldThread.interrupt();
        }
        updateNameThread.start();
    }

    @Override
    public void superOnPause() {
        // Only stops UI posts; the thread keeps running.
        isUpdateName = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The personalised class fills the options menu and handles its items.
        pmv.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void superOnOptionsItemSelected(MenuItem item) {
        pmv.OnOptionsItemSelected(item);
    }

    /**
     * Back asks to quit the app instead of just closing the home screen.
     */
    @Override
    public void KEYCODE_BACK() {
        MainView.quitApp(this);
    }

    /**
     * logout application
     */
    public static void quitApp(final Activity con) {
        // Asks to confirm; on OK the app is closed through MainService and the mail notification
        // is cancelled, while cancel just closes the dialog.
        final SuperDialog sv = new SuperDialog(con);
        sv.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainService.quitApplication(con);// 关闭应用程序
                NotificationManager manager = (NotificationManager) con.getSystemService(con.NOTIFICATION_SERVICE);
                manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);// 取消邮件提醒
                sv.dismiss();
            }
        }).setMessage("您要退出程序吗？").setNegativeButton("取消", null).show();
    }

    @Override
    public String setTitle() {
        return "首页";
    }

    /**
     * logout current software account
     */
    public static void quitLogin(Activity con) {
        // Opens the login screen, closes this one, turns off auto-login and clears the mail
        // notification.
        Intent it_login = new Intent(con, LoginView.class);
        con.startActivity(it_login);
        con.finish();
        DBHelp.setConfigValue(con, "autologin", "0");// 将自动登陆置为0
        NotificationManager manager = (NotificationManager) con.getSystemService(con.NOTIFICATION_SERVICE);
        manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);// 取消邮件提醒
    }

    /**
     * Background task results need no handling on this screen.
     */
    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {

    }
}
