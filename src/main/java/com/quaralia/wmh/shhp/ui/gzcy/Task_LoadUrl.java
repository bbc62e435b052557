/*
 * Has only a constructor that accepts a view, task ID, URL, message and flag and keeps none of
 * them.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

public class Task_LoadUrl {

	public Task_LoadUrl(WMH_GZCY_sjxxView wmh_gzcy_sjxxView, int taskID,
			Object url, String progressMsg, int netDialogEnable) {
	}

}
