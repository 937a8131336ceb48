/*
 * Static helpers that each fetch one kind of data for the logged-in user and turn the JSON reply
 * into domain objects or into containers supplied by the caller. Each method builds a
 * RequestParams from the user id, token and usually the timestamp held by MyApplication, or from
 * explicit arguments. It then sets the cache expiry on the shared DemoContext client and sends a
 * blocking request. Data is read only when the reply's "code" string is "200". Any exception is
 * printed and swallowed, so the method returns whatever default it had prepared, which differs by
 * method: null, an empty list or a fresh object. The message-list methods share one parsing
 * pattern and then call getImgUrls, which sends one more request per message that has an image
 * key.
 */
package com.zz.jyt.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zz.jyt.core.activity.DemoContext;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.service.FindInfoService;
import com.zz.jyt.domain.CameraInfo;
import com.zz.jyt.domain.ClassInfo;
import com.zz.jyt.domain.ClassRate;
import com.zz.jyt.domain.Comment;
import com.zz.jyt.domain.GpsDataInfo;
import com.zz.jyt.domain.HisMessage;
import com.zz.jyt.domain.JsonMap;
import com.zz.jyt.domain.MessageList;
import com.zz.jyt.domain.ParkInfo;
import com.zz.jyt.domain.SleepStoryInfo;
import com.zz.jyt.domain.StudentPark;
import com.zz.jyt.domain.TypeCount;
import com.zz.jyt.domain.UserFriend;
import com.zz.jyt.domain.UserInfor;
import com.zz.jyt.domain.Video;
import com.zz.jyt.domain.VideoInfo;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.ui.ListNode;
import com.zz.jyt.ui.ListNode2;
import com.zz.jyt.util.Utils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; the only state these methods share is the HttpUtils instance from
 * DemoContext, whose cache expiry each call sets again before sending.
 */
public class ContactCmuAndResult {

