/*
 * Asks the GetIsLogin web service whether a login ID and password are accepted, and keeps each
 * online reply so it can be shown again when there is no network. exectue reads the "name" and
 * "password" params and sends them as an XML payload. It stores the raw reply under a key derived
 * from the credentials and passes it to setMessageToRefreshUI. Offline, it returns the stored
 * reply, or "nolocal" if none exists.
 */
package com.quaralia.wmh.shhp.ui.yhzx.task;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetIsLogin extends NewTask {

	public Task_GetIsLogin(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		   
        String url = sv.getString(R.string.url_wmh);
        String namespace = sv.getString(R.string.namespace_shhp);
        String method = "GetIsLogin";
        String bs;
        String password= (String)this.getParam().get("password");
        String loginID= (String)this.getParam().get("name");
        // The key is the method name plus MDUtil.authPassword of the ID and password joined by a
        // newline, so replies are stored per credential pair.
        String key = method + "_" + MDUtil.authPassword(loginID + "\n" + password);
       
        Log.i("andli", "2"+loginID);
        if (fp.isNetworkConnected()) {
        	WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method , namespace);
		    webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
		    
		    webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><LoginID>"+ escapeXml(loginID) +"</LoginID><Password>"+MDUtil.authPassword(password)+"</Password></paras>");
		    
			bs = webservice.start();
	        fp.saveObject(bs, key);
	        setMessageToRefreshUI(mess, bs);
	        Log.i("andli", "列表----联网读取");
        } else{
            // 无网络时读取本地缓存
            bs = (String) fp.readObject(key);
            // In this class the key is written only on the online path, so an offline result needs
            // an earlier online call with the same ID and password.
            if(bs == null) setMessageToRefreshUI(mess, "nolocal");
            else setMessageToRefreshUI(mess, bs);
            Log.i("andli", "列表----本地读取" );
        }
	}

	/**
	 * htmlEncode turns markup characters into entities, so "a<b" becomes "a&lt;b" and cannot break
	 * the payload XML; null passes through unchanged.
	 */
	private static String escapeXml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

}
