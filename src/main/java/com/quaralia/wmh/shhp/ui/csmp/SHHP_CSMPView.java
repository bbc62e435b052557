/*
 * Builds the start screen from 13 bundled pictures. initControls decodes each drawable to a bitmap
 * and hands the bitmaps, with their names, to a FocusImg2View placed in the content layout. The
 * text view and scroll view are kept in public static fields where other code can reach them, and
 * only the activity that owns them clears them on destroy. The back key and quitApp share one
 * confirmation dialog, which shuts the application down and cancels its mail notification.
 */
package com.quaralia.wmh.shhp.ui.csmp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.dialog.SuperDialog;

public class SHHP_CSMPView extends SuperView {
    /**
     * Parallel to focus_names: entry i of each array describes the same picture, so both must keep
     * the same length and order.
     */
    int[] focus_imgs = {R.drawable.shhp_csmp_wt, R.drawable.shhp_csmp_wty, R.drawable.shhp_csmp_njl,
            R.drawable.shhp_csmp_rmgc, R.drawable.shhp_csmp_hhzl, R.drawable.shhp_csmp_xtd, R.drawable.shhp_csmp_whgc,
            R.drawable.shhp_csmp_sngg, R.drawable.shhp_csmp_bhq, R.drawable.shhp_csmp_yy, R.drawable.shhp_csmp_lmt,
            R.drawable.shhp_csmp_tzf, R.drawable.shhp_csmp_sbbj};

    String[] focus_names = {"外滩", "外滩源", "南京路",
            "人民广场", "淮海中路", "新天地", "文化广场",
            "思南路", "8号桥", "豫园", "老码头", "田子坊", "世博滨江"};
    /**
     * Static and public so other code can reach the current screen's text view and scroll view;
     * they outlive the activity until onDestroy clears them.
     */
    public static TextView contentTextView;
    RelativeLayout contentLayout;
    public static ScrollView mScrollView;

    @Override
    public String setTitle() {
        return getString(R.string.bottom_title_csmp);
    }

    @Override
    public void initControls() throws Exception {
        top_left_bt.setVisibility(View.GONE);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        // All 13 bitmaps are decoded up front, before FocusImg2View is built from them.
        Bitmap[] bmps = new Bitmap[focus_imgs.length];

        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = BitmapFactory.decodeResource(getResources(), focus_imgs[i]);
        }
        FocusImg2View focusImgView = new FocusImg2View(this, focus_names, bmps);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(focusImgView, params);
        contentTextView = (TextView) findViewById(R.id.contentTextView);
    }

    @Override
    public void refresh(Object... param) throws Exception {

    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {

    }

    @Override
    public int getLayoutInt() {
        return R.layout.shhp_csmpview;
    }

    @Override
    protected void onDestroy() {
        // Each static field is cleared only when its view belongs to this activity, so a newer
        // instance that has already replaced it keeps its own reference.
        if (contentTextView != null && contentTextView.getContext() == this) {
            contentTextView = null;
        }
        if (mScrollView != null && mScrollView.getContext() == this) {
            mScrollView = null;
        }
        super.onDestroy();
    }

    @Override
    public void KEYCODE_BACK() {
        quitApp(this);
    }

    /**
     * Static so any activity can show the exit prompt. Confirming quits through MainService,
     * cancels the notification with id MAIL_NOTIFICATION_FLAG and dismisses the dialog; cancelling
     * just closes it.
     */
    public static void quitApp(final Activity con) {
        final SuperDialog sv = new SuperDialog(con);
        sv.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainService.quitApplication(con);
                NotificationManager manager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);
                sv.dismiss();
            }
        }).setMessage("您要退出程序吗？").setNegativeButton("取消", null).show();
    }

}
