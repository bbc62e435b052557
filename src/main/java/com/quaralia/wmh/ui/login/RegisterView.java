/*
 * Sends a registration request for this device: it shows the device id read-only, takes a name and
 * password, hashes the password with MDUtil.authPassword, builds a MobileOARegist URL through
 * fp.generateUrl and fetches it with HttpHelp.getHttpBack. Each known response string maps to its
 * own toast, and any other response or an exception gives a general failure toast.
 */
package com.quaralia.wmh.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.PhoneHelp;

/**
 * 注册功能页面，主要用于新该系统注册
 */
public class RegisterView extends Activity implements View.OnClickListener {
	private TextView tvNet;
	private EditText imeiEditText;
	private Button regisButton;
	public FrameParam fp;
	private EditText imei_password;
	private EditText imei_name;
	private String deviceid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerview);
		// 链接文本，点击后用系统浏览器打开
		tvNet = (TextView) findViewById(R.id.tvNet);
		tvNet.setOnClickListener(this);
		imeiEditText = (EditText) findViewById(R.id.imei_et);
		// The field only displays the id; the request uses the deviceid field read in onCreate,
		// not the text in the view.
		imeiEditText.setEnabled(false);
		regisButton = (Button) findViewById(R.id.regis_button);
		regisButton.setOnClickListener(this);
		imei_password = (EditText) findViewById(R.id.imei_password);
		imei_name = (EditText) findViewById(R.id.imei_name);

		deviceid = PhoneHelp.getDeviceId(this);
		imeiEditText.setText(deviceid);
		setTitle(getString(R.string.prjname) + "V"
				+ getString(R.string.version));

		// fp is the Application object cast to FrameParam and is used to build the request URL.
		fp = (FrameParam) getApplication();
	}

	@Override
	public void onClick(View v) {
		// 超链接的地址
		if (v == tvNet) {
			// The link text itself is used as the address to open.
			String uri = tvNet.getText().toString();
			PhoneHelp.invokeSystemBrowser(this, uri);
		} else if (v == regisButton) {
			// The password is hashed before the empty check, which tests the trimmed name and
			// password.
			String pswjm = MDUtil.authPassword(imei_password
					.getText().toString().trim());
			String uname = imei_name.getText().toString().trim();
			if (imei_name.getText().toString().trim().length() == 0
					|| imei_password.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "注册用户名和密码不能为空!",
						1 * 1000).show();
			} else {
				String seamurl = fp.generateUrl("MobileOARegist", uname,
						pswjm, deviceid);
				try {
					// Results are told apart by exact string equality, so any other text, for
					// example a different timeout message, falls through to the general failure
					// toast.
					String bs = HttpHelp.getHttpBack(seamurl);
					if (bs.equals("Regist_Failure")) {
						Toast.makeText(this, "注册失败,身份验证错误!",
								1 * 1000).show();
					} else if (bs.equals("Regist_Sending")) {
						Toast.makeText(this, "注册信息发送成功,请等待审核！",
								1 * 1000).show();
					} else if (bs.equals("Regist_Already_Exist")) {
						Toast.makeText(this, "该身份已经注册过！",
								1 * 1000).show();
					} else if (bs.equals("connection timed out")) {
						Toast.makeText(this, "注册失败，请检查IP设置是否正确！",
								1 * 1000).show();
					} else {
						Toast.makeText(this, "注册失败", 1 * 1000)
								.show();
					}
				} catch (Exception e) {
					// Any exception while building or sending the request gives the same general
					// failure toast as an unknown response.
					Toast.makeText(this, "注册失败",
							1 * 1000).show();
				}
			}
		}
	}

}
