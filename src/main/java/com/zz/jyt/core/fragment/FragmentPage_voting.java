/*
 * Shows the activity-list web page and links it to native sharing, file picking and voice
 * recording. onCreate builds the list URL from the user id, device id and location, and
 * onCreateView loads it and exposes JsInteration to the page as "share". onVoice stores the page's
 * callback name and, through mhandler, opens the recording dialog. Recording, playback and
 * TimeThread share the path, flag1/flag2, isStop and max fields. Pressing finish fetches an upload
 * token, UploadQiniu sends the file at path, and the resulting URL goes back to the stored JS
 * callback.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.service.UmengShare;
import com.zz.jyt.quickaction.ActionItem;
import com.zz.jyt.quickaction.QuickAction;
import com.zz.jyt.thread.GetQiniuTokenThread;
import com.zz.jyt.ui.MyWebViewClient;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.view.CustomAlertDialog;
import com.zz.jyt.view.VotingWebChromeClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩活动
 * 
 */
public class FragmentPage_voting extends Fragment {

	@ViewInject(R.id.notice_details_webview)
	public WebView webView;
	@ViewInject(R.id.news_details_progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;

	@ViewInject(R.id.head_tv)
	private TextView head_tv;
	@ViewInject(R.id.web_menu)
	private ImageView menu;

	/**
	 * Built in onCreate with state=1; click_menu rebuilds it with whichever state the user picks.
	 */
	private String platfromurl = "";
	private String vasurl = "";
	private View rootView;
	private MyApplication myapp;

	/**
	 * Read once in onCreate and put into every list URL.
	 */
	private String imei;

	// 常量
	private static final int QINIU_TOKEN_SUCCESS = 2;
	/**
	 * Message codes that mhandler switches on. QINIU_TOKEN_SUCCESS must carry the token string in
	 * obj, SHOW_DIALOG comes from onVoice and TIME_END from TimeThread.
	 */
	private static final int QINIU_TOKEN_FAIL = 3;
	private static final int SHOW_DIALOG = 6;
	private static final int TIME_END = 0;
	private static final int PAUSE = 10;

	// 分享
	private UmengShare share;
	// H5语音回调url
	private String callbackVoiceurl;

	// 七牛
	private UploadManager uploadManager;

	// Dialog组件
	private SeekBar seekbar;
	/**
	 * These dialog views are only assigned in showDialog's initView, so initAll, initSeekBar and
	 * TimeThread depend on the dialog having been shown first.
	 */
	private LinearLayout start_layout, finish_layout;
	private Button start_btn, play_btn;
	private TextView describe_tv, play_stop_tv, time_tv;

	// 音频记录
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	// 本地语音文件
	private String path;
	// 开始、播放Button的标识
	private int flag1, flag2;
	// 是否终止录音
	private boolean isStop;
	// 录音最大值
	private int max;
	/** h5上传录音控件-start **/
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Held from openFileChooser until onActivityResult answers it and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/** h5上传录音控件-ends **/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getActivity().getApplication();
		// 设置 jyt.qiniu.host（完整上传地址）时上传改发到那里
		final String qiniuHost = System.getProperty("jyt.qiniu.host");
		// With the property unset the converter is null and uploads use the library's default
		// address; when it is set, every upload URL is replaced by that single value.
		Configuration config = new Configuration.Builder().upPort(9999).urlConverter(qiniuHost == null ? null : new UrlConverter() {
			public String convert(String url) {
				return qiniuHost;
			}
		}).build();
		uploadManager = new UploadManager(config);
		vasurl = myapp.getVasurl();

		TelephonyManager telMgr = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telMgr.getDeviceId();
		// state=1 lists current activities; click_menu uses the same URL shape with 0 or 1.
		platfromurl = vasurl + "/app_voteActivityList.do?userid="
				+ myapp.getUserId_2() + "&imei=" + imei
				+ "&state=1&lat=" + myapp.getLatitude() + "&lon="
				+ myapp.getLongitude();
		share = new UmengShare(getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_read, container,
				false);
		ViewUtils.inject(this, rootView);
		head_tv.setText("精彩活动");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Page scripts reach JsInteration's annotated methods as window.share.
		webView.addJavascriptInterface(new JsInteration(), "share");
		webView.loadUrl(platfromurl);
		webView.setWebViewClient(new MyWebViewClient(progressBar));

		// The three openFileChooser overloads match the hidden signatures that older Android
		// WebViews call for a file input. Each one stores the callback and opens a chooser, whose
		// result comes back in onActivityResult.
		webView.setWebChromeClient(new VotingWebChromeClient(
				new WebChromeClient(), progressBar) {
			public void onReceivedTitle(WebView view, String title) {
				head_tv.setText(title);
				super.onReceivedTitle(view, title);
			}

			// h5上传文件接口
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// Only this two-argument form accepts any type; the other two allow only images.
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}
		});

