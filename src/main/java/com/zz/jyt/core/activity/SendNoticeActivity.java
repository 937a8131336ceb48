/*
 * Composes and sends a notice or square post made of text, up to nine images and optional labels.
 * The image grid is backed by imgPaths. While fewer than nine images are chosen, its last entry is
 * the placeholder "add", and picked photos are downscaled by getCutImgUrl before they join the
 * list. Sending runs as a chain on mHandler: GetMessageIdThread, then PostMessageImageThread when
 * there are images, then SendMessageThread, each reporting back with one of the result codes. The
 * same YMessage object and the targetid string are shared across that chain, and the recipient is
 * fixed in click_send or picked in the class dialog before startSend runs.
 */
package com.zz.jyt.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AddLablesAdapter;
import com.zz.jyt.adapter.ImageAdapter;
import com.zz.jyt.adapter.SelectClassAdapter;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.listener.GlobalLayout;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.quickaction.ActionItem;
import com.zz.jyt.quickaction.QuickAction;
import com.zz.jyt.thread.GetMessageIdThread;
import com.zz.jyt.thread.PostMessageImageThread;
import com.zz.jyt.thread.SendMessageThread;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.view.CustomAlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @功能: 发送通知
 */
public class SendNoticeActivity extends BaseActivity implements OnItemClickListener {

