/*
 * Downloads an APK from url into the directory given by FileUtils.getNewApkPath(), saved as
 * jyt.apk, and updates the given ProgressDialog as bytes arrive. Completion with HTTP 200 posts 2
 * to the Handler, and a transport failure posts 3.
 */
package com.zz.jyt.thread;

import android.app.ProgressDialog;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zz.jyt.core.activity.DemoContext;
import com.zz.jyt.util.FileUtils;

import java.io.File;

/**
 * 功能：请求下载新版本Apk~!
 */
public class UpdateApkThread extends Thread {

    private Handler mhandler;
    private String url;
    private ProgressDialog pBar;

    private static final int UPDATE_APK_SUCCESS = 2;
    private static final int UPDATE_FAIL_TIMEOUT = 3;

    public UpdateApkThread(Handler mhandler, String url, ProgressDialog pBar) {
        this.mhandler = mhandler;
        this.url = url;
        this.pBar = pBar;
    }

    public void run() {
        HttpUtils http = DemoContext.getHttp();
        // The target is the directory string with "jyt.apk" appended directly, so getNewApkPath
        // must end with a separator.
        http.download(url, FileUtils.getNewApkPath()+"jyt.apk", false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Both counts are widened to double before dividing, so the ratio is not cut off
                // by integer division. For example, 512 of 2048 bytes gives 0.25, and times 100
                // that is 25.
                double doneD = current;
                double totalD = total;
                int value = (int)((doneD / totalD)*100);
                pBar.setProgress(value);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Only a 200 status posts the success message. The progress bar is left at its
                // last value either way.
                if(responseInfo.statusCode == 200){
                    mhandler.sendEmptyMessage(UPDATE_APK_SUCCESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(UPDATE_FAIL_TIMEOUT);
            }
        });
    }
}
