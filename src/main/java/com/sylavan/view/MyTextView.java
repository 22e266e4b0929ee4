/*
 * Shows text with face codes rendered through FaceUtil.getExpressionString and, when it runs past
 * its line limit, trims it on a background thread to fit with a trailing "...". Each setter stores
 * the spanned text in content and calls init, which bumps textVersion and swaps in a new
 * global-layout listener. On layout that listener reports overflow and, while isListener is set,
 * starts a TextThread if the text is wider than the allowed width. The thread posts its shortened
 * copy to mHandler, which drops results whose version no longer matches.
 */
package com.sylavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sylavan.util.FaceUtil.FaceUtil;

import java.lang.reflect.Field;

public class MyTextView extends TextView {
	private Context context;
	private CharSequence content;
	int currentlength;
	boolean isListener = true;
	private OnOverSizeChangedListener changedListener;

	/**
	 * Runs on the thread that built the view, so setText happens there. arg1 carries the version
	 * the thread captured, so a result for replaced text is dropped.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != textVersion)
				return;
			String text = msg.getData().getString("txt");
			SpannableString txt = FaceUtil.getExpressionString(context, text);
			setText(txt);
		};
	};

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public MyTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	protected boolean isOverSize;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The listener hears the overflow state on every draw as well as on every global layout.
		if (changedListener != null)
			changedListener.onChanged(checkOverLine());
	}

	public void setMyText(CharSequence text) {
		SpannableString txt = FaceUtil.getExpressionString(context, text.toString());
		setText(txt);
		content = txt;
		isListener = true;
		init();
	}

	public void setCommentText(String name, CharSequence text) {
		CharSequence mString = name + text.toString();
		SpannableString txt = FaceUtil.getExpressionString(context, mString.toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
		txt.setSpan(redSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(txt);
		 content= txt;
		isListener = true;
		init();
	}

	public void setCommentText(String from, String to, CharSequence text) {
		CharSequence mString = from + "回复 " + to + "：" + text.toString();
		SpannableString txt = FaceUtil.getExpressionString(context, mString.toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
		txt.setSpan(redSpan, 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.BLACK);
		// from.length() + 3 skips the three characters "回复 ", so the second span covers exactly
		// the to name.
		txt.setSpan(redSpan2, from.length() + 3, from.length() + 3 + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(txt);
		content = txt;
		isListener = true;
	
	
		init();
	}
	

	/**
	 * Re-renders the stored content, for example after a trimmed version was shown; it does not
	 * call init.
	 */
	public void setMyContent() {
		SpannableString txt = FaceUtil.getExpressionString(context, content.toString());
		setText(txt);
	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private int textVersion;

	private void init() {
		// Bumping textVersion makes any TextThread still running for the old text post a result
		// that is ignored. The old listener is removed so only one stays attached.
		textVersion++;
		if (layoutListener != null)
			getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		 layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
			public void onGlobalLayout() {
                 boolean check =  checkOverLine();
				 if(changedListener!=null)
						changedListener.onChanged(check);
				 if(isListener){
					   if (check) {
						   // The allowed width is lines times view width, less 100 when there is
						   // more than one line: 3 lines at 500 px give 1400. If the text is
						   // wider, the listener detaches itself and isListener stays false until
						   // the next setter, so trimming runs once per text.
						   currentlength = getLineCount() * getWidth();
						   if (getLineCount()!= 1) {
							   currentlength -= 100;	
							}
						   TextPaint textPaint = getPaint();
						   boolean isCut =  textPaint.measureText(String.valueOf(getText())) > currentlength;
							 if(isCut){
								 isListener=false;
								 ViewTreeObserver viewTreeObserver = getViewTreeObserver();
								 viewTreeObserver.removeOnGlobalLayoutListener(this);
									TextThread textThread = new TextThread(MyTextView.this);
									textThread.start();
							 }
						}
				 }
			 
			}

		};
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}



	class TextThread extends Thread {
		private View view;
		/**
		 * These fields are set when the thread is built on the UI thread, and run measures only
		 * these copies.
		 */
		private final int version = textVersion;
		private final int limit = currentlength;
		private final String source = getText().toString();
		private final TextPaint paint = new TextPaint(getPaint());

		public TextThread(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			super.run();
			TextView textView = ((TextView) view);
			TextPaint textPaint = paint;
			String text = source;
			// Text of ten characters or fewer is left alone and nothing is posted.
			if (text.length() > 10) {
				boolean state = false;
				do {
				    
					text = mySubString(text);
				
					String[] strings = FaceUtil.imagesWidth(context, text);
					float textSize = textPaint.measureText(text);
					float stringSize = textPaint.measureText(strings[1]);
					float emojiSize = Integer.parseInt(strings[0]);
					// The width counted is the text width, minus the width of strings[1], plus the
					// integer in strings[0]. Trimming repeats one unit at a time until this fits
					// the limit, and then one more unit is removed to make room for "...".
					if ((textSize - stringSize + emojiSize) > limit) {
						state = true;
					} else
						state = false;
				} while (state);
				text = mySubString(text);
				text += "...";
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("txt", text);
				msg.setData(bundle);
				msg.arg1 = version;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Trims like EmojiView's version, except that text of length 0 or 1 is returned unchanged and
	 * the face lookup always takes the last five characters.
	 */
	private String mySubString(String string) {
		String text = string;
		if (string.length() > 1) {
			String last = string.substring(string.length() - 1);
			if (last.equals("]")) {
				int i = FaceUtil.IsImage(string.substring(string.length() - 5));
				if (i == 0) {
					text = string.substring(0, string.length() - 1);
				} else {
					text = string.substring(0, string.length() - i);
				}
			} else {
				text = string.substring(0, string.length() - 1);
			}
		}
		return text;
	}
	
	
	/**
	 * Checks only when the line count has reached maxLines. It reads mLayout by reflection and
	 * reports overflow if the last allowed line has ellipsized characters, storing the result in
	 * isOverSize. A null layout returns false; a reflection failure returns the previous
	 * isOverSize.
	 */
	public boolean checkOverLine(){
	    boolean flag = false;
        int maxLines = getMaxLines();  
        int lineCount = getLineCount();  
  
        if (lineCount >= maxLines) {
			try {
				Field mField = this.getClass().getSuperclass().getDeclaredField("mLayout");
				mField.setAccessible(true);
				Layout mLayout = null;
				mLayout =(Layout) mField.get(this);
				if(mLayout==null){
					return flag;
				}	
				int lastLineEllipsisCount = mLayout.getEllipsisCount(maxLines - 1);  
				if(lastLineEllipsisCount>0){
					flag= true;
				}
				isOverSize = flag;
			
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}  
            flag= isOverSize;  
        }
        
        return flag;
		
	}

	public boolean isOverSize() {
		return isOverSize;
	}
	
	
	/**
	 * 显示文字全文
	 */
	public void displayAll() {
		// Removes the line limit and the ellipsis so all text shows; hide puts back END ellipsis
		// with the given limit.
		setMaxLines(Integer.MAX_VALUE);
		setEllipsize(null);
	}
	
	
	public void hide(int maxlines){
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(maxlines);		
	}

	public  OnOverSizeChangedListener getChangedListener() {
		return changedListener;
	}

	public  void setOnOverLineChangedListener(OnOverSizeChangedListener changedListener) {

		this.changedListener = changedListener;
	}
	
	
	public interface OnOverSizeChangedListener{
		public void onChanged(boolean overSize);
	}
	

}
