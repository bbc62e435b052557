/*
 * Shows a two-tab screen: the first tab is a grid of fixed service categories that drills down
 * through server-supplied subcategory lists, and the second is a panel of tiles that each open a
 * fixed web address in an external viewer. A category tap stores the chosen number and name, sends
 * a request with that number as ParentCategoryID, and pushes the number onto backflaglist.
 * refreshCategoryList then does one of three things: it shows the returned subcategories in the
 * list, pops the push when the list is empty, or opens the detail screen when no InfoList is
 * present. The back button walks that stack through back1, re-requesting the parent level.
 * TABINDEX decides which tab's taps and replies are acted on.
 */
package com.quaralia.wmh.shhp.ui.fwdh;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.adp.CategoryAdp;
import com.quaralia.wmh.shhp.model.CategoryInfo;
import com.quaralia.wmh.shhp.ui.fwdh.task.Task_GetOneLevelCategoryNum;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHHP_FWDH_View extends SuperView {
	/**
	 * Active tab: 1 for the category grid and list, 2 for the tile panel. It is static, so it is
	 * shared by every instance and reset to 1 in initControls. Grid taps, list taps and task
	 * replies are ignored unless it is 1.
	 */
	public static int TABINDEX = 1;
	RelativeLayout weiboLayout;
	ListView categoryListView;
	int currentPage = 1;
	int page = 1;
	/**
	 * Number and name of the last tapped category, set before the request goes out so
	 * refreshCategoryList can pass them to the detail screen when the reply has no InfoList.
	 */
	String clickCategoryNum = "";
	String clickCategoryName = "";
	LinearLayout fwdhLayout;
	LinearLayout jiaoyuLayout;
	LinearLayout yiliaoLayout;
	LinearLayout gonganLayout;
	LinearLayout jiuyeLayout;
	LinearLayout jinrongLayout;
	LinearLayout shuiwuLayout;
	LinearLayout youjuLayout;
	LinearLayout gongshangLayout;
	LinearLayout jianshenLayout;
	LinearLayout wenhuaLayout;
	LinearLayout gongwuLayout;
	LinearLayout zhufaLayout;
	LinearLayout xlweibo;
	LinearLayout txweibo;// 腾讯微博
	LinearLayout dfweibo;
	LinearLayout xmweibo;
	LinearLayout wmhpweibo;
	LinearLayout xqnweibo;
	LinearLayout jmztweibo;
	LinearLayout hptjweibo;
	LinearLayout hyweibo;
	LinearLayout xtdweibo;
	LinearLayout lxhpweibo;
	LinearLayout hpgsweibo;
	LinearLayout hhzlweibo;
	LinearLayout hpflweibo;
	LinearLayout hpsyweibo;
	LinearLayout hpfzweibo;
	LinearLayout yyqcweibo;
	LinearLayout qcyyweibo;
	LinearLayout wttzweibo;
	LinearLayout qnnmweibo;
	LinearLayout wdyyweibo;
	LinearLayout hplhweibo;
	Button serviceButton;
	Button weiboButton;
	CategoryAdp categoryAdp;
	List<CategoryInfo> categoryList;
	/**
	 * One map per parsed category with keys CategoryName and CategoryNum, the form CategoryAdp is
	 * built from.
	 */
	List<Map<String, Object>> mData;
	// stack of the category numbers opened so far, used by the back button
	public static ArrayList<String> backflaglist;

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_shfw);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_fwdhview;
	}

	@Override
	public void initControls() throws Exception {
		// Resets the shared tab index so a fresh screen starts on the category tab even if an
		// earlier instance left it at 2.
		TABINDEX = 1;
		top_right_bt.setVisibility(View.GONE);
		top_left_bt.setOnClickListener(this);
		serviceButton = findBtn(R.id.frame_btn_news_lastest);
		weiboButton = findBtn(R.id.frame_btn_news_blog);
		serviceButton.setText(getString(R.string.fwdh_tab1_name));
		weiboButton.setText(getString(R.string.fwdh_tab2_name));
		// The weibo tab starts unselected, with no background and enabled, while the service tab
		// is disabled to mark it as current. This matches the styling superOnClick applies on
		// later tab switches.
		weiboButton.setBackgroundDrawable(null);
		serviceButton.setEnabled(false);
		categoryListView = (ListView) findViewById(R.id.fwdhlistview);
		categoryListView.setOnItemClickListener(this);
		// A new stack per screen; because the field is static, creating this screen discards any
		// stack left by another instance.
		backflaglist = new ArrayList<String>();
		initFWDHLayout();
		initWeiBoUI();
	}

	private void initFWDHLayout() {
		fwdhLayout = (LinearLayout) findViewById(R.id.fwdhlayout);
		jiaoyuLayout = (LinearLayout) findViewById(R.id.jiaoyu);
		// Each of the twelve grid tiles follows the same pattern with its own fixed number and
		// name: store both, request the children, then push the number. Adding a tile means
		// copying this block with new values. The TABINDEX check keeps taps inert while the tile
		// panel is showing.
		jiaoyuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TABINDEX == 1) {
					String jiaoyu = "018006001";
					clickCategoryName = "教育";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		yiliaoLayout = (LinearLayout) findViewById(R.id.yiliao);
		yiliaoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006002";
					clickCategoryName = "医疗";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		jinrongLayout = (LinearLayout) findViewById(R.id.jingrong);
		jinrongLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006003";
					clickCategoryName = "金融";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		gongshangLayout = (LinearLayout) findViewById(R.id.gongshang);
		gongshangLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006004";
					clickCategoryName = "工商";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		shuiwuLayout = (LinearLayout) findViewById(R.id.shuiwu);
		shuiwuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006005";
					clickCategoryName = "税务";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		gonganLayout = (LinearLayout) findViewById(R.id.gongan);
		gonganLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006006";
					clickCategoryName = "公安";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		jianshenLayout = (LinearLayout) findViewById(R.id.jianshen);
		jianshenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TABINDEX == 1) {
					String jiaoyu = "018006007";
					clickCategoryName = "健身";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		youjuLayout = (LinearLayout) findViewById(R.id.youju);
		youjuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TABINDEX == 1) {
					String jiaoyu = "018006008";
					clickCategoryName = "邮局";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		jiuyeLayout = (LinearLayout) findViewById(R.id.jiuye);
		jiuyeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TABINDEX == 1) {
					String jiaoyu = "018006009";
					clickCategoryName = "就业";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		wenhuaLayout = (LinearLayout) findViewById(R.id.wenhua);
		wenhuaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TABINDEX == 1) {
					String jiaoyu = "018006010";
					clickCategoryName = "文化";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		zhufaLayout = (LinearLayout) findViewById(R.id.zhufa);
		zhufaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006011";
					clickCategoryName = "住房";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

		gongwuLayout = (LinearLayout) findViewById(R.id.gouwu);
		gongwuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TABINDEX == 1) {
					String jiaoyu = "018006012";
					clickCategoryName = "购物";
					clickCategoryNum = jiaoyu;
					getCategoryNum(jiaoyu);
					backflaglist.add(jiaoyu);
				}
			}
		});

	}

	private void initWeiBoUI() {
		weiboLayout = (RelativeLayout) findViewById(R.id.weibolayout);
		// The tile panel starts hidden; clickTab2 makes it visible.
		weiboLayout.setVisibility(View.GONE);
		xlweibo = (LinearLayout) findViewById(R.id.xlweibo);
		// Every tile in this panel opens a web address through gotoURL; this first one reads its
		// address from a string resource, and the rest pass a literal.
		xlweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL(getString(R.string.shhp_fwdh_weibo_xlwb_url));

			}
		});

		txweibo = (LinearLayout) findViewById(R.id.txweibo);
		txweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://e.t.qq.com/district_gov");

			}
		});

		dfweibo = (LinearLayout) findViewById(R.id.dfweibo);
		dfweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://t.xinmin.cn/index.php?m=blog&uid=1502911");

			}
		});

		xmweibo = (LinearLayout) findViewById(R.id.xmweibo);
		xmweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://t.eastday.com/index.php?m=blog&uid=33777");

			}
		});

		wmhpweibo = (LinearLayout) findViewById(R.id.wmhpweibo);
		wmhpweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://e.weibo.com/district_civility?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");

			}
		});

		xqnweibo = (LinearLayout) findViewById(R.id.xqnweibo);
		xqnweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/district_youth?entry=qiyewei");
			}
		});

		jmztweibo = (LinearLayout) findViewById(R.id.jmztweibo);
		jmztweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://weibo.com/u/2662506284?entry=qiyewei");
			}
		});

		hptjweibo = (LinearLayout) findViewById(R.id.hptjweibo);
		hptjweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://e.weibo.com/u/1969085820?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});

		hyweibo = (LinearLayout) findViewById(R.id.hyweibo);
		hyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://weibo.com/hybk001?entry=qiyewei");
			}
		});

		xtdweibo = (LinearLayout) findViewById(R.id.xtdweibo);
		xtdweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://e.weibo.com/district_police?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});

		lxhpweibo = (LinearLayout) findViewById(R.id.lxhpweibo);
		lxhpweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoURL("http://e.weibo.com/u/2241885642?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});

		hpgsweibo = (LinearLayout) findViewById(R.id.hpgsweibo);
		hpgsweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/u/2607098163?entry=qiyewei");
			}
		});

		hhzlweibo = (LinearLayout) findViewById(R.id.hhzlweibo);
		hhzlweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/u/1969709774?entry=qiyewei");
			}
		});

		hpflweibo = (LinearLayout) findViewById(R.id.hpflweibo);
		hpflweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://e.weibo.com/u/2852825600?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});

		hpsyweibo = (LinearLayout) findViewById(R.id.hpsyweibo);
		hpsyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/u/2872814732?entry=qiyewei");
			}
		});

		hplhweibo = (LinearLayout) findViewById(R.id.hplhweibo);
		hplhweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2623967643");
			}
		});

		hpfzweibo = (LinearLayout) findViewById(R.id.hpfzweibo);
		hpfzweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://e.weibo.com/district_legal?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});

		yyqcweibo = (LinearLayout) findViewById(R.id.yyqcweibo);
		yyqcweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2705285963");
			}
		});

		qcyyweibo = (LinearLayout) findViewById(R.id.qcyyweibo);
		qcyyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2081226333");
			}
		});

		wttzweibo = (LinearLayout) findViewById(R.id.wttzweibo);
		wttzweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://e.weibo.com/u/2625342717?ref=http%3A%2F%2Fgov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});

		qnnmweibo = (LinearLayout) findViewById(R.id.qnlmweibo);
		qnnmweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2751217640");
			}
		});

		wdyyweibo = (LinearLayout) findViewById(R.id.wdyyweibo);
		wdyyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2707266933");
			}
		});

	}

	/**
	 * Hands the string to whichever app handles ACTION_VIEW for the parsed Uri; if no installed
	 * app handles it, startActivity throws ActivityNotFoundException.
	 */
	protected void gotoURL(String string) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(string);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Sends the parent number under the key ParentCategoryID, with task id 1 and the top progress
	 * style.
	 */
	private void getCategoryNum(String ParentCategoryID) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ParentCategoryID", ParentCategoryID);
		new Task_GetOneLevelCategoryNum(this, 1, params, null, NewTask.ProgressTop);

	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// TaskId is not checked, so any reply with a non-empty first parameter is parsed as a
		// category response, but only while the category tab is active. A reply that arrives after
		// switching to the tile panel is dropped, and the number pushed by the tap stays on the
		// stack.
		if (!param[0].equals("")) {
			String bs = param[0].toString();
			if (TABINDEX == 1) {
				refreshCategoryList(bs);
			}
		}
	}

	private void refreshCategoryList(String bs) throws Exception {
		// Reads the Status inside the ReturnInfo element; for any status other than Success
		// nothing changes: not the views, the stack or the back button.
		String returninfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String status = StringHelp.getXMLAtt(returninfo, "Status");
		if (status.equals("Success")) {

			// A plain substring check: InfoList appearing anywhere in the reply selects the list
			// branch, and its absence selects the detail branch.
			if (bs.contains("InfoList")) {
				String result = StringHelp.getXMLAttOut(bs, "InfoList");
				categoryList = XMLUtil.DomAnalysisCommon(result,
						CategoryInfo.class);
				// Example: a reply with three CategoryInfo entries yields three maps, replaces the
				// adapter, and swaps the grid for the list.
				if (categoryList.size() > 0) {
					mData = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < categoryList.size(); i++) {
						Map<String, Object> lv_item = new HashMap<String, Object>();
						lv_item.put("CategoryName",
								categoryList.get(i).CategoryName);
						lv_item.put("CategoryNum",
								categoryList.get(i).CategoryNum);
						mData.add(lv_item);
					}
					categoryAdp = new CategoryAdp(this, mData);
					categoryListView.setAdapter(categoryAdp);
					categoryListView.setVisibility(View.VISIBLE);
					fwdhLayout.setVisibility(View.GONE);

				} else if (backflaglist.size() > 0) {
					backflaglist.remove(backflaglist.size() - 1);
				}
			} else {
				// no subcategories: open the detail page of the clicked category
				Intent intent = new Intent(this, SHHP_FWDH_DetailView.class);
				intent.putExtra("categorynum", clickCategoryNum);
				intent.putExtra("categoryname", clickCategoryName);
				// The intent is built before this guard, but nothing starts while no category
				// number is set. Either way the tapped number stays on backflaglist. Example: tap
				// grid tile A with no children, leaving stack [A], and return from the detail
				// screen. The first back press then shows the grid and pops to [], and only a
				// second press closes the screen.
				if (clickCategoryNum.equals("")) {
					return;
				}
				startActivity(intent);
			}
			// Shows the back button whenever the stack holds a level; this method never hides it,
			// so once shown it stays visible here.
			if (backflaglist.size() != 0) {
				top_left_bt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void superOnClick(View v) {
		// On the category tab the back button steps up one level; on the tile panel it closes the
		// screen regardless of the stack.
		if (v == top_left_bt) {

			if (TABINDEX == 1) {
				back1();
			} else if (TABINDEX == 2) {
				finish();
			}
		} else {
			// Tab styling: the chosen button is disabled and gets the tab background, and the
			// other is re-enabled and cleared. A click on any other view also reaches this branch
			// and leaves both tab buttons enabled with no background.
			if (v == serviceButton) {

				serviceButton.setEnabled(false);
				serviceButton
						.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				clickTab1();
			} else {
				serviceButton.setBackgroundDrawable(null);
				serviceButton.setEnabled(true);
			}
			if (v == weiboButton) {

				// The panel switch happens before the button is restyled; both run in the same
				// click, so order only matters if clickTab2 is changed to read button state.
				clickTab2();
				weiboButton.setEnabled(false);
				weiboButton
						.setBackgroundResource(R.drawable.shhp_tab_button_bg);
			} else {

				weiboButton.setEnabled(true);
				weiboButton.setBackgroundDrawable(null);
			}
		}
		// The superclass handler still runs after the tab logic, for every click including the
		// back button.
		super.superOnClick(v);
	}

	private void clickTab2() {
		// Hides both category views so only the tile panel shows. backflaglist is left untouched,
		// so returning to tab 1 restores the list level.
		TABINDEX = 2;
		categoryListView.setVisibility(View.GONE);
		weiboLayout.setVisibility(View.VISIBLE);
		fwdhLayout.setVisibility(View.GONE);
	}

	private void clickTab1() {
		TABINDEX = 1;
		// INVISIBLE keeps the panel's layout space, unlike the GONE used for it elsewhere.
		weiboLayout.setVisibility(View.INVISIBLE);
		// An empty stack means the grid level, so the grid returns; otherwise the list already in
		// the adapter is shown again without a new request. The back button is made visible in
		// both cases.
		if (backflaglist.size() == 0) {
			top_left_bt.setVisibility(View.VISIBLE);
			fwdhLayout.setVisibility(View.VISIBLE);
			categoryListView.setVisibility(View.GONE);
		} else {
			top_left_bt.setVisibility(View.VISIBLE);
			fwdhLayout.setVisibility(View.GONE);
			categoryListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List rows carry the category number as the tag of the holder's title view and the name
		// as its text. A tap then drills one level deeper, exactly like a grid tile: store,
		// request, push.
		if (TABINDEX == 1) {
			CategoryAdp.ViewHolder viewholder = (CategoryAdp.ViewHolder) view.getTag();
			clickCategoryNum = viewholder.title.getTag().toString();
			clickCategoryName = viewholder.title.getText().toString().trim();
			getCategoryNum(clickCategoryNum);
			backflaglist.add(clickCategoryNum);

		} else if (TABINDEX == 3) {
			CategoryAdp.ViewHolder viewholder = (CategoryAdp.ViewHolder) view.getTag();
			clickCategoryNum = viewholder.title.getTag().toString();
			Intent intent = new Intent(this, WMH_NewsDetailView.class);
			// Passes the row's tag as infoid together with a category number and the third tab's
			// title string.
			intent.putExtra("infoid", clickCategoryNum);
			intent.putExtra("categorynum", bmfwCategoryNum);
			intent.putExtra("title", getString(R.string.fwdh_tab3_name));
			startActivity(intent);

		}
		// Passed on to the superclass after the branch, whatever the tab.
		super.superOnItemClick(parent, view, position, id);
	}

	/**
	 * Stack-driven back navigation: with size 0 the screen closes, with size 1 the grid replaces
	 * the list, and with more the parent at index size-2 is requested again. The top entry is
	 * popped afterwards. Example: stack [A, B] requests A's children and leaves [A]; the next
	 * press shows the grid and leaves []; a third press closes the screen.
	 */
	private void back1() {
		if (backflaglist.size() == 0) {
			this.finish();
		} else {
			if (backflaglist.size() == 1) {
				fwdhLayout.setVisibility(View.VISIBLE);
				categoryListView.setVisibility(View.GONE);
			} else {
				// The top entry is popped right after this request is issued, not when its reply
				// arrives. If that reply has an empty InfoList, refreshCategoryList pops one more
				// entry, so the stack can shrink by two for one press.
				getCategoryNum(backflaglist.get(backflaglist.size() - 2));
			}
		}
		if (backflaglist.size() > 0) {
			backflaglist.remove(backflaglist.size() - 1);
		}
		if (backflaglist.size() != 0) {
			top_left_bt.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		// The check runs on every resume, but only when WMHConfig.ischeckNetWork is set. The
		// confirm button opens the system wireless settings and then dismisses the dialog.
		if ((WMHConfig.ischeckNetWork && !fp.isNetworkConnected())) {

			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		// super.onResume runs whether or not the dialog was shown.
		super.onResume();
	}

}
