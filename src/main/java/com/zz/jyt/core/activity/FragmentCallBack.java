/*
 * Single-method contract: the host returns its MainActivity to any fragment that calls
 * getMainActivity.
 */
package com.zz.jyt.core.activity;

/**
 * Lets a tab fragment reach the MainActivity hosting it.
 */
public interface FragmentCallBack {
	MainActivity getMainActivity();
}
