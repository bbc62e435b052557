/*
 * A SuperView subclass with a layout id of 0 and empty handlers; refresh only tests whether its
 * first argument equals MainService.NORMAL and then does nothing.
 */
package com.quaralia.wmh.ui.mail;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.service.MainService;

public class MailBoxDraftView extends SuperView{  
  
    @Override  
    public int getLayoutInt() {  
       return 0;
    }  
  
    @Override  
    public void initControls() {  
    	
    }  
  
   
    @Override  
    public void refresh(Object... param) {  
    	if(param[0].toString().equals(MainService.NORMAL)){
    		
    	}
    }  
  
    
	@Override
	public void refreshForNewTask(int TaskId, Object... param)
			throws Exception {
		
	}
     
}
