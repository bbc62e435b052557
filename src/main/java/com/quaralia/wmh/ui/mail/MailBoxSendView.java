/*
 * Shows a paged list of sent mail that is loaded by background tasks queued on MainService, with
 * every result coming back through refresh. refresh reads tasktype to tell a list page (0) from a
 * sign-status lookup (1). The footer row under the list works as "load more": tapping it
 * increments pagenum and requests the next page with the same search filters. The search dialog
 * stores new filters and resets pagenum to 1, so refresh clears the list before appending. The
 * loading flag stops the footer, the long-press menu and the search dialog from queuing a second
 * request while one is outstanding.
 */
package com.quaralia.wmh.ui.mail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetMailSignInfoTask;
import com.quaralia.wmh.bizlogic.mobileoa.GetSendMailListTask;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.model.MailSendFromServiceModel;
import com.quaralia.wmh.model.MailSign;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.EpointDialog;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 已发邮件
 */
public class MailBoxSendView extends SuperView
{
	public static final int GetSendMailList = 1;
	private LinearLayout foot;// 底部view文件
	/**
	 * Static, so the total from the latest list response is shared by every instance of this
	 * screen.
	 */
	public static int allmailnums;// 总记录数
	private MyAdapter adapter;// 适配器
	private List<MailSendFromServiceModel> alllist;// 已发邮件列表
	/**
	 * Page size sent as "shownum" with every list request.
	 */
	private int shownum = 20;// 每页的显示记录数
	/**
	 * One-based page index; the value 1 tells refresh to discard old rows instead of appending.
	 */
	private int pagenum = 1;// 当前的页数
	/**
	 * Set just before each request so refresh knows how to read the next result: 0 for a list
	 * page, 1 for sign-status data.
	 */
	private int tasktype;// 当前任务的执行类型
	private boolean loading;// 是否有任务正在等待返回
	/**
	 * Filters start empty and are sent with every list request, so later pages keep the filters of
	 * the last search.
	 */
	private String sjFrom = "", sjTo = "", bt = "", sjr = "";// 搜索的内容

	public MailBoxSendView()
	{
		// The adapter reads alllist directly, so the list must exist before the adapter is
		// created.
		alllist = new ArrayList<MailSendFromServiceModel>();
		adapter = new MyAdapter();
	}

	private ListView lv;// 页面数据显示listView

	/*
	 * 初始化控件
	 */
	@Override
	public void initControls()
	{
		lv = (ListView) findViewById(R.id.lv_mailstyle);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		lv.setOnScrollListener(this);
		// 如果xml中配置了查询功能，则显示查询按钮
		if ("1".equals(PropertiesHelp.getProperty(this, "MainSearch")))
		{
			top_right_bt.setText("查找");
			top_right_bt.setVisibility(View.VISIBLE);
			top_right_bt.setOnClickListener(this);
		}
		// 添加脚页
		addFoot();
		// addFoot runs before setAdapter, which older Android versions require for addFooterView.
		lv.setAdapter(adapter);
		// 链接后台获取数据
		getData(pagenum, shownum);
		// 先不显示，待获取完数据才显示
		lv.setVisibility(View.INVISIBLE);
	}

