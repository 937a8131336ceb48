/*
 * Shows the user's contacts as an expandable tree, filters it by typed text, and starts RongIM
 * private or discussion chats from it. A MyAsnycTaskLoadAddressList task builds the tree off the
 * main thread: a root holding a school group, two fixed groups and one group per child's class,
 * each filled by ContactCmuAndResult.getAddressListNode, which also appends to the users list and
 * to a flat list of contact leaves. onPostExecute installs that root and leaf list on the
 * fragment, and filterData then rebuilds root from the leaf list or reloads everything when the
 * text is empty. Tapping a leaf opens a private chat, while the confirm button chooses a chat from
 * the users list.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.UserFriend;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.ui.ClearEditText;
import com.zz.jyt.ui.ListNode;
import com.zz.jyt.ui.ListNode2;
import com.zz.jyt.util.CharacterParser;
import com.zz.jyt.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import yuku.atree.TreeAdapter;
import yuku.atree.TreeNode;

/**
 * @describe 通讯录
 */
public class FragmentPage_address_list extends ListFragment {

	@ViewInject(R.id.loading_layout) private RelativeLayout loading_layout;
	@ViewInject(R.id.bt_fanhui) private Button bt_fanhui;
	@ViewInject(R.id.address_queding) private TextView bt_shuaxin;
	@ViewInject(R.id.no_result_layout) private RelativeLayout no_result_layout;
	private MyAsnycTaskLoadAddressList mytask;
	private TreeAdapter adapter = null;
	private ListNode root;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	/**
	 * Flat list of every contact leaf from the last finished load, replaced as a whole by
	 * onPostExecute; filterData searches it instead of walking the tree.
	 */
	private List<ListNode2> listNode2s=new ArrayList<ListNode2>();
	private CharacterParser characterParser;
	private MyApplication myapp;
	/**
	 * Passed to every getAddressListNode call during loading; click_success reads only its size
	 * and entries to choose between a private chat, an existing discussion or a new one.
	 */
	private List<UserFriend> users=new ArrayList<UserFriend>();
	/**
	 * conTitles, targetIds and titles are parallel lists filled by initData: index i of each
	 * describes the same conversation.
	 */
	private List<String[]> conTitles=new ArrayList<String[]>();
	private List<String> targetIds=new ArrayList<String>();
	private List<String> titles=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast to MyApplication because the task reads user data from it and CreateNewDisChat
		// reads the own rcid.
		myapp=(MyApplication)getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View v= inflater.inflate(R.layout.main_fragment_address, container, false);
		ViewUtils.inject(this, v);
		characterParser = CharacterParser.getInstance();
		adapter=new TreeAdapter();
		// A new task for each view: the view can be built again on this same fragment.
		mytask=new MyAsnycTaskLoadAddressList();
		mytask.execute();
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		return v;
	}
	
	/**
	 * Empty text restores the full tree by running a new load task; other text shows one group of
	 * matches built from listNode2s.
	 */
	private void filterData(String filterStr){
		if (TextUtils.isEmpty(filterStr)){
			mytask=new MyAsnycTaskLoadAddressList();
			mytask.execute();
		}else if(root!=null){
			// Drops the group nodes, so the full tree only comes back through the reload on empty
			// text.
			root.removeAllChildren();
			ListNode leaf=new ListNode(getActivity(), "查找到的联系人");
			for(ListNode2 node2:listNode2s){
				String name=node2.getName();
				// A name matches when it contains the text or when
				// characterParser.getSelling(name) starts with it; for filter "ab", a name whose
				// getSelling result is "abc" matches even if the name has no "ab".
				if(name.indexOf(filterStr.toString())!=-1||characterParser.getSelling(name).startsWith(filterStr.toString())){
					leaf.add(node2);
				}
			}
			root.add(leaf);
			leaf.setExpanded(true);
			root.setExpanded(true);
			adapter.setRoot(root);
			adapter.setRootVisible(false);
			this.setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Runs on every text change, including the empty-text reload.
		closeInput();
	}
	
	//返回
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		getActivity().finish();
	}
	
	//与选中的联系人发起会话
	@OnClick(R.id.address_queding)
	public void click_refresh(View v){
		// click_success runs on a new thread each time the button is pressed.
		Thread thread = new Thread(){
            @Override  
            public void run() {
                click_success();	
            }  
        };  
        thread.start();  
	}
	
	private void click_success(){
		// Exactly one user gives a private chat; zero users does nothing.
		if(users.size()==1){
			UserFriend friend=users.get(0);
			RongIM.getInstance().startPrivateChat(getActivity(), friend.getRcid(), Utils.getFriendName(friend));
		}
		else if(users.size()>1){
			// Refreshes the conversation lists so matching uses the current local conversations.
			initData();
			int j=0;
			// For each candidate title, j counts the title's names that equal a user's friend
			// name; the discussion is reused only if j equals users.size() and the title has that
			// many names. With users A and B, title "A,B" gives j=2 and length 2, so it is reused;
			// "A,B,C" gives j=2 but length 3, so it is skipped.
			for(int i=0;i<conTitles.size();i++){
				String[] name2=conTitles.get(i);
				for(String name3:name2){
					for(UserFriend friend:users){
						String name=Utils.getFriendName(friend);
						// break stops at the first matching user, so each title name adds at most
						// one to j.
						if(name3.equals(name)){j++;break;}
					}
				}
				if(j==users.size()&&users.size()==name2.length){
					RongIM.getInstance().startDiscussionChat(getActivity(), targetIds.get(i), titles.get(i));
					return;
				}else{
					// Reset so the next title is counted from zero.
					j=0;
				}
			}
			// Reached only when no title passed the count check.
			CreateNewDisChat(); //新建对话
		}
	}
	
	private void CreateNewDisChat(){
		List<String> targetUserIds=new ArrayList<String>();
		// The own rcid goes first, followed by every user's rcid, as the discussion members.
		targetUserIds.add(myapp.getRcid());
		String title="";
		for(UserFriend friend:users){
			targetUserIds.add(friend.getRcid());
			title+=Utils.getFriendName(friend)+",";
		}
		// Removes the trailing comma; title always ends with one here because users has at least
		// two entries.
		title=title.substring(0, title.length()-1);
		RongIM.getInstance().createDiscussionChat(getActivity(), targetUserIds, title);
	}
	
	//从本地拿到所有的会话列表
	private void initData(){
		conTitles.clear();
		targetIds.clear();
		titles.clear();
		List<Conversation> cons=RongIMClient.getInstance().getConversationList();
		if(cons==null){return;}
		for(Conversation con:cons){
			String title=con.getConversationTitle();
			// Only comma-containing titles are kept, the same comma-joined form CreateNewDisChat
			// builds, so single-person chats are never candidates.
			if(title.contains(",")){
				String[] title2=title.split(",");
				conTitles.add(title2);
				targetIds.add(con.getTargetId());
				titles.add(con.getConversationTitle());
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//取消aysnc加载
		mytask.cancel(true);
	}
	
	@Override  
    public void onListItemClick(ListView l, View v, int position, long id) {  
        super.onListItemClick(l, v, position, id);  
        TreeNode tree = adapter.getItem(position);  
        // Only a ListNode2 leaf carries a UserFriend in its tag; a group with children toggles
        // open or closed instead, and an empty group does nothing.
        if (tree.isLeaf() && tree instanceof ListNode2) {  
        	ListNode2 node=(ListNode2) tree;
        	UserFriend friend=(UserFriend) node.getTag();
        	RongIM.getInstance().startPrivateChat(getActivity(), friend.getRcid(), Utils.getFriendName(friend));
        } else if(tree.getChildCount()!=0) {  
        	tree.setExpanded(!tree.getExpanded());  
            adapter.notifyDataSetChanged();  
        }  
    }  
	
	/**
	 * Result is the root TreeNode; all the network work happens in doInBackground and only
	 * onPostExecute touches views and fragment fields.
	 */
	private class MyAsnycTaskLoadAddressList extends AsyncTask<Void, Void,TreeNode>{
		/** Filled on the worker thread; onPostExecute hands it and the root to the fragment, so
		 * filterData never meets a half-built tree. */
		private List<ListNode2> listNode2s=new ArrayList<ListNode2>();

		@Override
		protected TreeNode doInBackground(Void... params) {
			// Cleared so a reused task does not keep leaves from an earlier run.
			listNode2s.clear();
			ListNode root=new ListNode(getActivity(), "root");
			String schoolid=myapp.getUserCR().getSchoolid();
			List<Child> childs=myapp.getUserCR().getDifchilds();
			ListNode leaf1=new ListNode(getActivity(), myapp.getUserCR().getSchoolname());
			// Each call fills the given group node and appends to users and listNode2s; a group
			// left empty is not added to root.
			ContactCmuAndResult.getAddressListNode(myapp, getActivity(), leaf1,"XXYGLS",schoolid,users,listNode2s);
			leaf1.setExpanded(true); 
			if(leaf1.getChildCount()!=0){root.add(leaf1);}
			//教委园长热线
			ListNode leaf11=new ListNode(getActivity(), "教委园长热线");
			ContactCmuAndResult.getAddressListNode(myapp, getActivity(), leaf11,"JWYZRZ",schoolid,users,listNode2s);
			leaf11.setExpanded(true); 
			if(leaf11.getChildCount()!=0){root.add(leaf11);}
			ListNode leaf12=new ListNode(getActivity(), "地区学校园长");
			// This group is loaded with an empty id instead of the school id.
			ContactCmuAndResult.getAddressListNode(myapp, getActivity(), leaf12,"DQXXYZ","",users,listNode2s);
			leaf12.setExpanded(true); 
			if(leaf12.getChildCount()!=0){root.add(leaf12);}
			//加载班级班主任老师
			for(Child child:childs){
				ListNode leaf2=new ListNode(getActivity(), child.getClassname());
				ContactCmuAndResult.getAddressListNode(myapp, getActivity(), leaf2,"BJJZLS",child.getClassid(),users,listNode2s);
				// Class groups are expanded only when non-empty, unlike the groups above, which
				// are expanded before the check.
				if(leaf2.getChildCount()!=0){leaf2.setExpanded(true);root.add(leaf2);}
			}
			root.setExpanded(true); 
			return root;
		}
		
		@Override
		protected void onPostExecute(TreeNode result) {
			// Stored as a ListNode because filterData adds a new group to it and clears it.
			root=(ListNode)result;
			FragmentPage_address_list.this.listNode2s=listNode2s;
			adapter.setRoot(result);  
			adapter.setRootVisible(false);  
	        setListAdapter(adapter);
	        // The loading overlay is hidden only after a load succeeds.
	        loading_layout.setVisibility(View.GONE);
	        adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
	
	/**  
     * 收起输入键盘  
     */  
    public void closeInput() {  
        // Hides the soft keyboard only when the activity has a focused view, since the window
        // token is taken from it.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(  
                Context.INPUT_METHOD_SERVICE);  
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {// 收起输入法  
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),  
                    InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }  
}
