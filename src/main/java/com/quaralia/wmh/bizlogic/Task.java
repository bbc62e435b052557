package com.quaralia.wmh.bizlogic;

import android.content.Intent;
import android.os.Message;

import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.LogHelp;

import java.util.HashMap;
import java.util.Map;

/*
Task  (过时)
 */
@Deprecated
public abstract class Task {
	private Map<String, Object> param;
	private SuperView con;

	/**
	 * Each construction checks the service and may start it. This is a side effect of creating any
	 * Task.
	 */
	public Task(SuperView con, Map<String, Object> param) {
		this.param = param;
		this.con = con;
		// 判断服务是否在运行中，如果不在 运行 开启起来
		boolean isServiceOpen = MainService.isServiceRunning(con,
				MainService.Name);
		
		System.out.println("服务开启状态："+isServiceOpen);
		if (isServiceOpen == false) {
			LogHelp.Log2SDInfo("主服务重新启动");
			// Starts the service with an explicit Intent (implicit service Intents are refused).
			Intent intent = new Intent(con, MainService.class);
			con.startService(intent);
		}
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(HashMap<String, Object> param) {
		this.param = param;
	}

	public SuperView getCon() {
		return con;
	}
	public void setCon(SuperView con) {
		this.con = con;
	}

	/**
	 * 把生命好的数据放到消息对象中
	 * @param mess
	 *            Message对象
	 * @param con
	 *            Context
	 * @param data
	 *            需要传送的数据
	 */
	public void setMessageToRefreshUI(Message mess, SuperView con, Object data) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("context", con);
		map.put("data", data);
		// Replaces any earlier mess.obj with a map under the keys "context" and "data".
		mess.obj = map;
	}

	public String generateURL(String... param) {
		// Needs con.fp, which SuperView sets in onCreate.
		return con.fp.generateUrl(param);
	}

	public FrameParam getFP() {
		return con.fp;
	}

	/**
	 * 需要执行的方法
	 * 
	 * @param mess
	 *            已经传入了界面从后台定义好值的消息对象
	 * @throws Exception
	 * @see Task#setMessageToRefreshUI(Message, SuperView, Object)
	 */
	public abstract void exectue(Message mess) throws Exception;
}
