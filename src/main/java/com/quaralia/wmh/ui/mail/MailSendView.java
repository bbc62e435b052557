/*
 * Runs one mail-editing screen in several modes, chosen by the "pagetype" intent extra: new mail,
 * draft editing, reply, forward or problem feedback. Recipients, copy recipients and attachments
 * are picked on other screens, which leave their results in static fields. Before launching a
 * picker the click handler sets resumeType, and superOnResume uses it to read those fields back.
 * Attachments are kept in attachmData as maps with "name", "path" and "icon" keys and shown by
 * MyAdapter; camera and video results also reach that list through onActivityResult. Sending
 * queues SendMailWithAttachTask or SendMailNoAttachTask on MainService, depending on whether any
 * attachment is present, and refresh reports the result.
 */
package com.quaralia.wmh.ui.mail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.adapter.AttachManagerListAdp;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.SendMailNoAttachTask;
import com.quaralia.wmh.bizlogic.mobileoa.SendMailWithAttachTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.model.Draft;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.EpointDialog;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.SDCardHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.ui.attachmanager.AttachListView;
import com.quaralia.wmh.ui.audiorecord.AudioRecordView;
import com.quaralia.wmh.ui.filechoose.FileChooseView;
import com.quaralia.wmh.ui.personchoose.PersonChooseViewNew;
import com.quaralia.wmh.ui.photo.PhotoListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Extends SuperView, which supplies the fields used here but not declared here, such as
 * top_right_bt, top_left_bt, top_title, fp, m_Dialog and epointDialog.
 */
public class MailSendView extends SuperView {

	private Button sjr_bt; // 收件人按钮
	private Button csr_bt; // 抄送人按钮
	private EditText etSJR, etCJR; // 收件人抄送人
	private EditText etMailContent, etMailTitle;
	private Button btCamera, btAttach, btAudio, btSendMail;
	private ListView lvAttach;
	private Button bt_add_attach_photo; // 附件之照相按钮

	private Button btDisplayCS;
	private RelativeLayout om_rl_chaosongren;

	/**
	 * Value is 0 for new mail, 1 for a draft, 2 for a reply, 3 for a forward and 4 for feedback,
	 * as initControls reads it. A missing extra gives 0.
	 */
	private int pagetype; // 页面类型，用来表明是写邮件还是回复邮件，默认是写邮件
	public static final int SendMailNoAttach = 1;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Names and guids are kept as parallel strings. The names are shown in etCJR and both are
	 * sent. They stay null in new-mail mode until chosen, and the send code turns null into "".
	 */
	private String csrguids, csrnames;
	private String sjrguids, sjrnames;
	/**
	 * Starts at 5, which matches no branch, so the first superOnResume loads nothing. It is never
	 * reset after use, so every later resume repeats the same reload.
	 */
	private int resumeType = 5; // 收件人，抄送人，附件 0收件人 1抄送人 2附件
	private int attachNums; // 附件数量
	/**
	 * Both strings are semicolon-joined. They are filled from draft extras and rebuilt on every
	 * draft save, with a trailing ";" per entry, for example "a.jpg;b.txt;".
	 */
	private String attachNames = "";
	private String attachPaths = "";
	private String draftguid; // 草稿guid
	/**
	 * These messages are replaced with feedback wording when pagetype is 4.
	 */
	private String sendingmailmsg = "正在发送邮件..."; // 默认发送邮件
	private String sendSuccessMsg = "邮件发送成功！"; // 默认发送邮件
	private String sendFailureMsg = "邮件发送失败，请重试！"; // 默认发送邮件
	private String inputMailContentMsg = "请填写邮件内容！";
	private String yuanMailContent;// 用来拼接邮件内容
	/**
	 * List order is the display order, and item positions from the list view index straight into
	 * it.
	 */
	private List<Map<String, Object>> attachmData = new ArrayList<Map<String, Object>>();
	/**
	 * PHOTOHRAPH is the request code for image capture. PHOTOZOOM is the one used for video
	 * capture.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int NONE = 0;

	@Override
	public void initControls() {
		// Looks up every view and registers the activity as the listener for the buttons and for
		// short and long attachment clicks. Then it fills the fields for the mode given by
		// pagetype.
		sjr_bt = (Button) findViewById(R.id.find_receiver_btn1);
		csr_bt = (Button) findViewById(R.id.find_receiver_btn2);
		etSJR = (EditText) findViewById(R.id.mail_firstreceiver);
		etCJR = (EditText) findViewById(R.id.mail_secondreceiver);
		etMailContent = (EditText) findViewById(R.id.mail_content);
		etMailTitle = (EditText) findViewById(R.id.mail_title);

		btAttach = (Button) findViewById(R.id.bt_add_attach);
		btAttach.setOnClickListener(this);

		// btCamera and bt_add_attach_photo look up the same view id, so both fields refer to one
		// button.
		btCamera = (Button) findViewById(R.id.bt_add_attach_photo);
		btAudio = (Button) findViewById(R.id.bt_add_attach_audio);
		btSendMail = (Button) findViewById(R.id.sendEmail_btn);

		/* 附件 *** 照相按钮 *** 监听器 */
		bt_add_attach_photo = (Button) findViewById(R.id.bt_add_attach_photo);
		bt_add_attach_photo.setOnClickListener(this);

