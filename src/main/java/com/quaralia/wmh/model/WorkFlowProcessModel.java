package com.quaralia.wmh.model;

/**
 * 流程信息
 */
public class WorkFlowProcessModel {
	/*    "OperationName": "".根据显示哪个字段、判断签批按钮操作操作和办件操作
    "OperationType": "", 空为签批按钮、1为驳回按钮、2为全文批阅按钮、3为办件
    "shoudaoTime": "",签收日期
    "dealDate": "", 处理日期
    "dealer": "",处理人
    "readDate": "", 阅读日期
    "opinion": "",意见
    "step": "",
    "senderName": ""发送人
*/
	public String OperationName;
	/**
	 * A String, so the codes in the note above compare as text, e.g. "1", not the number 1.
	 */
	public String OperationType;
	public String shoudaoTime;
	public String dealDate;
	public String dealer;
	public String readDate;
	public String opinion;
	public String step;
	public String senderName;

}
