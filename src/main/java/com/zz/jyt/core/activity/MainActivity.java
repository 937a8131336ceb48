/*
 * Acts as the home screen after login: it builds four tab fragments, trims the user's groups by
 * authority, connects to RongIM with the login token and loads the user profile into the
 * "userInfo" preferences. Control converges on mhandler, which receives the connect result, a
 * 6-second timeout and the finished ad-image download. The connect and timeout paths can start
 * MyAsyncTask_getUserInfo. Touches are dropped while isRequest is true, and only that task's
 * onPostExecute clears the flag and hides the loading overlay, so the screen stays blocked until
 * it finishes. The ad image is downloaded only when the stored ad ID differs from the current one.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zz.jyt.R;
import com.zz.jyt.adapter.FragmentTabAdapter;
import com.zz.jyt.core.db.NewVersionDialog;
import com.zz.jyt.core.fragment.FragmentPage1;
import com.zz.jyt.core.fragment.FragmentPage2_xiaoxi;
import com.zz.jyt.core.fragment.FragmentPage3_qinzi;
import com.zz.jyt.core.fragment.FragmentPage4;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.UserInfor;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.receiver.NetState;
import com.zz.jyt.thread.DowloadPictureThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity  implements FragmentCallBack{
	private RadioGroup rgs;
	/**
	 * Static, so it holds the overlay of the most recently created instance; it is hidden only in
	 * MyAsyncTask_getUserInfo.onPostExecute.
	 */
	public static RelativeLayout loading;
	private static final int LOGIN_RC_SUCCESS=101;//连接融云成功
	private static final int LOGIN_RC_FAIL=102;//连接融云失败
	private static final int LOGIN_RC_OVERTIME=103; //登录融云超时
	/**
	 * Reassigned to the "userInfo" preferences by several methods; SaveAdImg uses it without
	 * reassigning, relying on SaveAd having set it first.
	 */
	private SharedPreferences sp;
	private SharedPreferences versionSp = null;
	/**
	 * While true, dispatchTouchEvent drops every touch; it becomes false once the user info has
	 * been saved.
	 */
	private boolean isRequest=true;
	private NetState receiver;//网络监听广播
	private static final int DOWLOAD_SUCCESS = 0; //下载图片成功
	private String adurl;//广告图片地址
	private String adid;//广告ID号
	public String authroity;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private MyApplication myapp;
    public List<Child> childs=new ArrayList<Child>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rgs=(RadioGroup)findViewById(R.id.tabs_rg);
		loading=(RelativeLayout) findViewById(R.id.loading_layout);
		
		// The "isopen" flag defaults to true, so the update check below runs unless the flag has
		// been stored as false.
		versionSp = getSharedPreferences("isOpen", MODE_PRIVATE);
		myapp = (MyApplication) getApplicationContext();
		
		authroity=myapp.getAuthority();
		childs=myapp.getUserCR().getChilds();
		fragments.add(new FragmentPage1());
		fragments.add(new FragmentPage2_xiaoxi());
		fragments.add(new FragmentPage3_qinzi());
		fragments.add(new FragmentPage4());
		
		// Runs before loginRC because the connect-success path reads the trimmed group list
		// through initGroupInfo; it throws if DemoContext has no instance.
		initGroup();
		String token=myapp.getUserLR().getTokenid();
		loginRC(token);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                System.out.println("Extra---- "+index+" checked!!! ");

            }

        }); 
		// 将此应用程序Activity添加到容器中
		ExitApplication.getInstance().addActivity(this);
		//检查更新
		if (versionSp.getBoolean("isopen", true)) {
			NewVersionDialog dialog=new NewVersionDialog(this);
			dialog.inintApkVewsion();
		}
		SaveAd();
	}

	/**
	 * Authority "1" keeps only the first group, so [A, B, C] becomes [A]; authority "3" drops the
	 * first, giving [B, C]; any other value keeps all. The list is written back to the user record
	 * and indexed by group ID, where a later group with a repeated ID overwrites the earlier one.
	 */
	private void initGroup(){
		List<Group> list = myapp.getUserCR().getGroups();
		if(authroity.equals("1")){
			if(list!=null&&list.size()>0){
				Group templet=list.get(0);
				list.clear();
				list.add(templet);
			}
		}else if(authroity.equals("3")&&list.size()>0){
			list.remove(0);
		}
		myapp.getUserCR().setGroups(list);
		HashMap<String, Group> groupM = new HashMap<String, Group>();
		for (Group group : list) {
			groupM.put(group.getId(), group);
		}
		if (DemoContext.getInstance() != null)
			DemoContext.getInstance().setGroupMap(groupM);
		else {
			throw new RuntimeException("同步群组异常");
		}
	}
	 
	  //用融云IM用户进行登录连接
	private void loginRC(final String token) {
		// Queued before connecting, and also for an empty token, so the timeout branch can still
		// fetch user info when no connection is attempted.
		mhandler.sendEmptyMessageDelayed(LOGIN_RC_OVERTIME, 6000);//超时
		if (!TextUtils.isEmpty(token)) {
			try {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {

					@Override
					public void onTokenIncorrect() {
						mhandler.sendEmptyMessage(LOGIN_RC_FAIL);
					}

					// Records the RongIM user ID both in the application, which the timeout branch
					// checks, and in "userInfo" under "userid".
					@Override
					public void onSuccess(String userId) {
						mhandler.sendEmptyMessage(LOGIN_RC_SUCCESS);
						myapp.setRcid(userId);
						sp = getSharedPreferences("userInfo", MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("userid", userId);
						editor.commit();
					}

					@Override
					public void onError(ErrorCode errorCode) {
						mhandler.sendEmptyMessage(LOGIN_RC_FAIL);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//初始化群组信息
	private void initGroupInfo() {
		List<Group> groups=myapp.getUserCR().getGroups();
		// Groups are synced to RongIM first and user info is fetched whether the sync succeeds or
		// fails; with groups present but no RongIM instance, no fetch starts here.
		if(!groups.isEmpty()){//若群组不为空
			if (RongIM.getInstance() != null) {
				RongIMClient.getInstance().syncGroup(groups, new OperationCallback() {//同步群组信息
					@Override
					public void onSuccess() {
						new MyAsyncTask_getUserInfo().execute();
					}
					@Override
					public void onError(ErrorCode errorCode) {
						new MyAsyncTask_getUserInfo().execute();
					}
				});
			}
		}else{
			new MyAsyncTask_getUserInfo().execute();
		}
	}

	//保存个人信息
	private void saveShared(UserInfor userinfo) {
		// Sex "0" is stored as 男 and any other non-null value as 女, while a null sex leaves any
		// earlier stored value untouched. A non-empty portrait is prefixed with getImgsurl(), and
		// an empty integral is stored as 0 instead of being parsed.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		Editor editor = sp.edit();
		String sex;
		if(userinfo.getSex()!=null){
			sex=userinfo.getSex();
			if(sex.equals("0")){
				editor.putString("sex", "男");
			}else{
				editor.putString("sex", "女");
			}
		}
		editor.putString("realname", userinfo.getRealname());
		editor.putString("nickname", userinfo.getNickname());
		editor.putString("username", userinfo.getUsername());
		editor.putString("phone", userinfo.getPhone());
		editor.putString("position", userinfo.getPosition());
		editor.putString("email", userinfo.getEmail());
		String por=userinfo.getPortrait();
		if(!por.equals("")){
			editor.putString("portrait",  myapp.getUserCR().getImgsurl()+por);
		}else{
			editor.putString("portrait",  por);
		}
		if (!userinfo.getIntegral().equals("")) {
			editor.putInt("integral", Integer.parseInt(userinfo.getIntegral()));
		} else {
			editor.putInt("integral", 0);
		}
		editor.commit();
	}
	
	/**
	 * Compares the ad ID saved in "userInfo" with the one from login, e.g. stored "7" against
	 * current "8", and downloads only when they differ. Since SaveAdImg writes the ID only after
	 * saving the file, equal IDs mean the image was already written.
	 */
	private void SaveAd() {
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		String lastadid = sp.getString("adid", "");
		adid =myapp.getUserLR().getAdid();
		adurl =myapp.getUserLR().getAdurl();
		if(!adid.equals(lastadid)){
			new DowloadPictureThread(mhandler,adurl).start();
		}
	}
	/**
	 * Stores adid, adurl and the path only after the image is written, so without external storage
	 * the old ID remains and the download is retried next launch. The path is getDownloadPath()
	 * plus "adimage", with no extension.
	 */
	private void SaveAdImg(Bitmap bitmap) {
		if (FileUtils.isSdcard()) {
			String name="adimage";	
			String root = FileUtils.getDownloadPath();
			FileUtils.saveCapture(root, name, bitmap);
			Editor editor = sp.edit();
			editor.putString("adid", adid);
			editor.putString("adurl", adurl);
			editor.putString("adpath", root + name);
			editor.commit();
		} else {		
			ToastUtil.TextIntToast(this, R.string.error_nosd_fail,
					Toast.LENGTH_SHORT);
		} 
	}
	//(主要用户处理从子线程发回的消息，如果是耗时比较长的任务，更改UI布局的任务，都可以在此进行)
	private Handler mhandler = new Handler() {
		// Created on the main thread, so the image save, toasts and AsyncTask.execute all run
		// there; DOWLOAD_SUCCESS expects a Bitmap in msg.obj.
		public void handleMessage(Message msg) {					
			switch(msg.what){
			case DOWLOAD_SUCCESS:
				Bitmap bitmap=(Bitmap) msg.obj;
				SaveAdImg(bitmap);
				break;
			case LOGIN_RC_SUCCESS:
				if(DemoContext.getInstance()!=null)
					DemoContext.getInstance().setGroupInfoProvider();
				DemoContext.getInstance().receiveMessage();
				//加载群组信息
				initGroupInfo();
				break;
			case LOGIN_RC_FAIL:
				ToastUtil.TextStringToast(MainActivity.this, "登录会话失败", Toast.LENGTH_SHORT);
				// Marks the chat server as unavailable with "0", then still loads user info so the
				// loading overlay is released.
				myapp.setRcserver("0");
				new MyAsyncTask_getUserInfo().execute();
				break;
			case LOGIN_RC_OVERTIME:
				// Fetches only when no RongIM user ID was recorded within the 6 seconds; otherwise
				// the success path has already taken over.
				if(myapp.getRcid()==null){
					new MyAsyncTask_getUserInfo().execute();
				} 
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 carries a network state in the "key" extra: "-1" shows the offline tip
		// and any other value the recovered tip.
		switch (requestCode) {
		case 10:
			String keyStr = data.getStringExtra("key");
			System.out.println("--------- onActivityResult -------keyStr="+keyStr);
			if ("-1".equals(keyStr)) {
				showTips(R.drawable.tips_error, "网络不可用...");
			} else {
				showTips(R.drawable.tips_smile, "网络已恢复正常...");
				if ("1".equals(keyStr)) {
				} else if ("2".equals(keyStr)) {
				} else if ("3".equals(keyStr)) {
				}
			}
			break;
		default:
			break;
		}
	}

	// 网络连接检测
	@Override
	protected void onResume() {
		super.onResume();
		/* 创建BroadcastReceiver */
		receiver = new NetState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new NetState is registered on each resume and that same instance unregistered in
		// onPause, keeping the pair balanced across lifecycle cycles.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	//返回键将程序退到后台
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back sends the whole task to the background instead of finishing, so this activity and
		// its fragments stay alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
			moveTaskToBack(true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Gives fragments access to this activity through FragmentCallBack.
	 */
	@Override
	public MainActivity getMainActivity() {
		return this;
	}
	/**
	 * Returning false without dispatching blocks all touches on the screen until the user-info
	 * task sets isRequest to false.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isRequest ? false : super.dispatchTouchEvent(ev);
    }

	/**
	 * Fetches the profile off the main thread; onPostExecute saves it, hides the loading overlay
	 * and re-enables touches.
	 */
	public class MyAsyncTask_getUserInfo extends AsyncTask<Void, Void, UserInfor> {

		@Override
		protected UserInfor doInBackground(Void... params) {
			UserInfor userInfor = ContactCmuAndResult.getUserInfor(myapp);
			return userInfor;
		}

		@Override
		protected void onPostExecute(UserInfor result) {
			saveShared(result);
			loading.setVisibility(View.GONE);
			isRequest=false;
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
