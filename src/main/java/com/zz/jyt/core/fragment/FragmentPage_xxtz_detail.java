/*
 * Shows the full detail of one notice passed in through the fragment arguments. It covers the
 * author header, labels, body text, images, flower count, comments and a delete-or-report action.
 * onCreate must run first: it reads the arguments into message, model and type, which onCreateView
 * then renders. Flowers and deletes run on worker threads, while comments and reports go through a
 * GlobalLayout listener. Each of these is handed mhandler, whose message codes drive the toasts
 * and on-screen updates on the main thread.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.NoticeDialogActivity;
import com.zz.jyt.core.service.UmengShare;
import com.zz.jyt.domain.Comment;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.listener.GlobalLayout;
import com.zz.jyt.thread.DeleteMessageThread;
import com.zz.jyt.thread.ZanMessageThread;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.ImagesLayout;
import com.zz.jyt.util.ScreenUtil;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.TimeUtil;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.util.Utils;
import com.zz.jyt.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FragmentPage_xxtz_detail extends Fragment implements
		View.OnClickListener {

	/**
	 * The notice being shown; click_speak and click_delete overwrite its model with "PL" or "JB"
	 * before handing it to GlobalLayout.
	 */
	private YMessage message;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;
	@ViewInject(R.id.xxtz_item_headimg)
	private RoundImageView headImg;
	@ViewInject(R.id.xxtz_item_name)
	private TextView name;
	@ViewInject(R.id.xxtz_item_time)
	private TextView time;
	@ViewInject(R.id.xxtz_item_message)
	private TextView content_tv;
	@ViewInject(R.id.xxtz_item_type)
	private TextView from;
	@ViewInject(R.id.xxtz_item_images)
	private LinearLayout images;
	@ViewInject(R.id.xxtz_item_comments)
	private LinearLayout comments_layout;
	@ViewInject(R.id.xxtz_item_flower)
	private LinearLayout flower;
	@ViewInject(R.id.xxtz_item_zan)
	private TextView zan_tv;
	@ViewInject(R.id.xxtz_item_comment)
	private LinearLayout comment;
	@ViewInject(R.id.xxtz_item_zhuanfa)
	private LinearLayout zhuanfa_layout;
	@ViewInject(R.id.xxtz_item_pinglun)
	private TextView pinglun_tv;
	@ViewInject(R.id.xxtz_item_delete)
	private LinearLayout delete;
	@ViewInject(R.id.xxtz_item_delete_tv)
	private TextView delete_tv;
	@ViewInject(R.id.delete_img)
	private ImageView delete_img;
	@ViewInject(R.id.xxtz_speak_again)
	private TextView speak_again;

	private View rootView;
	private FragmentManager manager;
	private BitmapUtils bitmapUtils;
	private MyApplication myapp;
	private SharedPreferences sp;
	private String authority;
	private InputMethodManager inputMethodManager;
	private GlobalLayout global;
	private String model;
	/**
	 * Cached copy of the "integral" preference; click_flower loads it and zanSuccess decrements
	 * and saves it, so the two must run in that order.
	 */
	private int score;
	private Intent intent;
	private ArrayList<String> imgPaths;
	private int position;
	private List<Comment> comments;
	private String type;

	/**
	 * Values of Message.what that mhandler switches on; the report (JUBAO) codes only produce a
	 * toast, while the others also change state.
	 */
	private static final int Delete_MSG_SUCCESSS = 0;
	private static final int Delete_MSG_FALL = 1;
	private static final int JUBAO_MSG_SUCCESSS = 2;
	private static final int JUBAO_MSG_FALL = 3;
	private static final int ZAN_MSG_SUCCESSS = 4;
	private static final int ZAN_MSG_FALL = 5;
	private static final int ZAN_MSG_REPEAT = 6;
	private static final int SEND_COMMENT_SUCCESSS = 7;
	private static final int SEND_COMMENT_FALL = 8;

	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper; handleMessage
	 * calls getActivity, so results are expected while the fragment is still attached.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Delete_MSG_SUCCESSS:
				// Sets the application-wide refresh flag held by MyApplication, then leaves the
				// page because the notice it shows has been deleted.
				myapp.setRefresh(true);
				manager.popBackStack();
				break;
			case Delete_MSG_FALL:
				ToastUtil.TextStringToast(getActivity(), "删除失败", Toast.LENGTH_SHORT);
				break;
			case JUBAO_MSG_SUCCESSS:
				ToastUtil.TextStringToast(getActivity(), "举报成功", Toast.LENGTH_SHORT);
				break;
			case JUBAO_MSG_FALL:
				ToastUtil.TextStringToast(getActivity(), "举报失败", Toast.LENGTH_SHORT);
				break;
			case ZAN_MSG_SUCCESSS:
				ToastUtil.TextStringToast(getActivity(), "送花成功", Toast.LENGTH_SHORT);
				zanSuccess();
				break;
			case ZAN_MSG_FALL:
				ToastUtil.TextStringToast(getActivity(), "送花失败", Toast.LENGTH_SHORT);
				break;
			case ZAN_MSG_REPEAT:
				ToastUtil.TextStringToast(getActivity(), "您已经送过了", Toast.LENGTH_SHORT);
				break;
			case SEND_COMMENT_SUCCESSS:
				ToastUtil.TextStringToast(getActivity(), "评论成功", Toast.LENGTH_SHORT);
				// Adds a local Comment built from the current user's comment name and the text
				// carried in msg.obj. It then clears and rebuilds the whole comments layout, so no
				// refetch is needed; with 2 comments the label becomes "评论(3)" and three rows are
				// drawn.
				Comment comment = new Comment();
				comment.setUname(Utils.getCommentName(myapp));
				String content = (String) msg.obj;
				comment.setContent(content);
				comments.add(comment);
				pinglun_tv.setText("评论(" + comments.size() + ")");
				comments_layout.setVisibility(View.VISIBLE);
				comments_layout.removeAllViewsInLayout();
				ImagesLayout.getInstance().addComments(getActivity(), myapp,
						comments_layout, comments);
				break;
			case SEND_COMMENT_FALL:
				ToastUtil.TextStringToast(getActivity(), "评论失败", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = this.getFragmentManager();
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		myapp = (MyApplication) getActivity().getApplication();
		sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		authority = myapp.getAuthority();

		bitmapUtils = new BitmapUtils(getActivity()
				.getApplicationContext());

		// Arguments must be present. model is later compared with equals without a null check, so
		// it is required, while type may be null.
		message = (YMessage) getArguments().getSerializable("message");
		model = getArguments().getString("model");
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_xxtz_detail,
				container, false);
		ViewUtils.inject(this, rootView);
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		// Loading and failure placeholders are configured before display, so the avatar shows the
		// default head image until the portrait arrives or if it fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.rytouxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rytouxiang);
		bitmapUtils.display(headImg, message.getUportrait());
		String uname = message.getUname();
		// Names longer than 6 characters drop to 14sp so they fit; a 7-character name shrinks, a
		// 6-character one keeps the layout size.
		if (uname.length() > 6) {
			name.setTextSize(14);
		}
		name.setText(uname);
		// Avatar and name become clickable only in the "XXTZ" model; onClick relies on this to
		// open the author's history.
		if (model.equals("XXTZ")) {
			headImg.setOnClickListener(this);
			name.setOnClickListener(this);
		}
		time.setText(TimeUtil.getTimeFormatText(message.getMgtime()));
		String content = message.getMgcontent();
		// getLables returns the labels followed by the body text as the last element. Taking the
		// last entry gives the text, and removing it by value leaves only the labels for
		// addLabels.
		List<String> labels_list = Utils.getLables(content);
		String content1 = labels_list.get(labels_list.size() - 1);
		labels_list.remove(content1);
		// 标签显示在所属班级后面
		ImagesLayout.getInstance().addLabels(getActivity(),
				(LinearLayout) from.getParent(), labels_list);
		StringUtils.setHyperlink(getActivity(), content1, content_tv, myapp);
		String belong = message.getUbelongname();
		// Same 6-character rule as the name, applied to the class the notice belongs to.
		if (belong.length() > 6) {
			from.setTextSize(14);
		}
		from.setText(belong);

		List<String> imgUrls = message.getImgUrls();
		if (imgUrls.size() == 0) {
			images.setVisibility(View.GONE);
		} else {
			List<String> imgUrls2 = new ArrayList<String>();
			// A single image is requested in the "ratio" variant, while several images each use
			// "thumbnail"; three URLs give three thumbnails. this is passed as the click listener,
			// so taps reach onClick's default branch.
			if (imgUrls.size() == 1) {
				imgUrls2.add(Utils.getTypeImgUrl(imgUrls.get(0),
						"ratio"));
			} else {
				for (String s : imgUrls) {
					imgUrls2.add(Utils.getTypeImgUrl(s,
							"thumbnail"));
				}
			}
			images.setVisibility(View.VISIBLE);
			images.removeAllViewsInLayout();
			ImagesLayout.getInstance().addImages(getActivity(), images,
					imgUrls2, this, position, screenWidth);
		}
		// 送花
		zan_tv.setText("送花(" + message.getPraisecount() + ")");

		// 评论
		comments = message.getComments();

		// With no comments the list is hidden and pinglun_tv keeps whatever text the layout gives
		// it.
		if (comments.size() == 0) {
			comments_layout.setVisibility(View.GONE);
		} else {
			pinglun_tv.setText("评论(" + comments.size() + ")");
			comments_layout.removeAllViewsInLayout();
			ImagesLayout.getInstance().addComments(getActivity(), myapp,
					comments_layout, comments);
		}
		
		// 删除
		if (type != null && type.equals("GC")) {
			// The delete area is made visible in every branch; only whether its label becomes "删除"
			// differs. In "GC" mode only the author gets it. Otherwise authority "1" also
			// qualifies. Anyone else keeps the layout's own label, which click_delete treats as
			// report.
			if (message.getAuthorid().equals(
					myapp.getUserId_2())) {
				delete.setVisibility(View.VISIBLE);
				delete_img.setImageResource(R.drawable.dustbin_small);
				delete_tv.setText("删除");
			} else {
				delete.setVisibility(View.VISIBLE);
			}
		} else {
			if (authority.equals("1")) {
				delete.setVisibility(View.VISIBLE);
				delete_img.setImageResource(R.drawable.dustbin_small);
				delete_tv.setText("删除");
			} else {
				if (message.getAuthorid().equals(
						myapp.getUserId_2())) {
					delete.setVisibility(View.VISIBLE);
					delete_img.setImageResource(R.drawable.dustbin_small);
					delete_tv.setText("删除");
				} else {
					delete.setVisibility(View.VISIBLE);
				}
			}
		}

		return rootView;
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		manager.popBackStack();
	}

	@OnClick(R.id.xxtz_item_comment)
	public void click_comment(View v) {
		// The comment list and the speak-again button are shown or hidden together.
		if (comments_layout.getVisibility() == View.GONE) {
			comments_layout.setVisibility(View.VISIBLE);
			speak_again.setVisibility(View.VISIBLE);
		} else {
			comments_layout.setVisibility(View.GONE);
			speak_again.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.xxtz_speak_again)
	public void click_speak(View v) {
		// Marks the message as a comment, hides the keyboard, and registers a new GlobalLayout
		// listener on the root view. The outcome comes back through mhandler as SEND_COMMENT
		// codes.
		message.setModel("PL");
		closeInput();
		global = new GlobalLayout(getActivity(), rootView, mhandler, message);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				global.getGlobalLayoutListener());
	}

	@OnClick(R.id.xxtz_item_flower)
	public void click_flower(View v) {
			// Checks run in order: no points left, then own notice, and only then the network
			// thread, whose result arrives as a ZAN code.
			score = sp.getInt("integral", 0);
			if (score == 0) {
				ToastUtil.TextStringToast(getActivity(), "您目前没有花可送", Toast.LENGTH_SHORT);
			} else if (message.getAuthorid().equals(
					myapp.getUserId_2())) {
				ToastUtil.TextStringToast(getActivity(), "不能给自己送花", Toast.LENGTH_SHORT);
			} else {
				new ZanMessageThread(mhandler, myapp, message).start();
			}
	}

	@OnClick(R.id.xxtz_item_delete)
	public void click_delete(View v) {
		// The visible label picks the action: "删除" asks to delete, while any other text opens the
		// report flow with model "JB".
		if (delete_tv.getText().equals("删除")) {
			deleteMsg(message);
		} else {
			message.setModel("JB");
			closeInput();
			global = new GlobalLayout(getActivity(), rootView, mhandler, message);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(
					global.getGlobalLayoutListener());
		}
	}

	@OnClick(R.id.xxtz_item_zhuanfa)
	public void click_zhuanfa(View v) {

		UmengShare share = new UmengShare(getActivity());

		// The title uses the current user's name and also serves as the share text when the notice
		// body is empty. The share image is the first notice image, or a default drawable when
		// there are none.
		String title = Utils.getUname(getActivity()) + "分享了校讯通知";
		String url = "http://wx.example/msgs/app_getSingleMessage.do?mgid="
				+ message.getMgid();
		String content = message.getMgcontent();
		if( StringUtils.empty(content)){
			content = title;
		}
		if (message.getImgUrls().size() == 0) {
			share.setShareContent(title, content, url, R.drawable.defaultouxiang);
		} else {
			share.setShareContent(title, content, url, message.getImgUrls()
					.get(0));
		}
		// 打开分享
		share.openShare();
	}

	/**
	 * The delete thread starts only from the positive button; cancelling just dismisses the
	 * dialog.
	 */
	private void deleteMsg(final YMessage message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this.getActivity());
		builder.setMessage((String) getText(R.string.deleteinfo));
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new DeleteMessageThread(mhandler, myapp, message).start();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void zanSuccess() {
		// The praise count is stored as a string and parsed here; a count of "5" shows "送花(6)".
		// The local score drops by one and is committed synchronously to preferences.
		int msgScore = Integer.parseInt(message
				.getPraisecount());
		msgScore++;
		zan_tv.setText("送花(" + msgScore + ")");
		score--;
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("integral", score);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar case falls through to the name case, so both open the author's history.
		case R.id.xxtz_item_headimg:
		// Avatar and name open the author's history.
		case R.id.xxtz_item_name:
			FragmentPage_HisMessage.open(manager, message, model);
			break;
		default:
			// image views carry {model, index} as their tag
			int[] positions = (int[]) v.getTag();
			int item = positions[1];
			intent = new Intent(getActivity(), NoticeDialogActivity.class);
			intent.putExtra("item", item);
			imgPaths = (ArrayList<String>) message.getImgUrls();
			intent.putStringArrayListExtra("imgPaths", imgPaths);
			getActivity().startActivity(intent);
			break;
		}
	}

	/**
	 * toggleSoftInput switches the keyboard's state rather than only hiding it. The null check
	 * skips the call if the service lookup in onCreate returned nothing.
	 */
	public void closeInput() {
		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
