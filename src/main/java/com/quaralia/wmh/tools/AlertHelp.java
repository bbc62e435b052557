/*
 * Static helpers that build and immediately show Android dialogs: yes/no and single-button
 * confirmations titled with the project name, item menus, HTML text views, file-property boxes, an
 * attachment download picker and date pickers. Each method creates its own dialog, and no state is
 * kept between calls. The attachment picker builds a download URL and hands it to
 * AttachHelp.attachdownload. The file-property helpers pass their HTML message to EpointDialog or
 * SuperDialog for display. Two reflection helpers flip the private mShowing field of a dialog's
 * superclass.
 */
package com.quaralia.wmh.tools;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.model.Attach;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class AlertHelp {
	/**
	 * Shows a confirmation in which 是 runs the listener and 否 has a null listener, so 否 only
	 * closes the dialog.
	 */
	public static void ShowAlert(Context con, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(con);
		ad.setTitle(con.getString(R.string.prjname)).setMessage(message)
				.setPositiveButton("是",listener)
				.setNegativeButton("否", null).create().show();
	}

	/**
	 * Same as the two-button confirmation but with only 是, so the listener is the single callback.
	 */
	public static void ShowAlertSingleButton(Context con, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(con);
		ad.setTitle(con.getString(R.string.prjname)).setMessage(message)
				.setPositiveButton("是",listener)
				.create().show();
	}
	
	/**
	 * 可点击的确定按钮，没有图标
	 * @param con
	 * @param message
	 * @param listener
	 */
	public static void ShowAlertSingleButtonWithNoIcon(Context con, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(con);
		// No title is set here, unlike the other confirmations.
		ad
				.setMessage(message)
				.setPositiveButton("是",listener)
				.create().show();
	}

	/**
	 * Lists menuitems as tappable rows; the listener receives the tapped row's index as its which
	 * argument.
	 */
	public static void showAlertMenu(SuperView con, String title,
			String[] menuitems, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(title);
		builder.setItems(menuitems, listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Message-only alert whose 是 button has no listener and just closes it; ShowAlert2 below
	 * differs only in the 确定 label.
	 */
	public static void ShowAlert(Context con, String message) {
		AlertDialog.Builder ad = new AlertDialog.Builder(con);
		ad.setTitle(con.getString(R.string.prjname)).setMessage(message)
				.setPositiveButton("是",null).create().show();
	}

	public static void ShowAlert2(Context con, String message) {
		AlertDialog.Builder ad = new AlertDialog.Builder(con);
		ad.setTitle(con.getString(R.string.prjname)).setMessage(message)
				.setPositiveButton("确定",null).create().show();

	}

	/**
	 * Inflates layoutid, whose root must be a LinearLayout because of the cast, and fills the
	 * TextView tvid with msg parsed as HTML.
	 */
	public static void AlertWithTextView(Context con, int layoutid, int tvid,
			String title, String msg) {
		// A null title becomes empty so the equals check cannot throw; an empty title then falls
		// back to the project name.
		if (title == null) {
			title = "";
		}
		String s = title.equals("") ? con.getString(R.string.prjname) : title;
		LayoutInflater inflater = LayoutInflater.from(con);
		LinearLayout ll = (LinearLayout) inflater.inflate(layoutid,null);

		TextView tv = (TextView) ll.findViewById(tvid);
		tv.setText(Html.fromHtml(msg));

		AlertDialog ad = new AlertDialog.Builder(con).setTitle(s).setView(ll)
				.setPositiveButton("确定",null).create();
		ad.show();
	}

	/**
	 * Fixed-layout form of AlertWithTextView using alertwithtextview and its awt_tv view, always
	 * titled with the project name.
	 */
	public static void AlertWithTextView2(Context con, String msg) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(con).inflate(
				R.layout.alertwithtextview, null);
		TextView tv = (TextView) ll.findViewById(R.id.awt_tv);
		tv.setText(Html.fromHtml(msg));
		AlertDialog ad = new AlertDialog.Builder(con).setTitle(
				con.getString(R.string.prjname)).setView(ll).setPositiveButton(
				"确定", null).create();
		ad.show();
	}

	public static void showFileAttributeAlert(Context con, File f) {
		// kk formats the hour as 1 to 24; the time shown under the creation label is the file's
		// last-modified time.
		String timestr = DateFormat.format("yyyy.MM.dd kk:mm:ss",
				Long.valueOf(f.lastModified())).toString();
		// Size is whole kilobytes by integer division, e.g. 1500 bytes gives 1Kb; under 1024 bytes
		// the raw count is shown instead, e.g. 800B.
		String lengthinfo = f.length() / 1024 + "Kb";
		if (f.length() / 1024 == 0) {
			lengthinfo = f.length() + "B";
		}

		String msg = "<font color=yellow>文件名称：</font>" + f.getName()
				+ "<br/><font color=yellow>文件大小：</font>" + lengthinfo
				+ "<br/><font color=yellow>创建时间：</font>" + timestr
				+ "<br/><font color=yellow>文件位置：</font>" + f.getAbsolutePath();
		// The font markup renders because this EpointDialog overload passes msg through
		// Html.fromHtml and shows the dialog itself.
		EpointDialog.getDialog(con, "文件属性", msg);
	}

	/**
	 * Same content with blue labels, shown through SuperDialog with a 确定 button instead of
	 * EpointDialog.
	 */
	public static void showFileAttributeAlert2(Context con, File f) {
		String timestr = DateFormat.format("yyyy.MM.dd kk:mm:ss",
				Long.valueOf(f.lastModified())).toString();
		String lengthinfo = f.length() / 1024 + "Kb";
		if (f.length() / 1024 == 0) {
			lengthinfo = f.length() + "B";
		}

		String msg = "<font color=blue>文件名称：</font>" + f.getName()
				+ "<br/><font color=blue>文件大小：</font>" + lengthinfo
				+ "<br/><font color=blue>创建时间：</font>" + timestr
				+ "<br/><font color=blue>文件位置：</font>" + f.getAbsolutePath();
		SuperDialog sdlg = new SuperDialog(con);
		sdlg.setTitle_Epoint("文件属性").setPositiveButton("确定",null).setMessage(msg).show();
	}
	
	/**
	 * Lists attachment names; tapping one downloads it into a folder named by saveguid.
	 */
	public static void showAttachDownloadAlert(final SuperView con, final List<Attach> attachList,final String saveguid){
		LinearLayout ll = (LinearLayout)LayoutInflater.from(con).inflate(R.layout.alert_listview, null);
		ListView lv = (ListView)ll.findViewById(R.id.al_lv);
		
		// arr keeps attachList's order, so a clicked position indexes straight back into
		// attachList.
		String[] arr = new String[attachList.size()];
		for(int i=0; i<arr.length; i++){
			arr[i] = attachList.get(i).attachfilename;
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(con,R.layout.lv_textview,arr);
		lv.setAdapter(aa);
		
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle("附件下载").setView(ll).setNegativeButton("取消", null);
		final AlertDialog ad = ab.create();
		ad.show();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = attachList.get(position).url;
				System.out.println(url);
				if(!url.contains("http://")){
					String attachurl = con.getString(R.string.http)+ FrameMethod.getIp(con.fp, con)+"/"+con.getString(R.string.interfacename)+url;
					System.out.println(attachurl);
					ad.dismiss();
					AttachHelp.attachdownload(con,saveguid,attachList.get(position).attachfilename,attachurl);
				}else{
					AlertHelp.ShowAlert(con, "大附件需要登陆OA进行下载！");
					ad.dismiss();
				}
				
			}
			
		});
		
		
	}
	
	/**
	 * 防止弹出框被关闭
	 * 
	 * @param dialog
	 */
	public static void notHide(DialogInterface dialog) {
		try {
			// Sets the private mShowing field declared in the dialog class's direct superclass to
			// false. If that class has no such field or access fails, the exception is printed and
			// nothing changes.
			java.lang.reflect.Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 允许弹出框被关闭
	 * 
	 * @param dialog
	 */
	public static void Hide(DialogInterface dialog) {
		try {
			// Mirror of notHide: sets the same superclass field back to true, printing and
			// ignoring any failure.
			java.lang.reflect.Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	*@describe 此方法是用于显示 日期选择框控件。
	*@param listener 为某控件的监听器对象。
	*@param title 是显示日期选择框的标题，可以传空字符串或null，显示默认的标题。
	*/
	public static void showDatePickDialog(Context con, DatePickerDialog.OnDateSetListener listener, String title){
		// The picker opens on today's date; Calendar.MONTH is zero-based, which is the month form
		// DatePickerDialog takes.
		Calendar calendar = Calendar.getInstance();
	    DatePickerDialog dateDlg = new DatePickerDialog(con, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));  
	    
	    // Null becomes empty so equals cannot throw; an empty title leaves the dialog's own
	    // default title in place.
	    if(title == null){
	    	title = "";
	    }
	    if (!title.equals("")) {
	    	dateDlg.setTitle(title);
	    }
	    dateDlg.show();
	}
	
	public static void showDatePickDialogWithCancel(Context con, DatePickerDialog.OnDateSetListener listener, String title){
		Calendar calendar = Calendar.getInstance();
	    // Builds the picker the same way as showDatePickDialog: today's date, titled only when
	    // title is non-empty.
	    DatePickerDialog dateDlg = new DatePickerDialog(con, listener, calendar.get(Calendar.YEAR),
	    		calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));  
	    
	    if(title == null){
	    	title = "";
	    }
	    if (!title.equals("")) {
	    	dateDlg.setTitle(title);
	    }
	    
	    dateDlg.show();
	}

}
