/*
 * Declares an empty public class with no fields or methods.
 */
package com.zz.jyt.alipay;

public class MyAliPay {
}
