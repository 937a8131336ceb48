/*
 * Formats a ratio as a rounded whole percentage.
 */
package com.zz.jyt.util;

/**
 * 计算工具
 */
public class MathUtil {

	/**
	 * 百分比，如 "90%"；total为0时为 "0%"
	 */
	public static String getPercent(int part, int total) {
		if (total == 0) {
			return "0%";
		}
		// Example: 2 of 3 gives 66.67, which rounds to "67%".
		return Math.round(part * 100f / total) + "%";
	}
}
