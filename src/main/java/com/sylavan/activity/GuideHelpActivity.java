/*
 * Shows a swipeable series of text-only pages built from the guide_pages string array. The start
 * button appears only once the last page is selected. Pressing it opens WelcomeActivity and closes
 * this screen. The adapter and the page-change listener both read the pages field, so it has to be
 * filled before the adapter is set.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.ui.login.WelcomeActivity;

/**
 * 首次启动的引导页，翻到最后一页后进入欢迎（注册/登录）页
 */
public class GuideHelpActivity extends BaseActivtiy {
	private ViewPager vp_guide;
	private Button btn_start;
	private String[] pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide_help);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// Must happen before setAdapter, because getCount and instantiateItem read pages as soon
		// as the pager asks for items.
		pages = getResources().getStringArray(R.array.guide_pages);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_start = (Button) findViewById(R.id.btn_start);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is returned as its own key from instantiateItem, so a view matches
				// only the identical object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideHelpActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setText(pages[position]);
				// Each page is a new centred TextView that fills the pager, and destroyItem later
				// removes that same object.
				container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The button is visible only when position equals pages.length - 1, so with three
				// pages only position 2 shows it; before any page change its state comes from the
				// layout.
				btn_start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideHelpActivity.this, WelcomeActivity.class));
				// Finishing keeps the guide out of the back stack, so Back from the welcome page
				// does not return here.
				finish();
			}
		});
	}
}
