/*
 * Combines a text field, a send button and a paged emoji grid into one input bar that hands
 * finished text to an EmojiSendListener. The constructor inflates the layout, builds the emoji
 * pages through intGridViews and wires the listeners. The emoji button and touches on the field
 * switch between the grid panel and the soft keyboard, each switch delayed 250 ms. The Done action
 * and the send button read the field, clear it and pass the text to send. A text watcher caps
 * input at MAX_LENGTH and keeps enableSend in step, and both send paths check that flag.
 */
package com.sylavan.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.ViewPagerIconAdapter;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.FaceUtil.FaceFilter;
import com.sylavan.util.FaceUtil.FaceUtil;
import com.sylavan.widget.IconGridView;

import java.util.ArrayList;

public class EmojiView extends LinearLayout {
	Context context;

	/**
	 * Set to false by the text watcher while the text is over MAX_LENGTH; the Done action and the
	 * send button do nothing while it is false.
	 */
	boolean enableSend = true;

	// 表情页，每页表情存放于7*4的表格，即Gridview中
	ArrayList<View> arrayGridView = null;
	/**
	 * Holds one indicator dot per emoji page, in page order; the page-change listener marks only
	 * the dot whose index matches the selected page.
	 */
	ArrayList<ImageView> dots = null;
	
	/**
	 * Receives focus after a send or endEdit so the field gives it up. It is set only through
	 * setEmojiSendListener and may stay null.
	 */
	private View otherView;
	private EmojiSendListener listener;
	public interface EmojiSendListener {
		public void send(String content);
		public void textChange(String content);
		public void onEditTextTouch();
	}
	
