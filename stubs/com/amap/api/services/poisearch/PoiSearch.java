// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (AMap's web service, unreachable here).
// It answers through its listener on the main thread, with code 1000, from the places in KnownPlaces: those whose
// name or address holds the keyword (a blank keyword takes all), inside the bound if one is set (nearest first if
// asked), in the city if one is given, one page at a time. Places carry no category, so the type filter is not
// applied.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.KnownPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private static final int SUCCESS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		List<AMapLocation> matches = new ArrayList<AMapLocation>();
		String keyword = query.keyword == null ? "" : query.keyword.trim();
		for (AMapLocation place : KnownPlaces.all()) {
			boolean named = keyword.isEmpty() || place.getPoiName().contains(keyword) || place.getAddress().contains(keyword);
			boolean inCity = TextUtils.isEmpty(query.city) || query.city.equals(place.getCity())
					|| query.city.equals(place.getCityCode()) || query.city.equals(place.getAdCode());
			boolean inBound = bound == null || KnownPlaces.distance(place, bound.center) <= bound.radius;
			if (named && inCity && inBound) {
				matches.add(place);
			}
		}
		if (bound != null && bound.distanceSort) {
			Collections.sort(matches, new Comparator<AMapLocation>() {
				@Override
				public int compare(AMapLocation a, AMapLocation b) {
					return Double.compare(KnownPlaces.distance(a, bound.center), KnownPlaces.distance(b, bound.center));
				}
			});
		}
		final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = query.pageNum * query.pageSize;
		for (int i = from; i < matches.size() && i < from + query.pageSize; i++) {
			AMapLocation p = matches.get(i);
			String title = TextUtils.isEmpty(p.getPoiName()) ? p.getAddress() : p.getPoiName();
			page.add(new PoiItem(String.valueOf(i), new LatLonPoint(p.getLatitude(), p.getLongitude()), title, p.getAddress()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, page), SUCCESS);
				}
			}
		});
	}

	public static class Query {
		private final String keyword;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusMeters;
			this.distanceSort = isDistanceSort;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
