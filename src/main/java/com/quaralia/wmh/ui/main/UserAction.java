/*
 * Downloads the user photo bytes from the "getUserPhoto" URL built by sv.fp for the current user
 * guid and prints their length; any exception is shown as a short toast on sv.
 */
package com.quaralia.wmh.ui.main;

import android.widget.Toast;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.http.HttpHelp;

/*
 * 此类负责用户处理中一些共同操作，比如设置图像等
 */
public class UserAction {

	// 获取用户图像
	public static void getUserPicture(SuperView sv) {
		try {
			byte[] b = HttpHelp.getHttpBackByte(sv.fp.generateUrl("getUserPhoto", sv.fp.getUserguid()));
			System.out.println(b.length);
		} catch (Exception e) {
			Toast.makeText(sv, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
