/*
 * Builds one page view per image URL up front and loads each image as its page is built; the pager
 * then only attaches and detaches those prebuilt views. With looping on, a copy of the last image
 * goes in front and a copy of the first at the end, so [a, b, c] becomes [c, a, b, c, a]. Every
 * page tap goes to one listener and carries no position.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.haoxiangche.R;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter{
	Context context;
	List<View> pageList = new ArrayList<View>();
	MyImageView imageView;
	/**
	 * 是否循环
	 */
	boolean isLoop = false;

	public interface OnItemClickListener {
		void onClick();
	}

	OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	String[] urls;

	public MyViewPagerAdapter(Context context, String[] urls) {
		super();
		this.context = context;
		this.urls = urls;
		setView(urls);
	}

	/**
	 * Builds into a local list and swaps it in at the end. With looping on, an empty urls array
	 * throws ArrayIndexOutOfBoundsException at urls[urls.length-1]; the imageView field ends up
	 * holding the last page's image view.
	 */
	void setView(String[] urls) {
		List<View> pageList = new ArrayList<View>();
		if (isLoop) {
			View page0 = LayoutInflater.from(context).inflate(R.layout.pager, null);
			imageView = (MyImageView) page0.findViewById(R.id.pager_imageView);

			ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.default_picture),
					imageView, urls[urls.length-1]);
			pageList.add(page0);
		}
		for (int i = 0; i < urls.length; i++) {
			View page = LayoutInflater.from(context).inflate(R.layout.pager, null);

			imageView = (MyImageView) page.findViewById(R.id.pager_imageView);
			ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.default_picture),
					imageView, urls[i]);
			pageList.add(page);
		}
		if (isLoop) {
			View page2 = LayoutInflater.from(context).inflate(R.layout.pager, null);

			imageView = (MyImageView) page2.findViewById(R.id.pager_imageView);
			ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.default_picture),
					imageView, urls[0]);
			pageList.add(page2);
		}
		this.pageList = pageList;
	}
	/**
	 * Rebuilds every page view and reloads every image before notifying the pager.
	 */
	public void IsLoop(boolean isLoop) {
		this.isLoop = isLoop;
		setView(urls);
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The click listener is set again each time a page is attached; the view is also the
		// returned key, which is why isViewFromObject can compare by identity.
		pageList.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		container.addView(pageList.get(position));
		return pageList.get(position);
	}
	@Override
	public int getCount() {
		return pageList.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in pageList, so the same instance is reattached if
		// the page comes back.
		container.removeView((View) object);
	}
}
