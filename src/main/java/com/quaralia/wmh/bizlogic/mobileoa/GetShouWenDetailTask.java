/*
 * A Task subclass built from a view and a parameter map; its exectue body is empty, so running it
 * sends no request and posts no message.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;

import java.util.HashMap;

/**
 * 获取收文详情task 
 */
public class GetShouWenDetailTask extends Task {

	public GetShouWenDetailTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
	}

}
