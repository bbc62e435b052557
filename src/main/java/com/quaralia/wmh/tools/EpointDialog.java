/*
 * Builds dialogs from the customdialoglayout view, which holds a title, a scrollable message and
 * OK and cancel buttons, with no padding around it. The Activity overload wires the buttons by
 * showType and returns the dialog unshown, so the caller must call show(). The Context overload
 * shows a single-OK HTML message at once.
 */
package com.quaralia.wmh.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.wmh.R;

/**
 * 自定义的 Dialog ，根据不同的参数显示不同的样式
 */
public class EpointDialog {
	/**
	 * 
	 * @param act
	 * @param showType
	 *            弹出框的类型
	 * @param msg
	 *            弹出框的内容
	 */
	public static AlertDialog getDialog(Activity act, String msg, int showType,
			View.OnClickListener OKListener) {
		View dlgEntryView = LayoutInflater.from(act).inflate(
				R.layout.customdialoglayout, null);

		Button btOk = (Button) dlgEntryView.findViewById(R.id.btn_dlg_ok);
		Button btCancel = (Button) dlgEntryView
				.findViewById(R.id.btn_dlg_cancel);
		TextView msgTxt = (TextView) dlgEntryView
				.findViewById(R.id.txt_dlg_msg);
		TextView tvDlg_title = (TextView) dlgEntryView
				.findViewById(R.id.tvDlg_title);
		// The title is always the project name padded with spaces, and msg below is set as plain
		// text, not HTML.
		tvDlg_title.setText(act.getString(R.string.prjname)
				+ "                                     ");

		final AlertDialog dlg = new AlertDialog.Builder(act).create();

		dlg.setView(dlgEntryView, 0, 0, 0, 0);

		msgTxt.setText(msg);

		// showType 1: OK only closes. 2: OK runs OKListener without closing, and cancel closes. 3:
		// OK runs OKListener, and there is no cancel button. Any other value leaves both buttons
		// visible with no click handlers set here.
		if (showType == 1) // 弹出框只显示确定按钮，并且点击后，弹出框消失
		{
			btOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			btCancel.setVisibility(View.GONE);
		} else if (showType == 2)// 弹出框具有确定和取消按钮，点击确定，触发监听器，点击按钮消失（消失通过）
		{
			// OKListener is not given the dialog, so it must close it by other means if it should
			// close.
			btOk.setOnClickListener(OKListener);
			btCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else if (showType == 3)// 弹出框只有确定按钮，点击按钮出发监听器
		{
			btOk.setOnClickListener(OKListener);
			btCancel.setVisibility(View.GONE);
		}

		msgTxt.setMovementMethod(android.text.method.ScrollingMovementMethod
				.getInstance());
		return dlg;
	}

	public static void getDialog(Context con, String title, String msg) {
		View dlgEntryView = LayoutInflater.from(con).inflate(
				R.layout.customdialoglayout, null);

		Button btOk = (Button) dlgEntryView.findViewById(R.id.btn_dlg_ok);
		Button btCancel = (Button) dlgEntryView
				.findViewById(R.id.btn_dlg_cancel);
		TextView msgTxt = (TextView) dlgEntryView
				.findViewById(R.id.txt_dlg_msg);
		TextView tvDlg_title = (TextView) dlgEntryView
				.findViewById(R.id.tvDlg_title);
		if (title == null) {
			title = "";
		}
		// Only a null or empty title gets the padded project name; a given title is used as is.
		String str = title.equals("") ? con.getString(R.string.prjname)
				+ "                                     " : title;
		tvDlg_title.setText(str);

		final AlertDialog dlg = new AlertDialog.Builder(con).create();
		dlg.setView(dlgEntryView, 0, 0, 0, 0);
		// Unlike the Activity overload, msg is parsed as HTML here, which is how the file-property
		// messages show their colored labels.
		msgTxt.setText(Html.fromHtml(msg));

		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// Cancel is hidden, leaving OK, which dismisses, as the only button.
		btCancel.setVisibility(View.GONE);
		msgTxt.setMovementMethod(android.text.method.ScrollingMovementMethod
				.getInstance());
		dlg.show();
	}
}
