package com.tordalia.roadlens.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.roadlens.R;

/**
 * Wraps a content layout with a loading spinner and an empty/failure message; a tap on the
 * message runs the retry given with it. findViewById reaches the content's views in every state.
 */
public class LoadingView extends FrameLayout {

	private final View content;
	private final ProgressBar progressBar;
	private final TextView message;

	/**
	 * With showLoading 1 the spinner shows until the first toSuccess/toEmpty/toFailure; otherwise
	 * the content shows at once.
	 */
	public LoadingView(Context context, int layoutId, int showLoading) {
		super(context);
		content = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(content);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		show(showLoading == 1 ? progressBar : content);
	}

	public void toSuccess() {
		show(content);
	}

	public void toEmpty(Runnable retry) {
		showMessage(R.string.loading_empty, retry);
	}

	public void toFailure(Runnable retry) {
		showMessage(R.string.loading_failure, retry);
	}

	public boolean isContentShowing() {
		return content.getVisibility() == View.VISIBLE;
	}

	private void showMessage(int text, final Runnable retry) {
		message.setText(text);
		message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show(progressBar);
				retry.run();
			}
		});
		show(message);
	}

	private void show(View shown) {
		content.setVisibility(shown == content ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(shown == progressBar ? View.VISIBLE : View.GONE);
		message.setVisibility(shown == message ? View.VISIBLE : View.GONE);
	}
}
