/*
 * Uploads profile edits for the signed-in user. run builds a POST to clu/app_updateUserInfo.do
 * under myapp.getIp(), taking the user id and token from myapp and the profile fields from the
 * constructor. The reply becomes a Handler message: 2 on a JSON code of "200", and 3 on any other
 * code, a parse error or a transport failure. On success the message also carries a flag that
 * tells whether a portrait was part of the update.
 */
package com.zz.jyt.thread;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zz.jyt.core.activity.DemoContext;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.util.HandlerMsgUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUserInforThread extends Thread {

    private Handler mhandler;
    private String portrait; //头像
    private String sex;
    private String realname;
    private String nickname;
    private String email;
    private String position;
    private MyApplication myapp;


    private static final int POSTINFOR_SUCCESS = 2;
    private static final int POSTINFOR_FAIL = 3;


    public PostUserInforThread(Handler mhandler,MyApplication myapp, String portrait, String sex, String realname, String nickname, String email, String position) {
        this.myapp = myapp;
        this.mhandler = mhandler;
        this.portrait = portrait;
        this.sex = sex;
        this.realname = realname;
        this.nickname = nickname;
        this.email = email;
        this.position = position;
    }

    public void run() {
        RequestParams params = new RequestParams();
        // sex arrives as display text and is overwritten in the field with the server's code. "男"
        // becomes "0", and every other value, including an empty string, becomes "1". A null sex
        // throws here, before any request is built.
        if(sex.equals("男")){
            sex = "0";
        }else{
            sex = "1";
        }
        // userid, sex, portrait, email and token go in the query string, while realname, nickname
        // and position go in the body. Keep each field on its current side when adding or moving
        // parameters.
        params.addQueryStringParameter("userid", myapp.getUserId_2());
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("portrait", portrait);
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("nickname", nickname);
        params.addQueryStringParameter("email", email);
        params.addBodyParameter("position", position);
        params.addQueryStringParameter("token",myapp.getToken());
        // 发送请求
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        http.send(HttpRequest.HttpMethod.POST, myapp.getIp() + "clu/app_updateUserInfo.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(POSTINFOR_FAIL);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try{
                        JSONObject lcujson = new JSONObject(s);
                        if (lcujson.getString("code").equals("200")) {
                            // i is the extra value handed to HandlerMsgUtils.sendMsg. It is 1 when
                            // portrait is non-empty and 0 when it is "". For example, an update
                            // that changes only the nickname with an empty portrait sends 0.
                            int i = 0;
                            if(!portrait.equals("")){
                                i = 1;
                            }
                            HandlerMsgUtils.sendMsg(mhandler, POSTINFOR_SUCCESS,i);
                        } else {
                            mhandler.sendEmptyMessage(POSTINFOR_FAIL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mhandler.sendEmptyMessage(POSTINFOR_FAIL);
                    }
                }
            }
        });
    }
}
