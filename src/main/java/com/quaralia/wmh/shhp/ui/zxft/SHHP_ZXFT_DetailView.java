/*
 * Renders one interview record's transcript or question-and-answer list as generated HTML in a
 * single WebView, with two tab buttons choosing which one is shown. initControls reads infoid and
 * title from the intent and requests the transcript (task id 1). Answers (task id 2) are requested
 * on the first switch to that tab. refreshForNewTask routes each reply to a builder that writes
 * ftnrStr or wtdfStr, each starting with the css block, and loads that string. Later tab switches
 * reload the cached string instead of refetching. Only page 1 is ever requested.
 */
package com.quaralia.wmh.shhp.ui.zxft;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.model.ZXFTAnswer;
import com.quaralia.wmh.shhp.model.ZXFTContent;
import com.quaralia.wmh.shhp.ui.zxft.task.Task_GetZXFT_AnswerDetail;
import com.quaralia.wmh.shhp.ui.zxft.task.Task_GetZXFT_ContentDetail;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.XMLUtil;

import java.util.HashMap;
import java.util.List;

public class SHHP_ZXFT_DetailView extends SuperView {
    String infoid = "";

    String title = "";
    Button ftnrButton;

    Button wtdfButton;

    WebView contentWebView;

    // contents
    String ftnrStr = "";
    /**
     * An empty string means that tab's content is not loaded yet, and superOnClick then fetches it
     * instead of showing it.
     */
    String wtdfStr = "";

    @Override
    public void initControls() throws Exception {

        ftnrButton = (Button) findViewById(R.id.ftnr);
        wtdfButton = (Button) findViewById(R.id.wtdf);
        ftnrButton.setEnabled(false);
        ftnrButton.setOnClickListener(this);
        wtdfButton.setOnClickListener(this);
        // A cleared background marks a tab as inactive. superOnClick gives the active tab
        // shhp_tab_button_bg and clears the other tab's background.
        wtdfButton.setBackgroundDrawable(null);
        Intent intent = getIntent();

        infoid = intent.getStringExtra("infoid");
        // title is later placed unescaped inside the news_title div of the transcript page.
        title = intent.getStringExtra("title");

        contentWebView = (WebView) findViewById(R.id.webview);

        //获取访谈内容详情
        getFTNR(1);
    }

    @Override
    public void superOnClick(View v) {
        if (v == ftnrButton)
        {
            //访谈内容
            if (!TextUtils.isEmpty(ftnrStr))
            {
                // The base URL is null, so any relative image path would not resolve. The builders
                // rewrite image paths to absolute ones before caching.
                contentWebView.loadDataWithBaseURL(
                        null,
                        ftnrStr,
                        "text/html",
                        "utf-8",
                        null
                );
            }
            else
            {
                // With no cached text, a fresh request is made; its reply loads the WebView
                // itself.
                getFTNR(1);
            }
            ftnrButton.setBackgroundResource(R.drawable.shhp_tab_button_bg);
            ftnrButton.setEnabled(false);
        }
        else
        {
            ftnrButton.setBackgroundDrawable(null);
            ftnrButton.setEnabled(true);
        }

        if (v == wtdfButton)
        {
            //问题答复
            if (!TextUtils.isEmpty(wtdfStr))
            {
                contentWebView.loadDataWithBaseURL(
                        null,
                        wtdfStr,
                        "text/html",
                        "utf-8",
                        null
                );
            }
            else
            {
                getWTDF(1);
            }
            wtdfButton.setBackgroundResource(R.drawable.shhp_tab_button_bg);
            wtdfButton.setEnabled(false);
        }
        else
        {
            wtdfButton.setBackgroundDrawable(null);
            wtdfButton.setEnabled(true);
        }
        super.superOnClick(v);
    }

