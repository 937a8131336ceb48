/*
 * Shows a popup that drives either the notice input of SendNoticeActivity or its own comment
 * input, and adds a paged face picker to whichever input is chosen. Construction runs initData,
 * which picks the EditText, wires the send button on the comment path and wires the face button.
 * Each tap on the face button rebuilds the pager through initFacePage, whose grids come from
 * getGridView. The grid click handler and the page listener share mCurrentPage and messageInput,
 * so the page the indicator last reported decides which face a tap inserts. The send path hands
 * the text to a background thread with the supplied handler and then dismisses the popup.
 */
package com.zz.jyt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zz.jyt.R;
import com.zz.jyt.adapter.FaceAdapter;
import com.zz.jyt.adapter.FacePageAdeapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.SendNoticeActivity;
import com.zz.jyt.domain.ImageFloder;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.listener.GlobalLayout;
import com.zz.jyt.thread.JubaoMessageThread;
import com.zz.jyt.thread.SendCommentThread;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @Description 评论popupwindow
 */
public class CommentPopupWindow extends BasePopupWindowForListView<ImageFloder> {
	// 每页表情数量
	private static int NUM = 20;
	/**
	 * Face keys copied in the key-set order of the face map; an index here matches the same index
	 * in the map's values, since both views of one map iterate in the same order.
	 */
	private List<String> mFaceMapKeys;
	// 表情布局
	private ViewPager mFaceViewPager;
	/**
	 * True while the face pager is meant to be showing; the face button flips it and uses it to
	 * pick its icon.
	 */
	private boolean mIsFaceShow;
	// 当前的页数
	private int mCurrentPage = 0;
	// 界面显示的表情的页数
	private static final int NUM_PAGE = 3;
	private Context context;
	/**
	 * Layout listener on rootView that the face button detaches while switching, and reattaches
	 * only when faces are hidden.
	 */
	private GlobalLayout.MyOnGlobalLayoutListener globalListener;
	private View rootView;
	private Handler mHandler; // 主线程的handler
	private MyApplication myapp;
	private EditText messageInput;// 消息输入框
	private ImageView biaoqing_img;// 表情按钮
	//通过这个判断是否是弹出表情界面
	private boolean isClick;
	/**
	 * Message being commented on; its model decides the hint, the minimum length and which thread
	 * is started.
	 */
	private YMessage message;
	private int childHeight;
	/**
	 * Passes false to the base class and sets no handler, message or child height, unlike the
	 * other constructor.
	 */
	public CommentPopupWindow(Context context, int parentW, int parentH,
			View locationView, View rootView,GlobalLayout.MyOnGlobalLayoutListener globalListener) {
		super(locationView, parentW, parentH, false, null);
		this.context = context;
		this.rootView = rootView;
		this.globalListener = globalListener;
		myapp = (MyApplication) context.getApplicationContext();
		initData();
	}
	/**
	 * Passes true to the base class and keeps the handler, message and height that the comment
	 * path of initData reads.
	 */
	public CommentPopupWindow(Context context, int parentW, int parentH,
			View locationView, View rootView,GlobalLayout.MyOnGlobalLayoutListener globalListener, Handler mHandler,YMessage yMessage,int childHeight) {
		super(locationView, parentW, parentH, true, null);
		this.context = context;
		this.rootView = rootView;
		this.globalListener = globalListener;
		this.mHandler = mHandler;
		this.message = yMessage;
		this.childHeight = childHeight;
		myapp = (MyApplication) context.getApplicationContext();
		// Runs after every field is set, because the comment path reads message and childHeight.
		initData();
	}
	

	@Override
	public void initViews() {
	}

	@Override
	public void initEvents() {
	}

