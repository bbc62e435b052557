/*
 * Activity screen for handling one workflow item: it reads the item's guids and mode flags from
 * the launching Intent, shows up to two next-handler pickers depending on ShowNextActivit and
 * operateStatus, and lets the user type an opinion or build one from templates. At startup it
 * queues an OpinionTask; refresh turns a reply of type "opinion" into the common and personal
 * template arrays, and a reply of type "deal" into a toast and, on success, closing the page.
 * Picking people goes through PersonChooseViewNew: a button sets resumeType and seeds the static
 * clist, and superOnResume copies the chooser's result back into the matching names and guids
 * pair. The deal button checks which pickers are visible, then packs the guids, the opinion and
 * the item ids into a map for a ShouwenDealTask queued on MainService.
 */
package com.quaralia.wmh.ui.todolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.OpinionTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.model.OpitionTemplateAdp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.ui.personchoose.PersonChooseViewNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//事项处理页面
public class ProgressTaskDealView extends SuperView{
	private TextView task_opinion,task_progress,step_tv,opinion_tv;//意见、步骤
	private Button person_btn,person_btn2,opitionButton,cleanButton;//选择人员、选择意见模版、清除
	private Button deal_btn;//处理
	private String operateStatus,ShowNextActivit,transactors;//操作状态
	private String messageItemGuid,operationGuid,workItemGuid,transitionGuid;//消息Guid；
	private String operatorGuid,pviGuid,typecode;
	private LinearLayout line_person,line_person2;//选人的布局
	private TextView task_nextperson,task_nextperson2;//下一步处理人、人员
	private TextView title1,title2;//标题
	private AlertDialog opinionsDialog;//选择意见模板对话框
	private OpitionTemplateAdp opitionTemplateAdp;// 意见模板适配器
	/**
	 * Each row is a map with the single key "title", rebuilt from one template array every time a
	 * template dialog opens.
	 */
	public List<Map<String, Object>> mData ;  //存放意见模板内容
	/**
	 * Parallel to mData by index; recreated for each dialog and written by the list's item-click
	 * listener.
	 */
	private boolean[] isSelectOpition; // 选中的意见
	public String commonopition[] = null;  // 存放获取到的公共意见模板
	public String personopition[] =null;	// 存放获取到的个人意见模板
	/**
	 * Collects the ticked templates, each followed by "、"; emptied after OK and on every resume.
	 */
	private String selectOpinionText = "";
	private int resumeType = 0;//返回页面时判断是哪个选人界面回传的值   1：第一个选人框、2：第二个选人框
	/**
	 * Guid strings are ";"-separated, and each names string belongs with the guids string of the
	 * same box.
	 */
	private String nextpersonnames1 = "",nextpersonguids1= "",nextpersonnames2 = "",nextpersonguids2 = "";
	
