/*
 * A GridView that shows an IconGridAdapter built from a count, in seven columns with one-pixel
 * padding. init must be called after construction, because no constructor sets an adapter.
 */
package com.sylavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.sylavan.adapter.IconGridAdapter;

/**
 * @discription 控制多个Icon显示 
 */
public class IconGridView extends GridView {
	private IconGridAdapter adapterIcon;

	public IconGridView(Context context) {
		super(context);
	}

	public IconGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The int argument is not passed on, so this behaves like the two-argument constructor.
	 */
	public IconGridView(Context context, AttributeSet attrs, int paddingleft) {
		this(context, attrs);

	}
	
	public void init(Context context, int totalNum){
		adapterIcon = new IconGridAdapter(context, totalNum);
		setAdapter(adapterIcon);
		setNumColumns(7);
		setPadding(1, 1, 1, 1);
	}

}
