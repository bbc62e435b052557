package com.quaralia.wmh.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressBarHelp {

	/** Returns the dialog shown, so that the caller can dismiss it. */
	public static ProgressDialog showWaitProgress(Context con, ProgressDialog m_Dialog,
			String msg) {
		m_Dialog = new ProgressDialog(con);
		if (msg == null) {
			msg = "";
		}
		m_Dialog.setMessage(msg.equals("") ? "正在加载数据..." : msg);
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_Dialog.setCancelable(true);
		m_Dialog.show();
		return m_Dialog;
	}

}
