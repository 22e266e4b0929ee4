/*
 * Renders one review as "nick：content", or as "nick对toNick说：content" when it targets another user.
 * Face expressions pass through FaceUtil, and each nickname becomes a colored, non-underlined
 * link. All building happens in init from the constructor, so the review must be supplied there.
 * The listener is read only at click time and can be set afterwards. A tap goes from
 * LinkMovementMethod to a Clickable span, then to its inner listener, which fills a ClickUser with
 * the id, nickname and avatar of the tapped side.
 */
package com.sylavan.widget.textview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.Review;
import com.sylavan.util.FaceUtil.FaceUtil;

public class CommentTextView extends TextView {
	private OnUserClickListener onUserClickListener;
	private Review review;
	private Context context;

	public CommentTextView(Context context, Review review) {
		super(context);
		this.review = review;
		this.context = context;
		init();
	}

	private void init() {
		this.setTextColor(this.getResources().getColor(R.color.item_nearby_list_moment_time_text_color));
		String sourceStr;
		// A non-empty toUserId picks the reply format; the same test below decides whether the
		// second name gets spans.
		if (review.toUserId != null && review.toUserId.length() > 0) {
			sourceStr = review.nickName + "对" + review.toUserNickName + "说：" + review.content;
		} else {
			sourceStr = review.nickName + "：" + review.content;
		}
		SpannableString txt = FaceUtil.getExpressionString(context, sourceStr);
		UnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
		SpannableString spannableString = new SpannableString(txt);
		// sourceStr starts with nickName, so this index is 0.
		int fromUserStart = sourceStr.indexOf(review.nickName);
		int fromUserEnd = fromUserStart + review.nickName.length();
		// Example: nickName "Al" and toUserNickName "Bo" give "Al对Bo说：…", with spans 0–2 and 3–5,
		// skipping the one-character 对.
		int toUserStart = fromUserEnd + "对".length();
		// String.valueOf gives "null" for a null nickname, the same text the concatenation above
		// wrote.
		int toUserEnd = toUserStart + String.valueOf(review.toUserNickName).length();
		setTextEvent(spannableString, fromUserStart, fromUserEnd, mNoUnderlineSpan, new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onUserClickListener != null) {
					ClickUser clickUser = new ClickUser();
					clickUser.userId = review.userId;
					clickUser.userNickName = review.nickName;
					clickUser.userAvatar = review.userAvatar;
					onUserClickListener.onUserClick(clickUser);
				}

			}
		}));
		if (review.toUserId != null && review.toUserId.length() > 0) {
			setTextEvent(spannableString, toUserStart, toUserEnd, new NoUnderlineSpan(), new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onUserClickListener != null) {
						ClickUser clickUser = new ClickUser();
						clickUser.userId = review.toUserId;
						clickUser.userNickName = review.toUserNickName;
						clickUser.userAvatar = review.toUserAvatar;
						onUserClickListener.onUserClick(clickUser);
					}
				}
			}));

		}
		this.setText(spannableString);
		// LinkMovementMethod dispatches taps to ClickableSpans; the transparent highlight stops a
		// colored box showing on tap.
		this.setMovementMethod(LinkMovementMethod.getInstance());
		this.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * Applies the click, no-underline and user-color spans over [start, end); NoUnderlineSpan
	 * clears the underline that ClickableSpan's default draw state sets.
	 */
	private void setTextEvent(SpannableString spannableString, int start, int end, UnderlineSpan mNoUnderlineSpan, Clickable clickable) {
		spannableString.setSpan(clickable, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(mNoUnderlineSpan, start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(
				new ForegroundColorSpan(this.getResources().getColor(
						R.color.comment_text_view_user_text_color)), start,
				end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
		this.onUserClickListener = onUserClickListener;
	}

	public interface OnUserClickListener {
		void onUserClick(ClickUser clickUser);
	}

	/**
	 * Plain holder for the user on the tapped side of the comment.
	 */
	public static class ClickUser {
		public String userId;
		public String userNickName;
		public String userAvatar;
	}

	/**
	 * Wraps a View.OnClickListener as a ClickableSpan so each name span carries its own callback.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

	}

	/**
	 * An UnderlineSpan whose draw state turns the underline off instead of on.
	 */
	public class NoUnderlineSpan extends UnderlineSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}
}
