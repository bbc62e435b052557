/*
 * Turns XML fragments into lists of model objects and renders process-history lists as HTML
 * tables. Each parser prepends headtag to its input and parses it through parseText. It then walks
 * the direct children of the root, creating one model per child and copying the text of named
 * sub-elements into public fields. The parsers differ in how a parse failure reaches the caller:
 * some throw, some return an empty list, and AttachListAna and getRoot return null. The two
 * pingProcessXML methods take an ArchiveProcess or FlowInfoModel list and pass every cell value
 * through escapeHtml.
 */
package com.quaralia.wmh.datanalysis;

import com.quaralia.wmh.model.ArchiveList;
import com.quaralia.wmh.model.ArchiveProcess;
import com.quaralia.wmh.model.Attach;
import com.quaralia.wmh.model.FrameOpinion;
import com.quaralia.wmh.model.MailList;
import com.quaralia.wmh.model.MailSendFromServiceModel;
import com.quaralia.wmh.model.NoticeList;
import com.quaralia.wmh.model.OperationBtn;
import com.quaralia.wmh.model.Ou;
import com.quaralia.wmh.model.User;
import com.quaralia.wmh.model.WorkFlowProcessModel;
import com.quaralia.wmh.ui.wsgw.model.FlowInfoModel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Every member is static, and each call builds its own reader, lists and strings, so calls share
 * nothing but the headtag constant and can come in any order.
 */
public class XMLHelp {
	
	/**
	 * Prepended to every input, so callers pass a bare fragment with one root element. An input
	 * that already starts with its own XML declaration would put a second declaration after this
	 * one and fail to parse.
	 */
	public static final String headtag = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	
	/**
	 * 解析XML文本，不加载外部实体
	 * @param text
	 * @return Document
	 * @throws DocumentException
	 */
	private static Document parseText(String text) throws DocumentException {
		// A fresh reader per call. The three features stop external general entities, external
		// parameter entities and an external DTD from being loaded while the text is read.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// An empty fragment leaves only the declaration, with no root element. A null fragment
		// becomes the literal text null through the callers' string concatenation. Both end in a
		// DocumentException thrown from here.
		return reader.read(new StringReader(text));
	}
	