		return rootView;
	}

	// 将选择的文件回传给H5
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or missing intent gives null, and the page is still answered so it
			// knows the selection ended.
			Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null
					: intent.getData();
			// A file Uri is copied into the system image store, and the content Uri string
			// returned by insertImage is passed on instead.
			if (result != null && result.toString().startsWith("file")) {// file开头的Uri转为content Uri
				String media = null;
				try {
					// 将图片插入系统图库
					media = MediaStore.Images.Media.insertImage(getActivity()
							.getContentResolver(), result.getPath(), "", "");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 插入图库失败（没有 media）时回传 null，页面照样得到回答
				result = media == null ? null : Uri.parse(media);
			}
			mUploadMessage.onReceiveValue(result);
			// Cleared so that a later result finds null at the check above and is ignored.
			mUploadMessage = null;
		}
	}

	/**
	 * 活动类型 0-往期活动、1-当前活动
	 * */
	@OnClick(R.id.web_menu)
	public void click_menu(View v) {
		// Each item's actionId becomes the state parameter, 1 for current and 0 for past
		// activities, and picking an item reloads the list.
		QuickAction quickAction;
		quickAction = new QuickAction(getActivity(), 1);
		quickAction.addActionItem(new ActionItem(1, "当前活动"));
		quickAction.addActionItem(new ActionItem(0, "往期活动"));
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						platfromurl = vasurl + "/app_voteActivityList.do?userid="
								+ myapp.getUserId_2() + "&imei=" + imei
								+ "&state=" + actionId + "&lat="
								+ myapp.getLatitude() + "&lon="
								+ myapp.getLongitude();
						webView.loadUrl(platfromurl);
					}
				});
		quickAction.show(v);
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		// Back first walks the WebView history and closes the activity only once no earlier page
		// is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// H5调用js的桥
	public class JsInteration {

		@JavascriptInterface
		public void onShare(final String id, final String content) {
			// JavascriptInterface methods run on a WebView thread, not the main thread. This
			// thread prepares its own Looper so the share code can create Handlers. quitSafely
			// before loop lets the loop handle the messages openShare already queued, then return
			// and end the thread.
			Thread shareThread = new Thread() {
				public void run() {
					Looper.prepare(); // 初始化Looper
					String title = "家幼通精彩活动";
					String url = vasurl + "/app_voteActivity.do?id=" + id;
					share.setShareContent(title, content, url,
							R.drawable.defaultouxiang);
					share.openShare();
					// 先让 looper 在处理完已排队的消息后退出，线程随之结束
					Looper.myLooper().quitSafely();
					Looper.loop(); // 启动looper
				}
			};
			shareThread.start();
		}

		@JavascriptInterface
		public void onVoice(String jsMothod) {
			// The stored name is later called by UploadQiniu as name("url").
			callbackVoiceurl = jsMothod;
			Thread voiceThread = new Thread() {
				public void run() {
					// mhandler was created with the fragment on the main thread, so showDialog
					// runs on the UI thread.
					mhandler.sendEmptyMessage(SHOW_DIALOG);
				}
			};
			voiceThread.start();
		}
	}

	/** 录音控件-start **/
	private void showDialog() {
		// The layout is set below, and initView binds the fields and wires the start, play,
		// re-record and finish buttons.
		CustomAlertDialog dialog = new CustomAlertDialog(getActivity(),
				R.style.Dialog) {
			@Override
			public void initView(View v) {
				seekbar = (SeekBar) v.findViewById(R.id.record_seekbar);
				// TimeThread ticks 0 to 29 for the 30-second recording limit, so max 29 fills the
				// bar on the last tick.
				seekbar.setMax(29);
				seekbar.setProgress(0);
				time_tv = (TextView) v.findViewById(R.id.record_time);

				start_layout = (LinearLayout) v
						.findViewById(R.id.record_start_layout);
				start_btn = (Button) v.findViewById(R.id.record_start);
				describe_tv = (TextView) v.findViewById(R.id.record_describe);

				finish_layout = (LinearLayout) v
						.findViewById(R.id.record_finish_layout);
				Button finish_btn = (Button) v.findViewById(R.id.record_finish);
				play_btn = (Button) v.findViewById(R.id.record_play);
				play_stop_tv = (TextView) v.findViewById(R.id.record_play_stop);
				Button again_btn = (Button) v.findViewById(R.id.record_again);
				// 按下 开始 按钮
				start_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!hasSdcard()) {
							ToastUtil.TextStringToast(getActivity(), "没有内存卡,请安装内存卡！",
									Toast.LENGTH_SHORT);
						} else {
							// flag1 0 means idle, so a press starts recording and a 30-tick
							// TimeThread. Otherwise recording is running and the press stops it.
							if (flag1 == 0) {
								initSeekBar();
								isStop = false;
								start_btn
										.setBackgroundResource(R.drawable.record_stop);
								describe_tv.setText("点击结束");
								flag1 = 1;
								startRecording();
								// 开启计时线程
								new TimeThread("flag1", 30).start();
							} else {
								// Setting isStop makes the running TimeThread break at its next
								// check. That thread then records its tick count in max and sends
								// no TIME_END.
								isStop = true;
								flag1 = 0;
								start_layout.setVisibility(View.GONE);
								finish_layout.setVisibility(View.VISIBLE);
								stopRecording();
							}
						}
					}
				});
				// 按下 播放 按钮
				play_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// flag2 toggles playback, and the timer runs for max ticks, the length the
						// recording thread counted.
						if (flag2 == 0) {
							initSeekBar();
							isStop = false;
							play_btn.setBackgroundResource(R.drawable.record_suspend);
							play_stop_tv.setText("暂停");
							startPlaying();
							flag2 = 1;
							// 开启计时线程
							new TimeThread("flag2", max).start();
						} else {
							play_btn.setBackgroundResource(R.drawable.record_play);
							play_stop_tv.setText("播放");
							stopPlaying();
							flag2 = 0;
						}
					}
				});
				// 按下 重录 按钮
				again_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes back to the start state and deletes the recorded file.
						initAll();
					}
				});
				// 按下 完成 按钮
				finish_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The token thread answers through mhandler with QINIU_TOKEN_SUCCESS or
						// QINIU_TOKEN_FAIL.
						dismiss();
						// 获取七牛的token，开启上传录音文件线程
						new GetQiniuTokenThread(myapp, mhandler).start();
					}
				});
			}
		};
		dialog.setLayoutID(R.layout.record_dialog_layout);
		dialog.show();
	}

	/**
	 * Reachable from the finish layout, after startRecording has set path.
	 */
	private void initAll() {
		start_layout.setVisibility(View.VISIBLE);
		finish_layout.setVisibility(View.GONE);
		start_btn.setBackgroundResource(R.drawable.record_start);
		describe_tv.setText("点击开始");
		play_btn.setBackgroundResource(R.drawable.record_play);
		play_stop_tv.setText("播放");
		flag1 = 0;
		flag2 = 0;
		initSeekBar();
		isStop = false;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	private void initSeekBar() {
		seekbar.setProgress(0);
		time_tv.setText("00:00");
	}

	private void startRecording() {
		File dir = new File(FileUtils.getVoicePath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each recording gets a new name from the current milliseconds, so earlier files are not
		// overwritten here.
		path = FileUtils.getVoicePath() + System.currentTimeMillis() + ".amr";
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(path);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			mRecorder.start();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 准备失败时不录音：放掉录音机（stopRecording 随后跳过它）并告诉用户
		mRecorder.release();
		mRecorder = null;
		ToastUtil.TextStringToast(getActivity(), "录音失败", Toast.LENGTH_SHORT);
	}

	private void stopRecording() {
		if (mRecorder != null) {
			// The null check makes a second call, or a call after a failed start, do nothing.
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void startPlaying() {
		File file = new File(path);
		if (!file.exists()) {
			ToastUtil
					.TextStringToast(getActivity(), "文件不存在", Toast.LENGTH_SHORT);
		}
		// A new player for every play press; stopPlaying releases it and nulls the field.
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			// 放掉打不开的播放器并告诉用户
			stopPlaying();
			ToastUtil.TextStringToast(getActivity(), "播放失败", Toast.LENGTH_SHORT);
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	// 时间线程
	private class TimeThread extends Thread {
		/**
		 * Tick counter, read by the posted runnables as well as the loop.
		 */
		private int i = 0;
		private String model;
		private int limit;

		public TimeThread(String model, int limit) {
			this.model = model;
			this.limit = limit;
		}

		@Override
		public void run() {
			super.run();
			// Each pass posts the progress and label, sleeps one second, then counts up. With
			// limit 30 it shows 00:00 to 00:29 and exits with i=30. The label format assumes fewer
			// than 60 ticks.
			while (i < limit) {
				try {
					// isStop is checked before each tick, so a break leaves i at the number of
					// ticks completed.
					if (isStop) {
						break;
					}
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							seekbar.setProgress(i);
							if (i >= 0 && i < 10) {
								time_tv.setText("00:0" + i);
							} else {
								time_tv.setText("00:" + i);
							}
						}
					});
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}
			// Only the recording thread sets max. A recording stopped with i=12 gives max 12, so
			// playback then runs 12 ticks.
			if (model.equals("flag1")) {
				max = i;
			}
			// Only a recording that reaches the limit without being stopped sends TIME_END.
			if (!isStop) {
				if (model.equals("flag1")) {
					mhandler.sendEmptyMessage(TIME_END);
				}
			}
		}
	}

	public boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/** 录音控件-ends **/

	/** 异步处理机制 -start **/
	private Handler mhandler = new Handler() {
		// Runs on the main looper, so every case may touch the dialog views and the WebView.
		@Override
		public void handleMessage(Message mes) {
			switch (mes.what) {
				case QINIU_TOKEN_SUCCESS:
					// 取得七牛需要的token值
					String token = (String) mes.obj;
					// 上传录音文件到七牛
					UploadQiniu(token);
					break;
				case QINIU_TOKEN_FAIL:
					ToastUtil.TextStringToast(getActivity(), "上传失败",
							Toast.LENGTH_SHORT);
					break;
				case TIME_END:
					// Does what the stop press does when the timer, not the user, ends the
					// recording.
					start_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.VISIBLE);
					initSeekBar();
					stopRecording();
					break;
				case SHOW_DIALOG:
					showDialog();
					break;
				default:
					break;
			}
		}
	};

	/** 异步处理机制 -ends **/

	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	private void UploadQiniu(String token) {
		// The key is null, so the server names the stored file; the completion handler receives
		// the response JSON.
		uploadManager.put(new File(path), null, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						if (info.isOK()) {
							try {
								// Needs fileurl and key in the response. The URL is cut after its
								// last slash and a fixed segment plus the key is added: "x/y/z"
								// becomes "x/y/" + segment + "/" + key.
								String fileurl = response.getString("fileurl");
								String voice_key = response.getString("key");
								int pos = fileurl.lastIndexOf("/");
								fileurl = fileurl.substring(0, pos + 1);
								fileurl += "f0ZhdfBuStBT1zwU3OUQUMDT9tQ=/"
										+ voice_key;
								// Calls the page function named in onVoice with the URL as its
								// single string argument.
								webView.loadUrl("javascript: "
										+ callbackVoiceurl + "("
										+ toJsStringLiteral(fileurl) + ")");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.TextStringToast(getActivity(), "上传失败",
									Toast.LENGTH_SHORT);
						}
					}
				}, null);
	}
}
