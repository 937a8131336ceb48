/*
 * Shows today's attendance for one class as a grid of students with signed-in and not-signed-in
 * counts, and lets staff sign a student in by hand. The intent's "model" chooses the data source:
 * "one" loads the class by classid in CountDetailTask off the UI thread, and anything else reads a
 * serialized ClassRate from the intent. Tapping sign on a grid item opens a confirmation dialog.
 * Confirming stores the student's index in position and starts SignThread, which reports back
 * through mhandler; on success the student's state becomes "1", the grid refreshes and the
 * application's refresh flag is set.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.RealVideoListAdapter;
import com.zz.jyt.domain.ClassRate;
import com.zz.jyt.domain.StudentPark;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.thread.SignThread;
import com.zz.jyt.util.TimeUtil;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ParkCountDetailActivity extends BaseActivity {

    //返回按钮
    @ViewInject(R.id.bt_fanhui)
    private Button fanhui;
    //时间
    @ViewInject(R.id.park_count_time)
    private TextView time;
    //统计数字
    @ViewInject(R.id.park_count_tv)
    private TextView count;

    //GridView
    @ViewInject(R.id.gridview)
    private GridView gridView;
    //loading
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading;
    //no result
    @ViewInject(R.id.no_result_layout)
    private RelativeLayout no_result;
    private RealVideoListAdapter adapter;
    /**
     * Holds StudentPark entries typed as Object; mhandler casts them back when updating a
     * student's state.
     */
    private List<Object> list=new ArrayList<Object>();

    private String classid;//班级id

    private MyApplication myapp;
    /**
     * Grid index of the student whose sign-in was confirmed. It is set when the dialog's sign is
     * tapped and read by mhandler when the result arrives.
     */
    private int position;
    /**
     * Values of msg.what posted to mhandler; a message with any other value is ignored by the
     * switch.
     */
    private static final int SIGN_SUCCESSS = 0;
    private static final int SIGN_FALL = 1;
    private static final int SIGN_No_CARD = 2;

    /**
     * Created during field initialization on the UI thread, so handleMessage runs there and may
     * touch list and adapter directly.
     */
    private  Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SIGN_SUCCESSS:
                    // position holds the index from the most recently confirmed dialog, so the
                    // state update goes to that student.
                    myapp.setRefresh(true);
                    ((StudentPark) list.get(position)).setState("1");
                    adapter.notifyDataSetChanged();

                    break;
                case SIGN_FALL:
                    ToastUtil.TextStringToast(context,"手动打卡失败",Toast.LENGTH_SHORT);
                    break;
                case SIGN_No_CARD:
                    ToastUtil.TextStringToast(context,"该小朋友未绑定卡",Toast.LENGTH_SHORT);

                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_park_count);
        ViewUtils.inject(this);

        // The application object is shared by the background task, SignThread and mhandler.
        myapp=(MyApplication)getApplication();

        adapter=new RealVideoListAdapter(ParkCountDetailActivity.this,list,"RYTJ");
        gridView.setAdapter(adapter);
        adapter.setOnSignListener(new RealVideoListAdapter.OnSignListener() {
            @Override
            public void sign(int pos, StudentPark park) {
                showDialog(park);
            }
        });
        //intent
        Intent intent=getIntent();
        String model=intent.getStringExtra("model");
        classid=intent.getStringExtra("classid");

        // Only the exact string "one" triggers the network load; a null or any other model falls
        // back to the ClassRate extra.
        if(model!=null&&model.equals("one")){
            loading.setVisibility(View.VISIBLE);
            new CountDetailTask().execute();
        }else {
            // If this extra is null, list stays empty and the no-result branch runs, so classrate
            // is never dereferenced below.
            ClassRate classrate= (ClassRate) intent.getSerializableExtra("classrate");
            if(classrate!=null){
                List<StudentPark> parks=classrate.getStudents();
                for(StudentPark park:parks){
                    list.add(park);
                }
            }

            if(list.size()==0){
                no_result.setVisibility(View.VISIBLE);
            }else{
                // With a ycount of 12 and an ncount of 3, the count line reads "12名学生已签到,3名学生未签到".
                time.setText("今天"+":");
                count.setText(classrate.getYcount()+"名学生已签到,"+classrate.getNcount()+"名学生未签到");
                adapter.notifyDataSetChanged();
            }
        }
    }
    @OnClick(R.id.bt_fanhui)
    public void click_fanhui(View v){
      finish();
    }
    private class CountDetailTask extends AsyncTask<Void,Void,ClassRate>{

        @Override
        protected ClassRate doInBackground(Void... params) {
            // This ClassRate is passed to getParkCount and then returned, and onPostExecute reads
            // both its counts and its students.
            ClassRate classrate=new ClassRate();
            String today=TimeUtil.getToadyJustDay();
            List<StudentPark> parks=new ArrayList<StudentPark>();
            // The same classrate object is handed to getParkCount and then returned, and
            // onPostExecute reads its counts and students from it.
            parks= ContactCmuAndResult.getParkCount(myapp,classid,today,classrate);
            classrate.setStudents(parks);
            return classrate;
        }

        @Override
        protected void onPostExecute(ClassRate result) {
            // The loading view is hidden whatever the result is, before the empty check.
            loading.setVisibility(View.GONE);
            // The grid's list is filled here, on the UI thread.
            list.addAll(result.getStudents());
            if(list.size()==0){
                no_result.setVisibility(View.VISIBLE);
            }else{
                // Hides the no-result view explicitly in case it was visible before this result
                // arrived.
                no_result.setVisibility(View.GONE);
                time.setText("今天"+":");
                count.setText(result.getYcount()+"名学生已签到,"+result.getNcount()+"名学生未签到");
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds a confirmation dialog for one student; the layout id must be set before show so
     * initView can find the des, sign and cancel views.
     */
    private void showDialog(final StudentPark park) {
        CustomAlertDialog dialog=new CustomAlertDialog(this,R.style.Dialog){
            @Override
            public void initView(View v) {
                final TextView des_tv=(TextView)v.findViewById(R.id.des);
                TextView sign_tv=(TextView)v.findViewById(R.id.sign);
                TextView cancel_tv=(TextView)v.findViewById(R.id.cancel);

                //设置一段文字
                String des=park.getStudentname()+"于"+ TimeUtil.getFormatToady()+"手动打卡入园";
                des_tv.setText(des);
                //手动打卡
                sign_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //获取des
                        String des=des_tv.getText().toString();
                        // The index is taken on the UI thread before the thread starts, so
                        // mhandler can find the same grid item when the result arrives.
                        position=list.indexOf(park);
                        // The sign request runs on its own thread with the class id, student id,
                        // the current time and the description, and it answers only through
                        // mhandler. The dialog closes at once, without waiting for the result.
                        SignThread signThread=new SignThread(mhandler,myapp,classid,park.getStudentid(),TimeUtil.getToady(),des);
                        signThread.start();
                        dismiss();
                    }
                });
                //取消
                cancel_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dismiss();
                    }
                });
            }
        };
        dialog.setLayoutID(R.layout.sign_dialog_layout);
        dialog.show();
    }
}
