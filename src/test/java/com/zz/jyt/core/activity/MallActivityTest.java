/*
 * Checks that the shop screen loads its server page for logged-in user 10001 with coordinates 0.0.
 * It also checks that a call to onpay on the share bridge, made as the buy button makes it, leaves
 * the WebView on that same page.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_mall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

	@Test
	public void loadsTheShopAndBuyingMarksNothingPaid() {
		TestSupport.login("13800000001", "123456");
		MallActivity activity = TestSupport.start(MallActivity.class, null).get();
		WebView web = (WebView) activity.findViewById(R.id.notice_details_webview);
		String shop = TestSupport.server().url() + "shop/app_shopIndex.do?userid=10001&lat=0.0&lon=0.0";
		assertEquals(shop, shadowOf(web).getLastLoadedUrl());
		// 商品的"购买"按钮调用 share.onpay(...)；没有支付服务，页面不会转到支付成功
		((FragmentPage_mall.JsInteration) shadowOf(web).getJavascriptInterface("share")).onpay("1", "NO1", "儿童绘本套装", "58.00");
		// settle runs pending tasks, so any page change that onpay caused would be visible before
		// the final check.
		TestSupport.settle();
		assertEquals(shop, shadowOf(web).getLastLoadedUrl());
	}
}
