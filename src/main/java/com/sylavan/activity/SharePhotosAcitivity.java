/*
 * Lets the user compose a post from a grid of photos, a text with face codes and a chosen place,
 * then publishes it as a moment. Paths and http URLs live in list, which SharePhotoAdapter shows;
 * the camera, two pickers and a result for request 100 add to it or replace it. The send button
 * starts a chain: toSaveFile turns list.get(mIndex) into a bitmap, uploadNewBitmap posts it as
 * "saveFile", and uiSuccess advances mIndex until every entry is stored, then posts
 * "hxcAddMomentsWithMedia" with the collected Media. The network callbacks tell the two requests
 * apart by msg.threadName, matched against the names given to netPost. The text box rejects system
 * emoji and caps input at 500 chars, while a paged face panel appends face codes.
 */
package com.sylavan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.rescuesos.net.OFProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renredex.imagepicker.AndroidImagePicker;
import com.renredex.imagepicker.bean.ImageItem;
import com.sylavan.adapter.SharePhotoAdapter;
import com.sylavan.adapter.ViewPagerIconAdapter;
import com.sylavan.app.Global;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.PositionItem;
import com.sylavan.bean.SaveFileBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.event.ToMineFragmentEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.FaceUtil.FaceFilter;
import com.sylavan.util.FaceUtil.FaceUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.Utils;
import com.sylavan.widget.IconGridView;
import com.sylavan.widget.MyGridLayoutManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharePhotosAcitivity extends BaseActivtiy {

	private TextView tv_back;
	TextView tv_loction;
	private RecyclerView mRecyclerView;
	ArrayList<String> list;
	private Bitmap newBitmap;
	/**
	 * Camera shots are written here, one file per shot, named by the current time in milliseconds.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Target of the pending camera capture, read back for request 101; it goes through the saved
	 * state so the path survives if the activity is recreated while the camera app is in front.
	 */
	private File sdcardTempFile;
	String simpleAddress;
	String localtionName;
	private LatLonPoint mLatLonPoint;
	TextView tv_send;
	OFProgressHUD mOFProgressHUD;
	PositionItem selectedItem;
	private EditText et_content;
	private ImageButton ib_emoj;
	private View viewstubEmoj;
	boolean isActive = false;
	/**
	 * Set while the watcher itself rewrites the text after rejecting an emoji, so the nested
	 * callback caused by that setText skips both the snapshot and the check, and clears the flag.
	 */
	private boolean resetText;
    /**
     * Selection end just before a user edit; onTextChanged reads the inserted text starting here.
     */
    private int cursorPos;
    /**
     * Text before the edit, put back when the edit brings in an emoji.
     */
    private String inputAfterText;
    boolean isClick = true;
    /**
     * Makes the "unsupported emoji" toast appear only once per activity.
     */
    boolean isFirst = true;
    /**
     * Elapsed time of the last accepted send tap, used to drop taps that come less than 1000 ms
     * later.
     */
    private long mLastClickTime = 0;
    /**
     * saveFile retries after uiError, counted across all photos of this activity; retrying stops
     * once it reaches 3.
     */
    int times = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
    		sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
    	}
    	setContentView(R.layout.act_share_photos);
    	if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
    	
    	// Cast without a check; whatever was stored under "dataList" must be a List of Bitmap or
    	// later use fails.
    	dataList = (List<Bitmap>) MyApplication.getFromTransfer("dataList");
    	// Paths or http URLs of the photos; the grid, the preview, the pickers and the upload
    	// chain all work on this list.
    	list = (ArrayList<String>) getIntent().getSerializableExtra("list");
    	mLatLonPoint = new LatLonPoint(Global.curWgs84Lat, Global.curWgs84Lng);
         
    	initView();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if (sdcardTempFile != null) {
    		outState.putString("sdcardTempFile", sdcardTempFile.getPath());
    	}
    }
    
	private void initView() {
		tv_back = (TextView) findView(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    onBackPressed();
			}
		});
		
		tv_loction = (TextView) findView(R.id.tv_loction);
 		simpleAddress = getSimpleAddress();
		// A blank current address is shown as the fallback place name.
		localtionName = TextUtils.isEmpty(Global.curAddress) ? "神秘区域"
				: Global.curAddress;
		tv_loction.setText(localtionName);
		tv_loction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The chooser gets the item picked last time, or, before any pick, one built from
			    // the current point and address and marked selected.
			    Intent intent = new Intent(SharePhotosAcitivity.this, ChoosePositonActivity.class);
			    if (selectedItem != null) {
				  intent.putExtra("positionItem", selectedItem);	
				}else {
				  PositionItem firstPositionItem = new PositionItem(mLatLonPoint, localtionName, "", simpleAddress, 1);
				  firstPositionItem.setIsSelected(1);
				  intent.putExtra("positionItem", firstPositionItem);		
				}
			    startActivityForResult(intent, TO_CHOOSE_POSITION);
			}
		});
		
		mRecyclerView = (RecyclerView) findView(R.id.id_recyclerview);
        mAdapter = new SharePhotoAdapter(this, list, mRecyclerView);
        // The grid gets GRID_ROW (4) spans; the layout manager is rebuilt this same way wherever
        // the list changes.
        mRecyclerView.setLayoutManager(new MyGridLayoutManager(this, GRID_ROW, mAdapter, mRecyclerView));
        mRecyclerView.setAdapter(mAdapter);
        
        tv_send = (TextView) findView(R.id.tv_send);
        tv_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: taps at 5000 ms and 5600 ms start one upload, and a tap at 6100 ms
				// starts another. Uploading starts at mIndex, so after saveFile failures a later
				// tap resumes from the photo that failed, keeping the Media already collected.
				long currentClickTime = SystemClock.elapsedRealtime();
				if(currentClickTime - mLastClickTime >= 1000) {
                    // 记录上次点击时间
                    mLastClickTime  = SystemClock.elapsedRealtime();
					toSaveFile(list.get(mIndex));
                }
			}
		});
        
        
        et_content = (EditText) findView(R.id.et_content);
        // The filter's context is set before its filters are attached to the text box.
        FaceFilter.context = getApplicationContext();
		et_content.setFilters(FaceFilter.emojiFilters);
		ib_emoj = (ImageButton) findView(R.id.ib_emoj);
		viewstubEmoj = findView(R.id.viewstub_chat_biaoqing);

		// The stub is inflated at once, because setBiaoqingModeView builds the face pages only
		// when viewstubEmoj is no longer a ViewStub; swapping these two steps leaves the panel
		// empty.
		if (viewstubEmoj instanceof ViewStub) {
			viewstubEmoj = ((ViewStub) viewstubEmoj).inflate();
		}
		setBiaoqingModeView();
		viewstubEmoj.setVisibility(View.GONE);
		final RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parent);
		parentLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								Rect r = new Rect();
								parentLayout.getWindowVisibleDisplayFrame(r);
								int screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay().getHeight();
								// Height the keyboard takes, in pixels. Example: screen 1920,
								// visible frame 0 to 1100 gives 820, which is over 100, so an open
								// face panel is closed and the icon reset.
								int keyboardHeight = screenHeight
										- (r.bottom - r.top);
								if (keyboardHeight > 100) {
									if (viewstubEmoj.getVisibility() == View.VISIBLE) {
										viewstubEmoj.setVisibility(View.GONE);
										ib_emoj.setBackgroundResource(R.drawable.ic_share_emoj);
									}
								}
							}
						});

        ib_emoj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches between face panel and keyboard; each half waits 250 ms so the keyboard
				// has hidden before the panel appears, or the panel has gone before the keyboard
				// is asked for.
				if (viewstubEmoj.getVisibility() == View.GONE) {
					ib_emoj.setBackgroundResource(R.drawable.ic_share_keyboard);
					hideSoftInput();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							viewstubEmoj.setVisibility(View.VISIBLE);
						}
					}, 250);
				} else {
					ib_emoj.setBackgroundResource(R.drawable.ic_share_emoj);
					viewstubEmoj.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showSoftInput();
						}
					}, 250);
				}
			}
		});
		
        et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshots only for user edits, because the rewrite below also passes through
				// here while resetText is set.
				if (!resetText) {
                    cursorPos = et_content.getSelectionEnd();
                    // 这里用s.toString()而不是直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
                    // Only insertions of two or more chars are checked, and only while the cursor
                    // sat within the 500-char cap.
                    if (count >= 2 && cursorPos <= 500) {
                        //表情符号的字符长度最小为2
                        CharSequence input;
                        try {
                            // Example: cursor at 3, two chars pasted, gives s[3..5]; if that range
                            // does not fit, the code falls back to [cursorPos, count) and then to
                            // the first count chars.
                            input = s.subSequence(cursorPos, cursorPos + count);
                        } catch (Exception e) {
                            try {
                                input = s.subSequence(cursorPos, count);
                            } catch (Exception e1) {
                            		input = s.subSequence(0, count);
                            }
                        }
                        if (containsEmoji(input.toString())) {
                            resetText = true;
                            if (isFirst) {
                            	showToast("暂不支持系统表情");
								isFirst = false;
                            }
                            // Restores the text from before the edit, dropping the whole
                            // insertion, and puts the cursor at its end; this setText re-enters
                            // the watcher with resetText set.
                            et_content.setText(inputAfterText);
                            CharSequence text = et_content.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
				// Runs for every change, rewrites included. Text over 500 chars is cut to 500 and
				// the cursor placed at 500; the cut itself re-enters the watcher and lands in the
				// else branch.
				Editable edit = et_content.getText();
				int len = edit.length();
				int selEndIndex = Selection.getSelectionEnd(edit);
				if (edit.length() > 500) {
					String newStr = edit.toString().substring(0, 500);
					et_content.setText(newStr);
					edit = et_content.getText();
					int newLen = edit.length();
					if (selEndIndex > newLen) {
						selEndIndex = edit.length();
					}
					et_content.setSelection(500);
					showToast("输⼊内容过多");
				} else {
					// After every change that stays under the cap, the cursor stays where it is.
					et_content.setSelection(selEndIndex);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
		mAdapter.setOnItemClickListener(new SharePhotoAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {

				dataForIml.clear();
				for (String string : list) {
					dataForIml.add(string.startsWith("http") ? string : "file://"+string);
				}
				// Below nine entries the code treats position 0 as the add entry, so preview
				// indexes shift down by one; at nine or more, positions map straight to list.
				if (list.size() < 9) {
					if (position == 0) {
						
						AlertDialog dialog = null;
		                if (dialog == null) {
		                    dialog = new AlertDialog.Builder(SharePhotosAcitivity.this)
		                            .setItems(new String[] { "相机","相册","路眼云相册" },
		                                new DialogInterface.OnClickListener() {

		                                    public void onClick(DialogInterface dialog,
		                                            int which) {
		                                        if (which == 0) {
		                                        	// The camera writes the full image to
		                                        	// sdcardTempFile; the result comes back as request
		                                        	// 101.
		                                        	sdcardTempFile = new File(PHOTO_DIR,System.currentTimeMillis()
		                			                        + ".jpg");
		                			                Intent intent = new Intent(
		                			                        MediaStore.ACTION_IMAGE_CAPTURE);
		                			                intent.putExtra(MediaStore.EXTRA_OUTPUT,
		                			                        Uri.fromFile(sdcardTempFile));
		                			                startActivityForResult(intent, 101);
		                                        } else if(which == 1){
		                                        	// The local picker is preselected with the local
		                                        	// paths only; it is told how many remote entries are
		                                        	// already taken.
		                                        	ArrayList<String> dataList = (ArrayList<String>) mAdapter.getDataList();
		                        					final ArrayList<String> lastList = new ArrayList<String>();
		                        					for (String s1 : dataList) {
		                        						if (!s1.startsWith("http")) {
		                        							lastList.add(s1);
		                        						}
		                        					}
		                        					AndroidImagePicker.getInstance().setHasCount(dataList.size()-lastList.size());
		                        					AndroidImagePicker.getInstance().pickMultiBySelectedList(SharePhotosAcitivity.this, false, lastList,
		            				                        new AndroidImagePicker.OnImagePickCompleteListener() {
		            				                            @Override
		            				                            public void onImagePickComplete(List<ImageItem> items) {
		            				                            	// Drops the previous local selection and appends the
		            				                            	// returned one, so picking again replaces rather
		            				                            	// than duplicates.
		            				                            	list.removeAll(lastList);
		            				                                if (StringUtil.isNoEmpty(items)) {
		            				                                	for (ImageItem imageItem : items) {
		            				                                		list.add(imageItem.path);
																		}
		            				                                }
		            				                                mAdapter.setDataList(list);
		            				                                // A new layout manager is set after each change, as
		            				                                // in every other place the list changes.
		            				                                mRecyclerView.setLayoutManager(new MyGridLayoutManager(
				            				                            		SharePhotosAcitivity.this,GRID_ROW, mAdapter, mRecyclerView));
		            				                            }
		            				                        });
		                                        } else if(which == 2) {
		                                        	// Same flow as above with the roles swapped: the
		                                        	// cloud picker sees only the http entries and is
		                                        	// told the count of local ones.
		                                        	ArrayList<String> dataList = (ArrayList<String>) mAdapter.getDataList();
		                        					final ArrayList<String> lastList = new ArrayList<String>();
		                        					for (String s1 : dataList) {
		                        						if (s1.startsWith("http")) {
		                        							lastList.add(s1);
		                        						}
		                        					}
		                        					com.renredex.roadlensphoto.AndroidImagePicker.getInstance().setHasCount(dataList.size()-lastList.size());
		                        					com.renredex.roadlensphoto.AndroidImagePicker.getInstance().pickMultiBySelectedList(SharePhotosAcitivity.this, false, lastList,
		            				                        new com.renredex.roadlensphoto.AndroidImagePicker.OnImagePickCompleteListener() {
		            				                            @Override
		            				                            public void onImagePickComplete(List<com.renredex.roadlensphoto.bean.ImageItem> items) {
		            				                            	list.removeAll(lastList);
		            				                                if (StringUtil.isNoEmpty(items)) {
		            				                                	for (com.renredex.roadlensphoto.bean.ImageItem imageItem : items) {
		            				                                		list.add(imageItem.path);
																		}
		            				                                }
		            				                                mAdapter.setDataList(list);
		            				                                mRecyclerView.setLayoutManager(new MyGridLayoutManager(
		            				                                		SharePhotosAcitivity.this,GRID_ROW, mAdapter, mRecyclerView));
		            				                            }
		            				                        });
		                                        }
		                                    }
		                                }).create();
		                    }
		                    if (!dialog.isShowing()) {
		                        dialog.show();
		                    }
					} else {
						Intent intent = new Intent(SharePhotosAcitivity.this, ShowPictureActivity.class);
						// The preview gets every entry as a URL; currentItem is position minus one
						// to skip the add entry.
						intent.putExtra("urls",dataForIml.toArray(new String[0]));
						dataForIml.clear();
					    intent.putExtra("currentItem", position-1);
					    startActivity(intent);
					}
				} else {
					Intent intent = new Intent(SharePhotosAcitivity.this, ShowPictureActivity.class);
					intent.putExtra("urls",dataForIml.toArray(new String[0]));
					dataForIml.clear();
				    intent.putExtra("currentItem", position);
				    startActivity(intent);
				}
			}
		});
		
		mAdapter.setOnDataSizeChangeListener(new SharePhotoAdapter.OnDataSizeChangeListener() {
			
			@Override
			public void onDataSizeChange(int size) {
				// Send is enabled only while the grid holds at least one photo.
				if (size > 0) {
					tv_send.setEnabled(true);
					tv_send.setTextColor(Color.parseColor("#FF5A60"));	
				} else {
					tv_send.setEnabled(false);
					tv_send.setTextColor(Color.GRAY);
				}
			}
		});
	}
	
	/**
	 * Returns Global.curStreet as it is, null included; the fallback text stays only if reading it
	 * throws.
	 */
	private String getSimpleAddress() {
		String simpleaddress = "神秘区域";
		try {
			simpleaddress = Global.curStreet;
		} catch (Exception e) {
			simpleaddress = "神秘区域";
			e.printStackTrace();
		}
		return simpleaddress;
	}
	
	/**
	 * GRID_ROW is both the photo grid span count and the face page row count; GRID_COLUMN is the
	 * face page column count.
	 */
	public static final int GRID_ROW = 4;
    public static final int GRID_COLUMN = 7;
	private SharePhotoAdapter mAdapter;
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even though it was not opened by a tap on the field.
		imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
	}
	
	private void setBiaoqingModeView() {
		if (!(viewstubEmoj instanceof ViewStub)) {
			intGridViews();
		} 
	}

	/**
	 * Deletes from the end: a string not ending in "]" loses its last char. Otherwise the tail of
	 * up to five chars goes to FaceUtil.IsImage; zero removes one char, and any other result i
	 * removes i chars. Strings of length 0 or 1 become empty.
	 */
	private String mySubString(String string) {
	         String txt0;
	         if(string.length()>1)
	         {
	             if(string.substring(string.length()-1).equals("]")){
	                 int i=FaceUtil.IsImage(string.substring(string.length()>5?string.length()-5:0));
	                 if(i==0)
	                     txt0=string.substring(0,string.length()-1);
	                 else
	                 {
	                     if(string.length()-i<=0)
	                         txt0 = "";
	                     else
	                         txt0=string.substring(0,string.length()-i);
	                 }
	             }else{
	                 txt0=string.substring(0,string.length()-1);
	             }
	         }
	         else
	             txt0 = "";
	         return txt0;
	     }
	
	/**
	 * Builds one face page per 27 faces, each with its own delete button, puts them in the
	 * ViewPager and adds a row of dots that follows the current page.
	 */
	public void intGridViews() {
		int length = FaceUtil.faceTable.size();
		// 27 faces fit on a page. Example: 100 faces gives 100 % 27 = 19 > 0, so 100 / 27 + 1 = 4
		// pages.
		int count = (length % 27 > 0 ? (length / 27 + 1) : length / 27);
		ArrayList<View> arrayGridView = null;
		ViewPager vViewpager = (ViewPager)viewstubEmoj.findViewById(R.id.chat_mojie_viewpager);
		ViewGroup mBannerFlag = (ViewGroup)viewstubEmoj.findViewById(R.id.chat_icon_points);
		
		if (arrayGridView == null) {
			arrayGridView = new ArrayList<View>();
		}
		
		for (int i = 0; i < count; i++) {
			
			// 使用自定义表情代替系统的
			View view = LayoutInflater.from(this).inflate(R.layout.item_emoji, null);
			IconGridView gridView = (IconGridView) view.findViewById(R.id.item_emoji_gridview);
			// Each page grid is told its page index i, the same index the click listener below
			// uses.
			gridView.init(getApplicationContext(), i);
			ImageView dele = (ImageView) view.findViewById(R.id.item_emoji_dele);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DensityUtil.dp2px(this, 30), DensityUtil.dp2px(this, 30));
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        int width = wm.getDefaultDisplay().getWidth()/GRID_COLUMN;
	        // Centres the 30 dp delete button in the last of 7 columns, 130 dp down. Example: a
	        // 1080 px screen gives columns of 154 px; at 3 px per dp the button is 90 px, so the
	        // left margin is 154*6 + (154-90)/2 = 956.
	        lp.setMargins(width*(GRID_COLUMN - 1)+ (width - DensityUtil.dp2px(this, 30))/2, DensityUtil.dp2px(this, 130), 20, 20);
			dele.setLayoutParams(lp);
			
			dele.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Delete replaces the whole text with mySubString's result and moves the
					// cursor to the end.
					String string0 = "";
					string0 = et_content.getText().toString();
					string0 = mySubString(string0);
					et_content.setText(string0);
					et_content.setSelection(string0.length());
				      
				}
			});
			
			arrayGridView.add(view);
			gridView.setOnItemClickListener(getIconGridOneOnItemClick(i));
		}

		ViewPagerIconAdapter viewPagerAdapter = new ViewPagerIconAdapter(
				arrayGridView);
		vViewpager.setAdapter(viewPagerAdapter);
		
		   ImageView[] mIconPointViews;
		   mIconPointViews = new ImageView[count];
           // One dot per page, the first marked as current to match the page the ViewPager opens
           // on.
           mBannerFlag.removeAllViews();
           for (int i = 0; i < count; i++) {
               ImageView imageView = new ImageView(this);
               imageView.setLayoutParams(new ViewGroup.LayoutParams(
                               ViewGroup.LayoutParams.WRAP_CONTENT,
                               ViewGroup.LayoutParams.WRAP_CONTENT));
               imageView.setPadding(5, 0, 5, 0);
               if (i == 0) {
                   imageView.setImageResource(R.drawable.icon_banner_dot_down);
               } else {
                   imageView.setImageResource(R.drawable.icon_banner_dot_default);
               }
               mIconPointViews[i] = imageView;
               mBannerFlag.addView(imageView);
           }
           
           final int counts = count;
           final ImageView[] mIconPointViews1 = mIconPointViews;
           vViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                   @Override
                   public void onPageSelected(int position) {
                       // Marks the dot of the selected page and resets all the others.
                       for (int i = 0; i < counts; i++) {
                           if (i == position) {
                               mIconPointViews1[i]
                                               .setImageResource(R.drawable.icon_banner_dot_down);
                           } else {
                               mIconPointViews1[i]
                                               .setImageResource(R.drawable.icon_banner_dot_default);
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
	 * Maps a tap to a face: page num holds 28 cells but 27 faces, so the index is num*27 +
	 * position. Example: page 2, cell 5 gives 2*28 + 5 - 2 = 59; indexes at or past faceIDTable's
	 * size are ignored.
	 */
	private AdapterView.OnItemClickListener getIconGridOneOnItemClick(final int num) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 表情在全部表情中的序号
				if (num * (GRID_COLUMN * GRID_ROW) + position - num < FaceUtil.faceIDTable.size()) {
					String input = et_content.getText().toString().trim();
					input = input + FaceUtil.faceIDTable.get(FaceUtil.faceList.get(num * (GRID_COLUMN * GRID_ROW) + position - num));
					et_content.setText(FaceUtil.initContent(getApplicationContext(), input));
					// The cursor goes to the end of the text as set, which the length cap may have
					// shortened. The face code is always appended at the end, after
					// trimming.
					et_content.setSelection(et_content.getText().length());
				}
			}
		};
	}
	
	public static final int TO_CHOOSE_POSITION = 1213;
	
	/**
	 * When isActive is true, back only hides the keyboard. Otherwise an open face panel is closed
	 * first, and only a further press asks before finishing.
	 */
	@Override
	public void onBackPressed() {
		if (isActive) {
			hideSoftInput();
		} else {
			if (viewstubEmoj.getVisibility() == View.VISIBLE) {
				viewstubEmoj.setVisibility(View.GONE);
			} else {
			   new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("是否确认退出编辑？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode,resultCode,data);
	    // Cancelled results change nothing. Note that list and the adapter's data are updated
	    // together in each branch.
	    if (resultCode == RESULT_OK)
	    {
	    	if (requestCode == 101) {
	    		// Asks the media scanner to index the new shot so the gallery sees it, then adds
	    		// the path to the grid.
	    		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sdcardTempFile)));
		    	int anlge = getExifOrientation(sdcardTempFile.getPath());
		    	newBitmap = zoomBitmap(sdcardTempFile.getPath(),800,anlge);
		    	list.add(sdcardTempFile.getPath());
		    	mAdapter.setDataList(list);
		    	mRecyclerView.setLayoutManager(new MyGridLayoutManager(this, GRID_ROW, mAdapter, mRecyclerView));
			}
	    	if (requestCode == 100) {
				// Replaces list with the returned one; later sends and previews read this new
				// list.
				list = (ArrayList<String>) data.getSerializableExtra("list");
				mAdapter.setDataList(list);
		    	mRecyclerView.setLayoutManager(new MyGridLayoutManager(this, GRID_ROW, mAdapter, mRecyclerView));
			}
	    	if (requestCode == TO_CHOOSE_POSITION) {
	    		// The chosen place feeds the point, street and name sent with the post.
	    		selectedItem = data.getParcelableExtra("loc");
	    		mLatLonPoint = selectedItem.getPoint();
	    		simpleAddress = selectedItem.getRealAddress();
	    		localtionName = selectedItem.getAddress();
	    		tv_loction.setText(localtionName);
	    	}
	     } 
	}
	
	/**
	 * Decodes the file at reduced size, then scales it so its longer side is w and rotates it by
	 * angle. Example: 4000x3000 with w 800 asks for a sample size of 5; whatever size the decoder
	 * then yields, scale is 800 divided by its width. Images smaller than w get a sample size of
	 * 0, which the decoder treats as no reduction. It returns null when the file cannot be
	 * decoded.
	 */
	private Bitmap zoomBitmap(String photopath,int w,int angle) {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();  
	    opts.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(photopath, opts);
	    int width = opts.outWidth;
	    int height = opts.outHeight; 
	    if (width >= height) {
	    	opts.inSampleSize = width/w;
		} else {
			opts.inSampleSize = height/w;
		}
	    opts.inJustDecodeBounds = false; 
	    Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
	    if (newBmp == null) {
	    	return null;
	    }
		int nowWidth =  newBmp.getWidth();
		int nowHeight  = newBmp.getHeight();

		float scale = 0;
		if (nowWidth >= nowHeight) {
			scale = ((float)w) / nowWidth;
		} else {
			scale = ((float)w) / nowHeight;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		if (angle != 0) {
			matrix.postRotate(angle);
		}
		// Scaling and rotation are applied in one copy, so the result is the rotated w-sided
		// bitmap.
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		
		return lastBmp;
	}
	
	/**
	 * Gives 90, 180 or 270 degrees for the three rotation tags; an unreadable file, a missing tag
	 * or any other value gives 0.
	 */
	private int getExifOrientation(String filepath) {
	    int degree = 0;
	    ExifInterface exif = null;
	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	        Log.e("test", "cannot read exif", ex);
	    }
	    if (exif != null) {
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1) {
	            // We only recognize a subset of orientation tag values.
	            switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }
	        }
	    }
	    return degree;
	}
	
	/**
	 * Media collected from finished saveFile uploads, in list order; cleared when the final post
	 * fails.
	 */
	private List<Media> mMedias = new ArrayList<Media>();
	private List<Bitmap> dataList;
	/**
	 * Index in list of the photo now being uploaded; reset to 0 only when the final post fails.
	 */
	private int mIndex = 0;
	List<String> dataForIml = new ArrayList<String>();
	
	/**
	 * Shows a progress dialog, then gets the bitmap. An http URL is loaded by ImageLoader and
	 * uploaded in its callback, and a failure still uploads with a null bitmap; a local path is
	 * decoded at 800 px and uploaded at once.
	 */
	void toSaveFile(String path) {
		mOFProgressHUD = OFProgressHUD.show(SharePhotosAcitivity.this, "发布中...", "");
		if (path.startsWith("http")) {
			ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					newBitmap = loadedImage;
					uploadNewBitmap();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					newBitmap = null;
					uploadNewBitmap();
				}
			});
		} else {
			int anlge = getExifOrientation(path);
			newBitmap = zoomBitmap(path, 800, anlge);
			uploadNewBitmap();
		}
	}
	
	/**
	 * A missing bitmap is replaced by the default image so every entry still yields one saveFile
	 * request; the bytes go URL-safe Base64 encoded.
	 */
	private void uploadNewBitmap() {
    	if (newBitmap == null) {
    		newBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_img);
		}
		String params = PackagePostData.saveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE));
		netPost("saveFile", params, SaveFileBean.class);
	}
	
	void hxcAddMomentsWithMedia(String content,double longitude,double latitude,String localtionName, String sAddr, String weather, String temperature,String city,String resourceId,List<Media> media)  {
		showProgressHUD("", "hxcAddMomentsWithMedia");
		// Weather and temperature are sent empty and the resource id null; the post carries the
		// text, point, place names and city.
		String params = PackagePostData.hxcAddMomentsWithMedia(content, longitude, latitude, localtionName, sAddr, weather, temperature, city, resourceId, media);
		netPost("hxcAddMomentsWithMedia", params, XErBaseBean.class);
	}
	
	/**
	 * One uploaded file in the final post; the constructor leaves rank unset.
	 */
	public static class Media {
		public String rank;
		public String mdPreviewUrl;
		public String mdUrl;
		public String mdType;

		public Media(String mdurl, String mdpreviewurl, String mdtype) {
			mdUrl = mdurl;
			mdPreviewUrl = mdpreviewurl;
			mdType = mdtype;
		}
	}
	
	@Override
		public void uiSuccess(NetMessageInfo msg) {
			// mIndex moves on only after a successful saveFile; the returned fileUrl serves as
			// both preview and full URL, with type "1".
			if ("saveFile".equals(msg.threadName)) {
				mIndex++;
				SaveFileBean bean = (SaveFileBean) msg.responsebean;
				mMedias.add(new Media(bean.detail.fileUrl, bean.detail.fileUrl, "1"));
				if (mIndex < list.size()) {
					// Frees the finished photo's bitmap before the next one is made.
					newBitmap.recycle();
					toSaveFile(list.get(mIndex));
				} else {
					// After the last photo, the text, point, place and collected Media go in one
					// request.
					hxcAddMomentsWithMedia(et_content.getText().toString(), mLatLonPoint.getLongitude(), mLatLonPoint.getLatitude(), localtionName, simpleAddress, "", "", StringUtil.getSimpleCityName(Global.curCity), null,mMedias);
				}
			}
			if ("hxcAddMomentsWithMedia".equals(msg.threadName)) {
				mOFProgressHUD.dismiss();
				showToast("发布成功");
				// Posts a ToMineFragmentEvent to subscribers before the activity closes.
				EventBus.getDefault().post(new ToMineFragmentEvent());
				finish();
			}
		}
	
	@Override
	public void uiFailure(NetMessageInfo msg) {
		mOFProgressHUD.dismiss();
		super.uiFailure(msg);
	}
	
	@Override
	public void uiError(NetMessageInfo msg) {
		mOFProgressHUD.dismiss();
		super.uiError(msg);
		if ("saveFile".equals(msg.threadName)) {
			// Retries the same photo, since mIndex did not move; after three retries a failure
			// toast is shown and the chain stops.
			if (times < 3) {
				times++;
				toSaveFile(list.get(mIndex));
			} else {
				showToast("发布失败");
			}
		}
		if ("hxcAddMomentsWithMedia".equals(msg.threadName)) {
			// A failed final post resets the chain, so the next send uploads every photo again
			// from the first.
			mIndex = 0;
			mMedias.clear();
		}
	}
	
	@Override
	public void uiFinish(NetMessageInfo msg) {
		mOFProgressHUD.dismiss();
		super.uiFinish(msg);
	}
	
	
	/**
	 * Returns true at the first char outside the allowed set. Example: a character above 0xFFFF is
	 * stored as two surrogate chars in 0xD800 to 0xDFFF, which fall outside, so the text is
	 * flagged.
	 */
	public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                //只要有一个字节不属于别的编码，就说明有表情存在
                return true;
            }
        }
        return false;
    }
	
	 /**
	  * True for the chars containsEmoji accepts: 0x0, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to
	  * 0xFFFD.
	  */
	 private static boolean isEmojiCharacter(char codePoint) {
	        return (codePoint == 0x0) ||
	                (codePoint == 0x9) ||
	                (codePoint == 0xA) ||
	                (codePoint == 0xD) ||
	                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
	                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
	                ((codePoint >= 0x10000)) && (codePoint <= 0x10FFFF);
	    }
}