		om_rl_chaosongren = (RelativeLayout) findViewById(R.id.om_rl_chaosongren);
		btDisplayCS = (Button) findViewById(R.id.bt_display_cs);
		btDisplayCS.setOnClickListener(this);

		sjr_bt.setOnClickListener(this);
		csr_bt.setOnClickListener(this);
		btSendMail.setOnClickListener(this);

		// 保存草稿按钮
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setText("保存");
		top_right_bt.setOnClickListener(this);
		top_left_bt.setOnClickListener(this);

		lvAttach = (ListView) findViewById(R.id.lvattachlist);
		lvAttach.setOnItemClickListener(this);
		lvAttach.setOnItemLongClickListener(this);

		// 根据设置选项，如果不允许用户添加附件，则隐藏附件按钮
		if (PropertiesHelp.getProperty(this, "mail_attach").equals("0")) {
			btAttach.setVisibility(View.INVISIBLE);
			btCamera.setVisibility(View.INVISIBLE);
			btAudio.setVisibility(View.INVISIBLE);
		}

		// 判断页面来源
		pagetype = getIntent().getIntExtra("pagetype", 0);
		if (pagetype == 0) { // write page
			top_title.setText("写邮件");
		} else if (pagetype == 1) {// draft page
			top_title.setText(getIntent().getStringExtra("viewtitle"));
			etMailTitle.setText(getIntent().getStringExtra("mailtitle"));
			etMailContent.setText(getIntent().getStringExtra("mailcontent"));
			sjrnames = getIntent().getStringExtra("sjrnames");
			sjrguids = getIntent().getStringExtra("sjrguids");
			csrnames = getIntent().getStringExtra("csrnames");
			csrguids = getIntent().getStringExtra("csrguids");
			draftguid = getIntent().getStringExtra("draftguid");
			// 处理草稿中带有附件的情况
			attachNames = getIntent().getStringExtra("attachname") == null ? "" : getIntent().getStringExtra("attachname");
			attachPaths = getIntent().getStringExtra("attachpath") == null ? "" : getIntent().getStringExtra("attachpath");
			if (!attachNames.equals("")) {
				// Names and paths are paired by index, so paths must have at least as many entries
				// as names. A saved value such as "a.jpg;b.txt;" gives two entries, because
				// String.split drops trailing empty strings.
				String[] names = attachNames.split(";");
				String[] paths = attachPaths.split(";");
				for (int i = 0; i < names.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", names[i]);
					map.put("path", paths[i]);
					map.put("icon", R.drawable.img_attachlist);
					attachmData.add(map);
				}
				MyAdapter adapter = new MyAdapter(this);
				lvAttach.setAdapter(adapter);
			}
			etSJR.setText(sjrnames);
			etCJR.setText(csrnames);
			// The copy row starts open only when the draft already has copy names, and the toggle
			// text is set to match.
			if (!StringHelp.isEditTextBlank(etCJR)) {
				om_rl_chaosongren.setVisibility(View.VISIBLE);
				btDisplayCS.setText("取消抄送");
			}
		} else if (pagetype == 2) {// replay page
			top_title.setText("邮件回复");
			etMailTitle.setText("回复:" + getIntent().getStringExtra("replaytitle"));
			sjrnames = getIntent().getStringExtra("mailsender");
			sjrguids = getIntent().getStringExtra("mailsenderguid");
			etSJR.setText(sjrnames);
		} else if (pagetype == 3) {// forward page
			top_title.setText("邮件转发");
			etMailTitle.setText("转发:" + getIntent().getStringExtra("replaytitle"));
			btAttach.setVisibility(View.GONE);// 转发时隐藏附件按钮
			btCamera.setVisibility(View.GONE);
			btAudio.setVisibility(View.GONE);
			top_right_bt.setVisibility(View.INVISIBLE); // 转发的邮件不能保存到草稿箱
			// This branch never assigns sjrnames, so the recipient field shows whatever sjrnames
			// held before.
			etSJR.setText(sjrnames);
			// Keeps the original body. The send code reads it again from the intent when it builds
			// the quoted block.
			yuanMailContent = getIntent().getStringExtra("mailcontent");
		} else if (pagetype == 4) {// problem feedback
			sendingmailmsg = "正在反馈问题...";
			sendSuccessMsg = "问题反馈成功！";
			sendFailureMsg = "问题反馈失败，请重试！";
			etMailContent.setHint("添加反馈信息");
			inputMailContentMsg = "请添加反馈信息内容！";
			btSendMail.setText("提交");
			top_title.setText(getIntent().getStringExtra("viewtitle"));
			etMailTitle.setText(getIntent().getStringExtra("mailtitle"));
			etMailTitle.setEnabled(false); // 标题固定
			sjrnames = getIntent().getStringExtra("sjrnames");
			sjrguids = getIntent().getStringExtra("sjrguids");
			etSJR.setText(sjrnames);
			// The recipient row is hidden but sjrnames still comes from the extras. The send check
			// on etSJR therefore passes only if "sjrnames" was supplied.
			findViewById(R.id.om_rl_accepter).setVisibility(View.GONE); // 反馈时去掉收件人输入框
			btDisplayCS.setVisibility(View.GONE); // 去掉抄送人
			top_right_bt.setVisibility(View.GONE); // 去掉存草稿箱功能
			btAttach.setText("上传日志文件");
			btAttach.setBackgroundResource(R.drawable.button_login);

		}
	}

	@Override
	public void superOnClick(View v) {
		if (v == top_right_bt) { // 保存草稿
			// Saving is refused only when both title and content are blank; either one alone is
			// enough.
			if (StringHelp.isEditTextBlank(etMailTitle) && StringHelp.isEditTextBlank(etMailContent)) {
				ToastHelp.showToastCommon(this, "请填写邮件标题或邮件内容再保存！");
				return;
			}
			Draft df = new Draft();
			// A guid is made once and reused, so repeated saves on this screen pass the same
			// draftguid to DBHelp.setDraft.
			if (draftguid == null)
				draftguid = UUID.randomUUID().toString();
			df.draftguid = draftguid;
			df.mailtitle = etMailTitle.getText().toString();
			df.draftsavetime = DateHelp.convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			df.sendername = fp.getDisplayname();
			df.senderguid = fp.getUserguid();
			df.receivername = sjrnames;
			df.receiveguid = sjrguids;
			df.chaosongrename = csrnames;
			df.chaosongrenguid = csrguids;
			df.mailcontent = etMailContent.getText().toString();
			// 判断是否有附件，也是发送的邮件是否为纯文本还是带有附件的复合文本
			attachNums = attachmData.size();
			df.hasattach = (attachNums == 0) ? "0" : "1";
			// The strings are cleared before rebuilding, so the result is built only from the
			// current attachment list and not added to the loaded draft values.
			attachNames = "";
			attachPaths = "";
			for (int i = 0; i < attachmData.size(); i++) {
				attachNames += attachmData.get(i).get("name") + ";";
				attachPaths += attachmData.get(i).get("path") + ";";
			}
			df.attachname = attachNames;
			df.attachpath = attachPaths;
			DBHelp.setDraft(this, df);// 保存草稿
			ToastHelp.showToastCommon(this, "草稿保存成功！");
		} else if (v == sjr_bt) { // 选择收件人按钮
			resumeType = 0;
			// Seeds the static PersonChooseViewNew.clist with the current selection. The chooser
			// edits that list and superOnResume reads it back because resumeType is 0.
			PersonChooseViewNew.clist = StringHelp.String2List(sjrnames, sjrguids);// 初始化人员
			Intent it = new Intent(this, PersonChooseViewNew.class);
			startActivity(it);
		} else if (v == csr_bt) { // 选择抄送人按钮
			resumeType = 1;
			PersonChooseViewNew.clist = StringHelp.String2List(csrnames, csrguids);// 初始化人员
			Intent it = new Intent(this, PersonChooseViewNew.class);
			startActivity(it);
		} else if (v == btSendMail) { // 发送邮件按钮
			// 判断标题、收件人、内容是否填写
			if (etMailTitle.getText().toString().trim().length() == 0) {
				ToastHelp.showToastCommon(this, "请填写邮件标题！");
				return;
			}
			if (etSJR.getText().toString().trim().length() == 0) {
				ToastHelp.showToastCommon(this, "请选择收件人！");
				return;
			}
			if (etMailContent.getText().toString().trim().length() == 0) {
				ToastHelp.showToastCommon(this, inputMailContentMsg);
				return;
			}
			// The wait dialog is shown before the task is queued. refresh dismisses m_Dialog once
			// the task reports back.
			showDialog_wait(sendingmailmsg);

			// 判断是否有附件，也是发送的邮件是否为纯文本还是带有附件的复合文本
			attachNums = attachmData.size();
			if (attachNums != 0) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				// Newlines become HTML breaks, so "hi\nthere" is sent as "hi<br/>there".
				String mailcontent = etMailContent.getText().toString().replaceAll("\n", "<br/>"); // 为了让邮件内容中的换行符保存下来
				param.put("mailtitle", etMailTitle.getText().toString());
				// 如果是回复或转发邮件的话，将源邮件内容拼接到回复邮件或转发邮件的内部
				if (pagetype == 2 || pagetype == 3) {
					param.put("mailcontent", mailcontent);
					String mailsendinfo = "<b>发件人：</b>" + getIntent().getStringExtra("mailsender") + "<br><br>";
					mailsendinfo += "<b>发件时间：</b>" + getIntent().getStringExtra("mailtime") + "<br><br>";
					mailsendinfo += "<b>主题：</b>" + getIntent().getStringExtra("replaytitle") + "<br><br>";
					yuanMailContent = getIntent().getStringExtra("mailcontent");
					// Replaces the value put just above. The result is the new text, then a rule,
					// then sender, time and subject lines, then the original body.
					param.put("mailcontent", mailcontent + "<br><br><hr><br><br>" + mailsendinfo + yuanMailContent);
				} else {
					param.put("mailcontent", mailcontent);
				}
				param.put("sjrnames", sjrnames);
				param.put("sjrguids", sjrguids);
				param.put("csrnames", csrnames == null ? "" : csrnames);
				param.put("csrguids", csrguids == null ? "" : csrguids);

				// Files are keyed by display name in a HashMap, so two attachments with the same
				// name leave only the last path.
				Map<String, File> files = new HashMap<String, File>();
				for (int i = 0; i < attachmData.size(); i++) {
					File file = new File(attachmData.get(i).get("path").toString());
					files.put(attachmData.get(i).get("name").toString(), file);
				}
				param.put("attaches", files);
				Task task = new SendMailWithAttachTask(this, param);
				MainService.addTask(task);
			} else { // No attach
				HashMap<String, Object> param = new HashMap<String, Object>();
				String mailcontent = etMailContent.getText().toString().replaceAll("\n", "<br/>"); // 为了让邮件内容中的换行符保存下来
				param.put("mailtitle", etMailTitle.getText().toString());
				// 如果是回复或转发邮件的话，将源邮件内容拼接到回复邮件或转发邮件的内部
				if (pagetype == 2 || pagetype == 3) {
					param.put("mailcontent", mailcontent);
					String mailsendinfo = "<b>发件人：</b>" + getIntent().getStringExtra("mailsender") + "<br><br>";
					mailsendinfo += "<b>发件时间：</b>" + getIntent().getStringExtra("mailtime") + "<br><br>";
					mailsendinfo += "<b>主题：</b>" + getIntent().getStringExtra("replaytitle") + "<br><br>";
					yuanMailContent = getIntent().getStringExtra("mailcontent");
					param.put("mailcontent", mailcontent + "<br><br><hr><br><br>" + mailsendinfo + yuanMailContent);
				} else {
					param.put("mailcontent", mailcontent);
				}
				// Forward-only extras are copied from the intent into the request only in the
				// no-attachment path. Forward mode hides the attachment buttons.
				if (pagetype == 3) {
					param.put("CliengGuid", getIntent().getStringExtra("CliengGuid"));
					param.put("zfhasattach", getIntent().getStringExtra("hasattach"));
				}
				param.put("sjrnames", sjrnames);
				param.put("sjrguids", sjrguids);
				param.put("csrnames", csrnames == null ? "" : csrnames);
				param.put("csrguids", csrguids == null ? "" : csrguids);

				Task task = new SendMailNoAttachTask(this, param);
				MainService.addTask(task);
			}

		} else if (v == top_left_bt) {
			back();
		} else if (v == bt_add_attach_photo) {
			// 照相按钮在此不做处理
		} else if (v == btDisplayCS) {
			// The mode is decided by the button's current text. Hiding the row also clears the
			// copy names and guids, so they are not sent or saved.
			if (btDisplayCS.getText().equals("添加抄送")) {
				om_rl_chaosongren.setVisibility(View.VISIBLE);
				btDisplayCS.setText("取消抄送");
			} else {
				om_rl_chaosongren.setVisibility(View.GONE);
				btDisplayCS.setText("添加抄送");
				csrguids = "";
				csrnames = "";
				etCJR.setText("");
			}
		} else if (v == btAttach) {
			// Setting 2 makes the next resume merge whatever the opened screen left in its static
			// fields.
			resumeType = 2;
			if (pagetype == 4) { // 问题反馈界面点击上传日志文件，可直接调用文件查看浏览界面
				Intent it = new Intent(this, FileChooseView.class);
				it.putExtra("initPath", "/" + WMH_InitView.MobileOaMainStoreFolder + "/mobileoa/log");
				startActivity(it);
			} else {
				showAttachMenu(); // 弹出附件选取选项菜单
			}
		}
	}

	/**
	 * @说明 弹出附件来源选择菜单
	 */
	private void showAttachMenu() {
		String[] item = { "内存卡", "已下载附件" };
		String[] item2 = { "内存卡", "已下载", "拍照", "录音", "录像" };
		String[] item3;
		// The five-item menu is used only when the property is "1"; otherwise only the first two
		// choices exist, so cases 2 to 4 can run only with the longer list.
		if (PropertiesHelp.getProperty(this, "isPhotoAttach").equals("1")) {
			item3 = item2;
		} else {
			item3 = item;
		}
		resumeType = 2;
		AlertHelp.showAlertMenu(this, "附件来自于：", item3, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent it = new Intent(MailSendView.this, FileChooseView.class);
					if (pagetype == 4) { // 问题反馈界面点击上传日志文件，可直接调用文件查看浏览界面
						it.putExtra("initPath", "/" + WMH_InitView.MobileOaMainStoreFolder + "/mobileoa/log");
					}
					startActivity(it);
					break;
				case 1:
					// 跳转到查看已下载附件页面
					Intent itattachlist = new Intent(MailSendView.this, AttachListView.class);
					startActivity(itattachlist);
					break;
				case 2:
					// 跳转到照相页面
					callSystemCamera();
					break;
				case 3:
					// 跳转到语音录制页面
					Intent itaudiorecord = new Intent(MailSendView.this, AudioRecordView.class);
					startActivity(itaudiorecord);
					break;
				case 4:
					// 录像
					callSystemVedioRecord();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * @说明 调用手机录像
	 */
	protected void callSystemVedioRecord() {
		/* 调用系统的VideoCapture */
		Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// 0:最低画质,1:较高画质
		mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, .5);
		// 限制录影的时间,以毫秒为单位
		mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 70000);
		// Uses PHOTOZOOM as the request code so that onActivityResult sends the result to the
		// video handler.
		startActivityForResult(mIntent, PHOTOZOOM);
	}

	/**
	 * @说明 调用系统相机
	 */
	private void callSystemCamera() {
		// No output URI is given, so the camera app returns its picture as a Bitmap in the "data"
		// extra, which getBackPhotoData reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTOHRAPH);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 相机
		if (requestCode == PHOTOHRAPH && intent != null) {
			// 取得相机中的数据
			getBackPhotoData(requestCode, resultCode, intent);
		}
		// 录像
		if (requestCode == PHOTOZOOM && intent != null) {
			getBackVedioData(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * @说明 得到录像界面的数据
	 */
	private void getBackVedioData(int requestCode, int resultCode, Intent intent) {
		Intent data = null;
		// Only a RESULT_OK video is copied. Any other result code leaves the attachment list
		// unchanged.
		if (resultCode == RESULT_OK) {
			data = intent;
			saveVedio(data); // 保存
		}

	}

	/**
	 * @说明 取得相机返回的照片并保存
	 */
	private void getBackPhotoData(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 直接用bitmap形式
		Bitmap mBitmap = (Bitmap) intent.getExtras().get("data");
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
		byte[] mData = byteStream.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
		this.savepicture(bitmap, DateHelp.getFormateDate(1));
	}

	public void savepicture(Bitmap bitmap, String formateDate) {
		try {
			String photoName = formateDate + ".jpg"; // 图片名称 时间命名
			String savePath = this.getString(R.string.photoPath_default);
			// The file is written only when the resolved save directory exists; otherwise a toast
			// asks for a memory card. The recorded path joins the unresolved resource string with
			// the file name.
			if (SDCardHelp.getFileSavePath(savePath).isDirectory()) {
				File file = new File(SDCardHelp.getFileSavePath(this.getString(R.string.photoPath_default)), photoName);
				FileOutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.close();// 保存图片
				addTakePicTOAttachList(photoName, savePath + "/" + photoName);
			} else {
				ToastHelp.showToast(getApplicationContext(), "请插入内存卡！");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogHelp.Log2SDErr(e);
		}
	}

	/**
	 * @说明 保存视频文件到本地并显示到增加附件列表中
	 * @param intent
	 */
	public void saveVedio(Intent intent) {
		try {
			String savePath = this.getString(R.string.vedio_savepath);
			if (SDCardHelp.getFileSavePath(savePath).isDirectory()) {
				// Reads the captured video through the content resolver from the URI in the result
				// intent.
				AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(intent.getData(), "r");
				FileInputStream fis = videoAsset.createInputStream();
				String vediofilename = DateHelp.getFormateDate(3) + ".3gp";
				File tmpFile = new File(SDCardHelp.getFileSavePath(savePath), vediofilename);
				FileOutputStream fos = new FileOutputStream(tmpFile);

				// Copies in 1 KB chunks until read returns 0 or less, then closes both streams and
				// adds the file as an attachment.
				byte[] buf = new byte[1024];
				int len;
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fis.close();
				fos.close();
				addTakePicTOAttachList(vediofilename, savePath + "/" + vediofilename);
			} else {
				ToastHelp.showToast(getApplicationContext(), "请插入内存卡！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelp.Log2SDErr(e);
		}
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task status and param[1] the result flag. Only a NORMAL status with
		// "responseinfo_success" shows the success dialog, whose button closes the screen. The
		// wait dialog is dismissed in every case.
		if (param[0].toString().equals(MainService.NORMAL)) {
			if (param[1].toString().equals("responseinfo_success")) {
				// 提示邮件发送成功！/问题反馈成功
				epointDialog = EpointDialog.getDialog(this, sendSuccessMsg, 3, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						epointDialog.dismiss();
						finish();
					}
				});
				epointDialog.show();
			} else {
				// 提示邮件发送失败，请重试！/问题反馈失败，请重试！
				ToastHelp.showToast(this, sendFailureMsg);
			}

		}
		m_Dialog.dismiss();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.mailsend;
	}

	@Override
	public void superOnDestroy() {
		// PersonChooseViewNew.clist is static and shared with this screen, so the chooser's
		// initData is called when this screen is destroyed.
		PersonChooseViewNew.initData();
	}

	@Override
	public void KEYCODE_BACK() {
		back();
	}

	private void back() {
		// Leaving a draft reopens the draft list before finishing. Every other mode just finishes.
		if (pagetype == 1) {
			Intent it_cgx = new Intent(this, DraftListView.class);
			startActivity(it_cgx);
		}
		finish();
	}

	@Override
	public void SuperOnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void superOnResume() {
		// 收件人
		if (resumeType == 0) {
			// dealChooseListToString returns names at index 0 and guids at index 1. They are
			// stored and shown for the field picked by resumeType.
			String[] info = StringHelp.dealChooseListToString(PersonChooseViewNew.clist);
			sjrnames = info[0];
			sjrguids = info[1];
			etSJR.setText(sjrnames);
		} else if (resumeType == 1) {// 抄送人
			String[] info = StringHelp.dealChooseListToString(PersonChooseViewNew.clist);
			csrnames = info[0];
			csrguids = info[1];
			etCJR.setText(csrnames);
		} else if (resumeType == 2) {// 附件
			initAttachList();
		}
	}

	/**
	 * @说明 加载附件信息
	 */
	private void initAttachList() {
		// 内存卡/存储卡附件
		addSDCardAttach();
		// 已下载附件
		addDownLoadAttach();
		// 增加照相附件
		addPicAttach();
		// 增加录音附件
		addAudioRecordAttach();
		if (attachmData.size() > 0) {
			System.out.println("附件数量=" + attachmData.size());
			for (int i = 0; i < attachmData.size(); i++) {
				LogHelp.LogI(attachmData.get(i).get("name").toString());
				LogHelp.LogI(attachmData.get(i).get("path").toString());
			}
		}
		// Installs a new adapter rather than notifying the old one. getCount reads attachmData
		// directly.
		MyAdapter adapter = new MyAdapter(this);
		lvAttach.setAdapter(adapter);
	}

	/**
	 * @说明 添加已下载的附件到发送邮件列表中
	 */
	private void addDownLoadAttach() {
		Map<String, String> items = new HashMap<String, String>();
		items.clear();
		// isSelected maps a position in AttachListView.mData to its checked state. Each checked
		// position becomes an attachment from that row's "title" and "path".
		Map<Integer, Boolean> isSelect = AttachManagerListAdp.isSelected;
		if (isSelect != null) {
			if (isSelect.size() > 0) {
				List<Map<String, Object>> mData = AttachListView.mData;
				for (int i = 0; i < isSelect.size(); i++) {
					if (isSelect.get(i)) {
						String fileName = mData.get(i).get("title").toString();
						String filePath = mData.get(i).get("path").toString();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", fileName);
						map.put("path", filePath);
						map.put("icon", R.drawable.img_attachlist);
						// Map equality compares name, path and icon, so a file already in the list
						// is not added twice.
						if (!attachmData.contains(map))
							attachmData.add(map);
					}
				}
			}
			// The shared download list is cleared and a new selection map is stored once the
			// selection has been read.
			AttachListView.mData.clear();
			// 清空选中状态
			isSelect = new HashMap<Integer, Boolean>();
			for (int i = 0; i < isSelect.size(); i++) {
				isSelect.put(i, false);
			}
			AttachManagerListAdp.isSelected = isSelect;
		}
	}

	/**
	 * @说明 添加照片信息到邮件附件列表上
	 */

	private void addPicAttach() {
		List<String> pic = new ArrayList<String>();
		// Entries are full file paths. SDCardHelp.getName supplies the displayed name.
		pic = PhotoListView.chooseFileList;
		if (pic.size() > 0) {
			for (int i = 0; i < pic.size(); i++) {
				String fileName = SDCardHelp.getName(pic.get(i).toString());
				String filePath = pic.get(i).toString();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", fileName);
				map.put("path", filePath);
				map.put("icon", R.drawable.img_attachlist);
				if (!attachmData.contains(map))
					attachmData.add(map);
			}
		}
		// Cleared even when empty, so photos picked earlier are not merged again on the next
		// resume.
		PhotoListView.chooseFileList.clear();
	}

	/**
	 * @说明 增加录音到邮件附件列表上
	 */

	private void addAudioRecordAttach() {
		List<String> audiorecord = new ArrayList<String>();
		// Uses the same name and path handling as photos, with AudioRecordView.chooseFileList as
		// the source.
		audiorecord = AudioRecordView.chooseFileList;
		if (audiorecord.size() > 0) {
			for (int i = 0; i < audiorecord.size(); i++) {
				String fileName = SDCardHelp.getName(audiorecord.get(i).toString());
				String filePath = audiorecord.get(i).toString();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", fileName);
				map.put("path", filePath);
				map.put("icon", R.drawable.img_attachlist);
				if (!attachmData.contains(map))
					attachmData.add(map);
			}
		}
		AudioRecordView.chooseFileList.clear();
	}

	/**
	 * @说明 添加拍照或录像文件到邮件附件列表上
	 */

	public void addTakePicTOAttachList(String filename, String filepath) {
		// Used by both camera and video saving. The same duplicate check applies, and the list is
		// redrawn right away because these results arrive outside superOnResume.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", filename);
		map.put("path", filepath);
		map.put("icon", R.drawable.img_attachlist);

		if (!attachmData.contains(map))
			attachmData.add(map);
		if (attachmData.size() > 0) {
			LogHelp.LogI("附件数量=" + attachmData.size());
			for (int i = 0; i < attachmData.size(); i++) {
				LogHelp.LogI("name=" + attachmData.get(i).get("name").toString());
				LogHelp.LogI("path=" + attachmData.get(i).get("path").toString());

			}
		}
		MyAdapter adapter = new MyAdapter(this);
		lvAttach.setAdapter(adapter);
	}

	/**
	 * @说明 添加本地附件到发送邮件列表中
	 */
	private void addSDCardAttach() {
		// fileMap holds a single "name"/"path" pair, so one chooser visit adds at most one file.
		if (FileChooseView.fileMap.size() > 0) {
			String fileName = FileChooseView.fileMap.get("name");
			String filePath = FileChooseView.fileMap.get("path");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", fileName);
			map.put("path", filePath);
			map.put("icon", R.drawable.img_attachlist);
			if (!attachmData.contains(map))
				attachmData.add(map);
		}
		FileChooseView.fileMap.clear();
	}

	/**
	 * @说明 附件列表适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count always follows attachmData, so a new adapter shows the list exactly as it
			// is now.
			return attachmData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listviewfile, null);
				holder.fc_img = (ImageView) convertView.findViewById(R.id.fc_img);
				holder.fc_title = (TextView) convertView.findViewById(R.id.fc_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// "icon" holds a drawable resource id stored as an Integer, which is why it is cast
			// here.
			holder.fc_img.setBackgroundResource((Integer) attachmData.get(position).get("icon"));
			holder.fc_title.setText((String) attachmData.get(position).get("name"));
			// 设置textview字体颜色
			setTextViewFontColor(holder.fc_title);

			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView fc_img;
		public TextView fc_title;
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A short tap opens the attachment at its stored path.
		String filepath = attachmData.get(position).get("path").toString();
		IOHelp.doOpenFile(this, filepath);
	}

	@Override
	public void superOnItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The position is copied to a final local so that the dialog callback, which runs later,
		// uses the row that was long-pressed.
		final int fileposition = position;
		AlertHelp.showAlertMenu(this, "附件", new String[] { "打开", "移除", "文件属性" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 移除
				if (which == 1) {
					// Removing an entry shifts every later entry down by one, so the adapter is
					// replaced to keep rows and positions aligned.
					attachmData.remove(fileposition);
					MyAdapter adapter = new MyAdapter(MailSendView.this);
					lvAttach.setAdapter(adapter);
				}
				// 文件属性
				else if (which == 2) {
					// Builds a File from the stored path and shows its attributes. The file does
					// not need to be opened for this.
					File f = new File(attachmData.get(fileposition).get("path").toString());
					AlertHelp.showFileAttributeAlert(MailSendView.this, f);
				}
				// 打开
				else if (which == 0) {
					String filepath = attachmData.get(fileposition).get("path").toString();
					IOHelp.doOpenFile(MailSendView.this, filepath);
				}
			}
		});
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}

}
