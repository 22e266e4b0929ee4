/*
 * Shows the user's message notifications in a paged pull-to-refresh list and opens the related
 * post when a row is tapped. Every onResume, and every page the pull container asks for, goes
 * through setData, which posts "hxcGetMessageList". uiSuccess matches the reply by that thread
 * name: a page-0 reply replaces the rows, and later pages are appended. The inner adapter owns the
 * only list of rows, which getData exposes, and it picks each row's layout from the item's mdType
 * and msgType codes. On onStop the activity posts "hxcRefreshTimestamps" and publishes a
 * MomentNewMsgEvent carrying "0" on EventBus.
 */
package com.sylavan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcGetMessageListBean;
import com.sylavan.bean.HxcUpdatePageViewBean;
import com.sylavan.event.MomentNewMsgEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.DateUtil;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.view.MyTextView;
import com.sylavan.widget.PullListVeiwContainer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MessageActivity extends BaseActivtiy {
    ImageButton        back;
    TextView           title;
    /**
     * Drives paging: it shows the progress and empty states and calls back with the page number it
     * needs.
     */
    PullListVeiwContainer mPullContainer;
    /**
     * Created in initView. Until then it is null, which is why getData checks it.
     */
    public MessageAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
        initEvent();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 each time the screen comes back. The page-0 reply clears the adapter
        // first, so the rows are replaced rather than duplicated.
        setData(0);
    }
    public void initView() {
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(com.tordalia.roadlens.R.id.title);
        mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        // The container passes the page it wants, after a pull or a load-more, and that page
        // number goes to setData unchanged.
        mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            @Override
            public void getCurrentPageData(int pageNo) {
                setData(pageNo);
            }
        });
        mAdapter = new MessageAdapter(this);
        ListView listView = mPullContainer.getListView();
        listView.setAdapter(mAdapter);
        // Row taps are handled by the click listener that getView attaches to each row view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Logged in, the spinner stays until the first list reply hides it. Logged out, the login
        // hint fills the list area instead.
        if (MyApplication.isLogin()) {
            mPullContainer.showProgressContainer();
        } else {
            mPullContainer.showEmpty(getString(R.string.login_not_tip));
        }
    }
    public void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Sent each time the activity stops. uiSuccess has no branch for this thread name, so any
        // reply to it changes nothing on screen.
        String mParam = PackagePostData.hxcRefreshTimestamps();
        netPost("hxcRefreshTimestamps", mParam, HxcUpdatePageViewBean.class, null);
        // Subscribers to MomentNewMsgEvent receive the value "0" whenever this screen stops.
        EventBus.getDefault().post(new MomentNewMsgEvent("0"));
    }
    public void setData(int currentPage) {
        // PackagePostData builds the request body for the given page. The reply comes back through
        // uiSuccess, tagged with the thread name "hxcGetMessageList".
        String mParam = PackagePostData.hxcGetMessageList(currentPage);
        netPost("hxcGetMessageList", mParam, HxcGetMessageListBean.class, null);
    }
    @Override
    public void uiSuccess(NetMessageInfo msg) {
        // Only list replies are handled here. Any other thread name, such as the timestamp
        // refresh, does nothing.
        if ("hxcGetMessageList".equals(msg.threadName)) {
            mPullContainer.hideProgressContainer();
            HxcGetMessageListBean info = (HxcGetMessageListBean)msg.responsebean;
            mPullContainer.onRefreshComplete();
            // The total page count lets the container tell whether another page can be requested.
            mPullContainer.setPages(info.pages);
            // Page 0 means a fresh load, so old rows are dropped before the new ones arrive. For
            // example, page 0 with 10 rows and then page 1 with 10 rows leaves 20 rows, and a
            // later page-0 reply with 5 rows leaves only those 5.
            if (info.pageNo == 0) {
                mAdapter.clear();
            }
            // The empty notice appears only for a first page with a null or empty msgList. An
            // empty later page leaves the current rows and the empty state as they are.
            if (info.pageNo == 0 && (info.detail.msgList==null || info.detail.msgList.size() == 0)) {
                mPullContainer.showEmpty(getString(R.string.list_null_tip));
                mAdapter.notifyDataSetChanged();
            } else if (info.detail.msgList!=null && info.detail.msgList.size() != 0) {
                // Appends straight into the adapter's own list, then calls notifyDataSetChanged so
                // the ListView redraws.
                mAdapter.getData().addAll(info.detail.msgList);
                mPullContainer.hideEmpty();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
    }
    @Override
    public void uiFailure(NetMessageInfo msg) {
        super.uiFailure(msg);
    }
    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
    }
    /**
     * Returns the adapter's live list, not a copy. It is null only if the adapter has not been
     * created yet.
     */
    public ArrayList<HxcGetMessageListBean.MsgListBean> getData() {
        return    mAdapter!=null ?mAdapter.getData() : null;
    }
    /**
     * Binds HxcGetMessageListBean.MsgListBean rows to the item_msg_comment layout. The avatar
     * options draw a circle with the default avatar while loading, for an empty URI and on
     * failure. They cache on disk but not in memory and decode as RGB_565, which uses fewer bytes
     * per pixel than ARGB_8888.
     */
    class    MessageAdapter     extends BaseAdapter {
        /**
         * Filled by uiSuccess through getData and emptied by clear. getCount and getView both read
         * it by position.
         */
        ArrayList<HxcGetMessageListBean.MsgListBean>  data = new ArrayList<>();
        LayoutInflater     inflater;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();
        public MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        public ArrayList<HxcGetMessageListBean.MsgListBean> getData() {
            return data;
        }
        /**
         * Notifies at once, so the list goes blank even before the new rows are added.
         */
        public void       clear() {
            data.clear();
            notifyDataSetChanged();
        }
        @Override
        public    int getCount() {
            return data.size();
        }
        @Override
        public    Object getItem(int position) {
            return data.get(position);
        }
        @Override
        public    long getItemId(int position) {
            // The id is just the position, so it does not follow an item when the rows are
            // reloaded.
            return position;
        }
        /**
         * Caches the row's child views in the row's tag, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            ImageView isRead;// 消息是否已被读取
            ImageView photo;// 头像
            TextView  name;// 人物名字
            MyTextView content;// 评论或者提示的内容
            ImageView praise;// 点赞
            TextView  time;// 时间
            ImageView pictrue; // 右边的图
            ImageView isMedia;
            TextView relaRight_Text;
        }
        @Override
        public    View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the ListView has no recycled view to reuse. With a
            // null parent, the root layout params are not applied from a parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_msg_comment, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.item_msgComment_photo);
                holder.name = (TextView) convertView.findViewById(R.id.item_msgComment_name);
                holder.content = (MyTextView) convertView.findViewById(R.id.item_msgComment_content);
                holder.praise = (ImageView) convertView.findViewById(R.id.item_msgComment_praise);
                holder.time = (TextView) convertView.findViewById(R.id.item_msgComment_time);
                holder.pictrue = (ImageView) convertView.findViewById(R.id.item_msgComment_pictrue);
                holder.relaRight_Text = (TextView) convertView.findViewById(R.id.item_msgComment_relaRight_text);
                holder.isRead = (ImageView) convertView.findViewById(R.id.item_msgComment_isRead);
                holder.isMedia = (ImageView) convertView.findViewById(R.id.item_msgComment_media);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new listener is set on every bind, and it captures this position. msgType "3" only
            // shows a toast. Otherwise it opens PhotoDetailActivity with mId, with isMedia true
            // when mdType is "2" and false for any other mdType.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).msgType.equals("3")) {
                        Toast.makeText(MessageActivity.this, "此贴违反国家相关规定，已删除。", Toast.LENGTH_SHORT).show();
                    } else if (data.get(position).mdType.equals("2")) {
                        // 视频
                        startActivity(new Intent(MessageActivity.this, PhotoDetailActivity.class)
                                .putExtra("mId", data.get(position).mId).putExtra("isMedia", true));
                    } else {
                        startActivity(new Intent(MessageActivity.this, PhotoDetailActivity.class)
                                .putExtra("mId", data.get(position).mId).putExtra("isMedia", false));
                    }
                }
            });
            // A null or empty nickname falls back to a fixed placeholder name.
            if (data.get(position).putNickName!=null&&!data.get(position).putNickName.equals("")) {
                holder.name.setText(data.get(position).putNickName);
            } else {
                holder.name.setText("神秘人");
            }
            // Name and content colours are reset on every bind because a recycled row may still
            // carry the red set for a msgType "3" row.
            holder.name.setTextColor(Color.parseColor("#000000"));
            holder.time.setText(DateUtil.getFormatTime(data.get(position).putTime));
            holder.content.setTextColor(Color.parseColor("#c1c1c1"));
            // data.get(position).mdType==2 是视频
            if (data.get(position).mdType.equals("0")) {
                // mdType "0" shows no picture and no media badge. Instead, the right side shows
                // the item's mContent as text.
                holder.pictrue.setVisibility(View.GONE);
                holder.relaRight_Text.setVisibility(View.VISIBLE);
                holder.isMedia.setVisibility(View.GONE);
                holder.relaRight_Text.setText(data.get(position).mContent);
                // Each mdType branch repeats the same msgType switch. "1" shows the comment text
                // with no praise icon, and "2" shows the praise icon with no text.
                if (data.get(position).msgType.equals("1")) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.praise.setVisibility(View.GONE);
                    holder.content.setMyText(data.get(position).content);
                    ImageLoaderUtil.loadImageByOptions(options, holder.photo, data.get(position).putUserAvatar);
                } else if (data.get(position).msgType.equals("2")) {
                    holder.content.setVisibility(View.GONE);
                    holder.praise.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImageByOptions(options, holder.photo, data.get(position).putUserAvatar);
                } else if (data.get(position).msgType.equals("3")) {
                    // msgType "3" sets the nickname without the placeholder fallback. It colours
                    // the name and content red and uses a fixed local avatar instead of loading
                    // putUserAvatar.
                    holder.name.setText(data.get(position).putNickName);
                    holder.name.setTextColor(Color.parseColor("#ff5a5f"));
                    holder.content.setMyText(data.get(position).content);
                    holder.content.setTextColor(Color.parseColor("#ff5a5f"));
                    holder.content.setVisibility(View.VISIBLE);
                    holder.praise.setVisibility(View.GONE);
                    holder.photo.setImageResource(R.drawable.manager_avatar);
                }
            } else if (data.get(position).mdType.equals("1")) {
                // mdType "1" shows the preview image from mdPreviewUrl, with default_picture as
                // its placeholder, and no media badge.
                holder.pictrue.setVisibility(View.VISIBLE);
                holder.isMedia.setVisibility(View.GONE);
                holder.relaRight_Text.setVisibility(View.GONE);
                ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.default_picture), holder.pictrue,
                        data.get(position).mdPreviewUrl);
                if (data.get(position).msgType.equals("1")) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.praise.setVisibility(View.GONE);
                    holder.content.setMyText(data.get(position).content);
                    ImageLoaderUtil.loadImageByOptions(options, holder.photo, data.get(position).putUserAvatar);
                } else if (data.get(position).msgType.equals("2")) {
                    holder.content.setVisibility(View.GONE);
                    holder.praise.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImageByOptions(options, holder.photo, data.get(position).putUserAvatar);
                } else if (data.get(position).msgType.equals("3")) {
                    holder.name.setText(data.get(position).putNickName);
                    holder.name.setTextColor(Color.parseColor("#ff5a5f"));
                    holder.content.setMyText(data.get(position).content);
                    holder.content.setTextColor(Color.parseColor("#ff5a5f"));
                    holder.content.setVisibility(View.VISIBLE);
                    holder.praise.setVisibility(View.GONE);
                    holder.photo.setImageResource(R.drawable.manager_avatar);
                }
            } else {
                // Any mdType other than "0" or "1", including "2", shows the preview image with
                // the media badge on top.
                holder.pictrue.setVisibility(View.VISIBLE);
                holder.isMedia.setVisibility(View.VISIBLE);
                holder.relaRight_Text.setVisibility(View.GONE);
                ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.default_picture), holder.pictrue,
                        data.get(position).mdPreviewUrl);
                if (data.get(position).msgType.equals("1")) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.praise.setVisibility(View.GONE);
                    holder.content.setMyText(data.get(position).content);
                    ImageLoaderUtil.loadImageByOptions(options, holder.photo, data.get(position).putUserAvatar);
                } else if (data.get(position).msgType.equals("2")) {
                    holder.content.setVisibility(View.GONE);
                    holder.praise.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImageByOptions(options, holder.photo, data.get(position).putUserAvatar);
                } else if (data.get(position).msgType.equals("3")) {
                    holder.name.setText(data.get(position).putNickName);
                    holder.name.setTextColor(Color.parseColor("#ff5a5f"));
                    holder.content.setMyText(data.get(position).content);
                    holder.content.setTextColor(Color.parseColor("#ff5a5f"));
                    holder.content.setVisibility(View.VISIBLE);
                    holder.praise.setVisibility(View.GONE);
                    holder.photo.setImageResource(R.drawable.manager_avatar);
                }
            }
            /**
             * 未读的消息轉態更新
             */
            if (data.get(position).isRead.equals("0")) {
                // Only the value "0" shows the unread marker. Any other value hides it, which also
                // clears a marker left on a recycled row.
                holder.isRead.setVisibility(View.VISIBLE);
            } else {
                holder.isRead.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
