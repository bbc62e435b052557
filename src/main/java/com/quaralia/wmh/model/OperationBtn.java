/*
 * Describes one operation button: its name, guid, status and transactors, plus the next activity
 * and the transition it leads to.
 */
package com.quaralia.wmh.model;

public class OperationBtn {
	public String operationname;
	public String operationGuid;
	public String operateStatus;
	public String transactors;
	public String ShowNextActivit;
	//接着要显示的活动是startactivitguid还是nextactivitguid
	public String nextActivityName;
	public String nextActivityGuid;
	public String transitionGuid;
	public String ShowOperationPage;
}
