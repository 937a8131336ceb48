/*
 * Shows and edits the signed-in user's profile and head image, kept in the "userInfo" preferences
 * and mirrored to the server. Profile edits go from click_xiugai to a PostUserInforThread. A head
 * change runs as a chain: click_head starts the gallery (request 0) or the camera (request 1).
 * Either result goes to the crop screen (request 3), and the cropped bitmap is saved and uploaded
 * by PostHeadImageThread. Both threads are given mHandler, which saves the fields and portrait on
 * success and refreshes the RongIM user cache.
 */
package com.zz.jyt.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.thread.PostHeadImageThread;
import com.zz.jyt.thread.PostUserInforThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ImageUtils;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.util.Utils;
import com.zz.jyt.view.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InformationActivity extends BaseActivity {
	private SharedPreferences sp;
	private MyApplication myapp;
	/**
	 * Base prefix for head images; the portrait URL is this followed by the path the upload
	 * returns.
	 */
	private String imgsUrl;
	/**
	 * Path returned by the head upload, set by mHandler before the second profile post.
	 */
	private String imgUrl;
	/**
	 * Head image URL shown in the head view and written back by saveSharePreferences; it changes
	 * only when a post reports a head change.
	 */
	private String portrait;
	/**
	 * Message codes that mHandler switches on.
	 */
	private static final int RESULT_HEAD_ERROR=1;
	private static final int POSTINFOR_SUCCESS=2;
	private static final int POSTINFOR_FAIL=3;
	private static final int CHANGE_HEAD_SUCCESS = 0;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.infor_xiugai)
	private TextView xiugai;
	@ViewInject(R.id.infor_head)
	private RoundImageView head;
	@ViewInject(R.id.infor_sex)
	private TextView sex_tv;
	@ViewInject(R.id.infor_line)
	private View line_tv;
	@ViewInject(R.id.infor_name)
	private EditText realname_et;
	@ViewInject(R.id.infor_nickname)
	private EditText nickname_et;
	@ViewInject(R.id.infor_mail)
	private EditText email_et;
	@ViewInject(R.id.infor_position)
	private EditText position_et;
	@ViewInject(R.id.infor_position_layout)
	private LinearLayout position_layout;
	private String sex;
	private String realname;
	private String nickname;
	private String email;
	private String position;
	private String authority;
	/**
	 * Path the camera is told to write to; request 1 reads the photo from here rather than from
	 * the result intent.
	 */
	private String theLarge ;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		ViewUtils.inject(this);
		init();
		ExitApplication.getInstance().addActivity(this);
	}
	@SuppressWarnings("deprecation")
	private void init() {
		myapp = (MyApplication)getApplicationContext();
		// The keys read here are the same keys saveSharePreferences writes.
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE); 
		bitmapUtils=new BitmapUtils(context.getApplicationContext());
		// The same fallback image appears while loading and when loading fails, including when no
		// portrait is stored.
		bitmapUtils.configDefaultLoadingImage(R.drawable.rytouxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rytouxiang);
		imgsUrl = myapp.getUserCR().getImgsurl();
		//头像
		portrait = sp.getString("portrait", "");
		bitmapUtils.display(head, portrait);
		// With no stored value, the sex label defaults to "男".
		sex_tv.setText(sp.getString("sex", "男"));
		realname_et.setText(sp.getString("realname", ""));
		nickname_et.setText(sp.getString("nickname", ""));
		email_et.setText(sp.getString("email", ""));
		authority = myapp.getAuthority();
		// Only for these authority values is the position row made visible and filled.
		if(authority.equals("1") || authority.equals("2") ){
			position_layout.setVisibility(View.VISIBLE);
			line_tv.setVisibility(View.VISIBLE);
			position_et.setText(sp.getString("position", ""));
		}
	}
	
	/**
	 * Writes the members set by click_xiugai or mHandler, so it must run after them. commit is
	 * synchronous, so the userid read below sees the stored preferences.
	 */
	private void saveSharePreferences(int arg1) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("sex", sex);
		edit.putString("realname", realname);
		edit.putString("nickname", nickname);
		edit.putString("position", position);
		edit.putString("email", email);
		edit.putString("portrait", portrait);
		edit.commit();
		//刷新融云中的个人信息缓存
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("userid", ""),Utils.getUname(this), Uri.parse(portrait)));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, whatever the request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery pick: the chosen image's Uri goes straight to cropping.
			case 0:
				if (data != null) {
					Uri thisUri = data.getData();
					startPhotoZoom(thisUri);
				}
				break;
			case 1:
				// theLarge is set only when the camera was launched from click_head.
				if (StringUtils.notEmpty(theLarge)) {
					File file = new File(theLarge);
					File dir = new File(FileUtils.getHeadImagePath());
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The reduced copy keeps the camera file's name but sits in the head image
					// directory.
					String imagePathAfterCompass = FileUtils.getHeadImagePath()
							+ file.getName();
					try {
						// The orientation tag is read from the original first, because the
						// re-encoded bitmap carries no EXIF. Copying the tag back keeps the
						// photo's rotation for the crop screen.
						String orientation = new ExifInterface(theLarge)
								.getAttribute(ExifInterface.TAG_ORIENTATION);
						ImageUtils.saveImageToSD(imagePathAfterCompass,
								ImageUtils.getSmallBitmap(theLarge, 200), 80);
						ExifInterface exif = new ExifInterface(
								imagePathAfterCompass);
						exif.setAttribute(ExifInterface.TAG_ORIENTATION,
								orientation);
						exif.saveAttributes();
						Uri uri = Uri.fromFile(new File(imagePathAfterCompass));
						startPhotoZoom(uri);
					} catch (IOException e) {
						ToastUtil.TextStringToast(InformationActivity.this, "修改失败", Toast.LENGTH_SHORT);
					}
				}
				break;
			// Crop result: the bitmap arrives in the result extras, as requested by
			// startPhotoZoom.
			case 3:
				// The millisecond timestamp gives each crop its own file name, of the form
				// crop_<millis>.jpeg.
				String randomPhotoName="crop_"+System.currentTimeMillis()+".jpeg";	
				saveBitmap(data,randomPhotoName);
				// saveBitmap writes nothing when the result has no extras; only a written file is uploaded.
				if (new File(FileUtils.getHeadImagePath() + randomPhotoName).exists())
					uploadPhotoService(FileUtils.getHeadImagePath() + randomPhotoName);
				else
					ToastUtil.TextStringToast(InformationActivity.this, "修改失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	}
	
	/**
	 * Asks the system crop activity for a square (1:1) crop scaled to 150 by 150. The bitmap is
	 * returned in the result ("return-data") under the "data" key that saveBitmap reads, and it
	 * comes back as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Writes nothing when the result has no extras; the caller checks for the file afterwards.
	 */
	public void saveBitmap(Intent data,String fileName) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap mBitmap = (Bitmap) bundle.getParcelable("data");
			FileUtils.saveCapture(FileUtils.getHeadImagePath(), fileName,mBitmap);
		}
	}
	
	/**
	 * The local file is shown in the head view at once, before the upload finishes. The thread is
	 * given imgsUrl and reports back to mHandler.
	 */
	private void uploadPhotoService(String imgPath){
		bitmapUtils.configDefaultLoadingImage(R.drawable.rytouxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.rytouxiang);
		bitmapUtils.display(head, imgPath);
		new PostHeadImageThread(myapp,mHandler,imgPath,imgsUrl).start();
	}
	
	@OnClick(R.id.infor_sex)
	public void click_sex(View v){
		String[] item = new String[] { "男", "女" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item, item);
		AlertDialog sexDialog = new AlertDialog.Builder(this).setTitle(null).setAdapter(adapter, new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(DialogInterface dialog, int which) {
		                  // The item index maps to the label in the same order as the item array.
		                  switch (which) {
		                  case 0:
		                      sex_tv.setText("男");
		                      break;
		  
		                  case 1:
		                      sex_tv.setText("女");
		                      break;
		                  }
		              }
		          }).create();
		sexDialog.show();
	}
	
	@OnClick(R.id.infor_xiugai)
	public void click_xiugai(View v){
		email = email_et.getText().toString();
		if(!email.equals("") ){
			if(!StringUtils.isEmail(email)){
				ToastUtil.TextIntToast(getApplicationContext(), R.string.login_email_error, Toast.LENGTH_SHORT);
				return;
			}
		}
		sex = sex_tv.getText().toString();
		realname = realname_et.getText().toString();
		nickname = nickname_et.getText().toString();
		// Users whose position row is hidden always send an empty position.
		if(authority.equals("1") || authority.equals("2")){
			position = position_et.getText().toString();
		}else{
			position = "";
		}
		// The empty first argument means no new head image. The head image is sent separately from
		// mHandler, with the saved fields.
		new PostUserInforThread(mHandler,myapp,"",sex,realname,nickname,email,position).start();
	}
	@OnClick(R.id.infor_head)
	public void click_head(View v){
		String[] item = new String[] { "拍照", "从手机相册选择", "取消" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item, item);
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(null).setIcon(android.R.drawable.btn_star).setAdapter(adapter, new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(DialogInterface dialog, int which) {
		            	  if (which == 1) {

								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(Intent.createChooser(intent, "选择图片"),0);
						  }
					else if (which == 0) {
						// savePath stays empty unless external storage is mounted, which the check
						// below turns into a toast.
						String storageState = Environment.getExternalStorageState();
						String savePath = "";
						if (storageState.equals(Environment.MEDIA_MOUNTED)) {
							savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
									+ "/DCIM/Camera/";
							File savedir = new File(savePath);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
						}
						if (StringUtils.empty(savePath)) {
							ToastUtil.TextIntToast(InformationActivity.this, R.string.error_nosd_fail, Toast.LENGTH_SHORT);
							return;
						}
						// The name has the form c_ followed by yyyyMMddHHmmss, so photos taken in
						// different seconds do not overwrite each other.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						String fileName = "c_" + timeStamp + ".jpg";
						File out = new File(savePath, fileName);
						Uri uri = Uri.fromFile(out);
						// Recorded before the camera starts, because with EXTRA_OUTPUT the photo
						// is written to that file and request 1 finds it there.
						theLarge = savePath + fileName;
						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, 1);
					}
		            	  
		              }
		          }).create();
		imageDialog.show();
	}
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		finish();
	}
	/**
	 * Head change runs in two steps. CHANGE_HEAD_SUCCESS carries the uploaded path and starts a
	 * profile post holding that path and the saved profile. POSTINFOR_SUCCESS then saves the result
	 * locally.
	 */
	private final Handler mHandler = new Handler() {
        // Runs on the main thread, so it can update views and show toasts from the threads'
        // results.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        switch (msg.what) {
            case CHANGE_HEAD_SUCCESS:
            	// msg.obj is the uploaded path; it is kept in imgUrl for building portrait in
            	// POSTINFOR_SUCCESS.
            	imgUrl = (String) msg.obj;
            	if(imgUrl != null){
            		// A null path does not start the second post. The saved profile goes with the new
            		// path, so the server and saveSharePreferences keep it.
            		sex = sp.getString("sex", "男");
            		realname = sp.getString("realname", "");
            		nickname = sp.getString("nickname", "");
            		email = sp.getString("email", "");
            		position = sp.getString("position", "");
            		// mHandler is passed again so this post's outcome returns here as
            		// POSTINFOR_SUCCESS or POSTINFOR_FAIL.
            		new PostUserInforThread(mHandler,myapp,imgUrl,sex,realname,nickname,email,position).start();
            	}
                break;
            case RESULT_HEAD_ERROR:
            	ToastUtil.TextStringToast(InformationActivity.this, "修改失败", Toast.LENGTH_SHORT);
                break;
            case POSTINFOR_SUCCESS:
            	// When arg1 is not 1, portrait keeps its earlier value and the saved head is
            	// unchanged. For example, with imgsUrl "B/" and imgUrl "x.jpg", portrait becomes
            	// "B/x.jpg".
            	if(msg.arg1 == 1){//修改了头像
            		portrait = imgsUrl+imgUrl;
            	}
            	ToastUtil.TextStringToast(InformationActivity.this, "修改成功", Toast.LENGTH_SHORT);
            	// Saving happens only after the server reports success, so a failed post leaves
            	// the stored profile as it was.
            	saveSharePreferences(msg.arg1);
                break;
            case POSTINFOR_FAIL:
            	ToastUtil.TextStringToast(InformationActivity.this, "修改失败", Toast.LENGTH_SHORT);
                break;
        }
        }
    };
}
