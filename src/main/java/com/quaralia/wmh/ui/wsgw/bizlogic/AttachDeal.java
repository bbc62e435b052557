/*
 * Stores and opens downloaded attachments under root/guid/filename inside the app's attachdownload
 * folder. Both methods first check that guid and file name do not resolve outside that folder,
 * e.g. through "..", and stop if they do. saveAndOpenFile decodes the Base64 content, writes it,
 * and opens it if a non-empty file results; openFile only opens an existing non-empty file.
 */
package com.quaralia.wmh.ui.wsgw.bizlogic;

import android.content.Context;
import android.util.Base64;

import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.IOHelp;

import java.io.File;
import java.io.IOException;

public class AttachDeal
{
	/**
	 * 保存文件并且打开文件
	 * 
	 * @param con
	 * @param AttContent_64Code
	 * @param guid
	 * @param AttFileName
	 */
	public static void saveAndOpenFile(Context con, String AttContent_64Code, String guid, String AttFileName)
	{
		byte[] content = Base64.decode(AttContent_64Code, Base64.DEFAULT);
		String root = "/" + WMH_InitView.MobileOaMainStoreFolder + "/" + con.getString(R.string.sdforder) + "/attachdownload";
		String folder = root + "/" + guid;
		String filename = folder + "/" + AttFileName;
		// The two checks confine guid to root and the file name to its own folder: a name of
		// "../x" resolves into the parent of folder and is rejected.
		if (!isInsideFolder(root, folder) || !isInsideFolder(folder, filename))
		{
			return;
		}
		IOHelp.FoldCreate(folder);
		IOHelp.saveFile(content, filename);
		File file = new File(filename);

		// Opening happens only if the save produced a non-empty file.
		if (file.exists() && file.length() > 0)
		{
			IOHelp.doOpenFile(con, filename);
		}
	}

	/**
	 * 打开文件
	 * @param con
	 * @param guid
	 * @param AttFileName
	 * @return
	 */
	public static boolean openFile(Context con, String guid, String AttFileName)
	{
		String root = "/" + WMH_InitView.MobileOaMainStoreFolder + "/" + con.getString(R.string.sdforder) + "/attachdownload";
		String folder = root + "/" + guid;
		String filename = folder + "/" + AttFileName;
		if (!isInsideFolder(root, folder) || !isInsideFolder(folder, filename))
		{
			return false;
		}
		File file = new File(filename);
		// A false result covers both a rejected path and a missing or empty file.
		if (file.exists() && file.length() > 0)
		{
			IOHelp.doOpenFile(con, filename);
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and symlinks; adding a separator keeps "/a/bc"
	 * from counting as inside "/a/b". If canonical resolution fails, the path counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path)
	{
		try
		{
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	
}
