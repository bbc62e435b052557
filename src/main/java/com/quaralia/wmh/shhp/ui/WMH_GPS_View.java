/*
 * Start menu screen: a grid of image buttons, each of which opens another screen when tapped.
 * Every image shares the one onClick, which compares the tapped view by identity to pick the
 * target: five buttons open WMH_MainView with strID "1" and a stored btnType, three more open it
 * with strIDs "2" to "4", one opens the about screen and two open WMH_URLView with a fixed title
 * and address. The back key does not close the screen but asks, through quitApp, whether to quit;
 * confirming stops MainService, clears its notification and finishes the activity.
 */
package com.quaralia.wmh.shhp.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_URLView;
import com.quaralia.wmh.shhp.ui.setting.WMH_AboutUs;
import com.quaralia.wmh.tools.dialog.SuperDialog;

public class WMH_GPS_View extends SuperView {


    /**
     * Eleven tappable images, all found and wired to this activity's onClick in initControls.
     */
    private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9, image10, qzfImageView;

    @Override
    public void initControls() throws Exception {
        top_left_bt.setVisibility(View.GONE);
        image1 = findImageView(R.id.pic1);
        image2 = findImageView(R.id.pic2);
        image3 = findImageView(R.id.pic3);
        image4 = findImageView(R.id.pic4);
        image5 = findImageView(R.id.pic5);
        image6 = findImageView(R.id.pic6);
        image7 = findImageView(R.id.pic7);
        image8 = findImageView(R.id.pic8);
        image9 = findImageView(R.id.pic9);
        image10 = findImageView(R.id.pic10);
        qzfImageView = findImageView(R.id.qzf_img);
        // Without these registrations a tap on an image would never reach onClick, so every new
        // image must be added both here and in the branch chain below.
        qzfImageView.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);
        image7.setOnClickListener(this);
        image8.setOnClickListener(this);
        image9.setOnClickListener(this);
        image10.setOnClickListener(this);
    }

    @Override
    public String setTitle() {
        return "掌上通州";
    }

    @Override
    public int getLayoutInt() {
        return R.layout.wmh_gps_view;
    }

    @Override
    @Deprecated
    public void refresh(Object... param) throws Exception {
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the chain below then matches the view by
        // reference, so a view not listed here does nothing more.
        super.onClick(v);
        Intent intent = null;
        if (v == image1) {
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "1");
            // The config value is written before startActivity, so it is already stored when
            // WMH_MainView starts; the qzf image and images 1 to 4 differ only in this value, "1"
            // to "5", and all pass strID "1".
            DBHelp.setConfigValue(this, "btnType", "1");
            startActivity(intent);
        }else if (v == qzfImageView){
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "1");
            DBHelp.setConfigValue(this, "btnType", "2");
            startActivity(intent);
        }  else if (v == image2) {
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "1");
            DBHelp.setConfigValue(this, "btnType", "3");
            startActivity(intent);
        } else if (v == image3) {
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "1");
            DBHelp.setConfigValue(this, "btnType", "4");
            startActivity(intent);
        } else if (v == image4) {
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "1");
            DBHelp.setConfigValue(this, "btnType", "5");
            startActivity(intent);
        } else if (v == image5) {
            intent = new Intent(this, WMH_MainView.class);
            // Images 5 to 7 pass strIDs "2", "3" and "4" and write no btnType, so whatever value
            // an earlier tap stored stays in config.
            intent.putExtra("strID", "2");
            startActivity(intent);
        } else if (v == image6) {
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "3");
            startActivity(intent);
        } else if (v == image7) {
            intent = new Intent(this, WMH_MainView.class);
            intent.putExtra("strID", "4");
            startActivity(intent);
        } else if (v == image8) {
            intent = new Intent(this, WMH_AboutUs.class);
            startActivity(intent);
        }else if (v == image9){
            // Images 9 and 10 open the same web view screen and differ only in the title and url
            // extras they pass.
            intent = new Intent(this, WMH_URLView.class);
            intent.putExtra("title", "人大代表工作平台");
            intent.putExtra("url", "http://delegate-portal.example/login.aspx");
            startActivity(intent);
        }else if (v == image10){
            intent = new Intent(this, WMH_URLView.class);
            intent.putExtra("title", "政协委员园地");
            intent.putExtra("url", "http://member-portal.example/login.aspx");
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key consumes all key presses, not only back; back shows the
        // quit dialog instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitApp(this);
        }
        return true;
    }

    /**
     * 退出程序：终止MainService，取消通知栏图标并关闭当前界面。
     *
     * @param con 当前界面
     */
    public static void quitApp(final Activity con) {
        // The dialog is final so the button listener can dismiss it; the negative button has no
        // listener of its own.
        final SuperDialog sv = new SuperDialog(con);
        sv.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The service is stopped and its notification removed before the dialog is
                // dismissed and the activity finished, so nothing of the app stays visible after
                // quitting.
                MainService.quitApplication(con);// 终止服务
                NotificationManager manager = (NotificationManager) con
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);// 取消通知栏
                sv.dismiss();
                con.finish();
            }
        })
                .setMessage("您要退出程序吗？").setNegativeButton("取消", null)
                .show();
    }

}
