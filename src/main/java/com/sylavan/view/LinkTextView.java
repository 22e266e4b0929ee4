/*
 * Shows text with phone numbers turned into tappable links; a tap goes to a LinkClickListener and
 * also opens the link. setText(text, listener) lets Linkify mark the phone numbers, then copies
 * each URLSpan into a fresh builder as a LinkClickSpan over the same range. It then turns off
 * auto-link before setting the builder, so Linkify does not replace the custom spans.
 */
package com.sylavan.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LinkTextView extends TextView{
	
	public static final String Tag = "mytextview";
	private LinkClickListener linkClickListener;
		
	public LinkTextView(Context context) {
		this(context, null);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(CharSequence text,LinkClickListener linkClickListener) {
		 setAutoLinkMask(Linkify.PHONE_NUMBERS);
		 setText(text);
		 this.linkClickListener= linkClickListener;
		
		  // A ClickableSpan's onClick only receives taps when LinkMovementMethod is set.
		  setMovementMethod(LinkMovementMethod.getInstance());
	        CharSequence te = getText();
	        if (te instanceof Spannable) {
	            // end comes from the text passed in, and clearSpans also drops any styling that
	            // text carried.
	            int end = text.length();
	            Spannable sp = (Spannable) getText();
	            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
	            SpannableStringBuilder style = new SpannableStringBuilder(text);
	            style.clearSpans();// should clear old spans  
	            for (URLSpan url : urls) {  
	                LinkClickSpan myLink = new LinkClickSpan(url.getURL());  
	                style.setSpan(myLink, sp.getSpanStart(url),  
	                        sp.getSpanEnd(url),  
	                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	            }  
	  
	            setAutoLinkMask(0);
	            setText(style);  
	        }
    }
	
	
	public  class LinkClickSpan extends ClickableSpan{
        public String linkText;  
        public LinkClickSpan(String linkText){  
            this.linkText = linkText;  
        }  
        @Override  
        public void updateDrawState(TextPaint ds) { 
            // Draws the link in the paint's link color; because super is not called, no underline
            // is set.
            ds.setColor(ds.linkColor);  
        }  
  
        @Override  
        public void onClick(View widget) {
        	// For tel: links the listener gets the number without the scheme. The view intent
        	// starts in every case, with the app's package name as EXTRA_APPLICATION_ID.
        	if(linkClickListener!=null){
        		if(linkText.contains("tel:")){
        			 String phone =linkText.replace("tel:", "");
        			 linkClickListener.onClick(phone.trim());
        		}
        	}
        	Uri uri = Uri.parse(linkText);  
            Context context = widget.getContext();  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            intent.putExtra(Browser.EXTRA_APPLICATION_ID,  
                    context.getPackageName());  
            context.startActivity(intent);  
        }  
    }  
	
	public static interface    LinkClickListener {
     public void onClick(String phone);
	}
}
