/*
 * A custom Dialog built from the superdialog layout, with a title, a message, an icon and a
 * positive and a negative button. The constructor inflates the views and sets the window width.
 * Each setter returns the dialog so calls can be chained before show. A button is made visible
 * only by its setter.
 */
package com.quaralia.wmh.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.PhoneHelp;

public class SuperDialog extends Dialog {
	private Button btPos,btNeg;
	private TextView tvMsg,tvTitle;
	private ImageView iv;
	public SuperDialog(Context con) {
		super(con,R.style.superdialog);
		View view = LayoutInflater.from(con).inflate(R.layout.superdialog, null);
		btPos = (Button) view.findViewById(R.id.btPos);
		btNeg = (Button) view.findViewById(R.id.btNeg);
		tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		iv = (ImageView) view.findViewById(R.id.ivIcon);

		this.setContentView(view);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is 20 less than the width PhoneHelp reports, which leaves a small margin on
		// the screen.
		lp.width = PhoneHelp.getPhoneWidth(con)-20;
		this.getWindow().setAttributes(lp);
	}
	/**
	 * With a null listener the button simply dismisses the dialog. The same holds for the negative
	 * button.
	 */
	public SuperDialog setPositiveButton(String text,View.OnClickListener listener){
		btPos.setText(text);
		btPos.setVisibility(View.VISIBLE);
		if(listener != null)btPos.setOnClickListener(listener);
		else btPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}
	public SuperDialog setNegativeButton(String text,View.OnClickListener listener){
		btNeg.setText(text);
		btNeg.setVisibility(View.VISIBLE);
		if(listener != null)btNeg.setOnClickListener(listener);
		else btNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}
	/**
	 * The message is parsed as HTML, so any markup in msg is rendered as formatting rather than
	 * shown as text.
	 */
	public SuperDialog setMessage(String msg){
		tvMsg.setText(Html.fromHtml(msg));
		return this;
	}
	public SuperDialog setTitle_Epoint(String title){
		tvTitle.setText(title);
		return this;
	}
	public SuperDialog setIcon(int icon){
		// The icon is set as the view's background, not as its image source.
		iv.setBackgroundResource(icon);
		return this;
	}
}
