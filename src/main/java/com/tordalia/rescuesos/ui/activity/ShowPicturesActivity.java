/*
 * Pages through image URLs in a ViewPager. One ImageView per page is built on demand and filled by
 * Universal Image Loader, and a tap on any page closes the screen.
 */
package com.tordalia.rescuesos.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;

/**
 * 查看事故现场图片：extra show_pictures 为图片地址数组，show_position 为先显示的一张；点击图片关闭
 */
public class ShowPicturesActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_activity_show_pictures);
		final String[] urls = getIntent().getStringArrayExtra("show_pictures");
		ViewPager pager = (ViewPager) findViewById(R.id.sos_pictures_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing extra gives zero pages instead of failing.
				return urls == null ? 0 : urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ShowPicturesActivity.this);
				// ImageLoader loads asynchronously into the new view.
				ImageLoader.getInstance().displayImage(urls[position], image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page ViewPager drops, matching the addView in instantiateItem.
				container.removeView((View) object);
			}
		});
		// Set after the adapter; ViewPager clamps an index that is out of range into the page
		// range.
		pager.setCurrentItem(getIntent().getIntExtra("show_position", 0));
	}
}
