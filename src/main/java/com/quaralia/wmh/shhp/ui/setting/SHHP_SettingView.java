/*
 * Settings screen that reports how much space the app's caches use, lets the user wipe them, and
 * toggles whether message counts are shown. initControls runs once: it wires the rows, reads the
 * stored toggle from the config table and adds up the cache sizes. superOnClick then handles row
 * taps. The toggle lives in the config key ISSHOWMSGNUM. The size count and the clear action share
 * imgCachePath, so both work on the same folder.
 */
package com.quaralia.wmh.shhp.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_LoginView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.FileHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MethodsCompat;
import com.quaralia.wmh.tools.SDCardHelp;

import java.io.File;

public class SHHP_SettingView extends SuperView
{
	RelativeLayout clear, yhzxLayout, msgLayout;
	TextView cacheSizeTextView;
	CheckBox msgCheckBox;
	String imgCachePath;

	@Override
	public void initControls() throws Exception
	{

		// Resolved once here so that the size count below and the clear action in superOnClick
		// both use the same folder.
		imgCachePath = SDCardHelp.getPath(SHHP_SettingView.this, getResources().getString(R.string.hpyw_cachespath));

		yhzxLayout = (RelativeLayout) findViewById(R.id.yhzx);
		yhzxLayout.setOnClickListener(this);
		// The row has a click listener but is hidden, so its branch in superOnClick only runs if
		// the row is made visible.
		yhzxLayout.setVisibility(View.GONE);

		clear = (RelativeLayout) findViewById(R.id.clear);
		clear.setOnClickListener(this);

		msgLayout = (RelativeLayout) findViewById(R.id.msgshow);

		msgLayout.setOnClickListener(this);
		msgCheckBox = (CheckBox) findViewById(R.id.msgshowcheckbox);
		// The box is unchecked only when a stored value exists, is non-empty and differs from "1";
		// a missing or empty value counts as on. For example, "0" gives unchecked, while null, ""
		// or "1" give checked.
		if (DBHelp.getConfigValue(SHHP_SettingView.this, "ISSHOWMSGNUM") != null
				&& !DBHelp.getConfigValue(SHHP_SettingView.this, "ISSHOWMSGNUM").equals("")
				&& !DBHelp.getConfigValue(SHHP_SettingView.this, "ISSHOWMSGNUM").equals("1"))
		{
			msgCheckBox.setChecked(false);
		}
		else
		{
			msgCheckBox.setChecked(true);
		}
		msgCheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isChecked already holds the new state when the click arrives, so the stored
				// value matches what the user sees: "1" for on, "0" for off.
				if (msgCheckBox.isChecked())
				{
					LogHelp.LogI("YES");
					DBHelp.setConfigValue(SHHP_SettingView.this, "ISSHOWMSGNUM", "1");
				}
				else
				{
					LogHelp.LogI("NO");
					DBHelp.setConfigValue(SHHP_SettingView.this, "ISSHOWMSGNUM", "0");
				}

			}
		});

		cacheSizeTextView = (TextView) findViewById(R.id.cacheSize);
		// Total in bytes across internal files, the internal cache, the image cache folder and, on
		// newer systems, the external cache.
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		fileSize += FileHelp.getDirSize(filesDir);
		fileSize += FileHelp.getDirSize(cacheDir);

		File file = new File(imgCachePath);
		fileSize += SDCardHelp.getFloderSize(file);

		// 外部缓存目录自API 8起提供
		if (FrameParam.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO))
		{
			File externalCacheDir = MethodsCompat.getExternalCacheDir(SHHP_SettingView.this);
			fileSize += FileHelp.getDirSize(externalCacheDir);
		}
		// A zero total keeps the literal "0KB" instead of whatever formatFileSize would print for
		// zero.
		if (fileSize > 0)
			cacheSize = FileHelp.formatFileSize(fileSize);
		cacheSizeTextView.setText(cacheSize);
	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception
	{

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
	}

	@Override
	public int getLayoutInt()
	{
		return R.layout.shhp_settingview;
	}

	@Override
	public void superOnClick(View v)
	{
		if (v == clear)
		{
			AlertHelp.ShowAlert(SHHP_SettingView.this, "确定清除缓存？", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// Runs only after the user confirms the dialog. The label is then set to "0KB"
					// directly rather than recounted.
					fp.clearAppCache();

					File file = new File(imgCachePath);
					SDCardHelp.delete(file);

					cacheSizeTextView.setText("0KB");
				}
			});
		}
		else if (v == yhzxLayout)
		{
			this.startActivity(new Intent(SHHP_SettingView.this, WMH_LoginView.class));
		}

		// Called for every view after the local branches, so the base class still receives taps on
		// other controls.
		super.superOnClick(v);
	}

	@Override
	public String setTitle()
	{
		return getString(R.string.bottom_title_xtsz);
	}

}
