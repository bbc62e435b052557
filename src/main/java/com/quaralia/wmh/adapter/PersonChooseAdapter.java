/*
 * Shows a picker of departments and people, each row a map whose "info" is "部门" or "人员", with
 * "title", "dp" and "guid". Ticking a person adds a {guid, name} map to the caller's clist.
 * Ticking a department loads the departments and users under it through DBHelp.getAllUserUnderOu
 * and adds them to deptslist and clist; unticking removes them. After each change the names in
 * clist are joined with semicolons into the EditText that was passed in. Each row's checkbox state
 * is taken from those two lists, which the adapter changes in place.
 */
package com.quaralia.wmh.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.Res;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.tools.PropertiesHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonChooseAdapter extends BaseAdapter {
	
	/** 
	 * LayoutInflater实例 
	 */  
	private LayoutInflater mInflater;
	
	/** 
	 * 当前行的ViewHolder 
	 */  
	ViewHolder holder=null; 
  
    /** 
     * 数据源
     */  
    private List<Map<String, Object>> mData; 
    
    /**
     * Selected people as {guid, name} maps in selection order; the EditText text is built from it.
     */
    private List<Map<String, String>> clist;
    
    /**
     * Selected departments, used for membership checks when ticking and for restoring department
     * rows.
     */
    private List<Map<String, String>> deptslist;
    
    /**
     * 当前activity
     */
	private SuperView context;
	
	/**
	 * Receives the joined names, for example "A;B".
	 */
	private EditText et;
  
   
    /** 
     * 构造函数 
     * @param context 
     * @param mData 
     * @param clist 
     * @param deptslist 
     * @param et 
     */  
	public PersonChooseAdapter(SuperView context, List<Map<String, Object>> mData,List<Map<String, String>> clist,List<Map<String, String>> deptslist,EditText et) {  
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = mData;
        this.clist=clist;
        this.deptslist=deptslist;
        this.et=et;
    }  
  
    @Override  
    public int getCount() { 
        return mData.size();
    }   
  
    @Override  
    public Object getItem(int position) { 
    	return null;
    }   
    @Override  
    public long getItemId(int position) {  
    	return 0;
    }  
     
    @SuppressLint("ResourceAsColor") 
	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        if (convertView == null) {  
            holder = new ViewHolder();
            convertView = mInflater.inflate(Res.getLayoutInt("listviewwithbtnandimg"), null);               
            holder.img = (ImageView)convertView.findViewById(Res.getIdInt("img")); 
            holder.title = (TextView)convertView.findViewById(Res.getIdInt("title"));  
            holder.info = (TextView)convertView.findViewById(Res.getIdInt("info"));
            holder.cbPerson=(CheckBox) convertView.findViewById(Res.getIdInt("cbPerson"));
            convertView.setTag(holder); 
        } else {              
            holder = (ViewHolder)convertView.getTag();
        }
        // Department rows may hide the checkbox with INVISIBLE, which keeps its space, when
        // "ouchoose" is "0" or the title is one of two fixed names; person rows always show it, so
        // recycled views are reset in both branches.
        if(mData.get(position).get("info").equals("部门")){//部门
        	holder.cbPerson.setVisibility(View.VISIBLE);
        	//ouchoose为0时不能选部门
        	if(PropertiesHelp.getProperty(context, "ouchoose").equals("0")){
        		holder.cbPerson.setVisibility(View.INVISIBLE);
        	}
        	if(((String) mData.get(position).get("title")).equals("新点软件")||((String) mData.get(position).get("title")).equals("客户人员")){
        		holder.cbPerson.setVisibility(View.INVISIBLE);
        	}
        	if(context.getBackgroundStr().equals("background")){
            	holder.title.setTextColor(context.getResources().getColor(R.color.white));
            }else{
            	holder.title.setTextColor(context.getResources().getColor(R.color.black));
            }
        	holder.img.setBackgroundResource(Res.getDrawableInt("contacts_ou"));
        }
        else{
        	holder.cbPerson.setVisibility(View.VISIBLE);
        	holder.img.setBackgroundResource(Res.getDrawableInt("contackt_user"));
        	if(context.getBackgroundStr().equals("background")){
            	holder.title.setTextColor(context.getResources().getColor(R.color.solid_yellow));
            }else{
            	holder.title.setTextColor(context.getResources().getColor(R.color.blue));
            }
        }
    	holder.title.setText((String) mData.get(position).get("title"));  
    	holder.info.setText((String) mData.get(position).get("dp"));
    	
    	// HashMap equality compares contents, so this freshly built map matches a clist entry with
    	// the same guid and name; contains and remove depend on that.
    	final Map<String,String> map=new HashMap<String, String>();
		map.put("guid", mData.get(position).get("guid").toString());
		map.put("name", mData.get(position).get("title").toString());
		// The listener is detached while setChecked below restores the state, so restoring fires
		// no listener, and this row's listener is attached afterwards.
		final CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Person rows toggle only this person; department rows apply the tick to
				// everything under them.
				if(mData.get(position).get("info").equals("人员")){//人员
					if(isChecked){
						if(!clist.contains(map)){
		    				clist.add(map);
		    			}
					}
					else{
						if(clist.contains(map)){
		    				clist.remove(map);
		    			}
					}
					// Join trace: with clist holding A then B, j=0 appends "A;" and j=1, the last,
					// appends "B", giving "A;B"; an empty clist sets "" and clears the field.
					String name="";String guid="";
    				int nums=clist.size();
    				if(nums>0){
    					for(int j=0;j<nums;j++){
    						if(j<nums-1){
    							name+=clist.get(j).get("name")+";";
    							guid+=clist.get(j).get("guid")+";";
    						}
    						else if(j==nums-1){
    							name+=clist.get(j).get("name");
    							guid+=clist.get(j).get("guid");
    						}
    					}
    				}
    				et.setText(name);
				}
				else if(mData.get(position).get("info").equals("部门")){
					// The result holds departments at index 0 and users at index 1; user maps
					// carry "userguid" and "name" and are rebuilt below as guid/name pairs so they
					// compare equal to person-row maps.
					List<Object> objectlist=DBHelp.getAllUserUnderOu(context, map);
					List<Map<String, String>> list=(ArrayList<Map<String, String>>) objectlist.get(1);
					List<Map<String, String>> oulist=(ArrayList<Map<String, String>>) objectlist.get(0);
					//显示下面所有部门、人员
					//第一步取得所有部门，如果勾选，则全部到deptslist里面，同时去重精确
					if(isChecked){
						// Checking contains before add keeps deptslist free of duplicates when
						// ticked departments overlap, so one remove later takes an entry out
						// completely.
						for(int i=0;i<oulist.size();i++){
							if(!deptslist.contains(oulist.get(i))){
								deptslist.add(oulist.get(i));
							}
						}
					}
					else{
						for(int j=0;j<oulist.size();j++){
							if(deptslist.contains(oulist.get(j))){
								deptslist.remove(oulist.get(j));
							}
						}
					}
					
					//第二步取得所有人员，如果勾选，则全部到clist里面，同时去重精确
					for(int k=0;k<list.size();k++){
						Map<String,String> map=new HashMap<String,String>();
						map.put("guid", list.get(k).get("userguid"));
						map.put("name", list.get(k).get("name"));
						if(isChecked){
							if(!clist.contains(map)){
			    				clist.add(map);
			    			}
						}
						else{
							if(clist.contains(map)){
			    				clist.remove(map);
			    			}
						}
						// The text is rebuilt after each user, so after the last one et holds the
						// full list; if the department has no users, et is left unchanged.
						String name="";String guid="";
	    				int nums=clist.size();
	    				if(nums>0){
	    					for(int j=0;j<nums;j++){
	    						if(j<nums-1){
	    							name+=clist.get(j).get("name")+";";
	    							guid+=clist.get(j).get("guid")+";";
	    						}
	    						else if(j==nums-1){
	    							name+=clist.get(j).get("name");
	    							guid+=clist.get(j).get("guid");
	    						}
	    					}
	    				}
	    				et.setText(name);
					}
				}
			}
		};
		holder.cbPerson.setOnCheckedChangeListener(null);
		// A row shows ticked when its {guid, name} map is found in either list, whichever kind of
		// row it is.
		if(clist.contains(map)||deptslist.contains(map)){
			holder.cbPerson.setChecked(true);
		}
		else{
			holder.cbPerson.setChecked(false);
		}
		holder.cbPerson.setOnCheckedChangeListener(listener);
		
        return convertView;  
    }  
      
    class ViewHolder {  
    	public ImageView img;
        public TextView title;
        public TextView info;
        public CheckBox cbPerson;
    }
}
