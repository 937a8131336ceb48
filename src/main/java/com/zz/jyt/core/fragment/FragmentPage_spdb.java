/*
 * Shows a fixed four-row menu of video categories. Tapping a row stacks the matching playlist
 * fragment over the food_content container and passes it the category index and title as
 * arguments. The three parallel arrays feed the adapter built in onCreate, which onCreateView
 * attaches to the list. The back button finishes the whole host activity rather than popping a
 * fragment.
 */
package com.zz.jyt.core.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList2Adapter;

/**
 * 视频点播分类菜单
 */
public class FragmentPage_spdb extends ListFragment {

    @ViewInject(R.id.bt_fanhui)
    private Button bt_fanhui;

    private AnimalList2Adapter adapter = null;

    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * The three arrays are read together by index, so they must keep the same length and order.
     * Entry 0 of each one describes the same category.
     */
    private Integer[] imgeIDs = {
            R.drawable.spdb_yezs,
            R.drawable.spdb_bbdh,
            R.drawable.spdb_gxpp,
            R.drawable.spdb_qmjy
    };

    private String[] names = {
            "家长学堂", "宝贝动画", "搞笑拍拍", "启蒙教育"
    };

    private String[] details = {
            "育儿教学类视频",
            "动画视频",
            "搞笑视频",
            "启蒙教育视频"
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AnimalList2Adapter(getActivity(), imgeIDs, names, details, 0);
        manager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_spdb, container, false);
        ViewUtils.inject(this, v);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        return v;
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);
        transaction = manager.beginTransaction();
        FragmentPage_spdb_playlist fragmentPage_spdb_playlist = new FragmentPage_spdb_playlist();

        // 通过 Bundle 向播放列表 Fragment 传递分类参数
        Bundle bundle = new Bundle();
        // position is treated as one past the array index. A tap reported at position 1 sends type
        // 0 and names[0], "家长学堂".
        bundle.putInt("type", position - 1);
        bundle.putString("head", names[position - 1]);
        fragmentPage_spdb_playlist.setArguments(bundle);

        transaction.add(R.id.food_content, fragmentPage_spdb_playlist);
        // add keeps this menu underneath, and the back-stack entry lets a back press remove the
        // playlist so the menu shows again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick(R.id.bt_fanhui)
    public void click_fanhui(View v) {
        getActivity().finish();
    }

}