	public void initControls() throws Exception {
		step_tv = (TextView)findViewById(R.id.step_tv);
		setTextViewFontColor(step_tv);
		opinion_tv = (TextView)findViewById(R.id.opinion_tv);
		setTextViewFontColor(opinion_tv);
		line_person = (LinearLayout) findViewById(R.id.line_person);
		line_person2 = (LinearLayout) findViewById(R.id.line_person2);
		person_btn = (Button) findViewById(R.id.person_btn);
		person_btn.setOnClickListener(this);
		person_btn2 = (Button) findViewById(R.id.person_btn2);
		person_btn2.setOnClickListener(this);
		opitionButton = (Button) findViewById(R.id.opitionButton);
		opitionButton.setOnClickListener(this);
		cleanButton = (Button) findViewById(R.id.cleanButton);
		cleanButton.setOnClickListener(this);
		task_opinion = (TextView)findViewById(R.id.task_opinion);
		deal_btn = (Button) findViewById(R.id.deal_btn);
		deal_btn.setOnClickListener(this);
		Intent intent = getIntent();
		operateStatus = intent.getStringExtra("operateStatus");
		ShowNextActivit = intent.getStringExtra("ShowNextActivit");
		transactors = intent.getStringExtra("transactors");
		messageItemGuid = intent.getStringExtra("messageItemGuid");
		operatorGuid = intent.getStringExtra("operatorGuid");
		operationGuid = intent.getStringExtra("operationGuid");
		workItemGuid = intent.getStringExtra("workItemGuid");
		transitionGuid = intent.getStringExtra("transitionGuid");
		pviGuid = intent.getStringExtra("pviGuid");
		typecode = intent.getStringExtra("typecode");
		// Collapses doubled separators before dealTransactors strips any remaining empty entries.
		if(!TextUtils.isEmpty(transactors)){
			transactors = transactors.replaceAll(";;", ";");
		}
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		setTextViewFontColor(title1);
		setTextViewFontColor(title2);
		task_nextperson = (TextView)findViewById(R.id.task_nextperson);
		task_nextperson2 = (TextView)findViewById(R.id.task_nextperson2);
		setTextViewFontColor(task_nextperson);
		setTextViewFontColor(task_nextperson2);
		task_nextperson.setHint("请添加下一步处理人");
		task_nextperson2.setHint("请添加下一步处理人");
		task_nextperson.setEnabled(false);
		task_nextperson2.setEnabled(false);
		task_progress = (TextView)findViewById(R.id.task_progress);
		task_progress.setText(intent.getStringExtra("step"));//步骤
		task_progress.setTextColor(Color.RED);
		mData = new ArrayList<Map<String, Object>>();
		// ShowNextActivit "0" hides both pickers whatever operateStatus is; otherwise "1" keeps
		// only the first box, "2" and "4" relabel both boxes, "3" hides both, and "5" keeps the
		// layout's own visibility.
		if(ShowNextActivit.equals("0")){
			line_person.setVisibility(View.GONE);
			line_person2.setVisibility(View.GONE);
		}else{
			if (operateStatus.equals("1")) {
				line_person2.setVisibility(View.GONE);
			}else if (operateStatus.equals("2")) {
				String strTitle1 = "送批办人员";
				String strTitle2 = "送传阅人员";
				title1.setText(strTitle1);
				title2.setText(strTitle2);
				task_nextperson.setHint("请添加"+strTitle1);
				task_nextperson2.setHint("请添加"+strTitle2);
			}else if (operateStatus.equals("3")) {
				line_person.setVisibility(View.GONE);
				line_person2.setVisibility(View.GONE);
			}else if (operateStatus.equals("4")) {
				String strTitle1 = "转批办人员";
				String strTitle2 = "转传阅人员";
				title1.setText(strTitle1);
				title2.setText(strTitle2);
				task_nextperson.setHint("请添加"+strTitle1);
				task_nextperson2.setHint("请添加"+strTitle2);
			}else if (operateStatus.equals("5")) {
						
			}
		}
		//设置下一步处理的时候选择框中的人员值
		if(!TextUtils.isEmpty(transactors)){
			// Normalises to "guid;guid;" so the first box's guids have the same shape as the
			// values read back from the chooser.
			transactors = dealTransactors(transactors);
			
			String transactorsName = DBHelp.getUserDisplayNamesByGuids(this, transactors);
			nextpersonnames1 = transactorsName;
			nextpersonguids1= transactors;
			task_nextperson.setText(nextpersonnames1);
		}
		
		
		// Sends the template request; a reply of type "opinion" is parsed in refresh.
		doTask_GetOpinion();
	}
	