	ImageButton emoji_btn;
	TextView send_btn;
	LinearLayout emoji_viewpager_dot;
	RelativeLayout  emoji_rela;
	ViewPager   emoji_viewpager;
	EditText comment_edit;
	/**
	 * Holds the text read just before the field is cleared, and this copy is what listener.send
	 * receives.
	 */
	String commintText;
	
	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.emoji_view_selcet, this, false);
		addView(view);
		emoji_btn = (ImageButton) view.findViewById(R.id.emoji_btn);
		comment_edit = (EditText) view.findViewById(R.id.comment_edit);
		send_btn = (TextView) view.findViewById(R.id.send_btn);
		
		emoji_rela = (RelativeLayout) view.findViewById(R.id.emoji_rela);
		emoji_viewpager = (ViewPager) view.findViewById(R.id.emoji_viewpager);
		emoji_viewpager_dot = (LinearLayout) view.findViewById(R.id.emoji_viewpager_dot);
	
		comment_edit.setFilters(FaceFilter.emojiFilters);
		// The emoji panel starts hidden, so the field first works with the keyboard.
		emoji_rela.setVisibility(View.GONE);
		// This is a static assignment, so each EmojiView that is built replaces the context the
		// filter uses.
		FaceFilter.context = context;
		intGridViews();
		
		emoji_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the grid is hidden, the button shows a keyboard icon, the keyboard is asked
				// to hide, and the grid becomes visible 250 ms later.
				if(emoji_rela.getVisibility()==View.GONE){
					emoji_btn.setBackgroundResource(R.drawable.ic_share_keyboard);
					hideSoftInput();
					if(listener!=null)
						listener.onEditTextTouch();
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							emoji_rela.setVisibility(View.VISIBLE);
						}
					}, 250);
				}else{
					// 获取焦点，打开输入法
					comment_edit.requestFocus();
					// When the grid is visible, the icon returns to emoji, the grid hides at once,
					// and the keyboard is requested 250 ms later.
					emoji_btn.setBackgroundResource(R.drawable.ic_share_emoj);
					emoji_rela.setVisibility(View.GONE);
					if(listener!=null)
						listener.onEditTextTouch();
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							showSoftInput();
						}
					}, 250);

				}
			}
		});
		
		comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only IME_ACTION_DONE is consumed. It returns true even when enableSend is false,
				// so over-long text is neither sent nor passed on to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(enableSend){
						// The text is read before setText(""), because clearing runs the watcher
						// and leaves an empty field.
						commintText =comment_edit.getText().toString();
						
						comment_edit.setText("");
						hideSoftInput();
						if(otherView!=null)
							otherView.requestFocus();
						if(listener!=null)
							listener.send(commintText);
					}
					handled = true;
				}
				return handled;
			}
		});
	
		comment_edit.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;

			private int selectionStart;

			private int selectionEnd;
			// Limits the warning toast to one per 2000 ms: the flag is cleared when the toast
			// shows and set back by a delayed runnable.
			boolean showToast=true;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps the latest text for the length check in afterTextChanged. Every change is
				// reported to textChange, including the clearing after a send.
				temp = s;
				 if(listener!=null)
		        	listener.textChange(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				 selectionStart = comment_edit.getSelectionStart();
				selectionEnd = comment_edit.getSelectionEnd();

				// With MAX_LENGTH 200, a 201st typed character blocks sending, shows the toast and
				// deletes from one before the selection start to the selection end, which is that
				// character. The setText call then runs this watcher again, and text back within
				// the limit sets enableSend to true.
				if (temp.length() > MAX_LENGTH )
				{
					enableSend= false;
					if(showToast){
						showToast = false;
						Toast.makeText(context, "输入内容过多!", Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showToast = true;
							}
						}, 2000);
					}
				
					s.delete(selectionStart - 1, selectionEnd);
					// The cursor goes back to the old selection end, because setText would
					// otherwise move it.
					int tempSelection = selectionEnd;
					comment_edit.setText(s);
					comment_edit.setSelection(tempSelection);
					
				}else{
					enableSend= true;
				}
			}
		});
		
		// Touching the field closes the grid and asks for the keyboard 250 ms later. Returning
		// false lets the EditText still handle the touch, for example to place the cursor.
		comment_edit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emoji_btn.setBackgroundResource(R.drawable.ic_share_emoj);
				emoji_rela.setVisibility(View.GONE);
				if(listener!=null)
					listener.onEditTextTouch();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showSoftInput();
					}
				}, 250);
				return false;
			}
		});
		
		
		// Does what the Done action does and also closes the emoji grid and resets its icon.
		send_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(enableSend){
					commintText= comment_edit.getText().toString();
					comment_edit.setText("");
					if(otherView!=null)
						otherView.requestFocus();
					hideSoftInput();
					emoji_btn.setBackgroundResource(R.drawable.ic_share_emoj);
					emoji_rela.setVisibility(View.GONE);
					if(listener!=null)
						listener.send(commintText);
				}
			}
		});
		
	}
	
	/**
	 * view is the one given focus after sending. Either argument may be null, because every use
	 * checks for null.
	 */
	public void setEmojiSendListener(View view,EmojiSendListener listener) {
		this.listener = listener;
		this.otherView= view;
	}
	
	/**
	 * The limit counts characters as CharSequence.length does, so a face code counts one per
	 * character.
	 */
	public static final int MAX_LENGTH = 200;
	public static final int GRID_ROW = 4;
	public static final int GRID_COLUMN = 7;
	/**
	 * Builds one page per 27 faces plus one dot per page, then attaches the adapter and the page
	 * listener. Each call appends to arrayGridView, dots and the dot layout, because the lists are
	 * only created when they are null.
	 */
	public void intGridViews() {

		int totalNum = FaceUtil.faceTable.size();
		int iCol = GRID_COLUMN;
		int iRow = GRID_ROW;
		int cURGridViewSize = iCol * iRow;
		// 每页最后一格留给删除按钮
		int count = 0;
		// Each page is a 7x4 grid of 28 cells, and the last cell holds the delete button, so a
		// page shows 27 faces. With 100 faces, 100 % 27 is 19, so the count is 100 / 27 + 1 = 4
		// pages.
		if (totalNum % (cURGridViewSize - 1) > 0) {
			count = totalNum / (cURGridViewSize - 1) + 1;
		} else {
			count = totalNum / (cURGridViewSize - 1);
		}

		if (arrayGridView == null){
			arrayGridView = new ArrayList<View>();
		}
		if (dots == null){
			dots = new ArrayList<ImageView>();
		
		}
		for (int i = 0; i < count; i++) {
			View view=LayoutInflater.from(context).inflate(R.layout.item_emoji,null);
			IconGridView gridView = (IconGridView) view.findViewById(R.id.item_emoji_gridview);
			gridView.init(context, i);
			ImageView dele=(ImageView) view.findViewById(R.id.item_emoji_dele);
		
		     RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,30),
		    		 DensityUtil.dp2px(context,30));
		    
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int w_screen = wm.getDefaultDisplay().getWidth();
	         w_screen=w_screen/GRID_COLUMN;
	         // The delete icon is 30 dp square and is centred in the seventh column. For example,
	         // on a 1080 px screen where 30 dp is 90 px, a column is 154 px wide, so the left
	         // margin is 154*6 + (154-90)/2 = 956 px; the top margin is 130 dp.
	         lp.setMargins((w_screen*(GRID_COLUMN-1))+(w_screen-DensityUtil.dp2px(context,30))/2,DensityUtil.dp2px(context,130), 20, 20);
	         dele.setLayoutParams(lp);
	         
		
			dele.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes one trailing unit through mySubString, either one character or a
					// whole face code, then puts the cursor at the end.
					String text = comment_edit.getText().toString();
					text = mySubString(text);
		        	comment_edit.setText(text);
		        
					comment_edit.setSelection(text.length());
					
				}
			});
			arrayGridView.add(view);
			// Each page's listener is bound to its own index i, so a position can be turned into a
			// face index across pages.
			gridView.setOnItemClickListener(getIconGridOneOnItemClick(i));
			
			ImageView view_dot = new ImageView(context, null);
			view_dot.setPadding(5, 0, 5, 0);
			// The first dot starts selected to match the pager's initial page 0.
			if (i == 0) {
				view_dot.setImageResource(R.drawable.point_selected);
			} else {
				view_dot.setImageResource(R.drawable.point_not_selected);
			}
			dots.add(view_dot);
			emoji_viewpager_dot.addView(view_dot);
		}
		
		ViewPagerIconAdapter viewPagerAdapter = new ViewPagerIconAdapter(arrayGridView);
		emoji_viewpager.setAdapter(viewPagerAdapter);
		emoji_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < dots.size(); i++) {
					if (i == arg0) {
						dots.get(i).setImageResource(R.drawable.point_selected);
					} else {
						dots.get(i).setImageResource(R.drawable.point_not_selected);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	
	}

	/**
	 * Drops the last character. If the text ends with "]", up to its last five characters go to
	 * FaceUtil.IsImage: a result of 0 drops just the bracket, a result i drops i characters, and
	 * an i that reaches the length gives "". Text of length 0 or 1 gives "".
	 */
	private String mySubString(String string) {
		String substring = "";
		if (string.length() > 1) {
			String last = string.substring(string.length() - 1);
			if (last.equals("]")) {
				int i = FaceUtil.IsImage(string.substring(string.length() > 5 ? string.length() - 5 : 0));
				if (i == 0) {
					substring = string.substring(0, string.length() - 1);
				} else {
					if ((string.length() - i) <= 0) {
						substring = "";
					}
					else
					    substring = string.substring(0, string.length() - i);
				}
			} else {
				substring = string.substring(0, string.length() - 1);
			}
		}
		return substring;
	}

	private AdapterView.OnItemClickListener getIconGridOneOnItemClick(final int num) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Each page holds 27 faces, so position 5 on page 2 maps to 5 + 2*28 - 2 = 59. Any
				// index past the end of faceIDTable does nothing.
				if (position + num * (GRID_COLUMN*GRID_ROW) - num < FaceUtil.faceIDTable.size()) {
					// The field text is trimmed before the face code is appended, so trailing
					// spaces are lost; the cursor then goes to the end of the trimmed result.
					String ct = comment_edit.getText().toString().trim();
					ct += FaceUtil.faceIDTable.get(FaceUtil.faceList.get(num * (GRID_COLUMN*GRID_ROW) + position - num));
					comment_edit.setText(FaceUtil.initContent(context, ct));
					comment_edit.setSelection(comment_edit.getText().toString().trim().length());
					
				}
	
			}
		};
	}
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(comment_edit.getWindowToken(), 0);
	}
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imm.showSoftInput(comment_edit, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * Unlike the touch and button paths, the keyboard opens here at once. A non-null toName
	 * replaces the text, and the cursor goes to the end of the trimmed text.
	 */
	public void startEdit(String toName){
		comment_edit.requestFocus();
		showSoftInput();
		emoji_btn.setBackgroundResource(R.drawable.ic_share_emoj);
		emoji_rela.setVisibility(View.GONE);
		if (null != toName) {
			comment_edit.setText(toName);
			String pos = comment_edit.getText().toString().trim();
			comment_edit.setSelection(pos.length());
		}
	}
	
	/**
	 * Closes the grid at once; focus moves to otherView and the keyboard hides 250 ms later.
	 */
	public void endEdit(){
  		emoji_btn.setBackgroundResource(R.drawable.ic_share_emoj);
		emoji_rela.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(otherView!=null)
				otherView.requestFocus();
				hideSoftInput();
			}
		}, 250);
	
	}
	
	
	/**
	 * The cursor goes to the trimmed length, so it lands before any trailing spaces in toName.
	 */
	public void setEditText(String toName){
		comment_edit.setText(toName);
		String pos = comment_edit.getText().toString().trim();
		comment_edit.setSelection(pos.length());
	}
	
	
}