    /**
     * Prepended to generated pages. It styles the ids and classes the builders emit: news_title,
     * news_content, zxft_content_img and ParagraphIndent.
     */
    String css = "<style>" +
            "#news_title {font-weight:bold;font-family:System;padding-right:5px;" +
            "color:#121212; margin-bottom: 6px;text-align:left;font-size:20px;line-height:120%;}" +
            "#news_outline {font-family:System;color: #808080; font-size:13px;text-align:left;}" +
            "#zxft_content_img{text-align: center;width:100%} " +
            ".sumzxft {font-family:System;color:#121212;margin: 0px;font-size: 18px;line-height:150%;-webkit-box-sizing: " +
            "border-box;box-sizing: border-box;width: 100%;letter-spacing: 0.1px;font-size: 18px;line-height: 150%;" +
            "overflow: hidden;word-wrap: break-word;word-break: bre-all;height: auto;zoom: 1;text-align: justify;text-justify: " +
            "inter-ideograph;}" +
            "#news_content,.ParagraphIndent2,.ParagraphIndent,.MsoNormal,span{font-family:System;color:#121212;text-indent: 2em;margin: 0px;" +
            "font-size: 18px;line-height:150%;-webkit-box-sizing: border-box;box-sizing: border-box;width: 100%;letter-spacing: 0.1px;" +
            "color: #121212;font-size: 18px;overflow: hidden;word-wrap: break-word;word-break: bre-all;" +
            "height: auto;zoom: 1;text-align: justify;text-justify: inter-ideograph;}" +
            "</style>";

    @Override
    public void refresh(Object... param) throws Exception {

    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        // An empty reply is ignored, which leaves the WebView and both cached strings unchanged.
        if (!param[0].toString().equals(""))
        {
            String bs = param[0].toString();
            switch (TaskId)
            {
                case 1:// 访谈内容
                    dealFTNR(bs);
                    break;
                case 2:// 问题答复
                    dealWTDF(bs);
                    break;
            }
        }
    }

    private void dealWTDF(String bs) throws Exception {
        LogHelp.LogI("问题答复：" + bs);
        // A reply without InfoList blanks the WebView, and wtdfStr stays empty so the next tab
        // click fetches again.
        if (bs.contains("InfoList"))
        {
            String content = StringHelp.getXMLAttOut(
                    bs,
                    "InfoList"
            );
            List<ZXFTAnswer> contentLists = XMLUtil.DomAnalysisCommon(
                    content,
                    ZXFTAnswer.class
            );

            for (int i = 0; i < contentLists.size(); i++) {
                ZXFTAnswer info = contentLists.get(i);
                // A question icon with an absolute src is placed before the asker's name.
                String askimgURL = "<img width=\"22\" align=\"absmiddle\" src=\"http://www.portal.example//shhp/Zxft/images/ask.png\" />";
                // A null field becomes empty. The name is HTML-escaped, while the question is
                // parsed and re-serialized by Html, which keeps only the markup Html supports.
                String postName = info.PostName == null ? "" : TextUtils.htmlEncode(info.PostName);
                String askContent = info.AskContent == null ? "" : Html.toHtml(Html.fromHtml(info.AskContent));
                String temp1 = "<p class=\"ParagraphIndent\">" + askimgURL + postName + ":" + askContent + "</p>";
                // Answer paragraphs are normalized. If none carry ParagraphIndent, plain <p> tags
                // gain it; MsoNormal opening tags are dropped; then each ParagraphIndent paragraph
                // gets the answer icon first. For example, <p>Yes</p> becomes an indented
                // paragraph starting with the icon, then Yes.
                if (!info.AnswerContent.contains("<p class=\"ParagraphIndent\">")) {
                    info.AnswerContent = info.AnswerContent.replace("<p>", "<p class=\"ParagraphIndent\">");
                }
                info.AnswerContent=info.AnswerContent.replace("<p class=\"MsoNormal\">","");
                info.AnswerContent=info.AnswerContent.replace("<p class=\"ParagraphIndent\">","<p class=\"ParagraphIndent\"><img width=\"22\"  align=\"absmiddle\" src=\"http://www.portal.example//shhp/Zxft/images/answer.png\" />");
                // The css block, question, answer and a rule are appended for each entry, so the
                // style block repeats once per entry.
                wtdfStr += css + temp1 + info.AnswerContent + "<hr />";
            }

            contentWebView.loadDataWithBaseURL(
                    null,
                    wtdfStr,
                    "text/html",
                    "utf-8",
                    null
            );
        }
        else
        {
            contentWebView.loadDataWithBaseURL(
                    null,
                    "",
                    "text/html",
                    "utf-8",
                    null
            );
        }
    }

