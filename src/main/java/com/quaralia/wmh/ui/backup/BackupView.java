/*
 * Shows a screen that lists the database backup files kept in one folder and lets the user create,
 * rename, delete, restore, inspect or clear them. initControls builds the folder path, wires the
 * list and the two buttons to this class, and fills the list through refreshData. refreshData
 * rereads the folder into mData and installs a fresh adapter, and every action calls it after
 * touching files so list positions keep matching mData indexes. Backup copies the live database
 * file into the folder, while restore copies a chosen backup over the live file and then starts
 * WMH_InitView again. Every action is confirmed or entered through an AlertDialog before any file
 * is changed.
 */
package com.quaralia.wmh.ui.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen controller whose callbacks (initControls, superOnClick, superOnItemLongClick, refresh and
 * the layout and title hooks) are supplied through SuperView; it registers itself as the click and
 * long-click listener.
 */
public class BackupView extends SuperView {

    /**
     * One map per backup file with keys "path", "title", "info" and "icon"; index i is the row at
     * list position i, and it is replaced wholesale by each refreshData call.
     */
    private List<Map<String, Object>> mData;
    private Button btClean;
    private Button btBackup;
    private ListView lv_backup;
    /**
     * Backup folder path, set once in initControls and read by listing, backup and clear.
     */
    private String backup_db_path;

