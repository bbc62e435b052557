/*
 * Shows one entry's name, description text and picture. initControls shows the name passed in the
 * intent and starts Task_GetLDXXDetatil under task id 1 with the category number and name.
 * refreshForNewTask then takes the resulting map, fills in the description and loads the image
 * from its url into img_qz through AysnLoadImgByURLHelp.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.util.AysnLoadImgByURLHelp;
import com.quaralia.wmh.shhp.util.IAysncImgLoad;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class WMH_XXGK_LDXX_detailedView extends SuperView {
    private ImageView img_qz;
    private TextView tv_name;
    private TextView textView;
    private String qzname;
    private String imgUrl;
    private String description;

    @Override
    public void initControls() throws Exception {
        Intent intent = getIntent();
        qzname = intent.getStringExtra("name");
        img_qz = findImageView(R.id.img_qztx);
        tv_name = findTextView(R.id.qz_name);
        textView = findTextView(R.id.tv_qz);

        tv_name.setText(qzname);

        String cateNum = intent.getStringExtra("cateNum");

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("categorynum", cateNum);
        param.put("name", qzname);
        // Task id 1 matches the case handled in refreshForNewTask.
        new Task_GetLDXXDetatil(this, 1, param, "正在初始化数据...", NewTask.ProgressMiddle);
    }

    @Override
    @Deprecated
    public void refresh(Object... param) throws Exception {

    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        switch (TaskId) {
            case 1:
                if (param[0].toString().equals("nolocal")) {
                    ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
                    return;
                }
                // Unchecked cast: anything other than a HashMap here throws ClassCastException; an
                // empty map leaves the screen unchanged.
                HashMap<String, String> map = (HashMap<String, String>) param[0];
                if (map.size() > 0) {
                    description = map.get("description");
                    imgUrl = map.get("url");
                    String beforeId = "webinfoUpfiles_";
                    // Takes the url text after the webinfoUpfiles_ marker up to the next slash:
                    // for ".../webinfoUpfiles_ab12/x.jpg" the first substring gives "ab12/x.jpg"
                    // and the second gives "ab12". With no slash after the marker, indexOf returns
                    // -1 and substring throws.
                    String imgUrl_id = imgUrl.substring(imgUrl.indexOf(beforeId) + beforeId.length(),
                            imgUrl.length());
                    imgUrl_id = imgUrl_id.substring(0, imgUrl_id.indexOf("/"));
                    textView.setText(description);

                    // The id is set as the view's tag before the asynchronous download starts; the
                    // success callback resets it to an empty string.
                    img_qz.setTag(imgUrl_id);
                    AysnLoadImgByURLHelp mAysncImgLoadHelp = new AysnLoadImgByURLHelp();
                    // Downloaded images are cached under the directory named by the
                    // hpyw_ldxx_img_cachespath string resource.
                    mAysncImgLoadHelp
                            .downByImgURL(imgUrl, img_qz,
                                    getString(R.string.hpyw_ldxx_img_cachespath),
                                    this, new IAysncImgLoad() {
                                @Override
                                public void onDownloadSucc(Bitmap bitmap, String c_url,
                                                           ImageView img) {
                                    // The callback updates the field img_qz rather than the img
                                    // argument, and ignores a null bitmap.
                                    if (img_qz != null && bitmap != null) {
                                        img_qz.setImageBitmap(bitmap);
                                        // 处理一下Imageview,防止因为任务调度错乱,把初始时，相同的图片同时加载的大图也显示到了下面
                                        img_qz.setTag("");
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns every byte read; the
     * stream is not closed here, so the caller owns it.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer, 0, 1024)) != -1) {
            baos.write(buffer, 0, len);
            baos.flush();
        }
        return baos.toByteArray();

    }

    @Override
    public int getLayoutInt() {
        return R.layout.wmh_xxgk_ldxx_detailview;
    }



    @Override
    public String setTitle() {
        return getString(R.string.fwdh_tab4_name);
    }

    @Override
    protected void onResume() {
        // Same network check as the list screen: with checking on and no connection, a dialog
        // links to wireless settings, then super.onResume runs regardless.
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
