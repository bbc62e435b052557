/*
 * Performs the login check on a worker Task. It reads the login id and password from the parameter
 * map, two settings from PropertiesHelp and the device id from PhoneHelp. It passes them, in a
 * fixed order, to generateURL under the "loginCheck" request name, sends the URL with
 * HttpHelp.getHttpBack, and hands the raw response string to the UI through setMessageToRefreshUI.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.tools.PhoneHelp;
import com.quaralia.wmh.tools.PropertiesHelp;

import java.util.HashMap;

/**
 * 登录认证task 
 */
public class CheckLoginTask extends Task {

	public CheckLoginTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String loginid = (String) this.getParam().get("loginid");
		String password = (String) this.getParam().get("password");
		String statisticsMobileOAStatus = PropertiesHelp.getProperty(this.getCon(), "statisticsMobileOAStatus");
		String checkRegisterInfo = PropertiesHelp.getProperty(this.getCon(), "checkRegisterInfo");
		String deviceid = PhoneHelp.getDeviceId(this.getCon());
		// The arguments after "loginCheck" are positional, so reordering them changes the URL that
		// generateURL builds.
		String seamurl = this.generateURL("loginCheck", loginid, password, statisticsMobileOAStatus, deviceid,
				checkRegisterInfo);
		// The response is forwarded without MainService.check_bs, unlike several sibling tasks.
		String bs = HttpHelp.getHttpBack(seamurl);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

}
