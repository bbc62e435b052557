/*
 * Builds a PersonChooseAdapter on the task thread from lists and an EditText that the caller puts
 * in the parameter map. It then posts the adapter object itself to the UI; no network or database
 * call is made.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;
import android.widget.EditText;

import com.quaralia.wmh.adapter.PersonChooseAdapter;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取人员选择适配器task 
 */
public class GetPersonChooseAdapterTask extends Task {

	public GetPersonChooseAdapterTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// The generic casts are unchecked, so a list of the wrong element type is not caught here;
		// it fails only when the adapter reads an element.
		List<Map<String, Object>> mData = (List<Map<String, Object>>) this.getParam().get(
				"mData");
		List<Map<String, String>> clist = (List<Map<String, String>>) this.getParam().get("clist");
		List<Map<String, String>> deptslist = (List<Map<String, String>>) this.getParam().get("deptslist");
		EditText et = (EditText) this.getParam().get("et");
		PersonChooseAdapter pca = new PersonChooseAdapter(this
				.getCon(), mData, clist, deptslist,et);
		// The message carries the adapter instance rather than data, so the UI side must attach it
		// to a view.
		this.setMessageToRefreshUI(mess, this.getCon(), pca);
	}
}
