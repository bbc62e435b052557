/*
 * Shows a list of organisation entries parsed from an XML reply, and opens a detail screen for the
 * tapped one. initControls starts task 1. refreshForNewTask receives its reply, turns the XML into
 * SJOUModel objects and passes them through getMapData into the static mData list. QZXXAdp renders
 * that same list, and the click listener reads it by position. Each row loads its picture
 * asynchronously into an ImageView that is found again by its tag.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.SJOUModel;
import com.quaralia.wmh.shhp.util.AysnLoadImgByURLHelp;
import com.quaralia.wmh.shhp.util.IAysncImgLoad;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_GZCY_qzxxView extends SuperView {  
	 
	/**
	 * Created anew on every successful reply to task 1, then set on mListView; it wraps the same
	 * mData list.
	 */
	QZXXAdp dataAdp;
	private ListView mListView;
	private TextView tv_title;
	 List<SJOUModel> qzxxLists = null;
	 /**
	  * Static, so every instance of this screen shares one list. getMapData clears and refills it,
	  * and the adapter and the click handler both read it by index.
	  */
	 public static List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	 
	@Override
	public void initControls() throws Exception {
		tv_title = findTextView(R.id.tv_title);
		tv_title.setText("区长信箱");
		mListView = findListView(R.id.lv_bmldxx);
		// Uses task id 1, which refreshForNewTask handles under case 1 with the reply in param[0].
		new Task_GetLdQzZf(WMH_GZCY_qzxxView.this, 1, null, "正在初始化数据...", NewTask.ProgressMiddle);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(WMH_GZCY_qzxxView.this, WMH_GZCY_qzxx_detailedView.class);
				// Each row map must hold non-null "ouname", "duty", "oucode", "imgurl" and
				// "description" values, because toString() is called on each one.
				intent.putExtra("name", mData.get(position).get("ouname").toString());
				intent.putExtra("duty", mData.get(position).get("duty").toString());
				intent.putExtra("ouCode",mData.get(position).get("oucode").toString());
				intent.putExtra("url", mData.get(position).get("imgurl").toString());
				intent.putExtra("Description", mData.get(position).get("description").toString());
				startActivityForResult(intent, 0);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// A reply of exactly "nolocal" only shows a warning toast, and the list is left as it
			// was.
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			String bs = param[0].toString();
			// A reply containing "ouName" is taken as a result list. Any other reply is treated as
			// an error message whose Description attribute is shown.
			if(bs.contains("ouName")){
				String OUList= StringHelp.getXMLAttOut(bs, "OUList");
				qzxxLists = XMLUtil.DomAnalysisCommon(OUList, SJOUModel.class);
				dataAdp = new QZXXAdp(WMH_GZCY_qzxxView.this, getMapData(qzxxLists));
				mListView.setAdapter(dataAdp);  
				
			}else{
				String Description = StringHelp.getXMLAtt(bs, "Description");
				ToastHelp.showAndroidToastWorning(this, Description);
				
			}
			
			break;
		}
	}
	/**
	 * Refills mData with one map per model and returns mData itself, not a new list.
	 */
	public List<Map<String, Object>> getMapData(List<SJOUModel> dataList) {  
		// Clearing first means a reply with zero models leaves an empty list. Because the adapter
		// holds this same list, the rows it shows change as well.
		mData.clear();
        int datasize=dataList.size();  
        for(int i=0;i<datasize;i++){  
            SJOUModel model=dataList.get(i);  
            Map<String, Object> map = new HashMap<String, Object>();  
            
            map.put("oucode", model.ouCode);
            map.put("ouname", model.ouName);
            map.put("duty", model.Duty);
            // Only the literal "<p>" and "</p>" tags are removed. For example, "<p>Hi</p><p>x</p>"
            // becomes "Hix", and any other markup stays.
            String description=model.Description.replace("<p>", "").replace("</p>", "");
            map.put("description",description);
            map.put("img", getResources().getDrawable(R.drawable.shhp_news)); 
            map.put("imgurl", model.ImgUrl);
            mData.add(map);  
           
        }  
        return mData;  
  
    }
	@SuppressWarnings("deprecation")
	class QZXXAdp extends BaseAdapter{  
        private Context context;//上下文  
        private LayoutInflater mInflater;
        List<Map<String, Object>> mData;
        AysnLoadImgByURLHelp mAysncImgLoadHelp=null;
        public QZXXAdp(Context context,List<Map<String, Object>> data){  
            this.context=context;  
            this.mInflater = LayoutInflater.from(context);
            mData = data;
        }  
        
        
        class ViewHolder{  
            public TextView title;  
            public ImageView img;  
            public TextView time1;  
            public TextView time2;  
            public TextView leader; 
            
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
  
              
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) { 
        	ViewHolder holder;  
        	// A new row is inflated only when there is no recycled view. Recycled views carry
        	// their ViewHolder in the tag, so findViewById is skipped.
        	if(convertView == null){  
            	holder=new ViewHolder();
            	convertView = mInflater.inflate(R.layout.wmh_qzxx_listview_item, null);
            	//设置下convertView的高度
            	convertView.setMinimumHeight(100);
                holder.img=(ImageView)convertView.findViewById(R.id.newsimg); 
                holder.title=(TextView)convertView.findViewById(R.id.title);  
                holder.time1=(TextView)convertView.findViewById(R.id.time1);  
                holder.time2=(TextView)convertView.findViewById(R.id.time2);
                holder.leader=(TextView)convertView.findViewById(R.id.leader);
                convertView.setTag(holder);  
            }else{  
                holder=(ViewHolder) convertView.getTag(); 
            }  
            String ouname = (String) mData.get(position).get("ouname");
            String oucode = (String) mData.get(position).get("oucode");
            String duty = (String) mData.get(position).get("duty");
            String description =(String) mData.get(position).get("description");
            final String imgurl = (String) mData.get(position).get("imgurl");
            System.out.println(imgurl);
            holder.title.setText(ouname);
            holder.time1.setText(duty);
            // The tag is the text after the first "=" in imgurl. The URL must contain "=", or
            // index 1 is out of bounds. For "a?id=7" the tag is "7".
            holder.img.setTag(imgurl.split("=")[1]);
            if (mAysncImgLoadHelp == null) {

    			mAysncImgLoadHelp = new AysnLoadImgByURLHelp();
    		}
    		// The default head picture is set first, so a recycled row does not keep the previous
    		// row's image while the download runs.
    		holder.img.setImageResource(R.drawable.headpic_default);
    		IAysncImgLoad iImpl = new IAysncImgLoad() {
    			
    			@Override
    			public void onDownloadSucc(Bitmap bitmap, String c_url,
    					ImageView imageIcon) {
    				// The row is looked up in the list by tag instead of using the captured
    				// holder. A row that was recycled and retagged in the meantime is not found.
    				// Clearing the tag afterwards stops later lookups from matching it again.
    				ImageView photo = (ImageView) mListView.findViewWithTag(c_url);
    				if (photo != null && bitmap != null) {
    					photo.setImageBitmap(bitmap);
    					photo.setTag("");
    				}
    			}
    		};
    		// The helper object is created once per adapter and reused for every row. Images go to
    		// the cache folder named by the hpyw_qzxx_img_cachespath string.
    		mAysncImgLoadHelp.downByImgURL(imgurl, holder.img,WMH_GZCY_qzxxView.this.getString(R.string.hpyw_qzxx_img_cachespath), WMH_GZCY_qzxxView.this, iImpl);
            return convertView;  
        }  
            
    }  
	

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_bmldxxview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_ldxx);
	}
	
	/**
	 * When the config flag is set and the network check reports no connection, a dialog is shown.
	 * Its positive button opens the system wireless settings and then dismisses the dialog.
	 */
	protected void onResume() {
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent wifiSettingsIntent = new Intent(
								"android.settings.WIRELESS_SETTINGS");
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();

			}
		}
		super.onResume();
	}	


	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {
		
	}
	
}
