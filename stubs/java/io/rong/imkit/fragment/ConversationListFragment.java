// Stand-in for RongIM (io.rong.imkit.fragment): the conversation list screen, one row per
// conversation of RongIMClient (latest first); a tap opens that conversation again.
package io.rong.imkit.fragment;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

	private List<Conversation> conversations = new ArrayList<Conversation>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = new ListView(getActivity());
		lv.setId(android.R.id.list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = conversations.get(position);
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), c.getConversationTitle());
				}
			}
		});
		return lv;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows refresh only here and show only the title; the RongIM list updates as messages
		// arrive and shows the last message and unread count.
		conversations = RongIMClient.getInstance().getConversationList();
		adapter.clear();
		for (Conversation c : conversations) {
			adapter.add(c.getConversationTitle());
		}
	}
}
