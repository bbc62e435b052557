/*
 * Shows the logged-in user's name, email, Tel value and a welcome text, with buttons to log out,
 * open favourites or change the password. initControls first fills the name and email from the
 * intent extras. showUserInfo then overwrites them from a stored or passed reply whenever that
 * reply contains UserName. superOnResume turns the top-right button into an edit button, which
 * superOnClick routes to WMH_UserEditView.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.model.UserInfo;
import com.quaralia.wmh.tools.StringHelp;

public class WMH_UserDetailView extends SuperView {

	TextView usernameTextView,emailTextView,welcomeTextView,lastlogintimeTextView;
	ImageView faceImageView;
	Button exitBtn,favouriteButton;
	String loginid,password;
	private String email,username;
	UserInfo user;
	
	@Override
	public void initControls() throws Exception {
		
		this.faceImageView=(ImageView)this.findViewById(R.id.user_info_userface);
		this.welcomeTextView=(TextView)this.findViewById(R.id.user_welcome);
		this.usernameTextView=(TextView)this.findViewById(R.id.user_username);
		this.emailTextView=(TextView)this.findViewById(R.id.user_email);
		this.lastlogintimeTextView=(TextView)this.findViewById(R.id.user_info_lastlogintime);
		this.favouriteButton=this.findBtn(R.id.user_info_favorites);
		
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			// Without extras both fields stay null, and the views keep that until showUserInfo
			// finds a reply.
			username=bd.getString("username");
			email=bd.getString("email");
		}
		usernameTextView.setText(username);
		emailTextView.setText(email);
		
		
		
		exitBtn=(Button)this.findViewById(R.id.exitbtn);
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out only resets the isLogin flag; other stored values such as USERDETAIL
				// stay in config.
				DBHelp.setConfigValue(WMH_UserDetailView.this, "isLogin", "0");
				finish();
			}
		});
		
		this.showUserInfo();
	}
	private void showUserInfo() {
		String bs = "";
		// When the login flag is 1, the reply saved by the login dialog is used; otherwise the
		// caller must pass it as the bs extra.
		if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
			bs = DBHelp.getConfigValue(this, "USERDETAIL");
		}else {
			bs = this.getIntent().getStringExtra("bs");
		}
		if (bs != null && bs.contains("UserName")) {
			// Stripping the CDATA markers leaves the values inline so getXMLAtt can read them.
			bs = bs.replace("<![CDATA[", "");
			bs = bs.replace("]]>", "");
			// The display name in config is refreshed from this reply each time the screen is
			// built.
			DBHelp.setConfigValue(WMH_UserDetailView.this, "displayname", StringHelp.getXMLAtt(bs, "UserName"));

			usernameTextView.setText( StringHelp.getXMLAtt(bs, "UserName") );

			emailTextView.setText( StringHelp.getXMLAtt(bs, "Email") );

			// The last-login-time view is filled with the Tel value from the reply.
			lastlogintimeTextView .setText( StringHelp.getXMLAtt(bs, "Tel"));
			
			String welcome = "您好,"+ StringHelp.getXMLAtt(bs, "UserName") + "\n" + "欢迎来到“南通通州”微门户用户中心，让我们一起来分享您的观点和想法，一块来解决问题。";
			welcomeTextView.setText(welcome);
		}
	}

	@Override
	public void refresh(Object... param) throws Exception {
		
		
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}

	@Override
	public String setTitle() {
		return getString(R.string.shhp_yhzx);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_userdetailview;
	}
	@Override
	public void superOnResume() {
		
		// The top-right button is set up again on every resume, and this screen registers as its
		// click listener.
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setTextSize(16);
		top_right_bt.setBackgroundResource(R.drawable.shhp_topbar_editbtn);
		top_right_bt.setText("编辑");
		top_right_bt.setOnClickListener(this);
		
		super.superOnResume();
	}
	@Override
	public void superOnClick(View v) {
		if (v == this.top_right_bt) {
			Intent intent=new Intent(this,WMH_UserEditView.class);
			// The user field is sent under the key user, which WMH_UserEditView reads back as a
			// Serializable extra.
			intent.putExtra("user", user);
			startActivity(intent);
		} else if (v == this.favouriteButton) {
			startActivity(new Intent(this, SHHP_YHZX_Favourite_View.class));
		}
		super.superOnClick(v);
	}
}
