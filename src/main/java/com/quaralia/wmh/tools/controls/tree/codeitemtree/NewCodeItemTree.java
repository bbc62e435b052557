package com.quaralia.wmh.tools.controls.tree.codeitemtree;

import android.content.Context;
import android.content.Intent;

/**
 * Constructing one only launches CodeItemTree; the object keeps nothing. blobkey becomes the
 * "nodeKey" extra, which is the cache key for the built tree.
 */
public class NewCodeItemTree {
	/**类的实例化
	 * @param con				上下文
	 * @param blobkey			缓存主键
	 * @param viewTitle			标题名
	 * @param CodeName			码表名
	 * @param rootlength		根节点编码长度
	 * @param rootitemvalue		根节点编码值
	 * @param style				码表项筛选样式
	 * @param unleafchoose		非叶子节点是否能选
	 * @param type				选择样式
	 * @param backgetDataMethod 数据获取方法名
	 */
	public NewCodeItemTree(Context con,String blobkey,String viewTitle,String CodeName,int rootlength,String rootitemvalue,String style,boolean unleafchoose,int type,String backgetDataMethod){
		Intent it  = new Intent(con, CodeItemTree.class);
		it.putExtra("viewTitle", viewTitle);
		it.putExtra("CodeName", CodeName);
		it.putExtra("rootlength", rootlength);	
		it.putExtra("rootitemvalue", rootitemvalue);	
		it.putExtra("unleafchoose", unleafchoose);	
		it.putExtra("nodeKey", blobkey);	
		it.putExtra("style", style);	
		it.putExtra("type", type);	
		it.putExtra("backgetDataMethod", backgetDataMethod);	
		con.startActivity(it);
	}
}
