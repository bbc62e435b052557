/*
 * Checks for a newer client build and downloads it into an update folder. A button tap, or the
 * static checkUpdate called from another view, queues an UpdateClientSoftwareTask. refresh parses
 * the version, name and clientname attributes from the response and compares integer versions,
 * offering a download when the remote version is higher. Launching with enterfalg set to 1 skips
 * the check and downloads directly from the url and fullfilename extras. attachdownload builds the
 * target path, refuses names that resolve outside the folder, and hands the transfer to
 * GetRemoteInfo.
 */
package com.quaralia.wmh.ui.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.UpdateClientSoftwareTask;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.GetRemoteInfo;
import com.quaralia.wmh.tools.StringHelp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UpdateView extends SuperView {
    public static final int UpdateClientSoftware = 1;

    private Button bt;

    @Override
    public void initControls() {
        bt = (Button) findViewById(R.id.uv_bt);
        bt.setOnClickListener(this);
        if (getIntent().getIntExtra("enterfalg", 0) == 1) {
            String url = getIntent().getStringExtra("url");
            String fullfilename = getIntent().getStringExtra("fullfilename");
            attachdownload(fullfilename, url);
        }
    }

    @Override
    public void superOnClick(View v) {
        if (v == bt) {
            top_pb.setVisibility(View.VISIBLE);
            checkUpdate(this);
        }
    }

    /**
     * Static so other views can start the check; the task is created with the view passed in
     * rather than with an UpdateView.
     */
    public static void checkUpdate(SuperView con) {
        Task task = new UpdateClientSoftwareTask(con, new HashMap<String, Object>());
        MainService.addTask(task);
    }

    @Override
    public void refresh(Object... param) {
        if (param[0].toString().equals(MainService.NORMAL)) {
            String bs = param[1].toString();
            // A response containing a timeout message is reported as no update being available.
            if (bs.contains("connection timed out")) {
                AlertHelp.ShowAlert(this, "当前没有可用更新！");
            } else {
                String versionStr = StringHelp.getXMLAtt(bs, "version");
                String name = StringHelp.getXMLAtt(bs, "name");
                // Both version strings go through versionToInteger, so they are compared as
                // integers rather than as text.
                int remoteversion = FrameMethod.versionToInteger(versionStr);
                int localversion = FrameMethod.versionToInteger(getString(R.string.version));
                // For example, name "oa" with version "2.1" gives "oa_V2.1.apk".
                final String fullfilename = name + "_V" + versionStr + ".apk";
                final String clientname = StringHelp.getXMLAtt(bs, "clientname");
                if (remoteversion > localversion) {
                    AlertHelp.ShowAlert(this, "检测到可用的升级软件" + fullfilename + "，是否立即更新？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download URL is resolved only after the user confirms the
                            // dialog.
                            String url = FrameMethod.getUpdateAPKUrl(fp, UpdateView.this, clientname);
                            attachdownload(fullfilename, url);
                        }
                    });
                } else {
                    AlertHelp.ShowAlert(this, "版本号:" + getString(R.string.version) + "\n当前是最新版本！");
                }
            }
        }
        // The progress bar is hidden on every outcome, including a status other than NORMAL.
        top_pb.setVisibility(View.INVISIBLE);
    }

    private void attachdownload(String filename, String fileurl) {
        ProgressDialog mProgressDialog = null;
        // The path starts with "/", so it is absolute and rooted at MobileOaMainStoreFolder.
        String attachfilepathpix = "/" + WMH_InitView.MobileOaMainStoreFolder + "/" + getString(R.string.sdforder)
                + "/update/";
        File folder = new File(attachfilepathpix);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String attachfilepath = attachfilepathpix + "/" + filename;
        // A null name, or a name whose ".." segments resolve outside the update folder, stops the
        // download before anything is fetched.
        if (filename == null || !isInsideFolder(folder, new File(attachfilepath))) {
            return;
        }
        final GetRemoteInfo getRemoteInfo = new GetRemoteInfo(this, attachfilepath,
                mProgressDialog);
        getRemoteInfo.executeBefore(fileurl);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. A separator is
     * appended so that a sibling such as "update2" does not match the base "update". An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getLayoutInt() {
        return R.layout.updateview;
    }

    @Override
    public String setTitle() {
        return getString(R.string.rjgx);
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
    }

}
