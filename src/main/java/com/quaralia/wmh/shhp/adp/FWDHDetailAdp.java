/*
 * Turns a list of string-keyed maps into list rows, one row per map, each showing its "name",
 * "address" and "phone" values after fixed Chinese labels as black HTML text. getCount and getView
 * both read the same list, and row views are recycled through a ViewHolder kept as each view's
 * tag, so the three TextViews are looked up only when a row is first inflated.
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

public class FWDHDetailAdp extends BaseAdapter{
	  LayoutInflater mInflater;
	  List<Map<String, Object>> mData;
	  Context context;
	  
	  
	  /**
	   * Keeps the caller's list reference rather than a copy, so later changes to that list change
	   * what getCount and getView return.
	   */
	  public FWDHDetailAdp(Context con,List<Map<String, Object>> _mData){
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
		// Returns null rather than the row's map, so callers must index their own list to get a
		// row's data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
	      // convertView is null only when no recycled row is offered; only then is the layout
	      // inflated and its TextViews cached in the tag.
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
	      String name,address,phone;
	      // A missing key or null value becomes an empty string, so the label still shows with
	      // nothing after it; for example, a map holding only name "A" gives empty address and
	      // phone lines.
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
	      if(mData.get(position).get("phone") == null ){
	    	  phone = "";
	      }else{
	    	  phone = mData.get(position).get("phone").toString();
	      }
	      // Each line is a label plus a value wrapped in a black font tag, which Html.fromHtml
	      // turns into styled text.
	      String nametext="<font color = black>单位名称:  "+ name + "</font>";
	      String addresstext="<font color = black>单位地址:  " + address + "</font>";
	      String phonetext="<font color = black>服务电话:  " + phone + "</font>";
	      
	      holder.name.setText(Html.fromHtml(nametext));
	      holder.address.setText(Html.fromHtml(addresstext));
	      holder.phone.setText(Html.fromHtml(phonetext));
	      
	      return convertView;
	}
	
    /**
     * Caches one row's three TextViews so recycled rows skip findViewById.
     */
    public final class ViewHolder{
        public TextView name;
        public TextView address;
        public TextView phone;
    }

 

	
}
