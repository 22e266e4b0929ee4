/*
 * Shows the detail screen of one moment, identified by the "mId" extra, in a single
 * pull-to-refresh list: the row at position 0 is the moment header and the other rows are comments
 * from reviewList. onCreate sends the moment request and the first comment page together, and
 * every response comes back through uiSuccess, keyed by its request name. uiSuccess stores that
 * name in NetMessageType before it calls notifyDataSetChanged, and convert reads it to decide how
 * much of the header to redraw. Praising, commenting, deleting and reporting each call netPost,
 * and their results update reviewList, praiseAvatars, moments and updateMoment. The changes are
 * then broadcast over EventBus. The moment response must arrive before any praise response,
 * because both praise branches dereference moments and updateMoment.
 */
package com.sylavan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sylavan.adapter.BaseRecyclerViewAdapter;
import com.sylavan.adapter.ItemDecoration;
import com.sylavan.widget.MyGridLayoutManager;
import com.sylavan.adapter.PictureRecyclerViewAdapter;
import com.sylavan.adapter.PraisePictureRecyclerViewAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcAddReviewBean;
import com.sylavan.bean.HxcGetMomentsBean;
import com.sylavan.bean.HxcGetReviewListBean;
import com.sylavan.bean.HxcThumdsMomentsBean;
import com.sylavan.bean.HxcUpdatePageViewBean;
import com.sylavan.bean.Moment;
import com.sylavan.bean.Review;
import com.sylavan.event.NotifyMomentUpdateEvent;
import com.sylavan.event.PraiseEvent;
import com.sylavan.event.ToMineFragmentEvent;
import com.sylavan.event.UpdatePageViewEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.DateUtil;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.view.EmojiView;
import com.sylavan.view.MyRefreshLayout.MyPulltoRefresh;
import com.sylavan.view.MyTextView;
import com.sylavan.view.PraiseRecyclerViewView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情页面
 */
public class PhotoDetailActivity extends BaseActivtiy {
    /**
     * Request name of the most recent successful response, written first thing in uiSuccess. The
     * header binding in convert branches on it, so it must be set before any notifyDataSetChanged
     * call.
     */
    String NetMessageType;
    ImageButton back, more;
    RelativeLayout activity_photo_detail;
    RelativeLayout bgLayout;// 背景图
    /**
     * toName is the exact reply prefix placed in the input box, such as "回复 Li：", and toNameId is
     * the user id of the comment's author. send strips the prefix, and both fields are cleared
     * once the input no longer starts with the prefix.
     */
    String toName, toNameId;// 何人回复何人
    MyPulltoRefresh mCommentLayout;
    PictureRecyclerViewAdapter adapter;
    PraisePictureRecyclerViewAdapter ppAdapter;
    /**
     * One shared instance, so that setHeader can remove it and add it again on each rebind without
     * stacking extra spacing on the picture grid.
     */
    ItemDecoration pictureDecoration = new ItemDecoration(5);
    /**
     * Set to true after a successful praise or unpraise. From then on, setHeader stops rebuilding
     * praiseAvatars from moments.thumbs, which still holds the list from before the change.
     */
    boolean isPraiseChanged = false;
    EmojiView toolbar_lin;

    String mId;
    boolean isComment;//判断是不是从评论点击
    /**
     * Also selects the single video preview instead of the picture grid in setHeader.
     */
    boolean isMedia;//判断是不是从列表视频点击

    /**
     * Preview URLs of the moment's media. setHeader clears and refills it, and the picture click
     * handler copies it into the String[] passed to the viewer.
     */
    List<String> data = new ArrayList<>();
    /**
     * Avatar URLs of users who praised the moment. The praise responses rebuild it, putting the
     * current user's avatar first when praised. setHeader only replaces it when the server list is
     * non-empty and the praise state has not changed on this screen.
     */
    List<String> praiseAvatars = new ArrayList<>();

    /**
     * Stays null until the hxcGetMoments response arrives. convert skips the header while it is
     * null, but the praise branches of uiSuccess and popuWindow's owner check rely on it.
     */
    HxcGetMomentsBean.Moments moments;
    /**
     * Summary of the moment posted in NotifyMomentUpdateEvent. It is created from the moment
     * response, then its praise state and count are changed locally by praise responses, and
     * notifyMomentUpdate refreshes its comment list.
     */
    Moment updateMoment;

    HxcAddReviewBean hxcAddReviewBean;// 添加回复
    /**
     * Kept after each page arrives, because its pageNo sets how many comments may be appended
     * locally after a new comment is posted.
     */
    HxcGetReviewListBean getReviewListBean;// 评论列表

