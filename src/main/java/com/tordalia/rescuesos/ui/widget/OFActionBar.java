/*
 * Title bar that inflates the actionbartitle_sos layout into itself and offers setters that show,
 * hide, label and wire its child views. The left, car and right text buttons start with this view
 * as click listener, whose onClick does nothing, until a setter replaces it; the center button
 * starts hidden. On the right the text button and the image button are shown one at a time: each
 * right setter makes the mRightView container visible and hides the other button. Setters with a
 * null check skip quietly when the layout lacks their view; the others need it present.
 */
package com.tordalia.rescuesos.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.rescuesos.R;

public class OFActionBar extends LinearLayout implements View.OnClickListener {
	Context mContext;
	View openfolderitem;
	ImageButton mLeftBtn ;
	ImageButton mRightIbtn;
	ImageButton mCarBtn;
	TextView mTitle ;
	Button mRightBtn ;
	TextView mRoadLenBtn ;
	View mLeftView ;
	View mRightView ;
	Button mCenterBtn ;
	ImageButton mRefreshBtn ;
	TextView actionbar_message_count;
	TextView tvSend;
	RelativeLayout relativeLayout;
	
	public OFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this as root adds the layout's views as children, which is why the
		// findViewById calls below can find them.
		layoutInflater.inflate(R.layout.actionbartitle_sos, this);

		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		mLeftBtn = findViewById(R.id.actionbar_left_btn);
		mRightIbtn = findViewById(R.id.actionbar_right_ibtn);
		mCarBtn = findViewById(R.id.actionbar_car_btn);
		mTitle = findViewById(R.id.actionbar_title);
		mRightBtn = findViewById(R.id.actionbar_rigth_btn);
		mRoadLenBtn = findViewById(R.id.roadchange_icon);
		mLeftView = findViewById(R.id.actionbar_left);
		mRightView = findViewById(R.id.actionbar_rigth);
		// These clicks reach the empty onClick until setLeftBtn or a setRightBtn variant installs
		// a real listener; the car button has no setter for one.
		mLeftBtn.setOnClickListener(this);
		mCarBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mCenterBtn = findViewById(R.id.actionbar_center_btn);
		// Starts hidden; setCenterBtnVisible shows it, while setCenterBtn changes only its text
		// and listener.
		mCenterBtn.setVisibility(View.GONE);
		mCenterBtn.setOnClickListener(this);
		mRefreshBtn = findViewById(R.id.actionbar_refresh_btn);
		actionbar_message_count = findViewById(R.id.actionbar_message_count);
		tvSend = this.findViewById(R.id.tv_send);
		relativeLayout=findViewById(R.id.actionbarview);
	}

	public void setCenterBtn(int textid, View.OnClickListener l) {
		if (mCenterBtn != null) {
			mCenterBtn.setText(textid);
			mCenterBtn.setOnClickListener(l);
		}
	}

	public void setRoadlenIcon(String text, OnClickListener l) {
		if (mRoadLenBtn != null) {
			mRoadLenBtn.setVisibility(View.VISIBLE);
			mRoadLenBtn.setText(text);
			mRoadLenBtn.setOnClickListener(l);
		}
	}
	/**
	 * Has no null guard, so the layout must contain actionbar_message_count.
	 */
	public void setMessageGone(){
		actionbar_message_count.setVisibility(View.GONE);
	}

	public void setLeftBtn(int resid, OnClickListener l) {
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(resid);
			mLeftBtn.setOnClickListener(l);
		}
	}

	public void setnoBackgroundColor(int color) {
		// Looks the bar up by id again; this is the same view held in relativeLayout.
		View view = findViewById(R.id.actionbarview);
		view.setBackgroundColor(color);

	}

	/**
	 * Shows the button and sets its listener only; image and background stay as they were.
	 */
	public void setRefreshBtn(OnClickListener l) {
		mRefreshBtn.setVisibility(View.VISIBLE);

		mRefreshBtn.setOnClickListener(l);
	}
	public void setRefreshBtn(int resId) {
		mRefreshBtn.setImageResource(resId);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}
	public void setRefreshBackground() {
		mRefreshBtn.setBackgroundResource(R.color.sos_transparent);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}
	public void setmCarBtnBackground() {
		mCarBtn.setBackgroundResource(R.color.sos_transparent);
	}
	/**
	 * Unlike setRefreshBtn(int), this also sets the background to actionbar_btn, undoing
	 * setRefreshBackground.
	 */
	public void setRefreshBtn(int resId,OnClickListener l){
		mRefreshBtn.setOnClickListener(l);
		mRefreshBtn.setBackgroundResource(R.drawable.actionbar_btn);
		mRefreshBtn.setImageResource(resId);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public void setRefreshBtnVisibility() {
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public void setRefreshBtnGone() {
		mRefreshBtn.setVisibility(View.GONE);
	}

	public View getLeftView() {
		return mLeftView;
	}

	public View getRigthView() {
		return mRightView;
	}

	public ImageButton getLeftBtn() {
		return mLeftBtn;
	}
	public ImageButton getRightBtn() {
		return mRightIbtn;
	}

	public Button getRightButton() {
		return mRightBtn;
	}

	public TextView getTitle() {
		return mTitle;
	}

	public void setRightBtn(int textid, final View.OnClickListener l) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(textid);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightImageBtn(final View.OnClickListener l) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(l);
		}
	}

	/**
	 * Changes only the image; any listener set earlier is kept.
	 */
	public void setRightImageBtn(int resId) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setImageResource(resId);
		}
	}

	public void setRightImageBackground() {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setBackgroundResource(R.color.sos_transparent);
		}
	}

	public void setRightImageBtn(int resId, final View.OnClickListener l) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightIbtn.setImageResource(resId);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(l);
		}
	}

	/**
	 * Hides the container and both buttons; any right setter shows them again.
	 */
	public void setRightImageBtnGone() {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.GONE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
		}
	}

	public void setmRoadLenGone() {
		if (mRoadLenBtn != null) {
			mRoadLenBtn.setVisibility(View.GONE);
		}
	}

	public void setRightBtn(String text, final View.OnClickListener l) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightBtn(String text, final View.OnClickListener l, float textSize, int color) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			// setTextSize(float) takes scaled pixels, so 16f means 16sp.
			mRightBtn.setTextSize(textSize);
			mRightBtn.setTextColor(color);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightBtn(String text, final View.OnClickListener l, float textSize, int color, int background) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setTextSize(textSize);
			mRightBtn.setTextColor(color);
			mRightBtn.setOnClickListener(l);
			mRightBtn.setBackgroundResource(background);
		}
	}

	/**
	 * Same as returning tvSend directly: null when the layout has no tv_send.
	 */
	public TextView getTvSend(){
		if(tvSend != null){
			return tvSend;
		}
		return  null;
	}

	public void setRightBtn(int textid) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(textid);
		}
	}

	public void setRightBtn(final String text) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			// Visibility changes at once, but the text is queued through post and set later, so a
			// setRightBtn(int) called right after this is overwritten when the queued text runs.
			mRightBtn.post(new Runnable() {
				@Override
				public void run() {
					mRightBtn.setText(text);
				}
			});
		}
	}

	public void setCenterBtnVisible() {
		if (mCenterBtn != null) {
			mCenterBtn.setVisibility(View.VISIBLE);
		}
	}

	public void setCenterBtnInVisible() {
		// Only a VISIBLE button is changed; one already INVISIBLE stays INVISIBLE rather than
		// becoming GONE.
		if (mCenterBtn != null && mCenterBtn.getVisibility() == View.VISIBLE) {
			mCenterBtn.setVisibility(View.GONE);
		}
	}

	public void setTitles(int resId) {
		if (mTitle != null) {
			mTitle.setText(resId);
		}
	}

	public void setTitles(String str) {
		if (mTitle != null) {
			mTitle.setText(str);
		}
	}
	public TextView getTitlesView(){
		if (mTitle != null) {
			return mTitle;
		}
		return null;
	}

	public void setCarImage(int i) {
		mCarBtn.setImageResource(i);
	}

	public void hideCar() {
		mCarBtn.setVisibility(View.GONE);
	}

	public void setnoBackground() {
		View view = findViewById(R.id.actionbarview);
		view.setBackgroundColor(getResources().getColor(R.color.sos_transparent));
		// Also blanks the title, which setnoBackgroundColor does not.
		setTitles("");
	}

	/**
	 * Does nothing, so views still holding this listener ignore clicks.
	 */
	@Override
	public void onClick(View v) {

	}
	public void setActionBarBackground(Drawable drawable){
		// View.setBackground exists from API 16; older releases only have setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16){
			relativeLayout.setBackground(drawable);
		}else{
			relativeLayout.setBackgroundDrawable(drawable);
		}
	}
}
