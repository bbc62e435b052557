/*
 * Sends a title, content, category number and image data to the AddSbInfo web method as one XML
 * string. exectue reads five string values from the parameter map, escapes them with escapeXml and
 * adds a fixed Postname. It sends the result as ParasXml together with ValidateData. The reply is
 * saved under the method name and passed to setMessageToRefreshUI, and offline the text nolocal is
 * passed instead.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 发表加入信息交流，实现同步和异步操作
 * **/
public class Task_AddSbInfo extends NewTask {
	
	/**
	 * 构造函数,只是将参数传给父类
	 */
	public Task_AddSbInfo(SuperView sv, int taskID, Map<String, Object> param, String progressMsg, int progressDialogType)
	{
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	/**
	 * 转义XML特殊字符
	 */
	private static String escapeXml(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * 重写exectue方法
	 * 注意，其中一个参数为Message mess
	 */
	@Override
	public void exectue(Message mess) throws Exception
	{
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "AddSbInfo";
		String key = method;
		String title=(String) getParam().get("title");
		String loginID=(String) getParam().get("LoginID");
		String content=(String) getParam().get("content");
		String categorynum=(String) getParam().get("categorynum");
		// The image arrives in the map already as a string under imagestream; escapeXml changes
		// only &, <, >, quotes and apostrophes in it.
		String data=(String) getParam().get("imagestream");
		// Offline, nothing is sent. The UI gets nolocal, since a cached reply belongs to an earlier submission.
		if (fp.isNetworkConnected()) // 开始联网读取
		{
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
			// 增加第１个参数
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			// 增加第２个参数
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"gb2312\" ?>");
			xml.append("<paras>");
			xml.append("<title>").append(escapeXml(title)).append("</title>");
			xml.append("<LoginID>").append(escapeXml(loginID)).append("</LoginID>");
			// Postname is always the literal 1, not a value from the parameter map.
			xml.append("<Postname>").append(1).append("</Postname>");
			xml.append("<content>").append(escapeXml(content)).append("</content>");
			xml.append("<categorynum>").append(escapeXml(categorynum)).append("</categorynum>");
			xml.append("<imagestream>").append(escapeXml(data)).append("</imagestream>");
			xml.append("</paras>");
			webservice.addProperty("ParasXml", xml.toString());
		

			String bs = webservice.start();
			// Saved under the key AddSbInfo; no read of that key appears in this task.
			fp.saveObject(bs, key);

			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "列表----联网读取");
		}
		else
		{
			// 离线时提交未发送，显示【无网络缓存】提示
			setMessageToRefreshUI(mess, "nolocal");
			Log.i("andli", "列表----本地读取");
		}
	}

}