	/*
	 * 长按列表项，弹出查看签收情况的菜单
	 */
	@Override
	public void superOnItemLongClick(AdapterView<?> parent, View view,
			final int position, long id)
	{
		final int mPosition = position;
		// The footer sits after all data rows, so its position equals alllist.size(); for example,
		// with 20 mails, positions 0 to 19 are mails and 20 is the footer, which gets no menu.
		if (position != alllist.size())
		{// 不等于最后一条记录
			AlertHelp.showAlertMenu(this, "选项", new String[]
			{ "查看签收情况" }, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Index 0 is the only menu entry, and it is ignored while another request is
					// pending.
					if (which == 0 && !loading)
					{
						System.out.println(alllist.get(mPosition).guid);
						top_pb.setVisibility(View.VISIBLE);
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("outmailguid", alllist.get(mPosition).guid);
						// tasktype 1 makes refresh build the sign-status dialog instead of
						// updating the list.
						tasktype = 1;
						loading = true;
						Task task = new GetMailSignInfoTask(
								MailBoxSendView.this, param);
						MainService.addTask(task);
					}
				}
			});
		}
	}

	/**
	 * 请求后台获取发邮箱数据
	 * 
	 * @param pagenum 等待加载的当前页
	 * @param shownum 每页显示的记录数
	 */
	public void getData(int pagenum, int shownum)
	{
		top_pb.setVisibility(View.VISIBLE);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pagenum", pagenum);
		param.put("shownum", shownum);
		param.put("sjfrom", sjFrom);
		param.put("sjto", sjTo);
		param.put("bt", bt);
		param.put("sjr", sjr);
		// tasktype 0 routes the response to the list branch of refresh.
		tasktype = 0;
		loading = true;
		Task task = new GetSendMailListTask(this, param);
		MainService.addTask(task);
	}

	/**
	 * 添加底部控件"更多..."
	 */
	public void addFoot()
	{
		TextView load_bt = new TextView(this);
		load_bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		load_bt.setText("更多...");
		load_bt.setGravity(Gravity.CENTER);
		foot = new LinearLayout(this);
		foot.addView(load_bt, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		foot.setGravity(Gravity.CENTER);
		lv.addFooterView(foot);
		this.registerForContextMenu(lv);
	}

	/*
	 * 获取完数据后进行页面更新
	 */
	@Override
	public void refresh(Object... param)
	{
		top_pb.setVisibility(View.INVISIBLE);
		// loading is cleared on every result, successful or not, so the next request can be
		// queued.
		loading = false;
		if (param[0].toString().equals(MainService.NORMAL))
		{// 正常获取到数据

			if (tasktype == 0)
			{
				// 刷新已发邮件列表信息
				lv.setVisibility(View.VISIBLE);// 显示出数据
				String bs = param[1].toString();
				// The "allnum" attribute must be an integer string, or parseInt throws.
				allmailnums = Integer.parseInt(StringHelp.getXMLAtt(bs,
						"allnum"));
				// The mail elements are wrapped in a root element so the parser receives a single
				// document.
				String content = "<root>"
						+ StringHelp.getXMLAtt(bs, "getmails") + "</root>";
				List<MailSendFromServiceModel> maillist = XMLHelp
						.AnalysisSendEmailListXML(content);
				// An empty page still reaches notifyDataSetChanged below; on page 1 that empties
				// the list.
				if (maillist.size() == 0)
				{
					// 如果没有记录，提示加载完毕
					ToastHelp.showToastCommon(this, "数据加载完毕");
				}
				if (pagenum == 1)
				{// 如果进行了重新查询，清空前面的老数据，否则就是加载，将数据追加在显示列表中
					alllist.clear();
				}
				for (MailSendFromServiceModel m : maillist)
				{
					alllist.add(m);
				}

				adapter.notifyDataSetChanged();
			}
			else if (tasktype == 1)
			{
				// 查看签收情况
				try
				{
					String xml = param[1].toString();
					List<MailSign> mslist = XMLUtil
							.DomAnalysisCommon(xml, MailSign.class);
					StringBuilder sb = new StringBuilder();
					// Builds one HTML line per recipient with its status in red, joined by <br/>;
					// for two recipients A (haveread "1") and B (any other value), this gives
					// A(已签收)<br/>B(未签收), each status inside a font tag.
					for (int i = 0; i < mslist.size(); i++)
					{
						MailSign ms = mslist.get(i);
						sb.append(ms.displayname
								+ "<font color=red>("
								+ (ms.haveread.equals("1") ? "已签收" : "未签收")
								+ ")</font>");
						// 如果不是最后一条记录，则添加<br/>换行处理
						if (i != mslist.size() - 1)
						{
							sb.append("<br/>");
						}
					}
					epointDialog = EpointDialog.getDialog(this, sb.toString(),
							3,
							new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									epointDialog.dismiss();
								}
							});
					// The text is set after show(), once the dialog's views exist, and is replaced
					// by parsed HTML so the font tags render as colour.
					epointDialog.show();
					((TextView) epointDialog.findViewById(R.id.txt_dlg_msg)).setText(Html.fromHtml(sb.toString()));
				}
				catch (Exception e)
				{
					// Any failure while parsing or showing the dialog, including a recipient
					// without a haveread value, ends here as a short toast.
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		else if (tasktype == 0 && pagenum > 1)
		{
			// The requested page did not load, so the next footer tap asks for it again.
			pagenum--;
		}
	}

	/*
	 * 返回本页面的布局
	 */
	@Override
	public int getLayoutInt()
	{
		return R.layout.layout_mailstyle;
	}

	/*
	 * 页面标题：发件箱
	 */
	@Override
	public String setTitle()
	{
		return "发件箱";
	}

	/*
	 * 列表项的点击事件
	 */
	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The footer is the only row at position alllist.size(), since data rows take positions 0
		// to size minus one.
		if (position == alllist.size())
		{// 如果点击到最后一条记录，则进行加载操作
			if (loading)
			{
				return;
			}
			// pagenum is advanced before the request; if the request fails, refresh steps it back
			// so the same page is asked for again.
			pagenum++;
			getData(pagenum, shownum);
		}
		else
		{
			// 查看邮件详情
			Intent it = new Intent(this, MailDetailView.class);
			it.putExtra("pagetitle", "邮件详情");
			it.putExtra("mailtitle", alllist.get(position).title);
			it.putExtra("mailguid", alllist.get(position).guid);
			it.putExtra("mailsender", fp.getDisplayname());
			it.putExtra("mailtime", alllist.get(position).time);
			it.putExtra("hasattach", alllist.get(position).hasattach);
			// 设置页面类型
			MailDetailView.pagetype = 0;
			// MailDetailView.pagetype is set to 0 just above because MailDetailView renders the
			// mail body only when it is 0.
			this.startActivity(it);
		}
	}

	/*
	 * ListView适配器
	 */
	class MyAdapter extends BaseAdapter
	{

		public MyAdapter()
		{
		}

		@Override
		public int getCount()
		{
			// The count covers only the mails; ListView adds the footer row itself.
			return alllist.size();
		}

		@Override
		public Object getItem(int position)
		{
			// The click handlers index alllist by position directly, so this adapter supplies no
			// item object or id.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater mInflater = LayoutInflater
					.from(MailBoxSendView.this);
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the child lookups run only once
			// per inflated row.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.maillist, null);
				holder.ml_mailimg = (ImageView) convertView
						.findViewById(R.id.ml_mailimg);
				holder.ml_attach = (ImageView) convertView
						.findViewById(R.id.ml_attach);
				holder.ml_mailtitle = (TextView) convertView
						.findViewById(R.id.ml_mailtitle);
				holder.ml_sandt = (TextView) convertView
						.findViewById(R.id.ml_sandt);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// 邮件状态 0表示未读，1标示已读
			if ("0".equals(alllist.get(position).status))
			{
				holder.ml_mailimg
						.setBackgroundResource(R.drawable.view_folder_unread);
			}
			else
			{
				holder.ml_mailimg.setBackgroundResource(R.drawable.mailopen2);
			}
			// 是否有附件
			if ("1".equals(alllist.get(position).hasattach))
			{
				holder.ml_attach.setVisibility(View.VISIBLE);
				holder.ml_attach
						.setBackgroundResource(R.drawable.mailattach2);
			}
			else
			{
				// A recycled row may still show an attachment icon from its earlier mail, so the
				// icon is hidden explicitly.
				holder.ml_attach.setVisibility(View.GONE);
			}
			holder.ml_mailtitle.setText(alllist.get(position).title);
			setTextViewFontColor(holder.ml_mailtitle);
			String time = alllist.get(position).time;
			// The time is wrapped in a font tag so it takes the colour returned by getYGColor.
			Spanned h = Html.fromHtml("<font color=" + getYGColor() + ">"
					+ time + "</font>");
			holder.ml_sandt.setText(h);
			return convertView;
		}

	}

	/*
	 * 存储对象，记录当前View的存在
	 */
	public class ViewHolder
	{
		public ImageView ml_mailimg;// 邮件读取状态的图标
		public ImageView ml_attach;// 是否有附件的图标
		public TextView ml_mailtitle;// 邮件主题
		public TextView ml_sandt;// 发件时间
	}

	/*
	 * 顶部控件的onClick事件管理
	 */
	@Override
	public void superOnClick(View v)
	{
		if (v == top_right_bt)
		{
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.mailsearchlayout, null);
			final EditText etSjFrom = (EditText) ll.findViewById(R.id.etSjFrom);
			final EditText etSjTo = (EditText) ll.findViewById(R.id.etSjTo);
			final EditText etTitle = (EditText) ll.findViewById(R.id.etTitle);
			final EditText etSjr = (EditText) ll.findViewById(R.id.etSjr);
			// The dialog opens prefilled with the filters of the last search.
			etSjFrom.setText(sjFrom);
			etSjTo.setText(sjTo);
			etTitle.setText(bt);
			etSjr.setText(sjr);
			etSjr.setHint("请输入收件人");
			// 给时间设置点击事件，即弹出时间控件
			etSjFrom.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertHelp.showDatePickDialogWithCancel(
							MailBoxSendView.this,
							new DatePickerDialog.OnDateSetListener()
							{
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth)
								{
									// monthOfYear from the date picker is zero-based, hence the +
									// 1.
									etSjFrom.setText(year
											+ "-"
											+ DateHelp
													.switchDay(monthOfYear + 1)
											+ "-"
											+ DateHelp.switchDay(dayOfMonth));
								}
							}, null);
				}
			});
			// 设置点击事件，弹出日期控件
			etSjTo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertHelp.showDatePickDialog(MailBoxSendView.this,
							new DatePickerDialog.OnDateSetListener()
							{
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth)
								{
									etSjTo.setText(year
											+ "-"
											+ DateHelp
													.switchDay(monthOfYear + 1)
											+ "-"
											+ DateHelp.switchDay(dayOfMonth));
								}
							}, null);
				}
			});
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.epoint2)
					.setTitle("发件箱搜索")
					.setView(ll)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Confirming while a request is pending drops the typed filters
							// without saving them.
							if (loading)
							{
								return;
							}
							sjFrom = etSjFrom.getText().toString();
							sjTo = etSjTo.getText().toString();
							bt = etTitle.getText().toString();
							sjr = etSjr.getText().toString();
							// Resetting to page 1 makes refresh replace the current rows with the
							// new search results.
							pagenum = 1;
							getData(pagenum, shownum);
						}
					}).setNegativeButton("取消", null).create().show();
		}
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
	}

}
