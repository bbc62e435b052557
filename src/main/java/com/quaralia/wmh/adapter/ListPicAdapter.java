/*
 * Shows loaded images one row each, with file name, bitmap and a checkbox, and keeps each row's
 * checked flag in a static map from position to Boolean. The caller passes the path list at
 * construction, then feeds decoded images in through addPhoto. The row count follows the images
 * added, while each row's name and flag are read by the same index from the paths and the map.
 * Tapping a checkbox flips its flag and redraws the list, so the rows always show what the map
 * holds.
 */
package com.quaralia.wmh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.bizlogic.Res;
import com.quaralia.wmh.tools.LoadedImage;
import com.quaralia.wmh.tools.SDCardHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListPicAdapter extends BaseAdapter {  
	 
    /** 
     * 上下文 
     */ 
	Context context;
    /** 
     * 图片路径集合 
     */ 
    List<String> imgPaths;
  
    /** 
     * 图片数量 
     */ 
    int length;  
  
    private LayoutInflater mInflater;  
  
    /** 
     * 已加载的图片 
     */ 
    private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();   
    
    //这个map是用来控制你的checkbox的点击状态的  
    public static Map<Integer, Boolean> isSelected;  
    Handler handler = new Handler();    
  
    public ListPicAdapter(Context context, List<String> _imgPaths) {  
        this.context = context;  
        this.imgPaths = _imgPaths;  
        length = imgPaths.size();  
        mInflater = LayoutInflater.from(context);  
        // Every path index starts unchecked, so keys run from 0 to length - 1; with three paths
        // the map is {0=false, 1=false, 2=false}.
        isSelected = new HashMap<Integer, Boolean>();  
        //初始化数据  
        for (int i = 0; i < length; i++) {  
            isSelected.put(i, false);  
        }         
    }  
  
    /**
     * Photos must arrive in path order and be no more than the paths, because row i pairs
     * photos.get(i) with imgPaths.get(i) and unboxes isSelected.get(i).
     */
    public void addPhoto(LoadedImage photo) {  
        photos.add(photo);  
    }  
  
    @Override  
    public int getCount() {  
        // Counts loaded photos rather than paths, so rows appear as images are added.
        return  photos.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return photos.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(final int pos, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;  
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = mInflater.inflate(Res.getLayoutInt("listpic"), null);             
            holder.filename = (TextView) convertView.findViewById(Res.getIdInt("filename"));  
            holder.imageView = (ImageView)convertView.findViewById(Res.getIdInt("image"));  
            holder.checkBox = (CheckBox) convertView.findViewById(Res.getIdInt("cb"));  
            convertView.setTag(holder);  
        } else {  
            // Reusing the holder stored as the view tag skips the three findViewById lookups for
            // recycled rows.
            holder = (ViewHolder) convertView.getTag();  
        }  
        holder.filename.setText(SDCardHelp.getName(imgPaths.get(pos)));          
        holder.imageView.setImageBitmap(photos.get(pos).getBitmap());
        //根据isSelected来设置checkbox的选中状况  
        holder.checkBox.setChecked(isSelected.get(pos));   
        final CheckBox cb=holder.checkBox;  
        final int position=pos;  
        cb.setChecked(isSelected.get(pos));  
        // A click flips the stored flag, for example false to true, and notifyDataSetChanged makes
        // getView reapply it from the map.
        cb.setOnClickListener(  
        new View.OnClickListener() {   
            @Override  
            public void onClick(View v) // 点击事件  
            {  
                if (isSelected.get(position)) {  
                    isSelected.put(position, false);  
                }   
                else {  
                    isSelected.put(position, true);  
                }   
                notifyDataSetChanged();         
            }  
        });  
         
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            	
            }           
        });
        return convertView;
    }  
  
    public final class ViewHolder {  
        public TextView filename;  
        public ImageView imageView;  
        public CheckBox checkBox;  
    }     
}
