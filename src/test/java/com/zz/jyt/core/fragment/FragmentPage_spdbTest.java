package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage_spdbTest {

	@Test
	public void menuShowsCategoriesAndARowOpensThePlaylist() {
		TestSupport.login("13800000001", "123456");
		// 菜单页由调用方承载：放进带 food_content 的界面
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.setContentView(R.layout.activity_main_food);
		host.getSupportFragmentManager().beginTransaction().add(R.id.food_content, new FragmentPage_spdb()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView menu = (ListView) host.findViewById(android.R.id.list);
		menu.layout(0, 0, 480, 2000);
		List<String> texts = TestSupport.visibleTexts(menu);
		assertTrue(texts.contains("家长学堂") && texts.contains("宝贝动画"));
		shadowOf(menu).performItemClick(1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.getSupportFragmentManager().findFragmentById(R.id.food_content) instanceof FragmentPage_spdb_playlist
						&& TestSupport.visibleTexts(host.getWindow().getDecorView()).contains("动画乐园 第1部");
			}
		});
	}
}
