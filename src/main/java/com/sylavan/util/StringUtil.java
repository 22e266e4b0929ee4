/*
 * Null-tolerant string helpers: an emptiness test covering the literal "null", maps, collections
 * and arrays, which the list conversions use to return null on empty input. They also convert
 * separator-joined strings to and from lists of longs or strings, trim city names and capture
 * stack traces as text.
 */
package com.sylavan.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StringUtil {
	public static final String SEPARATOR_COMMA = ",";
	/**
	 * 判断对象是否为空 a.判断String是否为空 null,"null",length==0 b.判断Map是否为空 null,isEmpty
	 * c.判断collection是否为空 null,isEmpty d.判断数组是否为空
	 */
	public static boolean isEmpty(final Object pObj) {
		if (pObj == null) {
			return true;
		}
		if (pObj instanceof String) {
			// Only null, "null", "", empty maps or collections and zero-length arrays count as
			// empty; any other object, such as " ", returns false.
			if (((String) pObj).equals("null")) {
				return true;
			} else if (((String) pObj).length() == 0) {
				return true;
			}
		} else if (pObj instanceof Map) {
			if (((Map<?, ?>) pObj).isEmpty()) {
				return true;
			}
		} else if (pObj instanceof Collection) {
			if (((Collection<?>) pObj).isEmpty()) {
				return true;
			}
		} else if (pObj.getClass().isArray()) {
			if (Array.getLength(pObj) == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断对象是否不为空
	 */
	public static boolean isNoEmpty(final Object obj) {
		return !isEmpty(obj);
	}
	
	public static List<Long> str2Longs(String longStr,String sepa){
		List<Long> longs = null;
		if(sepa==null){
			sepa= SEPARATOR_COMMA;
		}
		try {
			if(isNoEmpty(longStr)){
				// split treats sepa as a regex and drops trailing empty fields: "1,2," gives [1,
				// 2], but ",1" or "1,a" makes Long.valueOf throw, so the whole result becomes
				// null.
				String[] tempArr = longStr.split(sepa);
				if(tempArr!=null&&tempArr.length>0){
					longs = new ArrayList<Long>();
					for(String temps:tempArr){
						longs.add(Long.valueOf(temps));
					}
				}
			}
		} catch (Exception e) {
			longs = null;
			e.printStackTrace();
		}
		return longs;
	}
	
	public static String longs2Str(List<Long> longs,String sepa){
		String longStr = null;
		if(sepa==null){
			sepa= SEPARATOR_COMMA;
		}
		try {
			if(isNoEmpty(longs)){
					StringBuffer sb = new StringBuffer("");
					for(Long templ:longs){
						sb.append(templ);
						sb.append(sepa);
					}
					// Every element is followed by sepa, so the last one is cut: [1, 2] builds
					// "1,2," and returns "1,2".
					longStr = sb.substring(0,sb.length()-sepa.length());
			}
		} catch (Exception e) {
			longStr = null;
			e.printStackTrace();
		}
		return longStr;
	}
		
	public static List<String> str2Strs(String longStr,String sepa){
		List<String> longs = null;
		if(sepa==null){
			sepa= SEPARATOR_COMMA;
		}
		if(isNoEmpty(longStr)){
			longs = new ArrayList<String>();
			// Same regex split; inner empty fields stay, so "a,,b" gives [a, "", b].
			String[] tempArr = longStr.split(sepa);
			for(String temps:tempArr){
				longs.add(temps);
			}
		}
		return longs;
	}
	
	public static String strs2Str(List<String> strs,String sepa){
		String strStr = null;
		if(sepa==null){
			sepa= SEPARATOR_COMMA;
		}
		if(isNoEmpty(strs)){
			StringBuffer sb = new StringBuffer("");
			for(String temps:strs){
				sb.append(temps);
				sb.append(sepa);
			}
			strStr = sb.substring(0,sb.length()-sepa.length());
		}
		return strStr;
	}	
	
	/***
	 * 将市级名称，变简短
	 */
	public static String getSimpleCityName(String city){
		  try {
			// A null city throws here and is caught, returning the fixed fallback name; a name
			// ending in "市" loses only that last character.
			if(city.endsWith("市")){
				  city = city.substring(0, city.length()-1);
			  } 
		} catch (Exception e) {
			e.printStackTrace();
			city ="神秘区域";
		} 
		return city;
	}
	
	public static String getStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The finally block closes the writer after the text has been taken.
		try {
			throwable.printStackTrace(pw);
			return sw.toString();
		} finally {
			pw.close();
		}

	}
	
}