	/**
	 * Splits on ";", drops empty pieces and puts a ";" after each kept guid, e.g. ";a;;b" becomes
	 * "a;b;". An input made only of separators gives "".
	 */
	public String dealTransactors(String transactors){
		String[] transactor = transactors.split(";");
		String newtransactor = "";
		for(int j=0;j<transactor.length;j++){
			if(!TextUtils.isEmpty(transactor[j])){
				newtransactor += transactor[j]+";";
			}
		}
		return newtransactor;
	}
	public void refresh(Object... param){
		// param[0] is a status string and param[1] a HashMap holding "type" and "bs"; any status
		// other than NORMAL only closes the wait dialog.
		if(param[0].toString().equals(MainService.NORMAL)){
			@SuppressWarnings("unchecked")
			HashMap<String, Object> maps = (HashMap<String, Object>)param[1];
			String type = (String) maps.get("type");
			if(type.equals("deal")){//处理事项
				// Only the exact "SUCCESS" string counts as success; any other value shows the
				// failure toast and leaves the page open.
				if(((String)maps.get("bs")).equals("SUCCESS")){
					ToastHelp.showToast(this, "处理成功！");
					//关闭当前页面
					this.finish();
					// finish() does not end this method, so these static flags are still set after
					// the page is closed.
					ShouWenView.isdeal  = true;//刷新收文页面
					FaWenView.isdeal = true;
				}else{
					ToastHelp.showToast(this, "处理失败！");
				}
				m_Dialog.dismiss();
			}else if(type.equals("opinion")){
				//按照逗号切分公用模板和个人模板
				if(!TextUtils.isEmpty(maps.get("bs").toString())&&!maps.get("bs").toString().equals(",")){
					String[] opinions = maps.get("bs").toString().split(",");
					if(!opinions[0].equals("")){
						commonopition = opinions[0].split(";");	
					}
					if(opinions.length>1){
						if(!opinions[1].equals("")){
							personopition = opinions[1].split(";");
						}
					}
					// The template button is only enabled here, when at least one template list
					// came back.
					opitionButton.setEnabled(true);
				}
			}
	    }else if(m_Dialog!=null){
	    	m_Dialog.dismiss();
	    }
        // The top progress bar is hidden for every reply, whatever its status.
        top_pb.setVisibility(View.INVISIBLE);
	}
	@Override
	public void refreshForNewTask(int TaskId, Object... param)  throws Exception  {
		
	}
	
	@Override
	public int getLayoutInt() {
		return R.layout.taskdealprogress;
	}

	@Override
	public String setTitle() {
		return "事项处理";
	}

	@Override
	public void superOnClick(View v)  {
		if(v==person_btn){
			// resumeType must be set before the chooser starts, because superOnResume uses it to
			// decide which box gets the result.
			resumeType = 1;

			// Seeds the shared static list with the current picks so the chooser opens with them
			// already selected.
			PersonChooseViewNew.clist = StringHelp.String2List(nextpersonnames1, nextpersonguids1);
			
			String rootouguid = DBHelp.getRootOuGuid(this, fp.getUserguid());
			Intent it = new Intent(this, PersonChooseViewNew.class);
			it.putExtra("ouguid", rootouguid);
			// The first box opens the chooser with "hidesearch" true, the second with false.
			it.putExtra("hidesearch", true);
			startActivity(it);
			
		}else if(v==person_btn2){
			resumeType = 2;
			
			PersonChooseViewNew.clist = StringHelp.String2List(nextpersonnames2, nextpersonguids2);
			String rootouguid = DBHelp.getRootOuGuid(this, fp.getUserguid());
			Intent it = new Intent(this, PersonChooseViewNew.class);
			it.putExtra("ouguid", rootouguid);
			it.putExtra("hidesearch", false);
			startActivity(it);
			
		}else if(v==opitionButton){//选择意见
			showOpinion();
		}else if(v==cleanButton){//清除意见
			task_opinion.setText("");
		}else if(v==deal_btn){//处理
			// Only the first box is showing: it must hold at least one person before anything is
			// sent.
			if(line_person.getVisibility()==View.VISIBLE&&line_person2.getVisibility()==View.GONE){//前进为空不能处理
				if(!TextUtils.isEmpty(task_nextperson.getText())){
					// nextpersonguids1 starts as transactors and then holds the chooser's picks. Two
					// passes are needed because one pass only halves a run: ";;;;" becomes ";;", then ";".
					String nextHandler = nextpersonguids1;
					HashMap<String, Object> map = new HashMap<String, Object>();
					for(int i=0;i<2;i++){
						nextHandler = nextHandler.replaceAll(";;", ";");
						nextpersonguids2 = nextpersonguids2.replaceAll(";;", ";");
					}
					
					map.put("zhusongrenguid", nextHandler);
					map.put("chaosongrenguid", nextpersonguids2);
					map.put("messageItemGuid", messageItemGuid);
					map.put("operatorGuid", operatorGuid);
					map.put("pviGuid", pviGuid);
					map.put("workItemGuid", workItemGuid);
					map.put("operationGuid", operationGuid);
					map.put("operateStatus", operateStatus);
					map.put("handleOpinion", task_opinion.getText().toString());
					map.put("transitionGuid", transitionGuid);
					map.put("typecode", typecode);
					
					this.showDialog_wait("正在处理");
					Task task = new ShouwenDealTask(this, map);
					MainService.addTask(task);	
				}else{
					ToastHelp.showToast(this, "请选择处理人！");
				}
			}else if(line_person.getVisibility()==View.VISIBLE&&line_person2.getVisibility()==View.VISIBLE){
				   if(operateStatus.equals("2")){
					   //两个选人框至少选择一个
					   if(TextUtils.isEmpty(task_nextperson.getText())&&TextUtils.isEmpty(task_nextperson2.getText())){
						   ToastHelp.showToast(this, "请至少选择一个下一步处理人！");
					   }else{
						   dealGongWen();
					   }
				   }else{
					   dealGongWen();
				   }
			}else if(line_person.getVisibility()==View.GONE&&line_person2.getVisibility()==View.GONE){
				dealGongWen();
			}
		}
	}
	
