/*
 * Shows one interview record: a header with time, leaders and summary, then two paged lists, one
 * of transcript entries and one of question-and-answer entries, switched by two tab buttons.
 * initControls wires the views, reads infoid from the intent, and requests the header (task id 1)
 * and the first transcript page (task id 2). Answer pages (task id 3) are requested the first time
 * that tab opens. Each reply comes back through refreshForNewTask, which routes it by task id. The
 * list handlers append one TextView per row and set a has-more flag, and updateFooter reads that
 * flag for the active tab. The footer click reads the static ContentIndex to decide which list's
 * page counter to advance.
 */
package com.quaralia.wmh.shhp.ui.zxft;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.model.ZXFTAnswer;
import com.quaralia.wmh.shhp.model.ZXFTContent;
import com.quaralia.wmh.shhp.model.ZXFTDetail;
import com.quaralia.wmh.shhp.ui.zxft.task.Task_GetZXFTDetail;
import com.quaralia.wmh.shhp.ui.zxft.task.Task_GetZXFT_AnswerDetail;
import com.quaralia.wmh.shhp.ui.zxft.task.Task_GetZXFT_ContentDetail;
import com.quaralia.wmh.shhp.util.AysnLoadImgByIDHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.XMLUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class SHHP_ZXFTDetailView_Old extends SuperView {

    String infoid = "";
    String categorynum = "";
    ImageView titleImageView;
    TextView  zxft_timeTextView;

    TextView  zxft_leaderTextView;

    TextView  zxft_contentTextView;

    TextView  newsinfoTextView;

    TextView  newstitleTextView;

    Button    ftnrButton;

    Button    wtdfButton;

    LinearLayout contentLayout;
    LinearLayout footLayout;
    LinearLayout answerLayout;

    ScrollView mScrollView;
    Button     topButton;

    /**
     * Last page number requested for each list. They start at 1 because page 1 is loaded without a
     * click, and the footer click increments before it requests, so the counter advances even if
     * that request returns nothing.
     */
    int                               pageindexContent = 1;
    int                               pageindexAnswer  = 1;
    /**
     * Both flags stay false until a page arrives. A flag becomes true when a page returns at least
     * pagesize rows.
     */
    boolean                           contentHasMore   = false;
    boolean                           answerHasMore    = false;
    /**
     * Tab selector read by the footer click: 0 pages the content list, 1 pages the answer list. It
     * is reset in initControls and written in superOnClick. Being static, one value is shared by every instance.
     */
    public static int                 ContentIndex     = 0;	                                                                                                                                                                                //A-访谈内容0,B-问题答复1
    // 加载html中的网络图片
    Html.ImageGetter                  imgGetter        = new Html.ImageGetter() {

                                                           @Override
                                                           public Drawable getDrawable(String source) {
                                                               // Opens source as a URL and decodes the stream into
                                                               // a Drawable. Html.fromHtml calls this
                                                               // synchronously, so it blocks on the network on
                                                               // whatever thread does the parsing; here that is
                                                               // setHtmlText's worker thread. A malformed URL, an
                                                               // I/O error or undecodable data all return null.
                                                               URL url = null;
                                                               Drawable drawable = null;
                                                               Log.i("andli", "source---?>>>" + source);
                                                               try
                                                               {
                                                                   url = new URL(source);
                                                                   Log.i("andli", "url---?>>>" + url);
                                                                   InputStream in = url.openStream();
                                                                   try
                                                                   {
                                                                       drawable = Drawable.createFromStream(in, "");
                                                                   }
                                                                   finally
                                                                   {
                                                                       // Closing in finally releases the stream even when
                                                                       // decoding throws.
                                                                       in.close();
                                                                   }
                                                               }
                                                               catch (Exception e)
                                                               {
                                                                   e.printStackTrace();
                                                                   return null;
                                                               }
                                                               if (drawable == null)
                                                               {
                                                                   return null;
                                                               }

                                                               // The bounds are set to the image's own size. A
                                                               // Drawable's bounds start empty, and an inline image
                                                               // with empty bounds takes no space and shows
                                                               // nothing.
                                                               drawable.setBounds(
                                                                       0,
                                                                       0,
                                                                       drawable.getIntrinsicWidth(),
                                                                       drawable.getIntrinsicHeight()
                                                               );
                                                               Log.i("andli", "url---?>>>" + url);
                                                               return drawable;
                                                           }
                                                       };

    TextView                          footTextView;

    @Override
    public void initControls() throws Exception {

        // Reset here because the static value outlives instances. This makes each opened record
        // start on the transcript tab, which matches ftnrButton being disabled below.
        ContentIndex = 0;
        titleImageView = (ImageView) findViewById(R.id.titleimg);
        contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
        answerLayout = (LinearLayout) findViewById(R.id.answerlayout);
        footTextView = (TextView) findViewById(R.id.tvFooterMore);
        footLayout = (LinearLayout) findViewById(R.id.footlayout);

        // The footer label is formatted with the inherited pagesize.
        footTextView.setText(getString(R.string.listview_loadmore, pagesize));
        // 底部点击事件
        footLayout.setClickable(true);
        footLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter is incremented before the request, so the first footer click after
                // the initial load asks for page 2.
                if (ContentIndex == 0)
                {// A-访谈内容
                    pageindexContent++;
                    getZXFTContent(pageindexContent);
                }
                else
                {// B-问题答复
                    pageindexAnswer++;
                    getZXFTAnswer(pageindexAnswer);
                }
            }
        });

        zxft_timeTextView = findTextView(R.id.zxft_time);

        zxft_leaderTextView = findTextView(R.id.zxft_leader);

        zxft_contentTextView = findTextView(R.id.zxft_content);

        ftnrButton = (Button) findViewById(R.id.ftnr);
        wtdfButton = (Button) findViewById(R.id.wtdf);
        // The disabled button marks the active tab. superOnClick keeps exactly the active tab's
        // button disabled.
        ftnrButton.setEnabled(false);
        ftnrButton.setOnClickListener(this);
        wtdfButton.setOnClickListener(this);

        // 置顶
        topButton = (Button) findViewById(R.id.topbutton);
        // mScrollView is read only when the button is clicked, and it is assigned a few lines
        // below, before any click can occur.
        topButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mScrollView.scrollTo(0, 0);
            }
        });

        mScrollView = (ScrollView) findViewById(R.id.myscroolview);
        top_left_bt.setVisibility(View.GONE);
        Intent intent = getIntent();

        // getStringExtra returns null when the extra is absent, and that null is then sent as
        // Infoid in every request.
        infoid = intent.getStringExtra("infoid");
        if (intent.getStringExtra("title") != null)
        {
            top_title.setText(intent.getStringExtra("title"));
        }

        newsinfoTextView = (TextView) findViewById(R.id.newsinfo);
        newstitleTextView = (TextView) findViewById(R.id.newstitle);

        // The header and the first transcript page are requested back to back. Their replies
        // arrive separately under ids 1 and 2.
        getZXFTData();
        getZXFTContent(1);
    }

    private void getZXFTData() {
        LogHelp.LogI("infoid", infoid);
        // 在线访谈基本信息数据
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Infoid", infoid);
        param.put("CategoryNum", categorynum);
        // The id passed here (1) is the value refreshForNewTask switches on to reach dealTask1.
        // categorynum is sent as it stands.
        new Task_GetZXFTDetail(this, 1, param, null, NewTask.ProgressTop);
    }

    // 在线访谈内容数据
    private void getZXFTContent(int page) {
        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put("Infoid", infoid);
        // Both paging values are sent as strings, and pagesize also sets the threshold dealTask2
        // and dealTask3 use to decide whether more pages exist.
        param1.put("pagesize", pagesize + "");
        param1.put("pageindex", page + "");
        new Task_GetZXFT_ContentDetail(this, 2, param1, null, NewTask.ProgressTop);
    }

    // 在线访谈问题答复数据
    private void getZXFTAnswer(int page) {
        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put("Infoid", infoid);
        param1.put("pagesize", pagesize + "");
        param1.put("pageindex", page + "");
        new Task_GetZXFT_AnswerDetail(this, 3, param1, null, NewTask.ProgressTop);
    }

    private void updateFooter() {
        // Visibility follows the active tab's flag, so it must be recomputed after every page
        // reply and every tab switch.
        boolean more = ContentIndex == 0 ? contentHasMore : answerHasMore;
        footLayout.setVisibility(more ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh(Object... param) throws Exception {

    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        // An empty reply is ignored for every task id, which leaves the lists, flags and footer
        // unchanged.
        if (!param[0].toString().equals("")) {
            String bs = param[0].toString();
            switch (TaskId) {
                case 1:// 在线访谈基本信息
                    dealTask1(bs);
                    break;
                case 2://在线访谈内容
                    dealTask2(bs);
                    break;
                case 3://在线访谈问题答复
                    dealTask3(bs);
                    break;
            }
        }
    }

    private void dealTask3(String bs) throws Exception {
        // Keeps only the InfoList section. Image src paths are prefixed with the site host because
        // imgGetter's new URL(source) throws on a relative path and would return no image.
        bs = StringHelp.getXMLAttOut(bs, "InfoList");
        // 图片原路径为相对路径 此处转换成绝对路径
        bs = bs.replace("src=\"", "src=\"http://www.portal.example/");

        List<ZXFTAnswer> contentLists = XMLUtil.DomAnalysisCommon(
                bs,
                ZXFTAnswer.class
        );
        LogHelp.LogI("Size =", contentLists.size() + "");
        // A short page means the list is finished. For example, with pagesize 10, 7 rows set the
        // flag false and hide the footer. Exactly 10 rows keep it visible, even if nothing
        // follows; the next click then gets 0 rows and hides it.
        if (contentLists.size() < pagesize)
        {// 数据列表小于pagesize 隐藏底部控件
            answerHasMore = false;
        }
        else
        {
            answerHasMore = true;
        }
        updateFooter();

        // Rows are appended and never cleared, so successive pages accumulate in answerLayout.
        for (int i = 0; i < contentLists.size(); i++) {
            ZXFTAnswer model = contentLists.get(i);

            addAnswerView(
                    answerLayout,
                    model.PostName,
                    model.AskContent,
                    model.AnswerContent
            );

        }
    }

    private void dealTask2(String bs) throws Exception {
        bs = StringHelp.getXMLAttOut(bs, "InfoList");
        // 图片原路径为相对路径 此处转换成绝对路径
        bs = bs.replace("src=\"", "src=\"http://www.portal.example/");
        List<ZXFTContent> contentLists = XMLUtil.DomAnalysisCommon(
                bs,
                ZXFTContent.class
        );
        LogHelp.LogI("Size =", contentLists.size() + "");
        if (contentLists.size() < pagesize)
        {// 数据列表小于pagesize 隐藏底部控件
            contentHasMore = false;
        }
        else
        {
            contentHasMore = true;
        }
        updateFooter();
        for (int i = 0; i < contentLists.size(); i++) {
            ZXFTContent model = contentLists.get(i);

            addContentView(
                    contentLayout,
                    model.Hander,
                    model.HandleContent
            );

        }
    }

    // 添加Answer问题答复
    // model.PostName,model.AskContent,model.AnswerContent
    private void addAnswerView(LinearLayout view, String askpeople, String askcontent, String answercontent) {
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The parts are joined without escaping, so their own markup renders. The result is the
        // asker, a colon, a blank line, the question, another blank line, then the answer prefix
        // and the answer.
        String text = askpeople + "：" + "<br><br>" + askcontent + "<br><br>" + "答：" + answercontent;
        textView.setTextSize(15);
        textView.setTextColor(Color.BLACK);
        // The TextView is added to the layout right away and stays empty until the background
        // parse posts its text.
        setHtmlText(textView, text);
        view.addView(
                textView,
                params
        );
    }

    // 添加内容
    private void addContentView(LinearLayout view, String hander, String handleContent) {
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Speaker and content are joined with a colon and no escaping, so HTML in either part
        // renders.
        String text = hander + ":" + handleContent;
        textView.setTextSize(15);
        textView.setTextColor(Color.BLACK);
        setHtmlText(textView, text);
        view.addView(
                textView,
                params
        );
    }

    // imgGetter fetches the images, so the text is made on its own thread and set after.
    private void setHtmlText(final TextView textView, final String text) {
        // A new thread is started per row. The row order on screen is fixed by addView, not by
        // which thread finishes first.
        new Thread() {
            public void run() {
                final Spanned html = Html.fromHtml(
                        text,
                        imgGetter,
                        null
                );
                // post hands setText back to the UI thread, since the view must not be changed
                // from the worker thread.
                textView.post(new Runnable() {
                    public void run() {
                        textView.setText(html);
                    }
                });
            }
        }.start();
    }

    private void dealTask1(String bs) throws Exception {
        // 取返回值
        String status = StringHelp.getXMLAtt(
                StringHelp.getXMLAtt(
                        bs,
                        "ReturnInfo"
                ),
                "Status"
        );

        // The header is filled only when ReturnInfo's Status is Success; any other status leaves
        // the header views unchanged.
        if (status.equals("Success"))
        {
            // The Info fragment is wrapped in an items root so the list parser can read it. Only
            // the first parsed element is used.
            bs = "<items>" + StringHelp.getXMLAttOut(
                    bs,
                    "Info"
            )
                    + "</items>";
            ZXFTDetail info = (ZXFTDetail) XMLUtil.DomAnalysisCommon(
                    bs,
                    ZXFTDetail.class
            ).get(0);
            newstitleTextView.setText(info.MeetingName);

            String space = "     ";
            // StartDate is parsed as yyyy-MM-dd to find its weekday, which is shown in brackets
            // after the date, followed by StartTime-EndTime.
            String weekday = DateHelp.getWeekByDate(DateHelp.convertString2Date(
                    info.StartDate,
                    "yyyy-MM-dd"
            ));
            String timestr = info.StartDate + "(" + weekday + ")";
            String time = "访谈时间：" + timestr + " " + info.StartTime + "-" + info.EndTime;
            String leader = "访谈领导：" + info.JiaBinNameList;
            String contentstr = "访谈内容：" + info.Content;
            // The five-space prefix indents each of the three header lines.
            time = space + time;
            leader = space + leader;
            contentstr = space + contentstr;

            zxft_timeTextView.setText(time);
            zxft_leaderTextView.setText(leader);
            zxft_contentTextView.setText(contentstr);

            // The title image is looked up by infoid under the cache-path resource string. A null
            // result hides the image view rather than leaving an empty slot.
            Bitmap bitmap = AysnLoadImgByIDHelp.getBitmapFromFile(
                    this,
                    infoid,
                    getString(R.string.hpyw_zxft_img_cachespath)
            );
            if (bitmap != null)
            {
                titleImageView.setImageBitmap(bitmap);
            }
            else
            {
                titleImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.bottom_title_zxft);
    }

    @Override
    public int getLayoutInt() {
        return R.layout.shhp_zxftdetailview;
    }

    @Override
    public void superOnClick(View v) {
        // Each button's block either activates its own tab or re-enables its button. A click on
        // either tab therefore leaves only that tab's button disabled, while a click on any other
        // view re-enables both.
        if (v == ftnrButton)
        {
            ContentIndex = 0;
            answerLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            ftnrButton.setEnabled(false);
            updateFooter();
        }
        else
        {
            ftnrButton.setEnabled(true);
        }

        if (v == wtdfButton)
        {
            // Answer page 1 is requested only while answerLayout is empty. Later switches show the
            // rows already loaded, and pageindexAnswer keeps counting from there.
            if (answerLayout.getChildCount() == 0)
            {
                getZXFTAnswer(1);
            }
            answerLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            ContentIndex = 1;
            wtdfButton.setEnabled(false);
            // Runs after ContentIndex is set, so the footer follows answerHasMore. On the first
            // switch that flag is still false, so the footer stays hidden until the reply arrives.
            updateFooter();
        }
        else
        {
            wtdfButton.setEnabled(true);
        }

        // The click is also passed on to SuperView.
        super.superOnClick(v);
    }
}