    ArrayList<HxcGetReviewListBean.ReviewBean> reviewList = new ArrayList<>();//评论信息

    /**
     * Whether the header text is expanded. It is toggled by the show-all click in setHeaderEvent.
     */
    boolean isShowAll = false;// 是否显示全部
    /**
     * Kept so the option click handlers can dismiss the sheet. Each call to popuWindow replaces
     * it.
     */
    PopupWindow popupWindow;

    /**
     * Options for the author avatar: a circular crop, default_avatar while loading and on an empty
     * or failed URI, disk caching without memory caching, and RGB_565 bitmaps.
     */
    DisplayImageOptions options2;

    {
        options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    boolean isFirst = true;

    /**
     * Backed by reviewList, and attached to mCommentLayout only once the moment response arrives.
     * Comment pages that arrive earlier fill the list without being drawn.
     */
    BaseRecyclerViewAdapter baseRecyclerViewAdapter = new BaseRecyclerViewAdapter(reviewList) {

        @Override
        public int getLayoutId(int viewType) {
            // View type 0 gets the moment header layout, and every other type gets the comment row
            // layout.
            return viewType == 0 ? R.layout.item_header_photo_detail : R.layout.item_comment;
        }

        @Override
        public void convert(final VH holder, Object holderData, int position) {
            // The header is rebound on every notifyDataSetChanged. After the moment detail it is
            // drawn in full, also after the comment list, which may answer before the first bind.
            // After a praise or unpraise only the avatar strip is refreshed, and the rest keeps what
            // the earlier full bind set. Other response types leave the header untouched.
            if (position == 0) {
                if ("hxcGetMoments".equals(NetMessageType) || "hxcGetReviewList".equals(NetMessageType)) {
                    if (moments != null) {
                        setHeader(holder);
                    }

                } else if ("hxcThumdsMoments".equals(NetMessageType) || "hxcCancelThumdsMoments".equals(NetMessageType)) {
                    if (praiseAvatars.size() > 0) {
                        ((PraiseRecyclerViewView) holder.getView(R.id.photo_detail_praiseRecyclerViewView)).setVisibility(View.VISIBLE);
                    } else {
                        ((PraiseRecyclerViewView) holder.getView(R.id.photo_detail_praiseRecyclerViewView)).setVisibility(View.GONE);
                    }
                    // A new adapter is built each time so the strip shows the freshly rebuilt
                    // praiseAvatars.
                    ppAdapter = new PraisePictureRecyclerViewAdapter(praiseAvatars);
                    ((PraiseRecyclerViewView) holder.getView(R.id.photo_detail_praiseRecyclerViewView)).setAdapter(ppAdapter);
                    // The avatar list is also passed to Mynotify after being given to the
                    // constructor.
                    ppAdapter.Mynotify(praiseAvatars);
                    // Each header bind after a praise response posts a PraiseEvent for mId: true
                    // for a praise, false for a cancel.
                    if ("hxcThumdsMoments".equals(NetMessageType)) {
                        EventBus.getDefault().post(new PraiseEvent(mId, true));
                    } else {
                        EventBus.getDefault().post(new PraiseEvent(mId, false));
                    }
                }

            } else {
                // A comment with no target nickname is drawn as "nick:" followed by the content.
                // One with a target uses the three-argument form, which carries both names.
                String toname = ((HxcGetReviewListBean.ReviewBean) holderData).toUserNickName;
                if (toname == null || toname.equals("")) {
                    ((MyTextView) holder.getView(R.id.item_comment_content))
                            .setCommentText(((HxcGetReviewListBean.ReviewBean) holderData).nickName + ":", ((HxcGetReviewListBean.ReviewBean) holderData).content);
                } else {
                    ((MyTextView) holder.getView(R.id.item_comment_content))
                            .setCommentText(((HxcGetReviewListBean.ReviewBean) holderData).nickName, ((HxcGetReviewListBean.ReviewBean) holderData).toUserNickName, ((HxcGetReviewListBean.ReviewBean) holderData).content);
                }
                // Only comments by other users can be tapped to reply. When no user is logged in,
                // or the comment is the user's own, the tag and listener are cleared, because a
                // recycled holder would otherwise keep the listener from its previous row.
                if (MyApplication.userId != null
                        && !MyApplication.userId.equals(((HxcGetReviewListBean.ReviewBean) holderData).userId)) {
                    holder.itemView.setTag(holderData);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The review is read from the tag set during this bind, so the reply
                            // always targets the row currently shown.
                            HxcGetReviewListBean.ReviewBean data = (HxcGetReviewListBean.ReviewBean) v.getTag();
                            // Send later compares the start of the input with this exact string.
                            // Example: for nickName "Li", toName is "回复 Li：" and the input opens
                            // with that prefix.
                            toName = "回复 " + data.nickName + "：";// 点开
                            // 某人名称
                            toNameId = data.userId;

                            // Opens the input with the prefix filled in. The visible bgLayout
                            // overlay catches any outside touch and closes the input.
                            toolbar_lin.startEdit(toName);
                            bgLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    holder.itemView.setTag(null);
                    holder.itemView.setOnClickListener(null);
                }
            }
        }

    };

    /**
     * Reads the intent extras, shows a progress HUD that uiSuccess dismisses when the moment
     * arrives, and then binds views, listeners and the first requests in that order. initEvent
     * needs the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Every request on this screen is keyed by this id.
        mId = getIntent().getStringExtra("mId");
        isComment = getIntent().getBooleanExtra("isComment", false);
        isMedia = getIntent().getBooleanExtra("isMedia", false);

        showProgressHUD("hxcGetMoments");
        initView();
        initEvent();
        netData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the input, so a half-open keyboard is not left when the screen is paused.
        toolbar_lin.endEdit();
    }

    void initView() {
        back = (ImageButton) findViewById(R.id.back);
        more = (ImageButton) findViewById(R.id.more);
        activity_photo_detail = (RelativeLayout) findViewById(R.id.activity_photo_detail);
        bgLayout = (RelativeLayout) findViewById(R.id.photo_detail_bgLayout);
        mCommentLayout = (MyPulltoRefresh) findViewById(R.id.photo_detail_myPulltoRefresh);
        // The listener only logs and returns false, so touches still reach the pull-to-refresh
        // layout.
        mCommentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("aaa", "mCommentLayout:onTouch");
                return false;
            }
        });
        toolbar_lin = (EmojiView) findViewById(R.id.toolbar_lin);
        // The root layout is handed to the input bar together with the callbacks for send, text
        // change and input touch.
        toolbar_lin.setEmojiSendListener(activity_photo_detail, new EmojiView.EmojiSendListener() {
            @Override
            public void send(String commintValue) {
                // A reply is sent only while the input still starts with toName. Example: with
                // toName "回复 Li：", the input "回复 Li：hi" sends "hi" with toNameId. Any other input
                // is sent as a plain comment, with the target cleared to null.
                if (toName != null && !toName.equals("")
                        && commintValue.length() >= toName.length() && toName.equals(commintValue.substring(0, toName.length()))) {
                    commintValue = commintValue.substring(toName.length());
                } else {
                    toNameId = null;
                    toName = null;
                }
                // If only the prefix was typed, nothing is left after stripping. A toast then asks
                // for text and no request is sent.
                if (commintValue != null && !commintValue.equals("")) {
                    String param = PackagePostData.hxcAddReview(mId, toNameId, commintValue);
                    netPost("hxcAddReview", param, HxcAddReviewBean.class, null);
                    // Only the overlay is hidden here. The comment appears in the list once the
                    // hxcAddReview response is handled in uiSuccess.
                    bgLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(PhotoDetailActivity.this, "请输入回复信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void textChange(String commintValue) {
                // Tracks the input against the reply prefix. If the input is as long as the prefix
                // but starts differently, the reply target is dropped. If it is shorter but not
                // empty, the prefix was partly deleted: the box is emptied and the target dropped.
                // Example: "回复 Li：" is 6 characters, so deleting the colon leaves 5, and the box
                // is cleared.
                int length = 0;
                if (toName != null) {
                    length = toName.length();
                }
                if (length != 0) {
                    if (commintValue.length() >= length) {
                        if (!commintValue.substring(0, length).equals(toName)
                                && toName != null && !toName.equals("")) {
                            // 判断是否为自动加的名称
                            toNameId = null;
                            toName = null;
                        }
                    } else {
                        if (commintValue.length() > 0) {
                            if (toName != null && !toName.equals("")) {
                                toolbar_lin.setEditText("");
                                toNameId = null;
                                toName = null;
                            }

                        }

                    }
                }

            }

            @Override
            public void onEditTextTouch() {
                // Tapping the input shows the overlay, so an outside touch can close it again.
                bgLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wires the toolbar buttons, the overlay and paging. It needs the views from initView.
     */
    void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow();
            }
        });

        // Any touch on the overlay hides it and closes the input. Returning true consumes the
        // touch, so the list below does not react to the same tap.
        bgLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bgLayout.setVisibility(View.GONE);
                toolbar_lin.endEdit();
                return true;
            }
        });
        // Each pull asks for the given comment page. The hxcGetReviewList branch of uiSuccess then
        // replaces or appends rows and updates the paging state.
        mCommentLayout.setRefreshDataListener(new MyPulltoRefresh.RefreshDataListener() {
            @Override
            public void refreshData(int pageNum) {
                String param = PackagePostData.hxcGetReviewList(mId, pageNum + "");
                netPost("hxcGetReviewList", param, HxcGetReviewListBean.class, null);
            }
        });
    }

    /**
     * Fills the header from moments, so callers must check that moments is non-null first. It also
     * attaches the header listeners through setHeaderEvent on every full bind.
     */
    private void setHeader(final BaseRecyclerViewAdapter.VH holder) {
        ImageLoaderUtil.loadImageByOptions(options2, (ImageView) holder.getView(R.id.photo_detail_pic), moments.userAvatar);
        // An empty or missing nickname shows the fixed fallback name instead.
        if (moments.nickName != null && !moments.nickName.equals("")) {
            ((TextView) holder.getView(R.id.photo_detail_name)).setText(moments.nickName);
        } else {
            ((TextView) holder.getView(R.id.photo_detail_name)).setText("神秘人");
        }
        String timeString = DateUtil.getFormatTime(moments.addTime);
        ((TextView) holder.getView(R.id.photo_detail_time)).setText(timeString);
        // Status "2" shows moments.memo instead of the content, and also stops picture taps from
        // opening the viewer.
        if (!moments.status.equals("2")) {
            if (moments.content != null && !moments.content.equals("")) {
                // 设置内容（自定义的textview）
                ((MyTextView) holder.getView(R.id.photo_detail_content)).setMyText(moments.content);
                ((MyTextView) holder.getView(R.id.photo_detail_content)).setOnOverLineChangedListener(new MyTextView.OnOverSizeChangedListener() {
                    // MyTextView reports whether the text overflows its lines, and the show-all
                    // toggle is shown only when it does. The listener then removes itself, so it
                    // reacts once per bind.
                    @Override
                    public void onChanged(boolean isOverSize) {
                        if (isOverSize) {
                            ((TextView) holder.getView(R.id.photo_detail_showAll)).setVisibility(View.VISIBLE);
                            ((MyTextView) holder.getView(R.id.photo_detail_content)).setOnOverLineChangedListener(null);
                        } else {
                            ((TextView) holder.getView(R.id.photo_detail_showAll)).setVisibility(View.GONE);
                            ((MyTextView) holder.getView(R.id.photo_detail_content)).setOnOverLineChangedListener(null);
                        }
                    }
                });

            }
        } else {
            // 设置备注的内容（自定义的textview）
            ((MyTextView) holder.getView(R.id.photo_detail_content)).setMyText(moments.memo);
            ((MyTextView) holder.getView(R.id.photo_detail_content)).setOnOverLineChangedListener(new MyTextView.OnOverSizeChangedListener() {
                @Override
                public void onChanged(boolean isOverSize) {
                    if (isOverSize) {
                        ((TextView) holder.getView(R.id.photo_detail_showAll)).setVisibility(View.VISIBLE);
                        ((MyTextView) holder.getView(R.id.photo_detail_content)).setOnOverLineChangedListener(null);
                    } else {
                        ((TextView) holder.getView(R.id.photo_detail_showAll)).setVisibility(View.GONE);
                        ((MyTextView) holder.getView(R.id.photo_detail_content)).setOnOverLineChangedListener(null);
                    }
                }
            });
        }

        if (moments.localtionName != null && !moments.localtionName.equals("")) {
            ((TextView) holder.getView(R.id.photo_detail_address)).setText(moments.localtionName);
        }
        if (moments.media != null && moments.media.size() > 0) {
            if (!isMedia) {//视频item点击进来的不走这个判断
                // Pictures are laid out in a 3-column grid of preview URLs, with the video block
                // hidden.
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.photo_detail_pictureRecyclerView);
                holder.getView(R.id.photo_detail_media_rela).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Cleared before refilling, so that rebinding the header does not duplicate URLs.
                data.clear();
                for (int i = 0; i < moments.media.size(); i++) {
                    data.add(moments.media.get(i).mdPreviewUrl);
                }
                adapter = new PictureRecyclerViewAdapter(data, PhotoDetailActivity.this);
                recyclerView.setLayoutManager(new MyGridLayoutManager(PhotoDetailActivity.this, 3));
                // Removing the shared decoration before adding it keeps the spacing from growing
                // with each rebind.
                recyclerView.removeItemDecoration(pictureDecoration);
                recyclerView.addItemDecoration(pictureDecoration);
                recyclerView.setAdapter(adapter);
                adapter.setListener(new PictureRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String url) {
                        if (!moments.status.equals("2")) {
                            // The intent extra takes a String[], so the list is copied into an
                            // array. The tapped index is passed as currentItem.
                            String[] urls0 = new String[data.size()];
                            for (int i = 0; i < data.size(); i++) {
                                urls0[i] = data.get(i);
                            }
                            startActivity(new Intent(PhotoDetailActivity.this, ShowPictureActivity.class)
                                    .putExtra("urls", urls0)
                                    .putExtra("isLoop", false)
                                    .putExtra("testString", moments.content)
                                    .putExtra("userId", moments.userId)
                                    .putExtra("mId", mId)
                                    .putExtra("currentItem", position));
                        }
                    }
                });
            } else {
                // From a video item, only the first media entry is shown, as a preview image with
                // a play button. The play button opens the player with that entry's mdUrl and the
                // moment's trip fields.
                holder.getView(R.id.photo_detail_pictureRecyclerView).setVisibility(View.GONE);
                holder.getView(R.id.photo_detail_media_rela).setVisibility(View.VISIBLE);
                final ImageView imageView = (ImageView) holder.getView(R.id.photo_detail_media_rela_iv);
                ImageButton start = (ImageButton) holder.getView(R.id.photo_detail_media_rela_start);
                TextView address = (TextView) holder.getView(R.id.photo_detail_media_rela_address);
                address.setText(moments.localtionName);
                // The preview loads with default_picture as its placeholder.
                ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.default_picture), imageView, moments.media.get(0).mdPreviewUrl);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("aaaa", "start");
                        startActivity(new Intent(PhotoDetailActivity.this, MyyActivity.class)
                                .putExtra("mPlayUrl", moments.media.get(0).mdUrl)
                                .putExtra("mAddress", moments.localtionName)
                                .putExtra("speed", moments.speed)
                                .putExtra("weather", moments.weather)
                                .putExtra("temperature", moments.temperature)
                                .putExtra("direction", moments.direction));
                    }
                });
                ((TextView) holder.getView(R.id.photo_detail_address)).setText("瞄一眼路况分享");
            }
        }

        // 判断是否点过赞

        if (moments.isThumbs.equals("1")) {
            ((ImageButton) holder.getView(R.id.photo_detail_praise)).setSelected(true);
        } else {
            ((ImageButton) holder.getView(R.id.photo_detail_praise)).setSelected(false);
        }

        // With no praises from the server, or after a praise change here, praiseAvatars is left as it was.
        if (!isPraiseChanged && moments.thumbs != null && moments.thumbs.size() > 0) {
            praiseAvatars.clear();
            for (int i = 0; i < moments.thumbs.size(); i++) {
                praiseAvatars.add(moments.thumbs.get(i).userAvatar);
            }
            if (praiseAvatars.size() > 0) {
                ((PraiseRecyclerViewView) holder.getView(R.id.photo_detail_praiseRecyclerViewView)).setVisibility(View.VISIBLE);
            } else {
                ((PraiseRecyclerViewView) holder.getView(R.id.photo_detail_praiseRecyclerViewView)).setVisibility(View.GONE);
            }
            ppAdapter = new PraisePictureRecyclerViewAdapter(praiseAvatars);
            ((PraiseRecyclerViewView) holder.getView(R.id.photo_detail_praiseRecyclerViewView)).setAdapter(ppAdapter);
        }

        // Listeners are attached again on every full bind, because they capture this holder's
        // views.
        setHeaderEvent(holder);
    }

    /**
     * Wires the header's show-all toggle, praise button and comment button. Each listener reads
     * views through the holder it was bound with.
     */
    private void setHeaderEvent(final BaseRecyclerViewAdapter.VH holder) {
        ((TextView) holder.getView(R.id.photo_detail_showAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When collapsed, the text is limited to 3 lines with no movement method. When
                // expanded, it allows 15 lines with scrolling, so longer text scrolls inside the
                // view.
                if (isShowAll) {
                    isShowAll = false;

                    ((TextView) holder.getView(R.id.photo_detail_showAll)).setText("全文");
                    ((MyTextView) holder.getView(R.id.photo_detail_content)).setMaxLines(3);
                    ((MyTextView) holder.getView(R.id.photo_detail_content)).setMovementMethod(null);

                } else {
                    isShowAll = true;

                    ((TextView) holder.getView(R.id.photo_detail_showAll)).setText("收起");
                    ((MyTextView) holder.getView(R.id.photo_detail_content)).setMaxLines(15);
                    ((MyTextView) holder.getView(R.id.photo_detail_content)).setMyContent();
                    ((MyTextView) holder.getView(R.id.photo_detail_content))
                            .setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        });

        ((ImageButton) holder.getView(R.id.photo_detail_praise)).setOnClickListener(new View.OnClickListener() {

            // Kept per listener instance: a click is ignored for one second after the previous
            // accepted click. A rebind creates a fresh listener with this flag reset.
            boolean isClick = false;// 处理连续点击

            @Override
            public void onClick(View v) {
                if (!isClick) {
                    isClick = true;
                    // The request is chosen from the button state before toggling: a selected
                    // button sends a cancel, an unselected one sends a praise. The button flips at
                    // once, without waiting for the response.
                    if (((ImageButton) holder.getView(R.id.photo_detail_praise)).isSelected()) {
                        ((ImageButton) holder.getView(R.id.photo_detail_praise)).setSelected(false);
                        String param = PackagePostData.hxcCancelThumdsMoments(mId);
                        netPost("hxcCancelThumdsMoments", param, HxcThumdsMomentsBean.class, null);
                    } else {
                        ((ImageButton) holder.getView(R.id.photo_detail_praise)).setSelected(true);
                        String param = PackagePostData.hxcThumdsMoments(mId);
                        netPost("hxcThumdsMoments", param, HxcThumdsMomentsBean.class, null);
                    }
                    // The Handler is created during the click, so the reset runs on the UI thread
                    // 1000 ms later.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isClick = false;
                        }
                    }, 1000);
                }
            }
        });
        ((ImageButton) holder.getView(R.id.photo_detail_comment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input with no reply prefix, so a plain comment is sent unless the
                // input starts with an earlier toName.
                toolbar_lin.startEdit(null);
                bgLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new bottom sheet on each call. The author of the moment sees a delete option, and
     * other logged-in users see a report option. With no logged-in user, or before the moment
     * loads, only the cancel option works.
     */
    void popuWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_photo_detail, null);

        if (MyApplication.userId != null && !MyApplication.userId.equals("") && moments != null) {
            if (MyApplication.userId.equals(moments.userId)) {
                CardView delete = (CardView) contentView.findViewById(R.id.delete);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Deletion asks for confirmation first. The hxcDelMoments branch of
                        // uiSuccess casts the response to the same HxcThumdsMomentsBean class
                        // passed here.
                        AlertDialog dialog = new AlertDialog.Builder(PhotoDetailActivity.this)
                                .setTitle("是否确认删除")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String param = PackagePostData.hxcDelMoments(mId);
                                        netPost("hxcDelMoments", param, HxcThumdsMomentsBean.class, null);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();// 创建按钮引导对话框
                        dialog.show();
                    }
                });
            } else {
                CardView accuse = (CardView) contentView.findViewById(R.id.accuse);
                accuse.setVisibility(View.VISIBLE);
                accuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        AlertDialog dialog = new AlertDialog.Builder(PhotoDetailActivity.this)
                                .setTitle("是否确认举报")
                                .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The response class passed here must match the
                                        // HxcAddReviewBean cast in the hxcAccuseMoments branch of
                                        // uiSuccess.
                                        String param = PackagePostData.hxcAccuseMoments(mId);
                                        netPost("hxcAccuseMoments", param, HxcAddReviewBean.class, null);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();// 创建按钮引导对话框
                        dialog.show();
                    }
                });
            }
        }

        CardView cancle = (CardView) contentView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The popup is focusable, so it takes focus and key events while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popu_bg));
        // Shown at the bottom of the root layout, centered horizontally, with no offset.
        popupWindow.showAtLocation(findViewById(R.id.activity_photo_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends both requests at once, and their responses may arrive in either order. The comment
     * request asks for page "0", the first page, which replaces reviewList when it arrives.
     */
    void netData() {
        String param = PackagePostData.hxcGetMoments(mId);
        netPost("hxcGetMoments", param, HxcGetMomentsBean.class, null);

        String param1 = PackagePostData.hxcGetReviewList(mId, "0");
        netPost("hxcGetReviewList", param1, HxcGetReviewListBean.class, null);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        // Must be assigned before any branch calls notifyDataSetChanged, because convert reads it
        // during the bind that follows.
        NetMessageType = msg.threadName;
        if ("hxcGetMoments".equals(msg.threadName)) {
            if ("hxcGetMoments".equals(msg.threadName)) {
                dissmisProgressHUD();
            }

            HxcGetMomentsBean info = (HxcGetMomentsBean) msg.responsebean;
            // The adapter is attached only now, so the header is never bound while moments is
            // null.
            moments = info.detail.moments;

            mCommentLayout.setAdapter(baseRecyclerViewAdapter);
            baseRecyclerViewAdapter.notifyDataSetChanged();
            // When the screen was opened from a comment tap, the input opens as soon as the moment
            // is shown.
            if (isComment) {
                toolbar_lin.startEdit(null);
                bgLayout.setVisibility(View.VISIBLE);
            }

            // Copies the id, page views, praise count and praise state, and posts them together
            // with any comments already loaded.
            updateMoment = new Moment();
            updateMoment.mId = moments.mId;
            updateMoment.pageView = moments.pageView;
            updateMoment.thumbsNum = moments.thumbsNum;
            updateMoment.isThumbs = moments.isThumbs;
            notifyMomentUpdate();
        }

        if ("hxcThumdsMoments".equals(msg.threadName)) {
            // A result of 0 marks success. On any other result, nothing local changes.
            if (((HxcThumdsMomentsBean) msg.responsebean).result == 0) {
                // Rebuilt from the server list with the current user first and left out elsewhere,
                // so that avatar never shows twice. Example: thumbs [A, me, B] become praiseAvatars [me,
                // A, B].
                praiseAvatars.clear();
                // The praise was accepted, so the current user's avatar is put first, whether or
                // not the server's list already had it.
                praiseAvatars.add(MyApplication.ownerPhotoUrl);
                if (moments.thumbs != null && moments.thumbs.size() > 0) {
                    for (int i = 0; i < moments.thumbs.size(); i++) {
                        // The loop requires MyApplication.userId to be non-null.
                        if (!MyApplication.userId.equals(moments.thumbs.get(i).userId)) {
                            praiseAvatars.add(moments.thumbs.get(i).userAvatar);
                        }
                    }
                }

                baseRecyclerViewAdapter.notifyDataSetChanged();

                // Only updateMoment.thumbsNum is changed, not moments.thumbsNum. isPraiseChanged
                // keeps later header binds from replacing this rebuilt avatar list.
                updateMoment.isThumbs = "1";
                moments.isThumbs = "1";
                isPraiseChanged = true;
                updateMoment.thumbsNum++;
                notifyMomentUpdate();
                EventBus.getDefault().post(new PraiseEvent(mId, true));
            }
        }

        if ("hxcCancelThumdsMoments".equals(msg.threadName)) {
            if (((HxcThumdsMomentsBean) msg.responsebean).result == 0) {
                // Rebuilt from the server list without the current user. Example: thumbs [A, me,
                // B] become praiseAvatars [A, B]. An empty result hides the avatar strip.
                praiseAvatars.clear();
                if (moments.thumbs != null && moments.thumbs.size() > 0) {
                    for (int i = 0; i < moments.thumbs.size(); i++) {
                        if (!MyApplication.userId.equals(moments.thumbs.get(i).userId)) {
                            praiseAvatars.add(moments.thumbs.get(i).userAvatar);
                        }
                    }
                }
                baseRecyclerViewAdapter.notifyDataSetChanged();

                updateMoment.isThumbs = "0";
                moments.isThumbs = "0";
                isPraiseChanged = true;
                // With isThumbs set to "0", the header button stays unselected on later full
                // binds.
                updateMoment.thumbsNum--;
                notifyMomentUpdate();
                EventBus.getDefault().post(new PraiseEvent(mId, false));
            }
        }
        // On success, ToMineFragmentEvent is posted and the screen closes. On failure, only a
        // toast is shown.
        if ("hxcDelMoments".equals(msg.threadName)) {
            if (((HxcThumdsMomentsBean) msg.responsebean).result == 0) {
                Toast.makeText(PhotoDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ToMineFragmentEvent());
                finish();
            } else {
                Toast.makeText(PhotoDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }

        if ("hxcAccuseMoments".equals(msg.threadName)) {
            if (((HxcAddReviewBean) msg.responsebean).result == 0) {
                Toast.makeText(PhotoDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PhotoDetailActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
            }
        }

        // On success, the new page-view count for mId is broadcast to listeners.
        if ("hxcUpdatePageView".equals(msg.threadName)) {
            if (((HxcUpdatePageViewBean) msg.responsebean).result == 0) {// 更新浏览量之后去通知刷新
                HxcUpdatePageViewBean info = (HxcUpdatePageViewBean) msg.responsebean;
                EventBus.getDefault().post(new UpdatePageViewEvent(mId, info.detail.pageViewNum));
            }
        }

        if ("hxcAddReview".equals(msg.threadName)) {
            if (((HxcAddReviewBean) msg.responsebean).result == 0) {
                Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
                hxcAddReviewBean = (HxcAddReviewBean) msg.responsebean;
                // The cap is the number of pages loaded times 50. Example: after page 1 the cap is
                // 100, so a new comment is appended locally when 73 comments are listed but not
                // when 100 are.
                int maxCount = getReviewListBean != null ? (getReviewListBean.pageNo + 1) * 50 : 50;

                if (reviewList.size() < maxCount) {
                    // Converts the returned review field by field into the list's row type.
                    HxcGetReviewListBean.ReviewBean mReviewBean = new HxcGetReviewListBean.ReviewBean();
                    mReviewBean.mId = hxcAddReviewBean.detail.review.mId;
                    mReviewBean.reId = hxcAddReviewBean.detail.review.reId;
                    mReviewBean.userId = hxcAddReviewBean.detail.review.userId;
                    mReviewBean.userAvatar = hxcAddReviewBean.detail.review.userAvatar;
                    mReviewBean.nickName = hxcAddReviewBean.detail.review.nickName;
                    mReviewBean.toUserNickName = hxcAddReviewBean.detail.review.toUserNickName;
                    mReviewBean.toUserId = hxcAddReviewBean.detail.review.toUserId;
                    mReviewBean.toUserAvatar = hxcAddReviewBean.detail.review.toUserAvatar;
                    mReviewBean.content = hxcAddReviewBean.detail.review.content;
                    mReviewBean.reTime = hxcAddReviewBean.detail.review.reTime;
                    mReviewBean.status = hxcAddReviewBean.detail.review.status;
                    reviewList.add(mReviewBean);

                    baseRecyclerViewAdapter.notifyDataSetChanged();

                    // Sends the moment summary again, with the comment list now including the new
                    // row.
                    notifyMomentUpdate();
                }
            }
        }

        if ("hxcGetReviewList".equals(msg.threadName)) {
            // Ends the pull indicator whatever the result, so a failed page does not leave it
            // spinning.
            mCommentLayout.refreshEnd();
            getReviewListBean = (HxcGetReviewListBean) msg.responsebean;

            if (getReviewListBean.result == 0) {
                int pageNo = getReviewListBean.pageNo;
                mCommentLayout.setTotalPage(getReviewListBean.pages);
                mCommentLayout.setCurrentPage(pageNo);
                // Page 0 replaces the list, and later pages append to it. The header and comments
                // then rebind through NetMessageType "hxcGetReviewList".
                if (pageNo == 0) {
                    reviewList.clear();
                }

                reviewList.addAll(getReviewListBean.detail.reviewList);

                baseRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing until the moment response has created updateMoment. Otherwise it rebuilds
     * updateMoment.review from reviewList and posts the summary. When reviewList is empty, the
     * earlier review entries are kept, and updateMoment.review must already be non-null.
     */
    private void notifyMomentUpdate(){
        if (updateMoment != null) {
            if (reviewList != null && reviewList.size() > 0) {
                updateMoment.review.clear();
                for (HxcGetReviewListBean.ReviewBean review : reviewList){
                    Review rev = new Review();
                    rev.reId = review.reId;
                    rev.userId = review.userId;
                    rev.userAvatar = review.userAvatar;
                    rev.nickName = review.nickName;
                    rev.content = review.content;
                    rev.reTime = review.reTime;
                    rev.status = review.status;
                    rev.toUserNickName = review.toUserNickName;
                    rev.toUserId = review.toUserId;
                    rev.toUserAvatar = review.toUserAvatar;
                    updateMoment.review.add(rev);
                }
            }
            EventBus.getDefault().post(new NotifyMomentUpdateEvent(updateMoment));
        }
    }

    /**
     * Error and finish callbacks only pass through to the base activity, so no local state changes
     * on a failed request.
     */
    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
    }
}
