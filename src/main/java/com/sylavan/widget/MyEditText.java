/*
 * A compound input field that inflates a label, an EditText and a delete icon, and forwards most
 * text settings to the inner EditText. A TextWatcher and a focus listener together show the delete
 * icon only while the field is deleteable, focused and non-empty; tapping the icon clears the
 * text. Text changes are relayed to two optional callbacks: myTextWatcherListener, which mirrors
 * TextWatcher, and myTextWatcherChangedListener, which also receives this view. setFilters
 * installs lengthfilter, which allows only digits and dots and keeps the integer part below 100.
 */
package com.sylavan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

public class MyEditText extends LinearLayout{

	private TextView mLable;
	private EditText mEditText;
	private ImageView mDeleteIcon;
	private Context mContext = null;
	private boolean deleteable = true;
	/**
	 * In an InputFilter, returning null keeps the inserted text as is and returning "" rejects it.
	 */
	public InputFilter lengthfilter = new InputFilter() {  
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
    		// Deletions arrive with an empty source and always pass unchanged.
    		if("".equals(source.toString())){
    			return null;
    		}
            String dValue = dest.toString();  
            String[] splitArray = dValue.split("\\.");  
            // Once the existing text has digits after a dot, the insertion is shortened by that
            // many characters, at most to nothing, wherever it lands; e.g. "12.5" plus a typed "3" yields "" and the
            // text stays "12.5".
            if(splitArray.length>1){  
                String dotValue = splitArray[1];  
                int diff =dotValue.length();
                if(diff>0){
                   return source.subSequence(start, Math.max(start, end-diff));  
                }
            }  
            // Each inserted character must be a digit or a dot. The resulting text must also have
            // a non-empty part before its first dot that parses below 100. Typing "5" into "12"
            // gives "125" and is rejected, and typing "." into "" gives "." and is rejected
            // because the integer part is empty.
            if(end>start){
                char[] acceptedChars = new char[]{'0','1','2','3','4','5','6','7','8','9','.'};
                for(int index = start;index<end;index++){
                    if(!new String(acceptedChars).contains(String.valueOf(source.charAt(index)))){//不存在的字符  
                        return "";  
                    }
            		String newValue = dValue.substring(0,dstart)+source+dValue.substring(dend);
            		newValue = newValue.trim();
            		int i = newValue.indexOf(".");
            		if(i>=0){
            			if(TextUtils.isEmpty(newValue.substring(0, i)) || Float.parseFloat(newValue.substring(0, i))>=100){
        					return "";
            			}
            		}else{
            			if(TextUtils.isEmpty(newValue) || Float.parseFloat(newValue)>=100){
        					return "";
            			}
            		}
                }
            }
            return source;
        }  
    };
	
	public MyEditText(Context context) {
		super(context);
		init(context);
	}
	
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		
		// Inflates straight into this LinearLayout, so the children below can be found with this
		// view's findViewById.
		LayoutInflater.from(context).inflate(R.layout.my_edit_text, this);
		
		// The label stays hidden until setLable or setLableIcon is called.
		mLable = (TextView) findViewById(com.tordalia.rescuesos.R.id.textView1);
		mLable.setVisibility(View.GONE);
		
		mEditText = (EditText) findViewById(R.id.editText1);
		mEditText.setTextColor(Color.BLACK);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onTextChanged(s, start, before, count);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (listener != null) {
					listener.beforeTextChanged(s, start, count, after);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The icon is shown only when the text is non-empty and the inner field has focus,
				// so a setText on an unfocused field leaves it hidden.
				if (deleteable) {
					if(s.toString().equals("")||!mEditText.hasFocus() ){
						mDeleteIcon.setVisibility(View.GONE);
					}else{
						mDeleteIcon.setVisibility(View.VISIBLE);
					}
				}
				if (listener != null) {
					listener.afterTextChanged(s);
				}
				
				if (mListenerTextWatcher != null) {
					mListenerTextWatcher.afterMyEditTextChanged(MyEditText.this, s.toString());
				}
			}
		});
		
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Marks the whole compound view selected while the inner field holds focus; losing
				// focus always hides the icon, whatever deleteable is.
				if (hasFocus) {
					setSelected(true);
					if (deleteable && getText().length()>0) {
						mDeleteIcon.setVisibility(View.VISIBLE);
					}
				}else{
					setSelected(false);
					mDeleteIcon.setVisibility(View.GONE);
				}
			}
		});
		
		mDeleteIcon = (ImageView) findViewById(com.tordalia.roadlens.R.id.imageView1);
		mDeleteIcon.setClickable(true);
		mDeleteIcon.setVisibility(View.GONE);
		mDeleteIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the icon again because the
				// text is now empty.
				mEditText.setText("");
			}
		});
		
	}
	
	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}
	
 	/**
 	 * A null or empty string hides the label. Otherwise the text is shown, and any icon set by
 	 * setLableIcon is removed.
 	 */
 	public void setLable(String hint) {
 		if (hint!=null && !hint.equals("")) {
 			mLable.setVisibility(View.VISIBLE);
	 		mLable.setText(hint);
	 		mLable.setCompoundDrawables(null, null, null, null);
		}else {
			mLable.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike the String overload, this version always shows the label, even for an empty resource
	 * string.
	 */
	public void setLable(int hint){
		String title = mContext.getString(hint);
		mLable.setVisibility(View.VISIBLE);
		mLable.setText(title);
		mLable.setCompoundDrawables(null, null, null, null);
	}
	
 	/**
 	 * setCompoundDrawables uses the drawable's existing bounds, so they are set to its intrinsic
 	 * size first. The label text is cleared, and the icon appears on the right.
 	 */
 	public void setLableIcon(int resId) {
 		Drawable drawable= mContext.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mLable.setVisibility(View.VISIBLE);
		mLable.setText("");
 		mLable.setCompoundDrawables(null, null, drawable, null);
	}
 	
 	public TextView getLabel() {
		return mLable;
 	}
 	
 	/**
 	 * Label text followed by input, e.g. label "Tel:" and input "123" give "Tel:123"; with an icon
 	 * label, only the input remains.
 	 */
 	public String getAllText() {
		return mLable.getText().toString()+mEditText.getText().toString();
	}
 	
	public void setText(CharSequence hint) {
		mEditText.setText(hint);
	}
	
	public void setText(int resId) {
		mEditText.setText(resId);
	}
	
 	public void setHint(int hint) {
 		mEditText.setHint(hint);
 	}
	
 	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}
 	
 	/**
 	 * No sign is accepted, but a decimal point is.
 	 */
 	public void setNumber(){
		mEditText.setKeyListener(new DigitsKeyListener(false, true));
	}
 	
 	/**
 	 * Values of zero or less are ignored, leaving the current line setting in place.
 	 */
 	public void setLines(int lines){
		if (lines>0) {
			mEditText.setSingleLine(false);
			mEditText.setLines(lines);
		}
	}
 	
 	public String getText(){
		return mEditText.getText().toString();
	}
 	
 	public void setImeOptions(int imeize){
		mEditText.setImeOptions(imeize);
	}
 	
 	public void setTransformationMethod(TransformationMethod method){
		mEditText.setTransformationMethod(method);
	}
 	
 	public void clearComposingText(){
		mEditText.clearComposingText();
	}
 	
 	public void setRawInputType(int type){
		mEditText.setRawInputType(type);
	}
 	
 	private myTextWatcherListener listener;
 	public void setListener(myTextWatcherListener listener){
 		this.listener = listener;
 	}
 	
 	private myTextWatcherChangedListener mListenerTextWatcher;
	public void setTextWatcherListener(myTextWatcherChangedListener listener){
 		this.mListenerTextWatcher = listener;
 	}
 	
 	public int getSelectionStart(){
 		return mEditText.getSelectionStart();
 	}
 	public int getSelectionEnd(){
 		return mEditText.getSelectionEnd();
 	}
 	public void setSelection(int index){
 		mEditText.setSelection(index);
 	}
 	
 	/**
 	 * Replaces every filter on the field, including lengthfilter from setFilters; setFilters
 	 * likewise drops this length limit. Negative lengths are ignored.
 	 */
 	public void setMaxLength(int length){
 		if (length>=0) {
 			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		}
 	}
	
 	/**
 	 * Only the inner EditText changes focusability; the wrapper layout keeps its own setting.
 	 */
 	@Override
 	public void setFocusable(boolean focusAble){
 		mEditText.setFocusable(focusAble);
 	}
 	
 	public void setTextColor(int textColor){
 		mEditText.setTextColor(textColor);
 	}
 	
 	public void setFilters(){
 		mEditText.setFilters(new InputFilter[]{lengthfilter});
 	}
 	
	/**
	 * Receives the inner EditText's TextWatcher calls with the same arguments, in the same order.
	 */
	public interface myTextWatcherListener{
	 	void beforeTextChanged(CharSequence s, int start, int count,int after);
	 	void onTextChanged(CharSequence s, int start,int before, int count);
	 	void afterTextChanged(Editable s);
 	}
	
	public interface myTextWatcherChangedListener {
		void afterMyEditTextChanged(MyEditText myEditText,String text);
	}
}