	/**
	 * Builds the same request map as the single-box branch of superOnClick and queues it behind a
	 * wait dialog; refresh closes that dialog when the "deal" reply arrives.
	 */
	private void dealGongWen(){
	
		String nextHandler = nextpersonguids1;
		HashMap<String, Object> map = new HashMap<String, Object>();
		//需要将字符串中的";;"转为";"
		for(int i=0;i<2;i++){
			nextHandler = nextHandler.replaceAll(";;", ";");
			nextpersonguids2 = nextpersonguids2.replaceAll(";;", ";");
		}
		map.put("zhusongrenguid", nextHandler);
		map.put("chaosongrenguid", nextpersonguids2);
		map.put("messageItemGuid", messageItemGuid);
		map.put("operatorGuid", operatorGuid);
		map.put("pviGuid", pviGuid);
		map.put("workItemGuid", workItemGuid);
		map.put("operationGuid", operationGuid);
		map.put("operateStatus", operateStatus);
		map.put("handleOpinion", task_opinion.getText().toString());
		map.put("transitionGuid", transitionGuid);
		map.put("typecode", typecode);
		
		this.showDialog_wait("正在处理");
		Task task = new ShouwenDealTask(this, map);
		MainService.addTask(task);
	}
	
	@Override
	public void superOnResume() {
 	    // resumeType is never reset here, so every later resume copies clist into the same box
 	    // again.
 	    if(resumeType == 1){
 	    	String[] info = StringHelp.dealChooseListToString(PersonChooseViewNew.clist);
			nextpersonnames1 = info[0];
			nextpersonguids1= info[1];
 	    	task_nextperson.setText(nextpersonnames1);
 	    }else if(resumeType == 2){
 	    	String[] info = StringHelp.dealChooseListToString(PersonChooseViewNew.clist);
			nextpersonnames2 = info[0];
			nextpersonguids2= info[1];
 	    	task_nextperson2.setText(nextpersonnames2);
 	    }
 	    // Drops half-built opinion text, so a selection that was never confirmed does not carry
 	    // over after leaving the page.
 	    selectOpinionText = "";
	}
	@Override
	public void superOnDestroy() {
		PersonChooseViewNew.initData();
	}
	private void showOpinion(){
		//判断下共有意见和个人意见
		if(commonopition!=null&&personopition!=null){
			
			opinionMenu();
			
		}else if(commonopition!=null&&personopition==null){
			//公共意见
			showPublicOpinionDialog(0);
		}else if(commonopition==null&&personopition!=null){
			//个人意见
			showPublicOpinionDialog(1);
		}else{
			ToastHelp.showToast(this, "您的意见模版为空！");
		}
	}
	private void opinionMenu(){
		String[] handleItems = {"公共模版","个人模版"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.epoint2);
		builder.setTitle("意见模版");
		builder.setItems(handleItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item index 0 or 1 is passed straight through as the opiniontype used by
				// showPublicOpinionDialog.
				switch (which) {
				case 0://公共模版
					showPublicOpinionDialog(0);
					break;
				case 1://个人模版
					showPublicOpinionDialog(1);
					break;
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();		
	}
	private void showPublicOpinionDialog(final int opiniontype){	
		String title = "";
		// Reusing mData means the adapter built below only ever shows the list chosen by
		// opiniontype.
		mData.clear();
		if (opiniontype == 0) {	
			title = "公共意见模版";
			// The selection flags must match the row count exactly, because the item listener
			// indexes them by list position.
			isSelectOpition = new boolean[commonopition.length];	
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < commonopition.length; i++) {
				map = new HashMap<String, Object>();
				map.put("title", commonopition[i]);
				mData.add(map);
			}
			for (int i = 0; i < commonopition.length; i++) {
				isSelectOpition[i] = false;
			}	
		}else if(opiniontype == 1){
			
			title = "个人意见模版";
			isSelectOpition = new boolean[personopition.length];	
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < personopition.length; i++) {
				map = new HashMap<String, Object>();
				map.put("title", personopition[i]);
				mData.add(map);
			}
			for (int i = 0; i < personopition.length; i++) {
				isSelectOpition[i] = false;
			}	
		}
		opitionTemplateAdp = new OpitionTemplateAdp(this, mData);
		//加载自定义布局文件
		View customdialog2view = LayoutInflater.from(this).inflate(R.layout.customdialog2, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.epoint2);
		builder.setTitle(title);
		builder.setView(customdialog2view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// 拼接选中的意见
					for (int i = 0; i < isSelectOpition.length; i++) {
						if (isSelectOpition[i]) {
							//公共意见
							if (opiniontype == 0) {							
								selectOpinionText += commonopition[i]+"、";
            				//个人意见	
							}else if (opiniontype == 1) {				
								selectOpinionText += personopition[i]+"、";
							}
						}
					}
					Log.i("andli", "所选意见内容：" + selectOpinionText);	
					
					//先取当前意见框的内容，如果不为空就拼接上新的内容
					if(!TextUtils.isEmpty(task_opinion.getText().toString().trim())){
						
						String textString = task_opinion.getText().toString().trim();
						
						// substring removes the trailing "、" added after the last selected
						// template.
						String textString2 = textString + "、" + selectOpinionText.substring(0, selectOpinionText.length() - 1);
						
						task_opinion.setText(textString2);
						
					}else{
						task_opinion.setText(selectOpinionText.substring(0, selectOpinionText.length() - 1));
					}
					
                	// Cleared so the next dialog does not repeat these templates.
                	selectOpinionText = "";
					
				} catch (Exception e) {
					LogHelp.Log2SDErr(e);
				}	
			}
		});
		builder.setNegativeButton("取消", null);		
		ListView listView = (ListView) customdialog2view.findViewById(R.id.lv);
		listView.setAdapter(opitionTemplateAdp);
		listView.setItemsCanFocus(false);  //列表项不获取焦点
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//listView多选
		//单击选择模版 
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	    	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    		// The row's tag holds the adapter's ViewHolder, whose checkbox is toggled by hand
	    		// because clicks land on the row, not on the box.
	    		OpitionTemplateAdp.ViewHolder holder = (OpitionTemplateAdp.ViewHolder) view.getTag();
	    		holder.cBox.toggle();
	    		if (holder.cBox.isChecked()) {
	    			isSelectOpition[position] = true;
	    		} else {
	    			isSelectOpition[position] = false;
	    		}
		        // Mirrors the checked state into the adapter's static map, keyed by row position,
		        // as well as into isSelectOpition, which the OK handler reads.
		        OpitionTemplateAdp.isSelected.put(position, holder.cBox.isChecked());//记录该项是否选中
	    	}
		 });
        opinionsDialog = builder.create();
		opinionsDialog.show();
	}
	
	/**
     * 获取意见模版
     */
    private void doTask_GetOpinion(){
		this.top_pb.setVisibility(View.VISIBLE);
    	// The task is given a null parameter, so it receives no item data from this page.
    	Task task = new OpinionTask(this, null);
    	MainService.addTask(task);
    	top_pb.setVisibility(View.VISIBLE);
    }
}
