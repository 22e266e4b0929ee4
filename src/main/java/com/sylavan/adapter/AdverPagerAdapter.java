/*
 * Feeds advertisement banners into a ViewPager. setData pads the ad list so paging can wrap
 * around. instantiateItem inflates one page per entry, loads its picture through the shared
 * ImageLoader while a spinner shows, and opens CommonWebActivity with the ad's title and link when
 * tapped. The inflated page root serves as the key returned to the pager, the object
 * isViewFromObject compares and the view destroyItem removes.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.sylavan.activity.CommonWebActivity;
import com.sylavan.bean.HxcAppAdvertListBean;

import java.util.ArrayList;
import java.util.List;

public class AdverPagerAdapter extends PagerAdapter {
	/**
	 * Padded list built by setData; pager positions index this list, not the list the caller
	 * passed in.
	 */
	List<HxcAppAdvertListBean.Advertise>	datas	= new ArrayList<HxcAppAdvertListBean.Advertise>();
	Context							mContext;
	DisplayImageOptions				options;

	public AdverPagerAdapter(Context context) {
		this.mContext = context;
		options = ImageLoaderFactory.getDefaultImageOptions();
	}

	/**
	 * With two or more ads, the last is copied to the front and the first to the end, so [A, B, C]
	 * becomes [C, A, B, C, A] and getCount reports 5. A single ad is kept without padding, and
	 * null leaves the list empty.
	 */
	public void setData(ArrayList<HxcAppAdvertListBean.Advertise> data) {
		datas.clear();
		if (data != null && data.size() > 1) {
			datas.add(data.get(data.size() - 1));
			datas.addAll(data);
			datas.add(data.get(0));
		} else if (data != null) {
			datas.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// attachToRoot is false, so the pager supplies the layout params while the view itself is
		// added explicitly further down.
		final View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, view, false);
		final HxcAppAdvertListBean.Advertise item = datas.get(position);
		ImageView imageView = (ImageView) imageLayout.findViewById(com.tordalia.oxygen2.R.id.image);
		// The click captures this position's ad, so a padded duplicate opens the same page as the
		// ad it copies; each click also records an analytics event.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("title", item.adName);
				intent.putExtra("url", item.linkUrl);
				mContext.startActivity(intent);
				MobclickAgent.onEvent(mContext, "eventid_homepage", "广告位");
			}
		});
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// The spinner is shown while loading and hidden on success or failure; a cancelled load
		// leaves it as it was.
		ImageLoader.getInstance().displayImage(item.picUrl, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(view.getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// The returned root is the key the pager later hands to isViewFromObject and destroyItem.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
