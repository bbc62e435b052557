/*
 * Lists saved mail drafts, each row built from a map with the keys "mailimg" (a drawable resource
 * id), "mailtitle" and "mailsavetime". Colours come from the hosting SuperView: the title gets its
 * font colour through setTextViewFontColor, and the save time is wrapped in an HTML font tag using
 * getYGColor.
 */
package com.quaralia.wmh.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.bizlogic.Res;
import com.quaralia.wmh.bizlogic.SuperView;

import java.util.List;
import java.util.Map;

public class MailDraftAdp extends BaseAdapter {  
	  
    private LayoutInflater mInflater;   
    
    private SuperView context;
      
    List<Map<String, Object>> mData;  
      
    public MailDraftAdp(SuperView context, List<Map<String, Object>> mData) {  
        mInflater = LayoutInflater.from(context);  
        this.mData = mData;
        this.context = context;
    }  
      
    @Override  
    public int getCount() {  
        return mData.size() ;
    }   
  
    @Override  
    public Object getItem(int position) { 
    	// No item object or stable id is exposed, so callers read rows from mData by position.
    	return null;
    }   
  
    @Override  
    public long getItemId(int position) {  
    	return 0;
    }   
     
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;
        // Views are recycled through the ViewHolder kept as the tag, so the four lookups run once
        // per inflated view.
        if (convertView == null) {  
              
            holder=new ViewHolder();    
            convertView = mInflater.inflate(Res.getLayoutInt("maillist"), null);           
            holder.ml_mailimg = (ImageView)convertView.findViewById(Res.getIdInt("ml_mailimg"));  
            holder.ml_attach = (ImageView)convertView.findViewById(Res.getIdInt("ml_attach"));
            holder.ml_mailtitle = (TextView)convertView.findViewById(Res.getIdInt("ml_mailtitle"));  
            holder.ml_sandt = (TextView)convertView.findViewById(Res.getIdInt("ml_sandt"));    
              
            convertView.setTag(holder);  
              
        } else {  
              
            holder = (ViewHolder)convertView.getTag();  
        }      
       
        holder.ml_mailimg.setBackgroundResource((Integer) mData.get(position).get("mailimg"));  
        String mtitle = (String)mData.get(position).get("mailtitle");
    	// An empty title shows the placeholder "(无标题)"; every row map needs a "mailtitle" value,
    	// since equals is called on it directly.
    	holder.ml_mailtitle.setText(mtitle.equals("")?"(无标题)":mtitle);   
    	context.setTextViewFontColor(holder.ml_mailtitle);

        String time = (String) mData.get(position).get("mailsavetime");
		// The colour string goes into the font tag as it is and Html.fromHtml parses it, so the
		// time text carries the theme colour without a separate span.
		Spanned h = Html.fromHtml("<font color=" + context.getYGColor() + ">" + time + "</font>");
    	holder.ml_sandt.setText(h);

        return convertView;  
    }  
      
    class ViewHolder {  
        public ImageView ml_mailimg;  
        public ImageView ml_attach;
        public TextView ml_mailtitle;
        public TextView ml_sandt;  
    }  
}