	/**
	 * 将文本转义为HTML文本
	 * @param value
	 * @return String
	 */
	public static String escapeHtml(Object value) {
		// String.valueOf turns a null field into the four-letter text null, so the HTML tables
		// show that word instead of an empty cell; any other object is escaped through its
		// toString.
		String s = String.valueOf(value);
		// Quotes and apostrophes are escaped as well as angle brackets. For example, a<b & 'c'
		// becomes a&lt;b &amp; &#39;c&#39;.
		StringBuilder sb = new StringBuilder(s.length());
		// The builder starts at the input length, which is exact only when nothing needs escaping.
		// Each & or ' adds four characters, each < or > adds three, and each " adds five.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				// Escaping works one character at a time and never rescans its output, so input
				// must be raw text. Text already holding "&amp;" comes out as "&amp;amp;".
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				// Every other character, including the Chinese header text used by the table
				// builders, is copied unchanged.
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 用户集合数据分析
	 * @param userlistxml
	 * @return Arraylist<User>
	 * @throws DocumentException
	 */
	public static ArrayList<User> XML2UserList(String userlistxml) throws DocumentException {
		// A parse failure reaches the caller as DocumentException here, while most of the list
		// parsers below print it and return an empty list.
		Document	document	= parseText(headtag+userlistxml);
		ArrayList<User> list = new ArrayList<User>();
		Element root = document.getRootElement();
		// elements() returns every direct child whatever its tag name, so each child becomes one
		// User in document order, and a root with no children gives an empty list.
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			User user	= new User();
			// The list is raw, so each entry is cast to Element.
			Element foc = (Element) focs.get(i);
			
			// A field is set only when its child element exists, so an absent tag leaves the value
			// the User constructor gave it. A present but empty tag sets an empty string, and if a
			// tag repeats, only the first is read.
			if(foc.element("ug") != null)	user.userguid			= foc.elementText("ug");
			if(foc.element("loginid") != null)	user.loginid = foc.elementText("loginid");
			if(foc.element("og") != null)	user.ouguid = foc.elementText("og");
			if(foc.element("dn") != null)	user.displayname = foc.elementText("dn");
			if(foc.element("title") != null)	user.title = foc.elementText("title");
			if(foc.element("telephoneoffice") != null)	user.telephoneoffice = foc.elementText("telephoneoffice");
			if(foc.element("mobile") != null)	user.mobile = foc.elementText("mobile");
			if(foc.element("email") != null)	user.email = foc.elementText("email");
			if(foc.element("description") != null)	user.description = foc.elementText("description");
			if(foc.element("telephonehome") != null)	user.telephonehome = foc.elementText("telephonehome");
			if(foc.element("fax") != null)	user.fax = foc.elementText("fax");
			if(foc.element("sex") != null)	user.sex = foc.elementText("sex");
			if(foc.element("qqnumber") != null)	user.qqnumber = foc.elementText("qqnumber");
			if(foc.element("ntxextnumber") != null)	user.ntxextnumber = foc.elementText("ntxextnumber");
			// The py tag fills pyshou, just as ug, og and dn fill differently named fields;
			// renaming either side breaks the mapping.
			if(foc.element("py") != null)	user.pyshou = foc.elementText("py");
			
			list.add(user);
		}

		return list;
	}
	/**
	 * 组织集合数据分析
	 * @param oulistxml
	 * @return Arraylist<Ou>
	 * @throws DocumentException
	 */
	public static ArrayList<Ou> XML2OuList(String oulistxml) throws DocumentException {
		// Same shape as XML2UserList: one Ou per root child, and a parse failure is thrown to the
		// caller.
		Document	document	= parseText(headtag+oulistxml);
		ArrayList<Ou>	list = new ArrayList<Ou>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			Ou ou	= new Ou();
			Element foc = (Element) focs.get(i);
			if(foc.element("og") != null)	ou.ouguid			= foc.elementText("og");
			if(foc.element("on") != null)	ou.ouname			= foc.elementText("on");
			// Parents are linked only through the pg text. List order follows the document, and a
			// parent is not required to come before its children.
			if(foc.element("pg") != null)	ou.parentouguid			= foc.elementText("pg");

			list.add(ou);
		}
		
