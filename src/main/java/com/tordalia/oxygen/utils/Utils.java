/*
 * Maps the first non-blank character of a name to an upper-case index letter. ASCII letters map to
 * themselves, level-1 GB2312 characters are placed by their area-position code in SEC_POS, and
 * anything else gives #.
 */
package com.tordalia.oxygen.utils;

import java.io.UnsupportedEncodingException;

public class Utils {
	/** GB2312 区位码 where each initial of the level-1 characters begins; the last entry ends them */
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/**
	 * 取名字首字的拼音首字母（大写）。英文字母原样大写，其他字符返回 "#"。
	 */
	public static String getPinyinHeaderString(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		if (c < 0x80) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		try {
			byte[] gb = String.valueOf(c).getBytes("GB2312");
			if (gb.length == 2) {
				// Each GB2312 byte minus 0xA0 gives area and position, so bytes 0xB0 0xA1 give
				// 16*100+1 = 1601, which falls in [1601, 1637) and returns A.
				int code = ((gb[0] & 0xff) - 0xA0) * 100 + ((gb[1] & 0xff) - 0xA0);
				// INITIALS has one entry fewer than SEC_POS, so SEC_POS[i + 1] stays in range.
				for (int i = 0; i < INITIALS.length(); i++) {
					if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
						return String.valueOf(INITIALS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "#";
	}
}
