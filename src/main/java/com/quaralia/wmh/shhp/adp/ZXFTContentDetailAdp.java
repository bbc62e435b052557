/*
 * Turns a list of string-keyed maps into rows of the same item layout that FWDHDetailAdp uses.
 * Each row shows the "name" value in black followed by a colon and the "address" value rendered as
 * HTML, with the phone view hidden. Recycled rows reuse the ViewHolder stored in their tag.
 */
package com.quaralia.wmh.shhp.adp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.wmh.R;

import java.util.List;
import java.util.Map;

public class ZXFTContentDetailAdp extends BaseAdapter{
	  LayoutInflater mInflater;
	  List<Map<String, Object>> mData;
	  Context context;
	  
	  
	  public ZXFTContentDetailAdp(Context con,List<Map<String, Object>> _mData){
		  context = con;
	      mInflater = LayoutInflater.from(con);
	      mData = _mData;
	  }
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers must read row data from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
	      // Inflation and view lookup happen only for a new row; recycled rows take their holder
	      // from the tag.
	      if (convertView == null) {
	    	    holder = new ViewHolder();
	            convertView = mInflater.inflate(
	        			R.layout.shhp_fwdhdetail_listview_item, null);
	            holder.name = (TextView)convertView.findViewById(R.id.danwei_name);
	            holder.address = (TextView)convertView.findViewById(R.id.danwei_address);
	            holder.phone = (TextView)convertView.findViewById(R.id.danwei_phone);
	            
	            convertView.setTag(holder);
	      } else {
	            holder = (ViewHolder)convertView.getTag();
	      }
	      String name,address;
	      if(mData.get(position).get("name") == null ){
	    	  name = "";
	      }else{
	    	  name = mData.get(position).get("name").toString();
	      }
	      if(mData.get(position).get("address") == null ){
	    	  address = "";
	      }else{
	    	  address = mData.get(position).get("address").toString();
	      }
	      // The colon sits outside the font tag, so a name of "A" shows black "A" then ":"; a
	      // missing name leaves just ":".
	      String nametext="<font color = black>" + name + "</font>:";
	      
	      holder.name.setText(Html.fromHtml(nametext));
	      // address is passed to Html.fromHtml directly, so markup in the value is rendered rather
	      // than shown as text.
	      holder.address.setText(Html.fromHtml(address));
	      // The shared layout has a phone view this adapter never fills, so it is hidden on every
	      // bind, recycled rows included.
	      holder.phone.setVisibility(View.GONE);
	      
	      return convertView;
	}
	
    public final class ViewHolder{
        public TextView name;
        public TextView address;
        public TextView phone;
    }
	
}