		return list;
	}
	/**
	 * 分析邮件列表
	 * @param emaillistxml
	 * @return List<MailList>
	 * @throws DocumentException
	 */
	public static List<MailList> AnalysisEmailListXML(String emaillistxml) throws DocumentException {
		// Throws on a parse failure, like XML2UserList.
		Document	document	= parseText(headtag+emaillistxml);
		ArrayList<MailList>	 mailList = new ArrayList<MailList>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			MailList emaillist = new MailList();
			Element foc = (Element) focs.get(i);
			
			if(foc.element("guid") != null)	emaillist.guid			= foc.elementText("guid");
			if(foc.element("title") != null)	emaillist.title			= foc.elementText("title");
			if(foc.element("msgFrom") != null)	emaillist.msgFrom			= foc.elementText("msgFrom");
			if(foc.element("time") != null)	emaillist.time			= foc.elementText("time");
			if(foc.element("status") != null)	emaillist.status			= foc.elementText("status");
			// The attachment text is stored as read, with no conversion to a flag or count.
			if(foc.element("attachment") != null)	emaillist.attachment			= foc.elementText("attachment");

			mailList.add(emaillist);
		}
		
		return mailList;
	}
	/**
	 * 分析发件列表
	 * @param sendemaillistxml
	 * @return List<MailSendFromServiceModel>
	 */
	public static List<MailSendFromServiceModel> AnalysisSendEmailListXML(String sendemaillistxml) {
		// On a parse failure the trace is printed and a new empty list is returned, so an
		// unparsable response looks the same to callers as one with no rows.
		Document	document =null;
		try {
			document = parseText(headtag+sendemaillistxml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return new ArrayList<MailSendFromServiceModel>();
		}
		ArrayList<MailSendFromServiceModel>	 list = new ArrayList<MailSendFromServiceModel>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			MailSendFromServiceModel	msfs = new MailSendFromServiceModel();
			Element foc = (Element) focs.get(i);
			if(foc.element("guid") != null)	msfs.guid			= foc.elementText("guid");
			if(foc.element("title") != null)	msfs.title			= foc.elementText("title");
			if(foc.element("msgto") != null)	msfs.msgto			= foc.elementText("msgto");
			if(foc.element("time") != null)	msfs.time			= foc.elementText("time");
			if(foc.element("status") != null)	msfs.status			= foc.elementText("status");
			if(foc.element("hasattach") != null)	msfs.hasattach			= foc.elementText("hasattach");
			// Tags are matched by exact name, so msgto and hasattach must be lowercase here, while
			// the inbox parser above reads msgFrom and attachment.
			if(foc.element("outmailguid") != null)	msfs.outmailguid			= foc.elementText("outmailguid");

			list.add(msfs);
		}
		
		return list;
	}
	/**
	 * 解析附件填充到集合中返回
	 * @param listxml
	 * @return List<Attach>
	 */
	public static List<Attach> AttachListAna(String listxml){
		// A parse failure here ends in null after the trace is printed, unlike the neighbouring
		// parsers that return an empty list, so callers must check for null.
		Document document;
		try {
			document = parseText(headtag+listxml);
			ArrayList<Attach> list = new ArrayList<Attach>();
			Element root = document.getRootElement();
			List focs =root.elements();
			for(int i = 0;i < focs.size();i++){
				Attach attach = new Attach();
				Element foc = (Element) focs.get(i);
				if(foc.element("attachfilename") != null)	attach.attachfilename			= foc.elementText("attachfilename");
				if(foc.element("url") != null)	attach.url			= foc.elementText("url");
				
				list.add(attach);
			}
			// The return inside the try means the final null is reached only through the catch.
			return list;
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 解析通知列表
	 * @param noticelistxml
	 * @return List<NoticeList>
	 */
	public static List<NoticeList> NoticeListAna(String noticelistxml){
		// Same failure handling as AnalysisSendEmailListXML: the trace is printed and an empty
		// list is returned.
		Document	document =null;
		try {
			document = parseText(headtag+noticelistxml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return new ArrayList<NoticeList>();
		}
		ArrayList<NoticeList>	 list = new ArrayList<NoticeList>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			NoticeList	nl = new NoticeList();
			Element foc = (Element) focs.get(i);
			if(foc.element("guid") != null)	nl.guid			= foc.elementText("guid");
			if(foc.element("title") != null)	nl.title			= foc.elementText("title");
			if(foc.element("sender") != null)	nl.sender			= foc.elementText("sender");
			if(foc.element("time") != null)	nl.time			= foc.elementText("time");
			if(foc.element("hasattach") != null)	nl.hasattach			= foc.elementText("hasattach");

			list.add(nl);
		}
		return list;
	}
	/**
	 * 解析归档列表
	 * @param archivelistxml
	 * @return List<ArchiveList>
	 */
	public static List<ArchiveList> ArchiveListAna(String archivelistxml){
		// A parse failure gives an empty list after the trace is printed. Each root child becomes
		// one ArchiveList whose fields are filled only from the tags present.
		Document	document =null;
		try {
			document = parseText(headtag+archivelistxml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return new ArrayList<ArchiveList>();
		}
		ArrayList<ArchiveList>	 list = new ArrayList<ArchiveList>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			ArchiveList	al = new ArchiveList();
			Element foc = (Element) focs.get(i);
			if(foc.element("title") != null)	al.title			= foc.elementText("title");
			if(foc.element("messageitemguid") != null)	al.messageitemguid			= foc.elementText("messageitemguid");
			if(foc.element("beizhu") != null)	al.beizhu			= foc.elementText("beizhu");
			if(foc.element("generatedate") != null)	al.generatedate			= foc.elementText("generatedate");
			if(foc.element("tijiaoren") != null)	al.tijiaoren			= foc.elementText("tijiaoren");
			if(foc.element("banliren") != null)	al.banliren			= foc.elementText("banliren");
			if(foc.element("archiveguid") != null)	al.archiveguid			= foc.elementText("archiveguid");
			if(foc.element("archivetype") != null)	al.archivetype			= foc.elementText("archivetype");

			list.add(al);
		}
		return list;
	}
	/**
	 * 解析可用按钮列表
	 * @param  btnlistxml 
	 * @return List<OperationBtn>
	 */
	public static List<OperationBtn> OperationBtnAna(String btnlistxml){
		// A parse failure gives an empty list, and then there are no operation buttons for the
		// caller to show.
		Document	document =null;
		try {
			document = parseText(headtag+btnlistxml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return new ArrayList<OperationBtn>();
		}
		ArrayList<OperationBtn>	 list = new ArrayList<OperationBtn>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			OperationBtn	ob = new OperationBtn();
			Element foc = (Element) focs.get(i);
			if(foc.element("operationGuid") != null)	ob.operationGuid			= foc.elementText("operationGuid");
			if(foc.element("operationname") != null)	ob.operationname			= foc.elementText("operationname");
			if(foc.element("nextActivityGuid") != null)	ob.nextActivityGuid			= foc.elementText("nextActivityGuid");
			if(foc.element("nextActivityName") != null)	ob.nextActivityName			= foc.elementText("nextActivityName");
			if(foc.element("transitionGuid") != null)	ob.transitionGuid			= foc.elementText("transitionGuid");
			if(foc.element("transactors") != null)	ob.transactors			= foc.elementText("transactors");
			if(foc.element("operateStatus") != null)	ob.operateStatus			= foc.elementText("operateStatus");
			// Tag matching is case-sensitive, so ShowOperationPage and ShowNextActivit must appear
			// with exactly this capitalisation and spelling.
			if(foc.element("ShowOperationPage") != null)	ob.ShowOperationPage			= foc.elementText("ShowOperationPage");
			if(foc.element("ShowNextActivit") != null)		ob.ShowNextActivit = foc.elementText("ShowNextActivit");
			list.add(ob);
		}
		return list;
	}
	/**
	 * 分析归档过程集合
	 * @param archiveprocesslistxml
	 * @return List<ArchiveProcess>
	 */
	public static List<ArchiveProcess> ArchiveProcessAna(String archiveprocesslistxml){
		// Produces the List of ArchiveProcess that pingProcessXML renders, and returns an empty
		// list when parsing fails.
		Document	document =null;
		try {
			document = parseText(headtag+archiveprocesslistxml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return new ArrayList<ArchiveProcess>();
		}
		ArrayList<ArchiveProcess>	 list = new ArrayList<ArchiveProcess>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			ArchiveProcess	ap = new ArchiveProcess();
			Element foc = (Element) focs.get(i);
			if(foc.element("step") != null)	ap.step			= foc.elementText("step");
			if(foc.element("dealer") != null)	ap.dealer			= foc.elementText("dealer");
			// receiveDate fills the column that pingProcessXML heads as received time.
			if(foc.element("receiveDate") != null)	ap.receiveDate			= foc.elementText("receiveDate");
			if(foc.element("readDate") != null)	ap.readDate			= foc.elementText("readDate");
			if(foc.element("opinion") != null)	ap.opinion			= foc.elementText("opinion");
			if(foc.element("senderName") != null)	ap.senderName			= foc.elementText("senderName");
			if(foc.element("dealDate") != null)	ap.dealDate			= foc.elementText("dealDate");
			
			list.add(ap);
		}
		return list;
	}
	/**
	 * 根据XML获取Root
	 * @param xml
	 * @return	Element
	 */
	public static Element getRoot (String xml){
		// Returns null when parsing fails. The element stays attached to its Document, so a caller
		// can still walk up to the parent or the document.
		Document	document =null;
		try {
			document = parseText(headtag+xml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}
		return document.getRootElement();
	}
	/**
	 * 解析工作流过程
	 * @param processxml
	 * @return List<WorkFlowProcessModel>
	 */
	public static List<WorkFlowProcessModel> WorkFlowProcessAnalysis(String processxml){
		Element root = getRoot(processxml);
		// A null root from getRoot becomes an empty list, matching the failure handling of the
		// other list parsers that do not throw.
		if (root == null) return new ArrayList<WorkFlowProcessModel>();
		List focs = root.elements();
		List<WorkFlowProcessModel> plist = new ArrayList<WorkFlowProcessModel>();
		for(int i = 0;i < focs.size();i++){
			WorkFlowProcessModel	mt = new WorkFlowProcessModel();
			Element foc = (Element) focs.get(i);
			if(foc.element("step") != null)	mt.step			= foc.elementText("step");
			if(foc.element("dealer") != null)	mt.dealer			= foc.elementText("dealer");
			// This parser reads the receive time from shoudaoTime, where ArchiveProcessAna reads
			// it from receiveDate.
			if(foc.element("shoudaoTime") != null)	mt.shoudaoTime			= foc.elementText("shoudaoTime");
			if(foc.element("readDate") != null)	mt.readDate			= foc.elementText("readDate");
			if(foc.element("dealDate") != null)	mt.dealDate			= foc.elementText("dealDate");
			if(foc.element("opinion") != null)	mt.opinion			= foc.elementText("opinion");
			if(foc.element("senderName") != null)	mt.senderName			= foc.elementText("senderName");
			// OperationType and OperationName are matched with capital letters, unlike the
			// lowercase step and dealer.
			if(foc.element("OperationType") != null)	mt.OperationType			= foc.elementText("OperationType");
			if(foc.element("OperationName") != null)	mt.OperationName			= foc.elementText("OperationName");
			
			plist.add(mt);
		}
		return plist;
	}
	/**
	 * 解析意见请求返回结果
	 * @param opinionxml
	 * @return List<FrameOpinion>
	 * @throws DocumentException
	 */
	public static List<FrameOpinion> JieXiOpinion(String opinionxml) throws DocumentException {
		// Throws on a parse failure, like XML2UserList.
		Document	document	= parseText(headtag+opinionxml);
		ArrayList<FrameOpinion>	list = new ArrayList<FrameOpinion>();
		Element root = document.getRootElement();
		List focs =root.elements();
		for(int i = 0;i < focs.size();i++){
			FrameOpinion	model = new FrameOpinion();
			Element foc = (Element) focs.get(i);
			if(foc.element("text") != null)	model.opinionText			= foc.elementText("text");
			// order is kept as a string and is not used for sorting, so the list follows document
			// order whatever the order values are.
			if(foc.element("order") != null)	model.orderNumber			= foc.elementText("order");
			
			list.add(model);
		}
		return list;
	}
	
	/**
	 * 拼接表单 处理过程 Html
	 * @param alist
	 * @return Html
	 */
	 public static String  pingProcessXML(List<ArchiveProcess> alist)
	 {
		   // Returns an HTML fragment, not a page: one table followed by two line breaks. alist
		   // must not be null, and an empty list gives a table with only the header row.
		   String     logHtml   =       ""; 
		   // Put in front of every cell's content to center it.
		   String		center			= "<div align=\"center\">";
		   String		fontcolor	= "black";
		   String		titlecolor	= "#9A32CD";
		   logHtml		+= "<table width='100%'  border=\"0\" cellspacing=\"1\" style=\"background-color:#a0c6e5\">";	
	       logHtml    += "<tr bgcolor=\"#CCCCCC\">";
	       // Seven header cells, in the same order as the data cells below: step, handler,
	       // received time, read time, processed time, opinion and submitter. The header text is
	       // fixed and is not escaped.
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>步骤</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>办理人员</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>收到时间</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>阅读时间</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>处理时间</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>办理意见</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>提交人</font></td>";
	       logHtml    += "</tr>";	       
	       for (int i = 0; i < alist.size(); i++)
	       {
	    	   String  bgcolor = "#F0F0F0";
	    	   // Rows alternate by zero-based index. For example, rows 0 and 2 get #FFF0F5 and
	    	   // rows 1 and 3 get #F0F0F0, so the first data row is always the #FFF0F5 one.
	    	   if(i % 2 == 0) bgcolor = "#FFF0F5";
	    	   logHtml += "<tr bgcolor=" + bgcolor + ">"; 
	    	   // Every value goes through escapeHtml, so markup inside a step name or opinion
	    	   // shows as text. The step column uses font size 2 and all the others use size 1.
	    	   logHtml += "<td  >" + center + "<font color=" + fontcolor + " size=2>" + escapeHtml(alist.get(i).step) + "</font></td>";
	           logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).dealer) + "</font></td>";
	           logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).receiveDate) + "</font></td>";
	           logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).readDate) + "</font></td>";
	       	   logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).dealDate) + "</font></td>";
	       	   logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).opinion) + "</font></td>";
	           logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).senderName) + "</font></td>";
	           logHtml += "</tr>";
	       }       
	       logHtml   += "</table>";	
	       logHtml   += "<br>";	
	       logHtml   += "<br>";	
	   			
	       return logHtml;
	}
	 /**
	  * 拼接表单 处理过程 Html--_WS
	  * @param alist
	  * @return Html
	  */
	  public static String  pingProcessXML_WS(List<FlowInfoModel> alist)
	 {
		   // Same layout as pingProcessXML but built from FlowInfoModel, with five columns and no
		   // read time or submitter. Header cells and data cells must stay paired if a column is
		   // added or removed.
		   String     logHtml   =       ""; 
		   String		center			= "<div align=\"center\">";
		   String		fontcolor	= "black";
		   String		titlecolor	= "#9A32CD";
		   logHtml		+= "<table width='100%'  border=\"0\" cellspacing=\"1\" style=\"background-color:#a0c6e5\">";	
	       logHtml    += "<tr bgcolor=\"#CCCCCC\">";
	       // Five header cells, matching in order the five data cells written for each row.
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>步骤</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>办理人员</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>收到时间</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>处理时间</font></td>";
	       logHtml    += "<td>" + center + "<font color=" + titlecolor + " size=1>办理意见</font></td>";
	       logHtml    += "</tr>";	       
	       for (int i = 0; i < alist.size(); i++)
	       {
	    	   String  bgcolor = "#F0F0F0";
	    	   // Same alternation as pingProcessXML: even indexes get #FFF0F5 and odd indexes get
	    	   // #F0F0F0.
	    	   if(i % 2 == 0) bgcolor = "#FFF0F5";
	    	   logHtml += "<tr bgcolor=" + bgcolor + ">"; 
	    	   // Values are escaped the same way; a null ActivityName or Opinion shows as the text
	    	   // null.
	    	   logHtml += "<td  >" + center + "<font color=" + fontcolor + " size=2>" + escapeHtml(alist.get(i).ActivityName) + "</font></td>";
	           logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).HandleUserName) + "</font></td>";
	           logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).ReceiveDateTime) + "</font></td>";
	       	   logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).HandleDateTime) + "</font></td>";
	       	   logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1>" + escapeHtml(alist.get(i).Opinion) + "</font></td>";
	           logHtml += "</tr>";
	       }       
	       // Closes the table after the last data row and adds the two trailing line breaks, as in
	       // pingProcessXML.
	       logHtml   += "</table>";	
	       logHtml   += "<br>";	
	       logHtml   += "<br>";	
	   			
	       return logHtml;
	}
}
