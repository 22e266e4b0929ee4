/*
 * Shows a swipeable gallery of images whose URLs arrive in the intent's urlList string array, with
 * a "current/total" counter. initView creates one ImageView per URL up front and starts loading
 * each one through the shared ImageLoader. MyAdapter hands those same views to the ViewPager by
 * position and detaches them when they page out. The page-change listener updates the counter.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.base.BaseActivtiy;

public class VehicleImageActivity extends BaseActivtiy {

	private ViewPager mViewPager;
	private ImageView[] mImageViews;
	String[] urlList;
	private TextView mViewPagerNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.vehicle_images);
		setContentView(R.layout.activity_vehicle_image);
		// The extra is required because initView reads urlList.length. An empty array gives zero
		// pages and a counter of "1/0".
		urlList = getIntent().getStringArrayExtra("urlList");
		initView();
	}

	private void initView() {
		
		// The array is created at the URL count, so getCount and every position index match
		// urlList.
		mImageViews = new ImageView[urlList.length];  
        for (int i = 0; i < urlList.length; i++) {
        	ImageView iv = new ImageView(this);  
        	ImageLoader.getInstance().displayImage(urlList[i], iv);
            mImageViews[i] =  iv;  
        }  

		mViewPager = (ViewPager) findViewById(R.id.vehicle_viewpage);
		mViewPagerNum = (TextView) findViewById(R.id.vehicle_viewpage_num);
		MyAdapter myAdapter = new MyAdapter();
		mViewPagerNum.setText("1/"+myAdapter.getCount());
		mViewPager.setAdapter(myAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int postion) {
				// The expression is evaluated left to right, so position+1 is added before the
				// text is joined. The third of five pages shows "3/5".
				mViewPagerNum.setText(postion+1+"/"+myAdapter.getCount());
			}
		});

	}

	class MyAdapter extends PagerAdapter {

		/**
		 * The views stay in mImageViews for the life of the activity, so paging only detaches and
		 * reattaches them, and images are not loaded again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position]); 
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mImageViews[position]);
			return mImageViews[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	

}