	@Override
	public void init() {
	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {

	}
	
	/**
	 * The face button sets this flag to true; callers read and reset it through these accessors.
	 */
	public void setIsClick(boolean isClick){
		this.isClick = isClick;
	}
	
	public boolean getIsClick(){
		return isClick;
	}
	
	// 初始化数据
	private void initData() {
		// 获取表情
		Set<String> keySet = myapp.getFaceMap().keySet();
		// Copied into a list so getGridView can index keys by a computed position.
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		// On SendNoticeActivity the input lives in the activity's rootView and no send button is
		// wired; otherwise the popup's own input and send button are used.
		if (context instanceof SendNoticeActivity) {
			// 公告页面发送消息
			messageInput = (EditText)rootView.findViewById(R.id.send_notice_et);
		}  else {
			// Sizes the face container to full width and childHeight.
			LinearLayout ll = (LinearLayout) findViewById(R.id.face_ll);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			childHeight);
			ll.setLayoutParams(params);
			ll.requestLayout();
			messageInput = (EditText)findViewById(R.id.comment_popup_et);
			// The "JB" model, whose hint asks for a report reason, later needs at least 12
			// characters and goes to JubaoMessageThread; any other model posts a comment through
			// SendCommentThread.
			if(message.getModel().equals("JB")){
				messageInput.setHint("请输入举报理由");
			}else{
				messageInput.setHint("请输入评论内容");
			}
			TextView send_tv = (TextView)findViewById(R.id.comment_popup_send);
			send_tv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String content = messageInput.getText().toString();
					// Only an empty string is refused; text made only of spaces passes.
					if(content.equals("")){
						ToastUtil.TextStringToast(context, "内容不能为空", Toast.LENGTH_SHORT);
					}else{
						if(message.getModel().equals("JB")){
							//举报理由最少12个字
							if(content.length()<12){
								ToastUtil.TextStringToast(context, "最少12个字", Toast.LENGTH_SHORT);
							}else{
								new JubaoMessageThread(mHandler, myapp, message.getMgid(), content).start();
								// Dismisses only after the thread starts, so refused input leaves
								// the popup open for editing.
								dismiss();
							}
						}else{
							new SendCommentThread(mHandler, myapp, message,content).start();
							dismiss();
						}
					}
				}
			});
		}
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		biaoqing_img = (ImageView)findViewById(R.id.comment_popup_biaoqing);
		biaoqing_img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
				isClick = true;
				// Hiding faces restores the face icon and reattaches the listener; showing them
				// sets the keyboard icon and makes the popup focusable.
				if (mIsFaceShow) {
					biaoqing_img.setImageResource(R.drawable.biaoqing_btn);
					mIsFaceShow = false;
					rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
				} else{
					biaoqing_img.setImageResource(R.drawable.key_btn);
					mIsFaceShow = true;
					setFocusable(true);
				}
				// The pager is rebuilt on every tap, whether showing or hiding, and reopens at
				// mCurrentPage.
				initFacePage();
			}
		});
	}

	
	private void initFacePage() {
		// Builds NUM_PAGE (3) grids, each with its own FaceAdapter page index.
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < NUM_PAGE; i++) {
			lv.add(getGridView(i));
		}

		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		// Reopens the page last selected, since mCurrentPage survives rebuilds.
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// 设置监听
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Records the page so a face tap can turn its position into a global face index.
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Seven columns; position NUM (20) is the delete cell, so a page holds faces at positions 0 to
	 * 19 plus that cell.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(context);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(50);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		FaceAdapter adapter = new FaceAdapter(context, i);
		adapter.setOnItemListener(new FaceAdapter.OnItemClickListener() {
			public void click(int position) {

				if (position == NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = messageInput.getSelectionStart();
					String text = messageInput.getText().toString();
					// With the cursor at 0 nothing is deleted.
					if (selection > 0) {
						// The character before the cursor. When it is "]" the face code is deleted
						// back to the last "[" before the cursor: "ab[x]cd" with the cursor at 5
						// deletes 2..5.
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							messageInput.getText().delete(start, end);
						} else {
							messageInput.getText().delete(selection - 1,
									selection);
						}
					}
				} else {// 说明是正常的表情
					// Uses mCurrentPage rather than this grid's i: page 1 position 3 gives 1*20+3
					// = 23, which indexes both the map's values and mFaceMapKeys.
					int count = mCurrentPage * NUM + position;// 计算目前是第几个表情
					// 生成BitmapFactory 为了获取bitmap的高度
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(),
							(Integer) myapp.getFaceMap().values().toArray()[count]);
					// A resource that decodes to a bitmap is scaled and shown as an image span; a
					// null bitmap takes the plain-text path.
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight)
								/ rawHeigh;
						// Scales are per axis, so an 80x60 face gets 0.5 and about 0.667 and ends
						// at 40x40 whatever its aspect.
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap newBitMap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(context, newBitMap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image covers the key from its first '[' through its first ']', e.g.
						// "a[x]" spans 1 to 4, so the bracket rule of the delete cell later
						// removes it whole.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						messageInput.getText().insert(
								messageInput.getSelectionStart(),
								spannableString);
					} else {// 原生表情
						int index = messageInput.getSelectionStart();
						// 将字符串插入输入框editText，已有的表情图片保留
						messageInput.getText().insert(index, mFaceMapKeys.get(count));
						// 将光标追踪到当前插入字符串的结束位置
						messageInput.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		gv.setAdapter(adapter);
		gv.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
		// Attached so finger moves do not scroll the grid.
		gv.setOnTouchListener(forbidenScroll());
		return gv;
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			// Consumes ACTION_MOVE so the grid cannot scroll inside the pager; down and up return
			// false so taps still reach the cells.
			public boolean onTouch(View v, MotionEvent event) {
				// 禁止GridView滑动
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		};
	}

	
}
