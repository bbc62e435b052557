/*
 * Static About page: a hand-built HTML string is rendered in a WebView. The string is a style
 * block followed by the body paragraphs and a contact block. Everything happens in initControls;
 * the refresh callbacks do nothing because no task is started. The screen reuses the news detail
 * layout, which must provide a WebView with id mycontent.
 */
package com.quaralia.wmh.shhp.ui.setting;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;

/**
 * 关于我们
 */
public class WMH_AboutUs extends SuperView
{
	WebView mWebView;
	String infoid = "";
	String categorynum = "";
	/**
	 * Prepended to the body in initControls. It styles div and p blocks and the news_title and
	 * news_outline ids, gives div text a two-character first-line indent and makes images full
	 * width.
	 */
	String css = "<style>"
			+ "p{margin:0px;padding:0px;}"
			+ "#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}"
			+ ".ParagraphIndent img,p img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}"
			+ "div{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:19px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}"
			+ "p{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;font-size:19px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}"// 字体
			+ "#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px};"
			+ "</style>";

	String titlehtml = "";
	String infotitle = "";
	String url = "";

	String title = "";

	@Override
	public void initControls() throws Exception
	{
		mWebView = (WebView) findViewById(R.id.mycontent);
		// JavaScript, zoom and cache mode are set before any content loads, so they apply to the
		// first render.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 优先使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Built by concatenation in display order: the style block, then three div paragraphs
		// separated by blank lines, then a single p holding the contact lines.
		String txt = css;
		txt += "<div>“示例门户”政府网站（<a href=\"http://www.portal.example\">www.portal.example</a>）由中共示例市示例区委员会、示例市示例区人民政府主办，示例市示例区政府网站管理中心承办，是示例区委、区政府在互联网上发布权威政务信息、为公众提供在线服务、实现政民互动交流的总平台，是示例区对外展示政治、经济和社会发展面貌的第一窗口。</div><br /><br />";
		txt += "<div>“示例门户”政府网站秉承“执政为民”的理念，以树立“公开、透明、亲民、务实”新型政府形象为目标，努力构建示例区市民的网上政府。信息公开－－为您第一时间发布区委区政府重大决策、重要规章、规范性文件及权威信息；便民服务－－为您提供与生活、工作密切相关的各类公共服务和实用信息查询；互动平台－－区长信箱、民意调查、公众监督、在线咨询与投诉为您提供与政府互动沟通的渠道；导航链接－－为您提供区政府部门网站、镇（区）政府网站和常用热门网站导航链接。　</div><br /><br />";
		txt += "<div>“示例门户”政府网站的主要栏目：领导活动、专题专栏、视频新闻、镇区动态、部门动态、政府信息公开、领导信箱、在线访谈、公众监督、999民生热线、调查征集、示例论坛。　<br />示例市示例区政府网站管理中心承担“示例门户”政府网站的日常维护和运行管理工作，负责区政府各部门和镇（区园）子网站的业务指导和协调工作。</div><br /><br />";
		txt += "<p>示例市示例区政府网站管理中心<br />";
		txt += "办公地址：示例市示例区行政中心1号楼101室<br />";
		txt += "办公电话：000-0000 0001（信息公开、公共服务）<br /> 000-0000 0002（公众交流、示例论坛）<br />000-0000 0003（版面设计、技术保障）<br />";
		txt += "邮政编码：000000<br />";
		txt += "电子邮箱：contact@portal.example<br /></p>";

		// The string is passed as UTF-8 text/html with a null base URL and no history URL, so the
		// page has no origin of its own to resolve relative paths against.
		mWebView.loadDataWithBaseURL(null, txt, "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy()
	{
		// Only delegates to the base class; no WebView teardown happens here.
		super.onDestroy();
	}

	@Override
	public int getLayoutInt()
	{
		return R.layout.shhp_hpywdetailview;
	}

	/**
	 * Left empty: this screen starts no task, so neither refresh callback has work to do.
	 */
	@Override
	public void refresh(Object... param) throws Exception
	{

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{

	}

	@Override
	public String setTitle()
	{
		// Fixed title text rather than a string resource.
		return "关于我们";
	}

}
