/*
 * Fetches one information detail from the web service when the device is online, keeps a local
 * copy under a key built from the category number and info id, and reads that copy back when
 * offline. The remote method is chosen before any call: GetInfoDetailMobile by default,
 * GetXXgkInfoDetailMobile when the module parameter is "xxgk", and GetXXgkInfoDetailMobileSingle
 * when the category number is "001001", which overrides the module choice. The response, or the
 * marker "show" when no usable copy exists offline, is handed to the UI through
 * setMessageToRefreshUI.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;
import android.text.TextUtils;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetXXgkInfoDetailMobile extends NewTask {

	public Task_GetXXgkInfoDetailMobile(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,int progressDialogType) {
		super(sv, taskID, param, progressMsg,progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh); //地址
		String namespace = sv.getString(R.string.namespace_wmh);  //空间名
		String method = "GetInfoDetailMobile"; //方法名

		String categoryNum = (String) getParam().get("CategoryNum");
		String infoId = (String) getParam().get("Infoid");

		// Only the exact module value "xxgk" switches the method; the category check below runs
		// after this one, so "001001" wins when both match.
		if (getParam().get("module") != null && "xxgk".equals(getParam().get("module"))) {
			method = "GetXXgkInfoDetailMobile";
		}


		//分类编号为001001时,取单条详情方法
		if (categoryNum != null && "001001".equals(categoryNum)) {
			method = "GetXXgkInfoDetailMobileSingle";
		}

		//缓存key,分类编号+信息id
		String key = categoryNum + "_" + infoId;

		// Both key parts are joined as strings, so category "002" and id "15" give "002_15", and a
		// null part is written as "null".
		if(fp.isNetworkConnected()){             	//有网络
			//添加参数和属性
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,method,namespace);
			webservice.addProperty("ValidateData","VALIDATE_DATA_PLACEHOLDER");
			if (categoryNum != null && "001001".equals(categoryNum)) {
				// The single-detail method is sent the category number, every other method the
				// info id; the id is HTML-encoded before going into the XML, and String.valueOf
				// turns a null id into the text "null".
				webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><Categorynum>"+categoryNum+"</Categorynum></paras>");
			} else {
				webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><InfoID>"+TextUtils.htmlEncode(String.valueOf(infoId))+"</InfoID></paras>");
			}
			String bs = webservice.start();	//远程连接,获取数据源

			//本地文件保存一份
			fp.saveObject(bs, key);

			// The raw response goes to the UI as it is, after it has been cached.
			setMessageToRefreshUI(mess, bs);
		}else {
			//本地读取
			String bs=(String) fp.readObject(key);
			// isEmpty covers both a missing copy (null) and an empty one, and either case sends
			// "show" instead of data.
			if (TextUtils.isEmpty(bs)) {
				setMessageToRefreshUI(mess, "show");
			}else{
				setMessageToRefreshUI(mess, bs);
			}
		}
	}

}
