/*
 * Builds the root Node of a code-item tree on a background task and hands it to the screen wrapped
 * in a TreeAdapter. If a serialized tree is cached under nodeKey, it is read back and used as is.
 * Otherwise the task fetches XML from the server, parses it into CodeItemsModel rows and stores
 * them locally. It then builds the tree recursively from those stored rows, and serializes and
 * caches the result under nodeKey. In both cases the adapter gets checkboxes, the expand and
 * collapse icons and expand level 1.
 */
package com.quaralia.wmh.tools.controls.tree.codeitemtree;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.model.CodeItemsModel;
import com.quaralia.wmh.tools.controls.tree.Node;
import com.quaralia.wmh.tools.controls.tree.TreeAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Element;

public class InitCodeItemTreeTask extends Task{
	/**
	 * These fields are set only on the cache-miss path of exectue, and getData reads them while
	 * setNode recurses. setNode therefore relies on exectue having assigned them first.
	 */
	private String CodeName;			//码表名
	private String style;
	private boolean unleafchoose;		//非叶子是否可选

	public InitCodeItemTreeTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		Node root;
		String nodeKey = getParam().get("nodeKey").toString();
		int type = (Integer) getParam().get("type");
		// A hit here skips the network, the database and the tree building altogether.
		byte[] odata = DBHelp.getRes(getCon(), nodeKey);//先从本地缓存中读取已序列化的树
		if(odata != null){
			ByteArrayInputStream bais;
			ObjectInputStream ois;
			bais = new ByteArrayInputStream(odata);
	        ois = new ObjectInputStream(bais);
	        root = (Node) ois.readObject();
		}
		else{
			// Only style may be absent; the other extras are converted with toString directly, so
			// a missing one throws.
			style = getParam().get("style")==null?null:getParam().get("style").toString();
			unleafchoose = (Boolean) getParam().get("unleafchoose");
			String rootitemvalue = getParam().get("rootitemvalue").toString();
			String backgetDataMethod = getParam().get("backgetDataMethod").toString();
			CodeName = getParam().get("CodeName").toString();
			String url = generateURL(backgetDataMethod,CodeName);
			String bs = HttpHelp.getHttpBack(url);
			List<CodeItemsModel> list = XmlAnalysis(bs);

			// Saving has to come before setNode, because setNode reads each level's children back
			// from this stored table.
			DBHelp.saveCode_Items(getCon(), list);		//存储码表值
			root = new Node("列表", null,null);

			root.setIcon(R.drawable.icon_department);
			setNode(rootitemvalue,root);				
			// setNode can turn the root's checkbox on when it gains children, so it is switched
			// off only after the tree is built.
			root.setCheckBox(false);
			
			
			// The whole tree is written with Java serialization and stored under nodeKey; the
			// cache-hit branch above reads the same bytes back.
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(root);
			byte[] b = fos.toByteArray();
			DBHelp.saveResData(getCon(), nodeKey, b);
		}
		
		TreeAdapter ta = new TreeAdapter(getCon(), root,type);
		ta.setCheckBox(true);
		ta.setExpandedCollapsedIcon(R.drawable.tree_ex,R.drawable.tree_ec);
		ta.setExpandLevel(1);
		setMessageToRefreshUI(mess,getCon(), ta);
	}
	
	public void setNode(String parentitemvalue,Node node){
		List<CodeItemsModel> list = getData(parentitemvalue);
		for (int i = 0; i < list.size(); i++) {
			Node n = new Node(list.get(i).ItemText, list.get(i).ItemValue, list.get(i).CodeName);
			n.setParent(node);
			n.setIcon(R.drawable.icon_police);
			n.setCheckBox(true);
			if(n.getParent() != null){
				/*所有父节点允许选择*/
				n.getParent().setIcon(R.drawable.icon_department);
				n.getParent().setCheckBox(true);
			}
			if(!unleafchoose){
				n.getParent().setIcon(R.drawable.icon_department);
				n.getParent().setCheckBox(false);
			}
			n.setExpanded(false);
			node.add(n);
			setNode(list.get(i).ItemValue,n);
		}
	}
	
	//从数据库中获取编码值
	private List<CodeItemsModel> getData(String parentitemvalue){
		return DBHelp.getChildCodeItems(getCon(), CodeName,parentitemvalue,style);
	}
	
	
	/**
	 * Each child element of the XML root becomes one model, in document order. A sub-element that
	 * is absent leaves that field at its default.
	 */
	public static List<CodeItemsModel> XmlAnalysis(String xml){
		@SuppressWarnings("unchecked")
		List<Element> focs = XMLHelp.getRoot(xml).elements();
		List<CodeItemsModel> plist = new ArrayList<CodeItemsModel>();
		CodeItemsModel mt;
		Element foc ;
		for (int i = 0; i < focs.size(); i++) {
			mt = new CodeItemsModel();
			foc  = focs.get(i);
			if(foc.element("ItemValue") !=null)mt.ItemValue= foc.elementText("ItemValue");
			if(foc.element("ItemText") !=null)mt.ItemText= foc.elementText("ItemText");
			if(foc.element("ItemID") !=null)mt.ItemID= foc.elementText("ItemID");
			if(foc.element("CodeID") !=null)mt.CodeID= foc.elementText("CodeID");
			if(foc.element("CodeName") !=null)mt.CodeName= foc.elementText("CodeName");
			plist.add(mt);
		}		
		return plist;
	}
}
