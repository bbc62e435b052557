/*
 * Lets the user pick people from a department tree in the local database and sends their names and
 * ids back to the screen that opened it. A caller starts it through choosePerson or
 * choosePersonFilter, passing the current names, a semicolon-joined id string and its own class
 * name. initControls seeds choosePersonList from those ids and loads the top level, either the
 * whole tree or only the filtered set. Tapping a department pushes its id on backflaglist and
 * reloads plist with its children; back pops one level or, at the top, finishes with the result.
 * getData then copies the returned extras onto the caller's TextView.
 */
package com.quaralia.wmh.ui.personchoose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.NewDbUtil;
import com.quaralia.wmh.ui.personchoose.model.PersonChooseInfoModel;

import java.util.ArrayList;
import java.util.List;

public class NewPersonChooseView extends SuperView {
	private Button btClean, btConfirm, btSearch;
	private EditText etTj, etPerson;
	private ListView lv;
	private List<PersonChooseInfoModel> plist;
	private ArrayList<String> backflaglist = new ArrayList<String>();// 部门层级浏览的记录
	private ArrayList<String> choosePersonList = new ArrayList<String>();// 点击选人的记录（选人控件默认有以前回传过来的选人）
	public static final String Which_View = "Which_view";
	private LvAdapter adapter;
	private NewDbUtil dbUtil;
	private RelativeLayout pc1_ll_cz;
	// 默认的过滤条件
	private String filterGuids;
	/**
	 * Set when a filter string was passed in; top-level reloads from clear and back then use the
	 * filtered list instead of the full root.
	 */
	private boolean filterGuidsflag;

	@Override
	public void initControls() throws Exception {
		pc1_ll_cz = (RelativeLayout) findViewById(R.id.pc1_ll_cz);
		btConfirm = (Button) findViewById(R.id.btConfirm_pc);
		btConfirm.setOnClickListener(this);
		btClean = (Button) findViewById(R.id.btClean_pc);
		btClean.setOnClickListener(this);
		etTj = (EditText) findViewById(R.id.et_cz1);
		btSearch = (Button) findViewById(R.id.bt_cz1);
		btSearch.setOnClickListener(this);
		etPerson = (EditText) findViewById(R.id.et_pcselected);
		top_left_bt.setOnClickListener(this);

		dbUtil = new NewDbUtil(this);

		lv = (ListView) findViewById(R.id.lvContacts);
		lv.setOnItemClickListener(this);

		String passedNames = getIntent().getStringExtra("names");
		String passedGuids = getIntent().getStringExtra("guids");

		etPerson.setText(passedNames);
		// Ids arrive joined by semicolons, as choosedDeal builds them, so "a;b;" gives [a, b];
		// each id is kept so that rows of people already chosen start ticked.
		String[] guids = passedGuids.split(";");
		for (String s : guids) {
			choosePersonList.add(s);
		}

		// 根据外部传进来的guid数组过滤选人的数据，返回一级部门或人员数组
		filterGuids = getIntent().getStringExtra("filterGuids");
		if (filterGuids != null) {
			if (filterGuids.split(";").length > 0) {
				filterGuidsflag = true;
				// With a filter, the search row is hidden, so the list stays within the filtered
				// set.
				pc1_ll_cz.setVisibility(View.GONE);
				plist = dbUtil.getFilterListByUserguids(this, filterGuids);
			} else {
				plist = dbUtil.getPersonChoose("");
			}
		} else {
			plist = dbUtil.getPersonChoose("");
		}

		adapter = new LvAdapter();
		lv.setAdapter(adapter);
	}

	/**
	 * Reads the plist field on every call, so assigning a new list and calling
	 * notifyDataSetChanged is enough to switch levels; the item click handler indexes plist itself
	 * rather than calling getItem.
	 */
	class LvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return plist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			ViewHolder holder = new ViewHolder();
			// Rows are recycled; a reused row keeps its ViewHolder in the tag, so icon, colour and
			// checkbox visibility must be set again below for the new entry.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listviewwithbtnandimg, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.cbPerson = (CheckBox) convertView.findViewById(R.id.cbPerson);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PersonChooseInfoModel p = plist.get(position);
			// 部门不显示cb
			if (p.type.equals("部门")) {
				holder.img.setBackgroundResource(R.drawable.contacts_ou);
				holder.title.setTextColor(getResources().getColor(R.color.black));
				holder.cbPerson.setVisibility(View.GONE);
			} else if (p.type.startsWith("人员:")) {
				holder.title.setTextColor(getResources().getColor(R.color.blue));
				holder.img.setBackgroundResource(R.drawable.contackt_user);
				holder.cbPerson.setVisibility(View.VISIBLE);
			}

			holder.title.setText(p.name);
			holder.info.setTextColor(getResources().getColor(R.color.green));
			holder.info.setText(p.type);

