/*
 * A bottom action sheet dialog with OK, Cancel, a title and up to three custom buttons. The
 * content is inflated in the constructor, so callers can fetch buttons through the getters and
 * attach listeners before the dialog is shown. onCreate installs that view. The sheet slides in on
 * every start. Cancel slides it out before dismissing.
 */
package com.sylavan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

public class UIActionSheet extends Dialog {

	private Button btnCancel;
	private Button btnOk;
	private Button btnCustom;
	private Button btnCustom1;
	private Button btnCustom2;
	private LinearLayout mSheetContent; // 底部下的内容物
	private View contentView;
	private TextView mActionTitle; // 内容的标题
	
	@SuppressWarnings("deprecation")
	public UIActionSheet(Context context) {
		super(context, R.style.UIActionSheet);
		this.getWindow().setWindowAnimations(R.style.MyDialogAnimationBttom);
	    // Inflated here rather than in onCreate so the getters return live buttons as soon as the
	    // dialog is built.
	    this.contentView = LayoutInflater.from(context).inflate(R.layout.uiactionsheet, null);
		this.mSheetContent = (LinearLayout) this.contentView.findViewById(R.id.sheetContent);
		this.mActionTitle = (TextView) this.contentView.findViewById(com.tordalia.roadlens.R.id.title);
		// The title stays hidden unless setTitle is called.
		this.mActionTitle.setVisibility(View.GONE);		
		this.btnOk = (Button) this.contentView.findViewById(R.id.OK);
		this.btnCustom = (Button) this.contentView.findViewById(R.id.Custom);
		this.btnCustom1 = (Button) this.contentView.findViewById(R.id.Custom1);
		this.btnCustom2 = (Button) this.contentView.findViewById(R.id.Custom2);		
		this.btnCancel = (Button)this.contentView.findViewById(R.id.Cancel);
		this.btnCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Animation out = AnimationUtils.loadAnimation(UIActionSheet.this.getContext(), R.anim.bottom_out);
			out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) { UIActionSheet.this.dismiss(); } });
			UIActionSheet.this.mSheetContent.startAnimation(out); } });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.contentView);
		// Back presses and outside touches do not close the sheet; Cancel or the caller's buttons
		// must dismiss it.
		this.setCancelable(false);				
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each show, so a reused dialog slides in every time.
		this.mSheetContent.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.bottom_in));		
	}
	
	@Override
	protected void onStop() {
		super.onStop();	
		Animation out = AnimationUtils.loadAnimation(this.getContext(), R.anim.bottom_out);
		this.mSheetContent.startAnimation(out);
	}
	
	public final Button getBtnCustom1() {
		return this.btnCustom1;
	}

	public final Button getBtnCustom2() {
		return this.btnCustom2;
	}
	/**
	 * This takes a String, so Dialog's own setTitle(CharSequence) still handles other CharSequence
	 * arguments and leaves this title view untouched.
	 */
	public void setTitle(String title) {
		this.mActionTitle.setVisibility(View.VISIBLE);
		mActionTitle.setText(title);
	}
	public final Button getBtnOk() {
		return this.btnOk;
	}
	
	public final Button getBtnCustom() {
		return this.btnCustom;
	}
	
	public final Button getBtnCancel() {
		return this.btnCancel;
	}
}
