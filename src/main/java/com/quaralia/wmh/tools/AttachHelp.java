/*
 * Downloads an attachment into a per-folder directory under the app's storage folder. The method
 * builds the path and creates missing folders, then checks that the target file stays inside that
 * directory before handing the path and URL to FileDownload.
 */
package com.quaralia.wmh.tools;

import android.app.Activity;

import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.ui.WMH_InitView;

import java.io.File;
import java.io.IOException;

public class AttachHelp {
	/**
	 * 附件下载
	 */
	public static void attachdownload(Activity con,String folderPath,String filename,String fileurl){
		String attachfilepathpix = "/"+WMH_InitView.MobileOaMainStoreFolder+ "/"+con.getString(R.string.sdforder)+ "/attachdownload/"+folderPath;
		File folder = new File(attachfilepathpix);
		if(!folder.exists()){
			folder.mkdirs();
		}
		String attachfilepath = attachfilepathpix + "/"+filename; 
		// A filename such as ../x resolves outside folder, and the download is then silently
		// skipped.
		if(!isInsideFolder(folder, new File(attachfilepath))){
			return;
		}
		FileDownload fd = new FileDownload(con, attachfilepath, R.drawable.epoint2);
		fd.executeBefore(fileurl);
	}

	private static boolean isInsideFolder(File folder, File file){
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator stops a sibling such as /a/bc from passing as inside /a/b.
			if(!base.endsWith(File.separator)){
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

}
