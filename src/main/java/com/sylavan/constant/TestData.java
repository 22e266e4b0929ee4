/*
 * Holds two shared static lists, one of Markerable and one of Moment objects; both start empty.
 */
package com.sylavan.constant;

import com.sylavan.bean.Markerable;
import com.sylavan.bean.Moment;

import java.util.ArrayList;
import java.util.List;

public class TestData {

	public static List<Markerable> testMarkerables = new ArrayList<Markerable>();

	public static List<Moment> testMoments = new ArrayList<Moment>();
}