	@ViewInject(R.id.send_notice_et)
	private EditText messageInput;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading;
	/**
	 * Result codes posted to mHandler by the worker threads; each branch of handleMessage either
	 * starts the next step of the send chain or stops it with a toast.
	 */
	private static final int SEND_MSG_SUCCESSS = 4;
	private static final int SEND_MSG_FALL = 5;
	private static final int POST_MSGIMG_ERROR = 3;
	private static final int POST_MSGIMG_SUCCESS = 2;
	private static final int GET_MSGID_FALL = 1;
	private static final int GET_MSGID_SUCCESSS = 0;
	private String model;
	@ViewInject(R.id.send_notice_imgs)
	private GridView gridview;
	@ViewInject(R.id.lables_gv)
	private GridView lables_gv;
	@ViewInject(R.id.add_tables_layout)
	private LinearLayout add_tables_layout;
	@ViewInject(R.id.send_notice)
	private ImageView send_notice;
	private MyApplication myapp;
	private ImageAdapter adapter;
	private AddLablesAdapter lableAdapter;
	private ArrayList<String> imgPaths = new ArrayList<String>();
	/**
	 * Created afresh for each send and handed to every thread of the chain in turn, so all steps
	 * work on one object.
	 */
	private YMessage message;
	private String fileName;
	private String notice_et;
	private List<Child> childs = new ArrayList<Child>();
	/**
	 * Labels picked for this notice, kept free of duplicates by click_add; shown in lables_gv and
	 * appended to the text on send, while tags holds the full choice loaded from the server.
	 */
	private List<String> list = new ArrayList<String>();
	private GlobalLayout global;
	private SharedPreferences sp;
	private View rootView;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;
	private List<String> tags = new ArrayList<String>();
	/**
	 * Recipient id: empty for square posts, the school or official id for authority 1 or 4,
	 * otherwise one class id or several joined by commas.
	 */
	private String targetid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_send_notice, null);
		setContentView(rootView);
		ViewUtils.inject(this);

		global = new GlobalLayout(this, rootView);
		sp = context.getSharedPreferences("isOpen", Context.MODE_PRIVATE);
		// 获取传过来的model类型（发送通知，发送广场）
		model = getIntent().getStringExtra("model");
		if (model.equals("GC")) {
		}
		myapp = (MyApplication) getApplicationContext();
		// Classes this user can post to; their count decides in click_send whether the class
		// dialog is needed.
		childs = myapp.getUserCR().getDifchilds();
		// 标签列表从服务器取，取回后在主线程加入 tags
		new AsyncTask<Void, Void, List<String>>() {
			protected List<String> doInBackground(Void... params) {
				return ContactCmuAndResult.getTagList(myapp);
			}

			protected void onPostExecute(List<String> result) {
				// Runs on the main thread; until it finishes, tags stays empty and click_add only
				// shows a toast.
				tags.addAll(result);
			}
		}.execute();
		// Seeds the grid with the placeholder tile; tapping it opens the image source menu.
		imgPaths.add("add");
		adapter = new ImageAdapter(SendNoticeActivity.this, imgPaths);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		lableAdapter = new AddLablesAdapter(SendNoticeActivity.this, list);
		lables_gv.setAdapter(lableAdapter);
		lables_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a chosen label removes it from the selection.
				list.remove(position);
				lableAdapter.notifyDataSetChanged();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MSGID_SUCCESSS:
				// Fewer than two entries means only the placeholder is left, so there is nothing
				// to upload and the chain skips straight to sending the text.
				if (imgPaths.size() < 2) {
					mHandler.sendEmptyMessage(POST_MSGIMG_SUCCESS);
				} else {
					new PostMessageImageThread(mHandler, myapp, imgPaths,
							message).start();
				}

				break;
			case GET_MSGID_FALL:
				loading.setVisibility(View.GONE);
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.send_message_fall, Toast.LENGTH_SHORT);
				break;
			case POST_MSGIMG_SUCCESS:
				// 选中的标签以 <tag> 接在内容后面（读取时由 Utils.getLables 拆开）
				for (String tag : list) {
					notice_et += "<" + tag + ">";
				}
				new SendMessageThread(mHandler, myapp, notice_et, targetid,
						message, false).start();
				break;
			case POST_MSGIMG_ERROR:
				loading.setVisibility(View.GONE);
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.send_message_fall, Toast.LENGTH_SHORT);
				break;
			// Only full success sets the refresh flag and closes the screen; every failure branch
			// hides the spinner and keeps the draft so it can be sent again.
			case SEND_MSG_SUCCESSS:
				MobclickAgent.onEvent(SendNoticeActivity.this, "XXFB");
				loading.setVisibility(View.GONE);
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.send_message_success, Toast.LENGTH_SHORT);
				myapp.setRefresh(true);
				finish();
				break;
			case SEND_MSG_FALL:
				loading.setVisibility(View.GONE);
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.send_message_fall, Toast.LENGTH_SHORT);
				break;
			}
		};
	};

	private void showDialog() {
		CustomAlertDialog dialog = new CustomAlertDialog(this, R.style.Dialog) {

			@Override
			public void initView(View v) {
				ListView lv = (ListView) v.findViewById(R.id.select_lv);
				TextView select_tv = (TextView) v.findViewById(R.id.select_all);
				TextView queding_tv = (TextView) v
						.findViewById(R.id.select_queding);
				TextView cancel_tv = (TextView) v
						.findViewById(R.id.select_quxiao);

				final SelectClassAdapter adapter = new SelectClassAdapter(
						getContext(), childs);
				lv.setAdapter(adapter);

				select_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Select all only sets flags on the Child objects; nothing is sent until
						// confirm is tapped.
						for (Child child : childs) {
							child.setSelect(true);
						}
						adapter.notifyDataSetChanged();
					}

				});
				queding_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Rebuilds the id list on each confirm. With classes 12 and 15 selected it
						// becomes "12,15," and the trailing comma is cut to give "12,15". With
						// none selected, a toast asks for at least one and the dialog stays open.
						targetid = "";
						for (Child child : childs) {
							if (child.isSelect()) {
								targetid += child.getClassid() + ",";
							}
						}
						if (targetid.equals("")) {
							ToastUtil.TextStringToast(getContext(), "请至少选择一个班级", Toast.LENGTH_SHORT);
						} else {
							targetid = targetid.substring(0,
									targetid.length() - 1);
							startSend();
							dismiss();
						}
					}
				});
				cancel_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});
			}
		};
		dialog.setLayoutID(R.layout.select_class_layout);
		dialog.show();
	}

	@OnClick({ R.id.send_notice_et })
	public void click_sv(View v) {
		// Adds the listener only while GlobalLayout reports that its popup is not showing.
		if (!global.getIsShow()) {
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(
					global.getGlobalLayoutListener());
		}
	}

	// 选择标签
	@OnClick({ R.id.add_tables_layout })
	public void click_add(View v) {
		if (tags.size() == 0) {
			ToastUtil.TextStringToast(this, "无标签内容", Toast.LENGTH_SHORT);
		} else {
			QuickAction quickAction = new QuickAction(this, 1);
			for (int i = 0; i < tags.size(); i++) {
				quickAction.addActionItem(new ActionItem(i, tags.get(i)));
			}
			quickAction
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							// actionId is the index given to each ActionItem above, so it maps
							// straight back into tags; a label already chosen is ignored.
							String name = tags.get(actionId);
							if (!list.contains(name)) {
								list.add(name);
								lableAdapter.notifyDataSetChanged();
							}
						}
					});
			quickAction.show(v);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave imgPaths untouched. Request codes are 1 for the camera, 2 for
		// the gallery, 3 for the preview screen and 4 for a template.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				File file = new File(fileName);
				// Asks the media scanner to index the new photo so it appears in the gallery.
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + file.getAbsolutePath())));
				// The placeholder is removed before adding so that new images land ahead of it; it
				// is added back below.
				imgPaths.remove("add");
				getCutImgUrl(fileName, 1);
				break;
			case 4:
				imgPaths.remove("add");
				String imgUrl = data.getStringExtra("imgUrl");
				getCutImgUrl(imgUrl, 1);
				break;
			case 2:
				imgPaths.remove("add");
				ArrayList<String> imgs = data.getStringArrayListExtra("imgs");
				for (int i = 0; i < imgs.size(); i++) {
					String imgpath = imgs.get(i);
					// Passing the index keeps file names apart when several images are scaled
					// within the same second.
					getCutImgUrl(imgpath, i);
				}
				break;
			case 3:
				ArrayList<String> paths = data
						.getStringArrayListExtra("newImgPaths");
				// The preview screen returns a full list that replaces the current one; the check
				// below restores the placeholder if needed.
				imgPaths.clear();
				imgPaths.addAll(paths);
				break;
			}
			// The placeholder is appended only while fewer than nine images are held, so nine is
			// the most the grid offers.
			if (imgPaths.size() < 9) {
				imgPaths.add("add");
			}
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any real image opens DialogActivity with the whole list and the tapped position; its
		// edited list comes back as request 3.
		if (imgPaths.get(position).equals("add")) {
			showAlertDialog();
		} else {
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putStringArrayListExtra("imgPaths", imgPaths);
			intent.putExtra("position", position);
			startActivityForResult(intent, 3);
		}
	}

	@OnClick({ R.id.send_notice })
	public void click_send(View v) {
		notice_et = messageInput.getText().toString();
		// Sending needs text or at least one image; a list of size 1 holds only the placeholder.
		if (!notice_et.equals("") || imgPaths.size() != 1) {
			String authority = myapp.getAuthority();
			// Square mode uses an empty target and passes an empty model to GetMessageIdThread.
			if (model.equals("GC")) {
				loading.setVisibility(View.VISIBLE);
				targetid = "";
				message = new YMessage();
				new GetMessageIdThread(mHandler, myapp, "", message).start();
			} else {
				if (authority.equals("1")) {
					targetid = myapp.getUserCR().getSchoolid();
					startSend();
				} else if (authority.equals("4")) {
					targetid = myapp.getUserCR().getOfficialid();
					startSend();
				} else if (childs.size() == 1) {
					targetid = childs.get(0).getClassid();
					startSend();
				} else if (childs.size() > 1) {
					showDialog();
				}
			}
		} else {
			ToastUtil.TextIntToast(SendNoticeActivity.this,
					R.string.send_message_null, Toast.LENGTH_SHORT);
		}
	}

	private void startSend() {
		// Shows the spinner; every failure branch of mHandler hides it, and success finishes the
		// screen.
		loading.setVisibility(View.VISIBLE);
		message = new YMessage();
		new GetMessageIdThread(mHandler, myapp, model, message).start();
	}

	/**
	 * @功能: 启动一个dialog
	 */
	private void showAlertDialog() {
		final String[] item = { "拍照", "从手机相册选择", "模板", "取消" };
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.item, item);
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle(null)
				.setIcon(android.R.drawable.btn_star)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item 1 opens the gallery picker, item 0 the camera and item 2 the
						// template editor. Item 3 (cancel) only closes the menu.
						if (item == 2) {
							startActivityForResult(new Intent(SendNoticeActivity.this,
									MouldActivity.class), 4);
						} else if (item == 1) {
							Intent i = new Intent(SendNoticeActivity.this,
									SelectImgActivity.class);
							// Tells the picker how many grid entries are already taken,
							// placeholder included.
							i.putExtra("number", imgPaths.size());
							startActivityForResult(i, 2);
						} else if (item == 0) {
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								ToastUtil.TextIntToast(SendNoticeActivity.this,
										R.string.error_nosd_fail,
										Toast.LENGTH_SHORT);
							} else {
								// The camera writes to the EXTRA_OUTPUT file, so its path is kept
								// in fileName for request 1 to read back; the name is the capture
								// time plus .jpg.
								SimpleDateFormat timeStampFormat = new SimpleDateFormat(
										"yyyyMMdd_hhmmss");
								String filename = timeStampFormat
										.format(new Date(System
												.currentTimeMillis())) + ".jpg";
								File path = new File(FileUtils.getPhotoPath());
								fileName = FileUtils.getPhotoPath() + filename;
								File file = new File(fileName);
								// The empty file is created only when the folder itself was
								// missing.
								if (!path.exists()) {
									path.mkdirs();
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								Uri uri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, 1);
							}

						}
					}
				}).create();
		imageDialog.show();
	}

	/**
	 * @功能: 对图片进行压缩，防止oom
	 */
	private void getCutImgUrl(String imgUrl, int i) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so decodeFile returns null and no pixels are
		// loaded.
		opt.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imgUrl, opt);
		int width = opt.outWidth;
		int height = opt.outHeight;
		try {
			// Scales by the longer side's ratio to 1024, rounded down. A 4000x3000 photo gets
			// inSampleSize 3; a 900x2500 one falls to the height branch and gets 2.
			if (width > 1024) {
				if (width > height) {
					opt.inSampleSize = width / 1024;
				} else {
					opt.inSampleSize = height / 1024;
				}
				opt.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imgUrl, opt);
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
						"yyyyMMdd_hhmmss");
				String filename = timeStampFormat.format(new Date(System
						.currentTimeMillis()))
						+ i + ".jpg";
				// The scaled copy is saved under the send-image folder, and its path replaces the
				// original in the grid.
				imgUrl = FileUtils.getSendImagePath() + filename;

				FileUtils.saveCapture(FileUtils.getSendImagePath(), filename,
						bitmap);
			} else if (height > 1024) {
				opt.inSampleSize = height / 1024;
				opt.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imgUrl, opt);
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
						"yyyyMMdd_hhmmss");
				String filename = timeStampFormat.format(new Date(System
						.currentTimeMillis()))
						+ i + ".jpg";
				imgUrl = FileUtils.getSendImagePath() + filename;
				FileUtils.saveCapture(FileUtils.getSendImagePath(), filename,
						bitmap);
			} else {
				// Images within 1024 on both sides keep their original path.
				bitmap = BitmapFactory.decodeFile(imgUrl);
			}
		} finally {
			// Only the path is kept, so the decoded bitmap is released at once.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		imgPaths.add(imgUrl);
	}

	@OnClick({ R.id.bt_fanhui })
	public void click_fanhui(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes each entry of the send-image folder, which holds the scaled copies made by
		// getCutImgUrl.
		File files = new File(FileUtils.getSendImagePath());
		if (files != null) {
			if (files.exists() && files.isDirectory()) {
				for (File file : files.listFiles()) {
					file.delete();
				}
			}
		}
	}

	// 当底部弹出时，按键盘返回按钮 将底部布局收起
	@Override
	public void onBackPressed() {
		// A showing GlobalLayout popup is closed first; only the next back press leaves the
		// screen.
		if (global.getIsShow()) {
			global.getPopup().dismiss();
		} else {
			super.onBackPressed();
		}
	}

}
