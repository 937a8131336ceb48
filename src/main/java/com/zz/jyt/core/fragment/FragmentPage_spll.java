/*
 * Lists the classroom cameras the user may watch, with a scrolling message in the marquee, and
 * opens the live player for a tapped camera when the current time allows it. onCreate reads the
 * user, token, school and children from the application object and joins the children's class ids.
 * onCreateView then starts two background requests, one for the cameras and one for the marquee
 * text. Camera rows open RealVideoPlayActivity through the host activity with the row position as
 * the request code. getResult stores the returned path for each camera in the "SpllPath"
 * preferences.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.adapter.CarmeraListAdapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.activity.RealVideoPlayActivity;
import com.zz.jyt.domain.CameraInfo;
import com.zz.jyt.domain.Child;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ToastUtil;
import com.zz.jyt.util.Utils;
import com.zz.jyt.view.MarqueeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控课堂选择界面
 */
public class FragmentPage_spll extends ListFragment {

    /**
     * 返回按钮
     */
    @ViewInject(R.id.bt_fanhui)
    private Button bt_fanhui;

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    @ViewInject(R.id.no_result_layout)
    private RelativeLayout no_result_layout;

    @ViewInject(R.id.no_result_tv)
    private TextView no_result;

    @ViewInject(R.id.marqueeView)
    private MarqueeView marqueeView;

    private CarmeraListAdapter adapter;
    private String userid;
    private String privilege;
    private String timestamp;
    private String token;
    private String platfromurl;

    private String classid = "";
    private String schoolid = "";
    /**
     * Replaced in onCreate by the children in the application's user record. It may be null there,
     * which leaves classid empty.
     */
    private List<Child> childs = new ArrayList<Child>();

    /**
     * Backing list for CarmeraListAdapter. Rows from the camera request are appended to it.
     */
    private List<CameraInfo> list = new ArrayList<CameraInfo>();
    /**
     * Both tasks are created in onCreate, run in onCreateView and cancelled in onDestroyView.
     */
    private MyAsnycTaskRealVideo mytask;
    private MyAsnycTaskBullentScreen mytask1;

    private SharedPreferences sp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mytask = new MyAsnycTaskRealVideo();
        mytask1 = new MyAsnycTaskBullentScreen();
        // Private preferences file that maps each camera's device id to the last path returned for
        // it.
        sp = getActivity().getSharedPreferences("SpllPath", Context.MODE_PRIVATE);
        MyApplication myapp = (MyApplication) getActivity().getApplicationContext();
        platfromurl = myapp.getPlatformUrl();

        userid = myapp.getUserId_2();
        timestamp = myapp.getTimestamp();
        privilege = myapp.getUserCR().getPrivilege();
        token = myapp.getToken();

        childs = myapp.getUserCR().getChilds();

        schoolid = myapp.getUserCR().getSchoolid();
        // 多个孩子的班级 id 以逗号拼接
        if (childs != null) {
            if (childs.size() > 1) {
                classid = childs.get(0).getClassid();
                for (int i = 1; i < childs.size(); i++) {
                    classid = classid + "," + childs.get(i).getClassid();
                }
            } else if (childs.size() == 1) {
                classid = childs.get(0).getClassid();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.jyt_main_fragment_sssp, container, false);
        ViewUtils.inject(this, v);
        adapter = new CarmeraListAdapter(getActivity(), list);
        mytask.execute();
        mytask1.execute();
        return v;
    }

    @OnClick(R.id.bt_fanhui)
    public void click_fanhui(View v) {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mytask.cancel(true);
        mytask1.cancel(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects data to be non-null with a "path" extra, and requestCode to equal the row position
     * that onListItemClick used as the request code.
     */
    public void getResult(int requestCode, Intent data) {
        String path = data.getStringExtra("path");
        // requestCode is the tapped row, one past the camera's index in list. The returned path is
        // stored in "SpllPath" under the camera's device id, and the adapter is refreshed to show it.
        CameraInfo cameraInfo = list.get(requestCode - 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(cameraInfo.getDeviceId(), path);
        editor.commit();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onListItemClick(ListView lv, View v, int which, long id) {
        super.onListItemClick(lv, v, which, id);
        // The tapped row is one past the adapter index, as in getResult. which is also the request
        // code, so the result can be matched back to this camera.
        CameraInfo camera = (CameraInfo) adapter.getItem(which - 1);

        // 本地时间戳
        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm");// 定义格式，不显示毫秒
        long now = System.currentTimeMillis();
        // Only the hour and minute of the local clock are compared, for example "14:05".
        String currentTime = time_format.format(now);

        // 可用时间
        ArrayList<String> validtimes = camera.getValidtimes();
        // A first period of "all" allows viewing at any time without a time check. validtimes must
        // be non-empty, or get(0) throws.
        if (validtimes.get(0).equals("all")) {
            MobclickAgent.onEvent(getActivity(), "SSSP");
            Intent intent = new Intent(getActivity(), RealVideoPlayActivity.class);
            intent.putExtra("camera", camera);
            // Started from the activity rather than the fragment, so the result goes to the host
            // activity's onActivityResult with request code which, not to this fragment's
            // onActivityResult.
            getActivity().startActivityForResult(intent, which);
        } else {
            // Otherwise Utils.isTime decides, from currentTime and the listed periods, whether
            // viewing is allowed now.
            boolean isValid = Utils.isTime(currentTime, validtimes);
            if (isValid) {
                MobclickAgent.onEvent(getActivity(), "SSSP");
                Intent intent = new Intent(getActivity(), RealVideoPlayActivity.class);
                intent.putExtra("camera", camera);
                getActivity().startActivityForResult(intent, which);
            } else {
                // The hint is built from the tapped camera's periods each time, joined with
                // trailing spaces, e.g. "A B ".
                String time = "";
                for (String timeStr : validtimes) {
                    time = time + timeStr + " ";
                }
                ToastUtil.TextStringToast(getActivity(), "\t此时间段你无权观看视频\n请在" + time + "时间段观看", Toast.LENGTH_SHORT);
            }
        }
    }

    private class MyAsnycTaskRealVideo extends AsyncTask<Void, Void, List<CameraInfo>> {
        @Override
        protected List<CameraInfo> doInBackground(Void... which) {
            // Sends the comma-joined class ids, so the cameras for every child's class are
            // requested in one call.
            List<CameraInfo> camerainfos = ContactCmuAndResult.getRealVideoList(platfromurl, userid, privilege, classid, timestamp, token);
            return camerainfos;
        }

        @Override
        protected void onPostExecute(List<CameraInfo> result) {
            loading_layout.setVisibility(View.GONE);
            // null is read as a failed or timed-out request and an empty list as no devices. The
            // two cases show different messages.
            if (result == null) {
                no_result_layout.setVisibility(View.VISIBLE);
                no_result.setText("请求数据超时...");
            } else {
                if (result.size() <= 0) {
                    no_result_layout.setVisibility(View.VISIBLE);
                    no_result.setText("没有可用设备...");
                } else {
                    no_result_layout.setVisibility(View.GONE);
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }

            super.onPostExecute(result);
        }
    }

    private class MyAsnycTaskBullentScreen extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String bulletstr = ContactCmuAndResult.getBulletScreenList(platfromurl, userid, schoolid, timestamp, token);
            return bulletstr;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply leaves the marquee as it was, and no error is shown.
            if (result != null) {
                marqueeView.setText(result);
            }
            super.onPostExecute(result);
        }
    }


}