    private void dealFTNR(String bs) throws Exception {
        LogHelp.LogI("访谈内容：" + bs);
        if (bs.contains("InfoList"))
        {
            String content = StringHelp.getXMLAttOut(
                    bs,
                    "InfoList"
            );
            List<ZXFTContent> contentLists = XMLUtil.DomAnalysisCommon(
                    content,
                    ZXFTContent.class
            );

            for (int i = 0; i < contentLists.size(); i++) {
                ZXFTContent info = contentLists.get(i);
                // The first row sets ftnrStr instead of appending, so each reply rebuilds the page
                // from the title down. That row's images get the zxft_content_img id for
                // centering, its admin-relative src paths are made absolute, and Hander is joined
                // to the content with no separator.
                if (i == 0) {
                    ftnrStr = css + "<div id='news_title'>" + title + "</div>";
                    if (info.HandleContent.contains("src=\"")) {
                        // 图片居中
                        info.HandleContent = info.HandleContent.replace("<img ", "<img id = \"zxft_content_img\"");
                        info.HandleContent = info.HandleContent.replace(
                                "src=\"/shhpadmin/",
                                "src=\"http://www.portal.example/shhpadmin/"
                        );
                    }
                    ftnrStr += info.Hander + info.HandleContent + "<hr />";
                }
                else {
                    // Later rows that contain images get absolute src paths, and width 500 becomes
                    // 100% so the image fits the WebView; the speaker and content go in separate
                    // divs.
                    if (info.HandleContent.contains("src=\"")) {
                        LogHelp.LogI(info.HandleContent);
                        info.HandleContent = info.HandleContent.replace(
                                "src=\"/shhpadmin/",
                                "src=\"http://www.portal.example/shhpadmin/"
                        );
                        info.HandleContent = info.HandleContent.replace(
                                "width=\"500\"",
                                "width=\"100%\""
                        );

                        ftnrStr += "<div id='news_content'>" + info.Hander + "</div><div>"
                                + info.HandleContent + "</div><hr />";
                    } else {
                        // Rows without images have their paragraph tags removed, so the speaker
                        // and text run together as Hander:text in one news_content div.
                        info.HandleContent = info.HandleContent.replace(
                                "<p class=\"ParagraphIndent\">",
                                ""
                        );
                        info.HandleContent = info.HandleContent.replace(
                                "<p>",
                                ""
                        );
                        info.HandleContent = info.HandleContent.replace(
                                "</p>",
                                ""
                        );
                        ftnrStr += "<div id='news_content'>" + info.Hander + ":" + info.HandleContent + "</div><hr />";
                    }
                }
            }

            // Loaded once after the loop. An empty list leaves ftnrStr as it was and loads that; a
            // reply without InfoList loads nothing.
            contentWebView.loadDataWithBaseURL(
                    null,
                    ftnrStr,
                    "text/html",
                    "utf-8",
                    null
            );

        }
    }

    @Override
    public int getLayoutInt() {
        return R.layout.shhp_zxftdetailview;
    }

    @Override
    public String setTitle() {
        return "在线访谈";
    }

    /**
     * Task id 1 matches case 1 in refreshForNewTask; getWTDF below uses id 2 for case 2.
     */
    private void getFTNR(int page) {
        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put(
                "Infoid",
                infoid
        );
        param1.put(
                "pagesize",
                pagesize + ""
        );
        param1.put(
                "pageindex",
                page + ""
        );
        // Only pageindex 1 is passed by any caller, so at most pagesize entries are shown.
        new Task_GetZXFT_ContentDetail(
                this,
                1,
                param1,
                null,
                NewTask.ProgressTop
        );
    }

    private void getWTDF(int page) {
        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put(
                "Infoid",
                infoid
        );
        param1.put(
                "pagesize",
                pagesize + ""
        );
        param1.put(
                "pageindex",
                page + ""
        );
        new Task_GetZXFT_AnswerDetail(
                this,
                2,
                param1,
                null,
                NewTask.ProgressTop
        );
    }

}