	/**
	 * Posts to the class user group list endpoint on the platform URL. The method returns nothing,
	 * so a successful reply reaches the caller only through what FindInfoService does with node,
	 * users and listNode2s.
	 */
	public static void getAddressListNode(MyApplication myapp,Context context, ListNode node, String type,
			String organizationid, List<UserFriend> users,List<ListNode2> listNode2s) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("organizationid", organizationid);
		HttpUtils http = DemoContext.getHttp();
		// The expiry is set on the shared client rather than on this request, so the value stays
		// in force for later requests made through the same client until another method changes
		// it.
		http.configCurrentHttpCacheExpiry(10000);
		try {
			// sendSync blocks the calling thread until the reply is read, which is why none of
			// these methods can run on the Android main thread.
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getPlatformUrl()+"/app_getClassUserGroupList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			// A reply without a "code" field makes getString throw, which lands in the catch
			// below. Any code other than "200" leaves the passed containers untouched.
			if(resjson.getString("code").equals("200")){//请求成功
				FindInfoService.getAddressListNodeReslut(myapp,resjson, context, node,users,listNode2s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Sends exactly the same request as getAddressListNode, but hands the reply to a different
	 * parser that fills the caller's list of UserInfo.
	 */
	public static void getUserFriend(MyApplication myapp,String type, String organizationid, ArrayList<UserInfo> list) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("organizationid", organizationid);
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getPlatformUrl()+"/app_getClassUserGroupList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				FindInfoService.getUserFriendList(myapp,resjson, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Returns null if the request or the JSON parse fails. It returns an empty MessageList if the
	 * code is not "200", and otherwise a MessageList with the page count and fully prepared
	 * messages. The base URL comes from the user's message server, not the platform URL.
	 */
	public static MessageList getMessageList(MyApplication myapp, String mgtype, String pagenum,String targetid) {
		String msgsUrl = myapp.getUserCR().getMsgsurl();
		MessageList msgList = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("mgtype", mgtype);
		params.addQueryStringParameter("targetid", targetid);
		params.addQueryStringParameter("pagenum", pagenum);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		// This endpoint uses a 5000 ms expiry, half the 10000 ms used by the other requests in
		// this class.
		http.configCurrentHttpCacheExpiry(5000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.GET,
					msgsUrl + "/app_getMessageList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			msgList = new MessageList();
			if(resjson.getString("code").equals("200")){//请求成功
				msgList.setPagecount(resjson.getInt("pagecount"));
				String imgurl = resjson.getString("imgsurl");
				JSONArray array = resjson.getJSONArray("messagelist");//取出list
				// fastjson builds the YMessage objects from the same array that the loop below
				// walks, so index i in messages and in array refer to the same message.
				List<YMessage> messages = JSON.parseArray(array.toString(),
						YMessage.class);
				List<Comment> comments = new ArrayList<Comment>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					// Each message must carry a "commentlist" array. If one is missing,
					// getJSONArray throws and the catch returns msgList with the page count set
					// but no messages.
					JSONArray array2 = json.getJSONArray("commentlist");
					comments = JSON.parseArray(array2.toString(),
							Comment.class);
					YMessage message = messages.get(i);
					message.setComments(comments);
					// Only non-empty portraits get the image base URL prepended, by plain
					// concatenation with no separator inserted. A base "B/" and portrait "p.jpg"
					// give "B/p.jpg".
					if(!message.getUportrait().equals("")){
						message.setUportrait(imgurl+message.getUportrait());
					}
				}
				msgList.setMessages(messages);
				// getImgUrls mutates the same YMessage objects already stored in msgList, so the
				// image URLs appear in the returned list without a second set call.
				getImgUrls(messages,imgurl);
				
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return msgList;
	}
	/**
	 * 获取新的消息列表
	 * @param myapp
	 * @param targetid
	 * @param typelist
	 * @return
	 */
	public static List<TypeCount> getNewMessageCount(MyApplication myapp, String targetid,String typelist){
		String msgsUrl = myapp.getUserCR().getMsgsurl();//获取消息相关请求到地址 
		// The list is replaced only after a successful parse; on failure or a non-"200" code the
		// caller gets this empty list, never null.
		List<TypeCount> list = new ArrayList<TypeCount>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("targetid",targetid);
		params.addQueryStringParameter("typelist",typelist);
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);// 设置缓存失效时间
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.GET,
					msgsUrl + "/app_findNewMessage.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				JSONArray array = resjson.getJSONArray("countlist");//取出list
				list = JSON.parseArray(array.toString(),
						TypeCount.class);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;
	}

	/**
	 * Fetches one author's message history and groups it by day. model is compared before the try
	 * block, so a null model throws to the caller instead of being caught.
	 */
	public static MessageList getHisMessageList(String model,MyApplication myapp,String authorid, String pagenum) {
		String msgsUrl = myapp.getUserCR().getMsgsurl();
		MessageList msgList = null;
		List<HisMessage> hismsgs = new ArrayList<HisMessage>();
		RequestParams params = new RequestParams();
		if(model.equals("GC")){
			// Only the "GC" model sends flag=1; every other model value omits the parameter
			// entirely.
			params.addQueryStringParameter("flag", "1");
		}
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("authorid", authorid);
		params.addQueryStringParameter("pagenum", pagenum);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					msgsUrl + "/app_getHisMessageList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			msgList = new MessageList();
			if(resjson.getString("code").equals("200")){//请求成功
				//设置页码
				msgList.setPagecount(resjson.getInt("pagecount"));
				String imgurl = resjson.getString("imgsurl");
				// Score and total count are kept as strings exactly as the server sends them.
				msgList.setScore(resjson.getString("score"));
				msgList.setTotalResult(resjson.getString("totalResult"));
				JSONArray array = resjson.getJSONArray("messagelist");//取出list
				List<YMessage> messages = JSON.parseArray(array.toString(),
						YMessage.class);
				List<Comment> comments = new ArrayList<Comment>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					JSONArray array2 = json.getJSONArray("commentlist");
					comments = JSON.parseArray(array2.toString(),
							Comment.class);
					YMessage message = messages.get(i);
					message.setComments(comments);
					if(!message.getUportrait().equals("")){
						message.setUportrait(imgurl+message.getUportrait());
					}
				}
				// Groups consecutive messages by the first ten characters of mgtime, which are
				// assumed to be the day. Only neighbours are compared, so keys A, A, B, A give
				// three groups, A with two messages, then B, then A, and the server's order
				// decides the grouping. A mgtime shorter than ten characters throws and ends up in
				// the catch.
				HisMessage hismsg = null;
				String time = null;
				List<YMessage> msgs = new ArrayList<YMessage>();
				for (int i = 0; i < messages.size(); i++) {
					YMessage msg = messages.get(i);
					if(i==0){
						hismsg = new HisMessage();
						time = msg.getMgtime().substring(0, 10);
						hismsg.setTime(time);
						msgs.add(msg);
						// The group keeps a reference to msgs, so later additions to the same list
						// are visible through the group. Calling setMsgs again in the same-day
						// branch therefore changes nothing.
						hismsg.setMsgs(msgs);
						hismsgs.add(hismsg);
					}else{
						String time1 = msg.getMgtime().substring(0, 10);
						if(time.equals(time1)){ //时间相同添加到msgs
							msgs.add(msg);
							hismsg.setMsgs(msgs);
						}else{//时间不同 换新的hismessage对象 
							hismsg = new HisMessage();
							time = msg.getMgtime().substring(0, 10);
							
							hismsg.setTime(time);
							// A fresh list is needed here; reusing the old one would append this
							// day's messages to the previous group.
							msgs = new ArrayList<YMessage>();
							msgs.add(msg);
							hismsg.setMsgs(msgs);
							hismsgs.add(hismsg);
						}
					}
				}
				// Unlike getMessageList, this method does not call setMessages, so callers reach
				// the messages only through the day groups.
				msgList.setHismsgs(hismsgs);
				// The grouped messages are the same objects, so image URLs filled in here also
				// show up inside each HisMessage.
				getImgUrls(messages,imgurl);
				
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return msgList;
	}
	/**
	 * Fetches the public square message list with the same parsing as getMessageList. It sends no
	 * type or target, and null, empty and filled results mean the same as there.
	 */
	public static MessageList getPubMessageList(MyApplication myapp,String pagenum) {
		String msgsUrl = myapp.getUserCR().getMsgsurl();
		MessageList msgList = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("pagenum", pagenum);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.GET,
					msgsUrl + "/app_getSquareMessageList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			msgList = new MessageList();
			if(resjson.getString("code").equals("200")){//请求成功
				msgList.setPagecount(resjson.getInt("pagecount"));
				String imgurl = resjson.getString("imgsurl");
				JSONArray array = resjson.getJSONArray("messagelist");//取出list
				List<YMessage> messages = JSON.parseArray(array.toString(),
						YMessage.class);
				List<Comment> comments = new ArrayList<Comment>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					JSONArray array2 = json.getJSONArray("commentlist");
					comments = JSON.parseArray(array2.toString(),
							Comment.class);
					YMessage message = messages.get(i);
					message.setComments(comments);
					if(!message.getUportrait().equals("")){
						message.setUportrait(imgurl+message.getUportrait());
					}
				}
				msgList.setMessages(messages);
			    getImgUrls(messages,imgurl);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return msgList;
	}

	/**
	 * Sends one blocking POST per message with a non-empty image key, one after another, so the
	 * time taken grows with the number of such messages.
	 */
	public static void getImgUrls(List<YMessage> messages,String imgurl) {
		for (YMessage message : messages) {
			String imgkey = message.getImgkey();
			// This comparison sits outside the inner try. A null key therefore throws out of this
			// method into the caller's catch, and the remaining messages get no URLs.
			if(!imgkey.equals("")){
			RequestParams params = new RequestParams();
			HttpUtils http = DemoContext.getHttp();
			params.addQueryStringParameter("imgkey", imgkey);
			http.configCurrentHttpCacheExpiry(10000);
			try {
				ResponseStream responseStream = http.sendSync(HttpMethod.POST,
						imgurl + "/getMessageKey.do", params);
				JSONObject resjson = new JSONObject(responseStream.readString());
				List<String> imgUrls = new ArrayList<String>();
				if(resjson.getString("code").equals("200")){//请求成功
					JSONArray array = resjson.getJSONArray("imgurllist");//取出list
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObj = array.getJSONObject(i);
						JsonMap jsonMap = new JsonMap(jsonObj);
						String imgUrl = jsonMap.getString("imgurl");
						imgUrls.add(imgUrl);
					}
				}
				// On a non-"200" code the message still gets an empty list. Only an exception
				// leaves its previous image URLs in place.
				message.setImgUrls(imgUrls);
			} catch (Exception e2) {
				e2.printStackTrace();

			}
			}
		}
	}

	/**
	 * Reads the tag list from the message server. The list is filled entry by entry, so a failure
	 * partway through returns the tags read so far.
	 */
	public static List<String> getTagList(MyApplication myapp) {
		List<String> list = new ArrayList<String>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.GET,
					myapp.getUserCR().getMsgsurl()+"/app_getTagList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				JSONArray array = resjson.getJSONArray("taglist");//取出list
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					String str = json.getString("tag");
					list.add(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;
	}

	/**
	 * The extrancecard argument is sent under the name "entrancecard". The result is null if the
	 * request or parse fails, an empty ParkInfo for a non-"200" code, and otherwise whatever
	 * FindInfoService builds from the reply.
	 */
	public static ParkInfo getParkMessage(MyApplication myapp,
			String extrancecard, String currentpage) {
		ParkInfo info = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("entrancecard", extrancecard);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("currentpage", currentpage);
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getPlatformUrl() + "/app_getEntranceInfo.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			info = new ParkInfo();
			if(resjson.getString("code").equals("200")){//请求成功
				info = FindInfoService.getParkMessageResult(resjson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Returns one StudentPark per student and writes presence counts into the caller's ClassRate.
	 * State "1" counts toward Ycount and any other value toward Ncount, so states "1", "0", "1"
	 * give Ycount 2 and Ncount 1.
	 */
	public static List<StudentPark> getParkCount(MyApplication myapp,
			String classid, String date,ClassRate rate) {
		List<StudentPark> list = new ArrayList<StudentPark>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("classid", classid);
		params.addQueryStringParameter("date", date);
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getPlatformUrl() + "/app_getStuEntrance.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			int Ycount = 0;
			int Ncount = 0;
			if(resjson.getString("code").equals("200")){//请求成功
				JSONArray array = resjson.getJSONArray("studentlist");
				for (int i = 0; i < array.length(); i++) {
					StudentPark park = new StudentPark();
					JsonMap json = new JsonMap(array.getJSONObject(i));
					String state = json.getString("state");
					park.setState(state);
					if(state.equals("1")){
						Ycount++;
					}else{
						Ncount++;
					}
					park.setStudentid(json.getString("studentid"));
					park.setStudentname(json.getString("studentname"));
					park.setPortrait(json.getString("portrait"));
					list.add(park);
				}	
				// The counts are written only after the whole array is read. A failure mid-loop
				// leaves rate unchanged while the returned list already holds the students parsed
				// so far.
				rate.setYcount(Ycount);
				rate.setNcount(Ncount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends its parameters in the request body instead of the query string, and appends the path
	 * directly to getIp() with no separator. The whole reply object is mapped onto UserInfor, so
	 * the user fields sit at the top level of the reply. Failure returns an empty UserInfor, not
	 * null.
	 */
	public static UserInfor getUserInfor(MyApplication myapp) {
		UserInfor userInfor = new UserInfor();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", myapp.getUserId_2());
		params.addBodyParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getIp()+"clu/app_findUserInfo.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());

			if(resjson.getString("code").equals("200")){//请求成功
				userInfor = JSON.parseObject(resjson.toString(), UserInfor.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfor;
	}

	/**
	 * Same request as the single-argument overload, plus an "rcid" body parameter that selects the
	 * user to look up.
	 */
	public static UserInfor getUserInfor(String rcid,MyApplication myapp) {
		UserInfor userInfor = new UserInfor();
		RequestParams params = new RequestParams();
		params.addBodyParameter("rcid", rcid);
		params.addBodyParameter("userid", myapp.getUserId_2());
		params.addBodyParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getIp()+"clu/app_findUserInfo.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());

			if(resjson.getString("code").equals("200")){//请求成功
				userInfor = JSON.parseObject(resjson.toString(), UserInfor.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfor;
	}

	/**
	 * Takes every value as an argument instead of reading MyApplication. It returns null if the
	 * request or JSON parse fails, otherwise a list, which is empty for a non-"200" code.
	 */
	public static List<CameraInfo> getRealVideoList(String platfromurl,
			String userid, String privilege, String classid, String timestamp,
			String token) {
		List<CameraInfo> list = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("privilege", privilege);
		params.addQueryStringParameter("classid", classid);
		params.addQueryStringParameter("timestamp", timestamp);
		params.addQueryStringParameter("token", token);
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					platfromurl+"/app_getCameraList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			list = new ArrayList<CameraInfo>(); 
			if(resjson.getString("code").equals("200")){//请求成功
				JSONArray array = resjson.getJSONArray("cameralist");//取出list
				
				for (int i = 0; i < array.length(); i++) {
					JsonMap devicejson = new JsonMap(array.getJSONObject(i));
					CameraInfo cameraInfo = new CameraInfo();
					cameraInfo.setDeviceId(devicejson.getString("deviceid"));
					cameraInfo.setDeviceName(devicejson.getString("devicename"));
					cameraInfo.setUrl(devicejson.getString("url"));
					// Stores both the raw url and the form produced by Utils.getPlayUrl, so
					// callers can use either.
					cameraInfo.setPlayurl(Utils.getPlayUrl(devicejson.getString("url")));
					String validtime = devicejson.getString("validtime");
					ArrayList<String> validtimes = new ArrayList<String>();
					// An empty validtime becomes the single entry "all" in validtimes, and the
					// display text is replaced by a fixed label.
					if(validtime.equals("")||validtime==null){
						validtimes.add("all");
						validtime = "全天";
					}else{
						// A value with commas is split into its parts, so "a,b" gives two entries.
						// String.split also drops trailing empty parts, so "a,b," gives the same
						// two entries.
						if(!validtime.contains(",")){
							validtimes.add(validtime);
						}else{
							String[] strs = validtime.split(",");
							for (String str : strs) {
								validtimes.add(str);
							}
						}
					}

					cameraInfo.setValidtime(validtime);
					cameraInfo.setValidtimes(validtimes);
					list.add(cameraInfo);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Joins every bullet's content into one string with five spaces before each item, so contents
	 * "x" and "y" give "     x     y". Failure before the loop returns "", and failure during it
	 * returns the items joined so far.
	 */
	public static String getBulletScreenList(String platfromurl,
			String userid, String schoolid, String timestamp, String token) {
		String bullent = "";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("schoolid", schoolid);
		params.addQueryStringParameter("timestamp", timestamp);
		params.addQueryStringParameter("token", token);
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try { 
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					platfromurl+"/app_bulletScreenList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				JSONArray array = resjson.getJSONArray("bulletlist");//取出list
				for (int i = 0; i < array.length(); i++) {
					JsonMap devicejson = new JsonMap(array.getJSONObject(i));
					bullent += "     "+devicejson.getString("content");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bullent;
	}

	/**
	 * Posts the user id, type, page number and token to the audio list endpoint under getIp(). It
	 * sends no timestamp. A failure or non-"200" code returns the empty SleepStoryInfo created at
	 * the start.
	 */
	public static SleepStoryInfo getSleepStoryInfo(String ip,
			String userId, String areacode, String type, String currentPage,String token) {
		SleepStoryInfo info = new SleepStoryInfo();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userId);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("pagenum", currentPage);
		params.addQueryStringParameter("token", token);
		
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					ip+"clu/app_getAudioList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				info = FindInfoService.getSleepStoryInfoReslut(resjson);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return info;
	}

	/**
	 * Uses GET on the video list endpoint. The current page is taken from the server's "pagenum"
	 * reply rather than the requested page. A failure after the page fields are set returns an
	 * info with pages but no video list.
	 */
	public static VideoInfo getVideoInfo(MyApplication myapp, String type,
			String currentPage,String sortflag) {
		VideoInfo info = new VideoInfo();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("pagenum", currentPage);
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("sortflag", sortflag);
		
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.GET, myapp.getIp()+"clu/app_getVideoList.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				info.setTotalPage(resjson.getInt("pagecount"));
				info.setCurrentPage(resjson.getInt("pagenum"));
				JSONArray array = resjson.getJSONArray("videolist");//取出list
				List<Video> list = JSON.parseArray(array.toString(),Video.class);
				info.setVideoList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return info;
	}

	/**
	 * Fetches GPS data for a card. Code "200" returns the parsed data, and codes "601" and "500"
	 * return an otherwise empty GpsDataInfo whose id is that code, so callers can tell these
	 * replies apart. Every other code, or an exception, returns null.
	 */
	public static GpsDataInfo getGpsDataInfo(MyApplication myapp, String gpscard) {
		GpsDataInfo info = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("gpscard", gpscard);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST, myapp.getPlatformUrl()+"/app_getGpsInfo.do", params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				info = FindInfoService.getGpsDataInfo(resjson);
			}else if(resjson.getString("code").equals("601")) {
				info = new GpsDataInfo();
				info.setId(601);
			}else if(resjson.getString("code").equals("500")) {
				info = new GpsDataInfo();
				info.setId(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return info;
	}

	/**
	 * Looks up classes by invitation. When flag is true the code is sent as the inviting phone,
	 * otherwise as the invitation code. The result is typed as List<Object>, but each element is a
	 * ClassInfo, and a failure or non-"200" code returns it empty.
	 */
	public static List<Object> searchClassList( MyApplication myapp,
			boolean flag,String code) {
		List<Object> list = new ArrayList<Object>();
		List<ClassInfo> classlist = new ArrayList<ClassInfo>();
		RequestParams params = new RequestParams();
		if(flag){
			params.addQueryStringParameter("invitionphone", code);
		}else{
			params.addQueryStringParameter("invitioncode", code);
		}
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000);// 设置缓存失效时间
		try {
			ResponseStream responseStream = http.sendSync(HttpMethod.POST,
					myapp.getIp()+"clu/app_findInviteClassList.do",params);
			JSONObject resjson = new JSONObject(responseStream.readString());
			if(resjson.getString("code").equals("200")){//请求成功
				JSONArray array = resjson.getJSONArray("classlist");//取出list
				List<ClassInfo> infos= JSON.parseArray(array.toString(),ClassInfo.class);
				for (ClassInfo classInfo : infos) {
					list.add(classInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;
	}

	
}