    @Override
    public void initControls() throws Exception {
        // The path is "/" plus the main store folder name, then the sdforder string resource, then
        // "backupdb"; both parts must be set before this screen opens.
        backup_db_path = "/" + WMH_InitView.MobileOaMainStoreFolder + "/"
                + getString(R.string.sdforder) + "/backupdb";
        lv_backup = (ListView) findViewById(R.id.lvBackup);
        btClean = (Button) findViewById(R.id.backup_btClean);
        btBackup = (Button) findViewById(R.id.backup_btBackup);

        // Only long clicks are wired on the list, so a plain tap on a backup row does nothing.
        lv_backup.setOnItemLongClickListener(this);
        btClean.setOnClickListener(this);
        btBackup.setOnClickListener(this);

        // The folder is made before the first listing; if it still does not exist, getData returns
        // an empty list.
        IOHelp.FoldCreate(backup_db_path);
        refreshData();
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Long-pressing a row opens a menu of four actions for that file; each action reads the file's
     * path or title from mData at the pressed position.
     */
    @Override
    public void superOnItemLongClick(AdapterView<?> parent, View view,
            final int position, long id) {
        // The inner onItemClick has its own position parameter for the menu row, so the pressed
        // file's index is kept here under a different name.
        final int fileposition = position;
        // 长按选择重命名 删除 还原数据 属性
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.attachmanager_longclickdialog, null);
        ListView lv = (ListView) ll.findViewById(R.id.al_lv);

        // The order of these labels is the order of the switch cases below: 0 rename, 1 delete, 2
        // restore, 3 properties.
        final String[] s = { "重命名", "删除", "还原数据", "属性" };
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, s);
        lv.setAdapter(aa);

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setIcon(R.drawable.epoint2);
        ab.setTitle("操作");
        ab.setView(ll);
        final AlertDialog ad = ab.create();
        ad.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The menu closes first, and the chosen action then opens its own dialog.
                ad.dismiss();
                switch (position) {
                    case 0:// 重命名
                        LinearLayout ll = (LinearLayout) LayoutInflater.from(
                                BackupView.this).inflate(
                                R.layout.alertinput_editview, null);
                        final EditText et = (EditText) ll
                                .findViewById(R.id.ai_et);
                        // The edit box starts filled with the current file name so the user edits
                        // rather than retypes it.
                        et.setText(mData.get(fileposition).get("title")
                                .toString());

                        new AlertDialog.Builder(BackupView.this)
                                .setIcon(R.drawable.epoint2)
                                .setTitle("重命名")
                                .setView(ll)
                                .setPositiveButton("保存",
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                // The folder is the path up to its last "/", so
                                                // "/a/backupdb/old" with input "new" is renamed to
                                                // "/a/backupdb/new" within the same folder.
                                                String path = mData
                                                        .get(fileposition)
                                                        .get("path").toString();
                                                String prefiledir = path
                                                        .substring(0,
                                                                path.lastIndexOf("/"));
                                                File f = new File(mData
                                                        .get(fileposition)
                                                        .get("path").toString());
                                                f.renameTo(new File(prefiledir
                                                        + "/"
                                                        + et.getText()
                                                                .toString()));
                                                // The list is reloaded because the renamed file's
                                                // title and path in mData are now stale.
                                                refreshData();
                                            }
                                        }).setNegativeButton("取消", null)
                                .create().show();
                        break;
                    case 1:// 删除
                        TextView tv = new TextView(BackupView.this);
                        tv.setTextColor(Color.YELLOW);
                        tv.setTextSize(18);
                        // Every run of text sits inside a font tag, so the white prompt and the
                        // red file name replace the yellow set on the TextView.
                        Spanned s = Html.fromHtml("<font color=white>确认删除文件<br/></font>"
                                + "<font color=red>"
                                + mData.get(fileposition).get("title")
                                        .toString()
                                + "</font><br/>"
                                + "<font color=white>？</font>");
                        tv.setText(s);

                        class DialogListener implements
                                android.content.DialogInterface.OnClickListener {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                File file = new File(mData.get(fileposition)
                                        .get("path").toString());
                                // Deletion is skipped if the file has already gone, and the list
                                // is reloaded either way.
                                if (file.exists()) {// 存在则删除
                                    file.delete();
                                }
                                refreshData();
                            }
                        }
                        final AlertDialog ad = new AlertDialog.Builder(
                                BackupView.this)
                                .setIcon(R.drawable.epoint2)
                                .setTitle("提示")
                                .setView(tv)
                                .setPositiveButton("是", new DialogListener())
                                .setNegativeButton("否", null).create();

                        ad.show();
                        break;
                    case 2:// 还原数据
                        AlertHelp.ShowAlert(BackupView.this, "确认还原数据"
                                + mData.get(fileposition).get("title") + "？",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // The live database file is moved aside before the copy.
                                        // The catch branch puts the old file back if the copy
                                        // did not finish.
                                        File f = new File(getString(R.string.dbpath)
                                                + getString(R.string.dbname));
                                        // The moved-aside copy sits next to the live file with
                                        // ".old" added to its name.
                                        File old = new File(f.getPath() + ".old");
                                        // If moving aside fails, the live file is deleted instead,
                                        // and then no ".old" file exists for the catch branch to
                                        // put back.
                                        if (!f.renameTo(old)) {
                                            f.delete();
                                        }
                                        try {
                                            // The source is the chosen backup's full path; the
                                            // target is the same dbpath plus dbname path that f
                                            // names.
                                            IOHelp.copyFile(mData
                                                    .get(fileposition)
                                                    .get("path").toString(),
                                                    getString(R.string.dbpath)
                                                            + getString(R.string.dbname));
                                            // The moved-aside file is removed only after the copy
                                            // returned without an IOException.
                                            old.delete();
                                            ToastHelp.showToastCommon(
                                                    BackupView.this,
                                                    "还原成功，软件将重新启动！");

                                            // The start screen is launched again after a
                                            // successful restore, matching the toast that says the
                                            // program will restart.
                                            Intent intent = new Intent(
                                                    BackupView.this,
                                                    WMH_InitView.class);
                                            startActivity(intent);

                                            fp.init();
                                        } catch (IOException e) {
                                            // Only an IOException from the copy leads here; the
                                            // partial target is removed and the old file renamed
                                            // back into place.
                                            if (old.exists()) {
                                                f.delete();
                                                old.renameTo(f);
                                            }

                                            ToastHelp.showToastCommon(
                                                    BackupView.this, "还原失败！");
                                            LogHelp.Log2SDErr(e);
                                        }
                                    }
                                });
                        break;
                    case 3:// 属性
                        // Properties open a file attribute alert for the pressed backup file.
                        File f = new File(mData.get(fileposition).get("path")
                                .toString());
                        AlertHelp.showFileAttributeAlert(BackupView.this, f);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void superOnClick(View v) {
        // Both buttons route here, so the clicked view is compared by reference to tell them
        // apart.
        if (v == btClean) {
            AlertHelp.ShowAlert(this, "确认清空所有备份数据吗？",
                    new android.content.DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(backup_db_path);
                            // listFiles() returns null when the folder could not be made in
                            // initControls. File.delete() does not remove a non-empty subfolder.
                            File[] files = file.listFiles();
                            if (files != null) {
                                for (File f : files) {
                                    // Each entry in the backup folder is deleted one at a time,
                                    // and the list is reloaded after the loop whatever the
                                    // results.
                                    f.delete();
                                }
                            }
                            refreshData();
                            ToastHelp.showToastCommon(BackupView.this, "清空完毕！");
                        }
                    });
        } else if (v == btBackup) {
            // The backup name is typed into an inflated edit box in the dialog below.
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.alertinput_editview, null);
            final EditText et = (EditText) ll.findViewById(R.id.ai_et);

            new AlertDialog.Builder(BackupView.this).setIcon(R.drawable.epoint2)
                    .setTitle("输入备份名").setView(ll)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A blank name shows a toast, and the dialog is kept open so the user
                            // can type one.
                            if (StringHelp.isEditTextBlank(et)) {
                                ToastHelp.showToastCommon(BackupView.this,
                                        "名称不能为空！");
                                try {
                                    // The dialog's class is AlertDialog, and its superclass Dialog
                                    // declares mShowing; with it set to false, the dismiss that
                                    // follows the button click takes the dialog as already hidden
                                    // and leaves it on screen.
                                    Field field = dialog.getClass()
                                            .getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // 将mShowing变量设为false，表示对话框已关闭
                                    field.set(dialog, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // The copy target is the typed name followed by today's date
                                    // as yyyy-MM-dd in parentheses, so "weekly" becomes "weekly("
                                    // + date + ")" inside the backup folder.
                                    IOHelp.copyFile(
                                            getString(R.string.dbpath) + getString(R.string.dbname),
                                            backup_db_path + "/" + et.getText()
                                                    + "("
                                                    + DateHelp.convertDate(new Date(),
                                                            "yyyy-MM-dd")
                                                    + ")");
                                    refreshData();

                                    ToastHelp.showToastCommon(BackupView.this,
                                            "备份成功！");
                                } catch (Exception e) {
                                    LogHelp.Log2SDErr(e);
                                    ToastHelp.showToastCommon(BackupView.this,
                                            "备份失败！");
                                }
                                // Reached after both success and failure, so the dialog is allowed
                                // to close once a non-blank name has been tried.
                                try {
                                    Field field = dialog.getClass()
                                            .getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // 将mShowing变量恢复为true，使对话框可以关闭
                                    field.set(dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel also sets mShowing back to true, because an earlier
                            // blank-name click may have left it false, and then the dialog would
                            // not close.
                            try {
                                Field field = dialog.getClass()
                                        .getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量恢复为true，使对话框可以关闭
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();
        }
    }

    /**
     * Reloads mData first and then builds the adapter, since the adapter reads mData directly for
     * its row count and row contents.
     */
    public void refreshData() {
        mData = getData(backup_db_path);
        MyAdapter adapter = new MyAdapter(this);
        lv_backup.setAdapter(adapter);
    }

    /**
     * Builds one row map per entry in the folder, keyed by absolute path and name, with the
     * last-modified time and a fixed file icon.
     */
    private List<Map<String, Object>> getData(String dir) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        File file = new File(dir);
        // As in clearing, listFiles() returns null when the folder is missing. The list follows
        // listFiles() order, which is not sorted.
        File[] files = file.listFiles();
        if (files == null) {
            return list;
        }

        for (File currentFile : files) {
            map = new HashMap<String, Object>();
            map.put("path", currentFile.getAbsolutePath());
            map.put("title", currentFile.getName());
            // The pattern uses "kk", so hours print from 1 to 24 rather than 0 to 23.
            String timestr = (String) DateFormat.format("yyyy.MM.dd kk:mm:ss",
                    Long.valueOf(currentFile.lastModified())).toString();
            map.put("info", timestr);
            map.put("icon", R.drawable.img_file_48);
            list.add(map);
        }
        return list;
    }

    /**
     * listview适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Inflater made once from the screen's context and reused for every new row.
         */
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows mData at the moment it is asked, which matches the listing
            // because refreshData sets mData before installing this adapter.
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
            ViewHolder holder = null;
            // A new row is inflated only when the list has no recycled view; the holder stored as
            // the view's tag then saves the findViewById lookups on reuse.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_attach, null);
                holder.iv = (ImageView) convertView
                        .findViewById(R.id.lv_attach_iv);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.lv_attach_tv);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is stored as a drawable resource id, so it is cast back to Integer to set
            // the row background.
            holder.iv.setBackgroundResource((Integer) mData.get(position).get(
                    "icon"));
            String fileName = (String) mData.get(position).get("title");
            holder.tv.setText(fileName);
            holder.tv.setTextSize(25);
            return convertView;
        }

    }

    /**
     * Holds the icon and title views of one list row and is kept as that row's tag.
     */
    public final class ViewHolder {
        public ImageView iv;
        public TextView tv;
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param)
            throws Exception {
    }

    /**
     * Supplies the layout resource for this screen, which must contain the list and both buttons
     * looked up in initControls.
     */
    @Override
    public int getLayoutInt() {
        return R.layout.backup;
    }

    /**
     * Supplies the screen title from the bfhy string resource.
     */
    @Override
    public String setTitle() {
        return getString(R.string.bfhy);
    }

}