			// The listener is replaced before setChecked below, so restoring the state on a
			// recycled row cannot add or remove the previous row's person; if setChecked fires
			// this new listener, the contains checks leave the list unchanged for this row's own
			// person.
			holder.cbPerson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 保证只有人员列表才能选中
					if (p.type.startsWith("人员:")) {
						String userguid = p.guid;
						if (isChecked) {
							if (!choosePersonList.contains(userguid)) {
								choosePersonList.add(userguid);
							}
						} else {
							if (choosePersonList.contains(userguid)) {
								choosePersonList.remove(userguid);
							}
						}
						// 选择的结果显示在已选人员输入框上
						etPerson.setText(dbUtil.getUserDisplayNamesByGuids(choosePersonList));
					}
				}
			});
			if (choosePersonList.contains(p.guid)) {
				holder.cbPerson.setChecked(true);
			} else {
				holder.cbPerson.setChecked(false);
			}

			return convertView;
		}

	}

	class ViewHolder {
		public ImageView img;
		public TextView title;

		public TextView info;
		public CheckBox cbPerson;
	}

	@Override
	public void superOnClick(View v) {
		if (v == top_left_bt) {
			backLogic();
		} else if (v == btSearch) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etTj.getWindowToken(), 0); // 强制隐藏键盘

			String tj = etTj.getText().toString().trim();
			// An empty query only clears the box and leaves the list as it is; a non-empty one
			// replaces plist with search results without changing backflaglist.
			if (tj.equals("")) {
				etTj.setText("");
			} else {
				plist = dbUtil.searchPersonChoose(tj);
				adapter.notifyDataSetChanged();
			}
		} else if (v == btConfirm) {
			// 点确定则返回页面
			choosedDeal();
		} else if (v == btClean) {
			// 点清空重置所有的过滤条件
			etPerson.setText("");
			// Clearing resets depth and choices together, so back afterwards starts from the top
			// level again.
			backflaglist.clear();
			choosePersonList.clear();
			if (filterGuidsflag) {
				plist = dbUtil.getFilterListByUserguids(this, filterGuids);
			} else {
				plist = dbUtil.getPersonChoose("");
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the non-empty ids, each followed by a semicolon, e.g. [a, "", b] gives "a;b;", and
	 * returns them with the names text; the empty check drops the blank entry that an empty
	 * incoming guids string leaves after splitting.
	 */
	private void choosedDeal() {
		try {
			String guids = "";
			for (String s : choosePersonList) {
				if (!s.equals("")) {
					guids = guids + s + ";";
				}
			}
			String whichview = getIntent().getStringExtra(Which_View);

			// The result intent targets the caller's class named in Which_View; if that lookup
			// throws, handleException gets it and the screen stays open.
			Intent intent = new Intent(this, Class.forName(whichview));
			intent.putExtra("names", etPerson.getText().toString());
			intent.putExtra("guids", guids);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			handleException(e);
		}

	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		PersonChooseInfoModel p = plist.get(position);
		// Only departments navigate; people are chosen through their checkbox, so tapping a person
		// row does nothing here.
		if (p.type.equals("部门")) {
			backflaglist.add(p.guid);
			plist = dbUtil.getPersonChoose(p.guid);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.personchoose1;
	}

	@Override
	public String setTitle() {
		return "人员选择";
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}

	@Override
	public void KEYCODE_BACK() {
		backLogic();
	}

	/**
	 * backflaglist holds opened department ids, deepest last. With none, back confirms the
	 * selection; with one, it reloads the top level; with more, it loads the parent, the
	 * second-to-last entry, e.g. [A, B] shows A's children and leaves [A]. The last entry is then
	 * popped whenever there is one.
	 */
	public void backLogic() {
		if (backflaglist.size() == 0) {
			// 提交选择好的人员
			choosedDeal();
		} else if (backflaglist.size() == 1) {
			if (filterGuidsflag) {
				plist = dbUtil.getFilterListByUserguids(this, filterGuids);
			} else {
				plist = dbUtil.getPersonChoose("");
			}
			adapter.notifyDataSetChanged();
		} else {
			plist = dbUtil.getPersonChoose(backflaglist.get((backflaglist.size() - 2)));
			adapter.notifyDataSetChanged();
		}
		if (backflaglist.size() > 0) {
			backflaglist.remove((backflaglist.size() - 1));
		}
	}

	/**
	 * Seeds the picker with the TextView's text as names and its tag as the id string; getData
	 * stores ids in that tag, so the same TextView round-trips between calls.
	 */
	public static void choosePerson(SuperView con, TextView tv, int requestCode) {
		Intent intent = new Intent(con, NewPersonChooseView.class);
		intent.putExtra(Which_View, con.getClass().getName());
		intent.putExtra("names", tv.getText().toString());
		intent.putExtra("guids", tv.getTag() == null ? "" : tv.getTag().toString());
		con.startActivityForResult(intent, requestCode);
	}

	// 默认选人控件可选择的范围
	public static void choosePersonFilter(SuperView con, TextView tv, int requestCode, String filterGuids) {
		Intent intent = new Intent(con, NewPersonChooseView.class);
		intent.putExtra(Which_View, con.getClass().getName());
		intent.putExtra("names", tv.getText().toString());
		intent.putExtra("guids", tv.getTag() == null ? "" : tv.getTag().toString());
		intent.putExtra("filterGuids", filterGuids);
		con.startActivityForResult(intent, requestCode);
	}

	/**
	 * Stores the returned ids in the tag, or an empty string when absent, and the names as text,
	 * ready for the next choosePerson call.
	 */
	public static void getData(Intent data, TextView tv) {
		tv.setTag(data.getStringExtra("guids") == null ? "" : data.getStringExtra("guids"));
		tv.setText(data.getStringExtra("names"));
	}
}
