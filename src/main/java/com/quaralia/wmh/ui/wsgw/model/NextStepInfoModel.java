/*
 * Serializable description of a possible next workflow step: its identifier and name, a string
 * flag for editable receivers, and two lists of UserInfoModel receivers.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;
import java.util.List;

public class NextStepInfoModel implements Serializable{

    /**
     * 环节标识
     */
    public String StepGuid; 
    
    /**
     * 环节名称
     */
    public String StepName; 
    
    /**
     * 环节是否可编辑接收人
     */
    public String CanEditUser; 
    
    /**
     * 接收人列表
     */
    public List<UserInfoModel> defaultHandleUserList; 
	
    /**
     * 过滤接收人列表
     */
    public List<UserInfoModel> filterHandleUserList; 
}
