/*
 * Browses the organisation tree kept in the local database, one level at a time. getData loads the
 * rows under a department guid, with the empty string standing for the root. Tapping a department
 * pushes its guid onto backflaglist and shows its rows, and back pops one level. Tapping a person
 * opens ContactsDetailView, and a long press dials their mobile. The search button queues a
 * SearchContactsByPinyinTask, and refresh swaps its result list into mData. The adapter reads
 * mData on each call, so every path replaces that field and then calls notifyDataSetChanged.
 */
package com.quaralia.wmh.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.SearchContactsByPinyinTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.MobileOperation;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 本地通讯录
 * 
 */
public class ContactsView extends SuperView {
	private ListView lv;
	/**
	 * Rows of the level on screen. Each row map holds info, title, guid, dp and, for people,
	 * mobile.
	 */
	private List<Map<String, Object>> mData;
	private Button bt_cz;
	private EditText et_cz;
 	/**
 	 * This class never reassigns it, so it stays 2: person taps open details, and every row
 	 * checkbox is hidden.
 	 */
 	private static int dispalyPersonChoose = 2;// 1为选择用户，2为显示用户
	MyAdapter adapter;
	/**
	 * Stack of opened department guids, newest last; when it is empty, the root level is on
	 * screen.
	 */
	private ArrayList<String> backflaglist;
	@Override
	public void initControls() {
		lv = (ListView) findViewById(R.id.lvContacts2);
		et_cz=(EditText) findViewById(R.id.et_cz);
		bt_cz=(Button) findViewById(R.id.bt_cz);
		backflaglist=new ArrayList<String>();
		// The empty guid loads the root level.
		mData = getData("");
		adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		top_left_bt.setOnClickListener(this); 
		bt_cz.setOnClickListener(this); 
		
		// When isTuojiLogin is "1", opening this screen writes "0" to the autologin config value.
		if(DBHelp.getConfigValue(this, "isTuojiLogin").equals("1")){
			DBHelp.setConfigValue(this, "autologin", "0");
		}
	}
	/**
	 * Asks DBHelp.getRootDeptMapReturn for the rows under guid, passing 0 as its second argument.
	 */
	private List<Map<String, Object>> getData(String guid) {
		List<Map<String, Object>> list = null;
		list=DBHelp.getRootDeptMapReturn(this, 0, guid);
		return list;
	}
	//返回逻辑
		public void backLogic() {
			// Worked case: with stack [A, B], the else branch loads A's rows (index size-2) and
			// then pops B, leaving [A]. With [A], the root reloads and the stack empties. With [],
			// the screen finishes.
			if (backflaglist.size() == 0) { //如果只显示根节点则返回
				this.finish();
			} else if(backflaglist.size() == 1){ //选中根节点
				mData = getData(""); 
				adapter.notifyDataSetChanged();
			}
			else {		
				mData = getData(backflaglist.get(backflaglist.size() - 2));
				adapter.notifyDataSetChanged();//通知listview
			}
			if(backflaglist.size()>0){
				backflaglist.remove(backflaglist.size() - 1); 
			}
		}
		@Override
		public void refresh(Object... param) {
			// A NORMAL result replaces the list with the search rows. backflaglist is left as is,
			// so back after a search reloads from the department stack.
			if(param[0].toString().equals(MainService.NORMAL)){
				mData=(List<Map<String, Object>>) param[1];
				adapter.notifyDataSetChanged();
			}
			// The progress bar hides whatever the status.
			top_pb.setVisibility(View.INVISIBLE);
		}
		@Override
		public int getLayoutInt() {
			return R.layout.personchoose2;
		}
		@Override
		public void superOnResume() {
		}
		@Override
		public void KEYCODE_BACK() {
			backLogic(); 
		}
		@Override
		public String setTitle() {
			return getString(R.string.txl);
		}
		@Override
		public void superOnClick(View v) {
			if(top_left_bt.getId()==v.getId()){
				backLogic();
			}
			else if(bt_cz.getId()==v.getId()){
				// The search text is trimmed and lowercased. Empty text starts no task and leaves
				// the progress bar hidden.
				String tj=et_cz.getText().toString().trim().toLowerCase();
				if(tj.length()==0){
					//啥也不做
				}
				else{
					top_pb.setVisibility(View.VISIBLE);
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("tj", tj);
					Task task =new SearchContactsByPinyinTask(this, param);
					MainService.addTask(task);
					
					//收起键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard so the result list is not covered.
					imm.hideSoftInputFromWindow(et_cz.getWindowToken(), 0);
				}
			}
		}
		@Override
		public void superOnItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.getId() == lv.getId()) {
				// Only person rows react to a long press; department rows ignore it.
				if (mData.get(position).get("info").equals("人员")) {
					String mobile=mData.get(position).get("mobile").toString();
					// An empty mobile shows a toast for 1000 instead of dialling.
					if(mobile.equals("")){
						ToastHelp.showToast(this, "没有手机号码！", 1000);
					}
					else{
						MobileOperation.Call(this, mobile);
					}
				}
			}
		}
		@Override
		public void superOnItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			if (parent.getId() == lv.getId()) {
				if (mData.get(position).get("info").equals("部门")) {// 点单独链表显示部门内容包括人员和部门
					String flag = mData.get(position).get("title").toString();// 部门名称
					// The guid is read from the current list before mData is replaced, because the
					// position refers to the old level.
					backflaglist.add(mData.get(position).get("guid").toString());// 存放部门guid
					mData = getData(mData.get(position).get("guid").toString());
					adapter.notifyDataSetChanged();
				} else {
					// 展示用户详细信息
					if (ContactsView.dispalyPersonChoose == 2) {
						// Person rows pass their guid as the userguid extra that
						// ContactsDetailView reads.
						Intent intent = new Intent(ContactsView.this,
								ContactsDetailView.class); 
						intent.putExtra("userguid",  mData.get(position).get("guid").toString());  
						startActivity(intent);
					}
					
					
				}
			}
		}
		@Override
		public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		}
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			public ImageView img;
			public TextView title;
			public TextView info;
			public CheckBox cbPerson;
		}
		public class MyAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			/**
			 * One holder field is shared by the adapter and reassigned on every getView call.
			 */
			ViewHolder holder = null;
			public MyAdapter(Context context) {
				this.mInflater = LayoutInflater.from(context);
			}
			@Override
			public int getCount() { 
				// The size is read from the field at call time, which is why reassigning mData and
				// then notifying refreshes the list.
				return mData.size();
			}
			@Override
			public Object getItem(int arg0) {
				// The click handlers index mData by position, so they do not rely on getItem or
				// getItemId.
				return null;
			}
			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A null convertView inflates a new row and stores its holder. A recycled row
				// reuses the holder from its tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.listviewwithbtnandimg,
							null);
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.info = (TextView) convertView.findViewById(R.id.info);
					holder.cbPerson = (CheckBox) convertView
							.findViewById(R.id.cbPerson);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				//item中的背景是要显示用户之间(选择打电话或信息时)，还是显示部门（部门逻辑）
				if (mData.get(position).get("info").equals("部门")) {
					//选人时部门不可以选
					holder.cbPerson.setVisibility(View.INVISIBLE);
					// Title colour depends on getBackgroundStr(): when it returns "background",
					// departments get white and people solid yellow; otherwise black and blue.
					if(getBackgroundStr().equals("background")){
						holder.title.setTextColor(getResources().getColor(R.color.white));
					}
					else{
						holder.title.setTextColor(getResources().getColor(R.color.black));
					}
					holder.img.setBackgroundResource(R.drawable.contacts_ou);
				} else {//人员
					holder.img.setBackgroundResource(R.drawable.contackt_user);				
					if(getBackgroundStr().equals("background")){
						holder.title.setTextColor(getResources().getColor(R.color.solid_yellow));
					}
					else{
						holder.title.setTextColor(getResources().getColor(R.color.blue));
					}
				}
				holder.title.setText((String) mData.get(position).get("title"));
				// The row's dp value is wrapped in an orange font tag through Html.fromHtml. A
				// null dp is joined as the text "null".
				holder.info.setText(Html.fromHtml("<font color='"+"orange"+"'>"
						+ (String) mData.get(position)
								.get( "dp") + "</font>" ));
				// With the value fixed at 2, person checkboxes hide here, just as department ones
				// do above.
				if (ContactsView.dispalyPersonChoose != 1) {
					holder.cbPerson.setVisibility(View.INVISIBLE);
				}
				return convertView;
			}
		}
		//通讯录-后台服务
		public static final int SearchContactsByPinyin=1; 
}
