package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity1Test {

	@Test
	public void emptyUserNameIsRefusedWithItsToast() {
		LoginActivity1 login = TestSupport.start(LoginActivity1.class, null).get();
		login.findViewById(R.id.login_denglu).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_name_null),
				ShadowToast.getTextOfLatestToast());
	}
}
