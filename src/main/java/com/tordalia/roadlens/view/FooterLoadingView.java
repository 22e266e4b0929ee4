/*
 * Builds a horizontal footer of a spinner and a text view in code and switches it between a
 * loading look and a failure look. toFailure hides the spinner and arms a one-time click that
 * restores the loading look and runs the retry, and isFailure tells the caller which look is
 * showing.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.roadlens.R;

/**
 * List footer shown while more pages remain: a spinner with "loading", or after a failed page a
 * message whose tap runs the retry.
 */
public class FooterLoadingView {

	private final LinearLayout view;
	private final ProgressBar progressBar;
	private final TextView text;
	/**
	 * true between toFailure and the tap that starts the retry.
	 */
	private boolean failure = false;

	public FooterLoadingView(Context context) {
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		view.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		text.setText(R.string.loading_more);
		view.addView(text);
	}

	public View getView() {
		return view;
	}

	public boolean isFailure() {
		return failure;
	}

	public void toFailure(final Runnable retry) {
		failure = true;
		progressBar.setVisibility(View.GONE);
		text.setText(R.string.loading_failure);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failure = false;
				// The listener removes itself so extra taps during the retry do not run it again;
				// a new failure needs another toFailure call to re-arm it.
				view.setOnClickListener(null);
				progressBar.setVisibility(View.VISIBLE);
				text.setText(R.string.loading_more);
				retry.run();
			}
		});
	}
}
