/*
 * Lists notices, each row built from a map with "img", "title", "sender", "time" and an optional
 * "attachimg" resource id. Whether the left icon shows is read from the app property
 * "showNoticeListLeftImg" on each getView call, through the Context kept at construction. Row
 * views are reused through a ViewHolder stored as the view tag.
 */
package com.quaralia.wmh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.bizlogic.Res;
import com.quaralia.wmh.tools.PropertiesHelp;

import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseAdapter {
	
	/** 
	 * LayoutInflater实例 
	 */  
	private LayoutInflater mInflater; 
	
	/** 
	 * 数据源 
	 */ 
	List<Map<String, Object>> mData;

	/**
	 * Kept so getView can read properties while rows are being displayed.
	 */
	private Context con;
	
	/** 
	 * 构造函数
	 * @param context 
	 * @param mData 
	 */  
	public NoticeListAdapter(Context context, List<Map<String, Object>> mData) {  
		this.mData = mData;  
		mInflater = LayoutInflater.from(context); 
		con = context;
	} 
  
	@Override  
    public int getCount() { 
        return mData.size() ;
    }   
  
    @Override  
    public Object getItem(int position) { 
    	// Neither an item nor an id is exposed; callers read mData by position.
    	return null;
    }   
  
    @Override  
    public long getItemId(int position) {  
    	return 0;
    }  
	
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;
        
        // Only a newly inflated row runs the five findViewById lookups; recycled rows take the
        // holder from the tag.
        if (convertView == null) {  
              
            holder=new ViewHolder();    
            convertView = mInflater.inflate(Res.getLayoutInt("noticelist"), null);           
            holder.ml_mailimg = (ImageView)convertView.findViewById(Res.getIdInt("noticelist_img"));  
            holder.ml_attach = (ImageView)convertView.findViewById(Res.getIdInt("noticelist_attach"));
            holder.ml_mailtitle = (TextView)convertView.findViewById(Res.getIdInt("noticelist_title"));  
            holder.ml_sandt = (TextView)convertView.findViewById(Res.getIdInt("noticelist_send"));    
            holder.notice_time = (TextView)convertView.findViewById(Res.getIdInt("noticelist_time")); 
            convertView.setTag(holder);  
            
        } else {  
              
            holder = (ViewHolder)convertView.getTag();  
        }
        
        // Only the value "1" shows the icon from the row's "img" id; any other value sets GONE,
        // which removes the icon from the layout.
        if(PropertiesHelp.getProperty(con, "showNoticeListLeftImg").equals("1")) {
        	holder.ml_mailimg.setBackgroundResource((Integer) mData.get(position).get("img"));  
        }else{
        	holder.ml_mailimg.setVisibility(View.GONE);
        }
        // Resource 0 clears the background; without it a recycled view would keep the attachment
        // icon of the row it showed before.
        if(mData.get(position).containsKey("attachimg")) {
        	holder.ml_attach.setBackgroundResource((Integer) mData.get(position).get("attachimg"));
        } else {
        	holder.ml_attach.setBackgroundResource(0);
        }
    	holder.ml_mailtitle.setText((String) mData.get(position).get("title"));   
    	
    	String sender = (String) mData.get(position).get("sender");
    	String time = (String) mData.get(position).get("time");
    	
    	// Sender and time go into separate text views, each filled straight from the row map.
    	holder.ml_sandt.setText(sender);
    	holder.notice_time.setText(time);
    	
        return convertView;  
    }  
    
    public class ViewHolder {  
    	public ImageView ml_mailimg;  
        public ImageView ml_attach;
        
        public TextView ml_mailtitle;
        public TextView ml_sandt;  
        public TextView notice_time;  
    } 
	
}
