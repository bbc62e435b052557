/*
 * Loads one information-report detail. Online, it sends ValidateData and a ParasXml document
 * holding InfoID to XxsbInfoDetail, stores the reply per InfoID and passes it to the UI. Offline,
 * it passes the stored reply for that InfoID, or nolocal if it was never fetched.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 依民心如方向---信息上报详情
 */
public class Task_XxsbInfoDetail extends NewTask{

	public Task_XxsbInfoDetail(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {

		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url= sv.getString(R.string.url_wmh);//访问地址
		String namespace=sv.getString(R.string.namespace_shhp);//命名空间
		String method = "XxsbInfoDetail";//方法名
		// The key includes InfoID, so one detail reply is kept per report item.
		String key=method+getParam().get("InfoID");
		// The key has no separator, so InfoID 12 gives the key XxsbInfoDetail12. A missing InfoID
		// gives XxsbInfoDetailnull, and a non-String value makes this cast throw.
		String infoID=(String)getParam().get("InfoID");
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,method,namespace);
			webservice.addProperty("ValidateData",fp.getString(R.string.validatedata_wmh));//验证码
			// The value is inserted verbatim. For example, InfoID 12 produces
			// <paras><InfoID>12</InfoID></paras> after the gb2312 declaration.
			webservice.addProperty("ParasXml","<?xml version=\"1.0\" encoding=\"gb2312\" ?>"+
					"<paras><InfoID>"+infoID+"</InfoID></paras>");
			String bs = webservice.start();
			// The reply is stored before the UI refresh, so a later offline open of this item
			// returns it. A failure in start() skips both steps.
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);

			Log.i("andli","列表----联网读取");
		} else {
			String bs = (String) fp.readObject(key);
			if (bs == null) {
				setMessageToRefreshUI(mess, "nolocal");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli","列表----本地读取");
		}
	}

}
