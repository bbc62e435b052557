/*
 * Small widget helpers: a spinner adapter using the platform's default item layouts, a blank-field
 * check that marks an EditText with an error, a 500 ms double-click guard and a one-pixel black
 * divider. Only the guard keeps state, in the static lastClickTime shared by all callers.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ControlsHelp {
	/**
	 * Time of the last click that isFastDoubleClick accepted; it starts at 0, so the first call
	 * passes.
	 */
	private static long lastClickTime; 

	/**
	 * 生成 用于 Spinner 控件的 ArrayAdapter
	 * 
	 * @param con
	 * @return
	 */
	public static ArrayAdapter<String> getSPAdapter(Context con) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(con,
				android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * 检测 EditText 控件是否有输入内容，如果没有 就在 控件上 显示 提示信息
	 * 
	 * @param et
	 * @return 如果没有有输入内容 返回true，如果有输入内容 返回false
	 */
	public static boolean Check_EditText_Blank_Warning(EditText et, String msg) {
		// isEmpty treats null and zero-length text alike; on blank the field shows msg as its
		// error, takes focus and is reset to empty text.
		if (TextUtils.isEmpty(et.getText())) {
			et.setError(msg);
			et.requestFocus();
			et.setText("");
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 防止快速 点击导致多次启动同一页面
	 * @return
	 */
	 public static boolean isFastDoubleClick() {  
	        long time = System.currentTimeMillis();   
	        // A rejected click does not update lastClickTime. With clicks at 1000, 1300 and 1600
	        // ms, the second is rejected and the third, 600 ms after 1000, is accepted.
	        if ( time - lastClickTime < 500) {    
	            return true;   
	        }   
	        lastClickTime = time;   
	        return false;   
	    }
		
	    /**
	     * 相当于一条分隔线
	     * @param con
	     * @return
	     */
	    public static TextView getLineTextView(Context con){
			TextView line = new TextView(con);
			// Full width and one pixel tall, so the black background shows as a horizontal line
			// inside a LinearLayout.
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
			line.setBackgroundColor(Color.BLACK);
			return line;
		}
}
