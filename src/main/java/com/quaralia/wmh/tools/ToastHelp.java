/*
 * Shows short messages as toasts. Most methods inflate incoming_message_panel or toastcommon and
 * put the text in the view's message TextView. They then show it through a Toast built on that
 * custom view, differing in layout, text color, duration, HTML parsing and icon.
 * sendBroadcastToast instead passes message and icon to whatever receives MainService.TaskAction.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.service.MainService;

public class ToastHelp {

	public static void showAndroidToastWorning(Context con, String s) {
		// The text is placed into HTML unescaped, so markup in s is interpreted as well; the whole
		// message is red and shown for LENGTH_LONG.
		Toast.makeText(con, Html.fromHtml("<font color=red>" + s + "</font>"),
				Toast.LENGTH_LONG).show();

	}

	/**
	 * 不能在线程中调用 只能在主线程中使用
	 * @param con
	 * @param text
	 */
	public static void showToast(Context con, String text) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because the Toast, not a layout, attaches the view.
		View view = inflater.inflate(R.layout.incoming_message_panel, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_iv);
		tv.setText(text);
		tv.setTextColor(Color.YELLOW);
		Toast toast = new Toast(con);
		toast.setView(view);
		toast.setDuration(1000);
		toast.show();
	}

	public static void showNetWorkFailToast(Context con) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.incoming_message_panel, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_iv);
		// Fixed text in red; the caller supplies only the context.
		tv.setText("网络异常,获取失败!");
		tv.setTextColor(Color.RED);
		Toast toast = new Toast(con);
		toast.setView(view);
		toast.setDuration(1000);
		toast.show();
	}

	// 公共的toast
	public static void showToastCommon(Context con, String text) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toastcommon, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_iv);
		tv.setText(text);
		tv.setTextColor(Color.YELLOW);
		Toast toast = new Toast(con);
		toast.setView(view);
		toast.setDuration(1000);
		toast.show();
	}

	// 公共的toast
	public static void showToastCommonLong(Context con, String text) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toastcommon, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_iv);
		tv.setText(text);
		tv.setTextColor(Color.YELLOW);
		Toast toast = new Toast(con);
		toast.setView(view);
		// Same as showToastCommon but with the standard long duration.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	// 公共的toast
	public static void showToastCommonLongHtml(Context con, String text) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toastcommon, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_iv);
		// The text is parsed as HTML; yellow is only the default color, and font tags inside the
		// text can still color parts of it.
		tv.setText(Html.fromHtml(text));
		tv.setTextColor(Color.YELLOW);
		Toast toast = new Toast(con);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showToast(Context con, String text, int duration) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.incoming_message_panel, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView view1 = (ImageView) view.findViewById(R.id.im_iv);

		// No color is set, so the text keeps the color defined in the layout.
		tv.setText(text);
		Toast toast = new Toast(con);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 自定义toast
	 * @param con
	 * @param text
	 * @param duration
	 * @param icon
	 */
	public static void showToast(Context con, String text, int duration,
			int icon, int TextColor) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.incoming_message_panel, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		ImageView iv = (ImageView) view.findViewById(R.id.im_iv);
		// icon must be a drawable resource id; an unknown id makes getDrawable throw
		// Resources.NotFoundException.
		Drawable i = con.getResources().getDrawable(icon);

		// The icon becomes the ImageView background, not its image source.
		iv.setBackgroundDrawable(i);

		// 0 means keep the layout's text color, so fully transparent black cannot be requested.
		if (TextColor != 0) {
			tv.setTextColor(TextColor);
		}

		tv.setText(text);
		Toast toast = new Toast(con);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 发送广播在全局显示
	 * @param con
	 * @param msg
	 * @param icon
	 */
	public static void sendBroadcastToast(Context con, String msg, int icon) {
		Intent intent = new Intent(
				MainService.TaskAction);

		// Receivers must read the extras under the keys "msg" and "icon".
		intent.putExtra("msg", msg);
		intent.putExtra("icon", icon);
		con.sendBroadcast(intent);
	}
}
