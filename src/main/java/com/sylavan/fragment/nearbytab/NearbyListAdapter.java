/*
 * Binds each nearby moment into one list row: avatar, author label, time, place, text, a preview
 * of the first media item with a video marker, media count, views, likes and up to five comments.
 * One delegate accepts every item, so all rows share a single layout. Like and comment taps go out
 * through the two public callback fields, which the owning fragment assigns. The like button also
 * updates the row and the moment's own count before calling back, and the comment list can end in
 * a link that opens the detail screen.
 */
package com.sylavan.fragment.nearbytab;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.log.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.activity.PhotoDetailActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.adapter.recyclerview.ItemViewDelegate;
import com.sylavan.base.adapter.recyclerview.MultiItemTypeAdapter;
import com.sylavan.base.adapter.recyclerview.ViewHolder;
import com.sylavan.bean.Moment;
import com.sylavan.bean.Review;
import com.sylavan.util.DateUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.view.MyTextView;

import java.util.List;

public class NearbyListAdapter extends MultiItemTypeAdapter<Moment> {

    private static final String TAG = NearbyListAdapter.class.getSimpleName();
    /**
     * Read inside the click handler rather than captured at bind time, so a callback assigned
     * after rows were bound still reaches them; when null, taps change nothing on screen.
     */
    public MomentVPAdapter.OnItemThumdsClick onItemThumdsClick;
    public MomentVPAdapter.OnItemCommentClick onItemCommentClick;
    /**
     * Built once per adapter and shared by every bind instead of being rebuilt for each row.
     */
    private DisplayImageOptions        userAvatarOptions      = ImageLoaderUtil.getCircleOptions(R.drawable.icon_head);
    private DisplayImageOptions        firstMediaOptions    = ImageLoaderUtil.getOptions(R.drawable.default_picture);

    public NearbyListAdapter(Context context, List<Moment> datas) {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<Moment>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_nearby_list_moment;
            }

            @Override
            public boolean isForViewType(Moment item, int position) {
                // Every item matches, so this delegate is the only view type and each row uses the
                // same layout.
                return true;
            }

            @Override
            public void convert(final ViewHolder viewHolder, final Moment item, final int position) {
                // 用户头像
                ImageView iv_user_avatar = viewHolder.getView(R.id.iv_user_avatar);
                ImageLoaderUtil.loadImageByOptions(userAvatarOptions,iv_user_avatar, item.userAvatar);
                // 用户昵称
                viewHolder.setText(R.id.tv_nick_name, item.userId.equals(MyApplication.userId)?"我":item.nickName);
                // 发布时间
                String timeString = DateUtil.getFormatTime(item.addTime);
                viewHolder.setText(R.id.tv_time, timeString);
                // 发布地点
                viewHolder.setText(com.tordalia.roadlens.R.id.tv_address, "发布于"+item.localtionName);
                // 内容
                MyTextView tv_content = viewHolder.getView(R.id.tv_content);
                // Null content becomes an empty string so a recycled row never keeps the previous
                // moment's text.
                tv_content.setMyText(item.content==null?"":item.content);
                // 视频类型
                if (item.mediaType.equals("2") || item.mediaType.equals("6")) {    // 视频
                    viewHolder.getView(R.id.tv_media_start).setVisibility(View.VISIBLE);
                    ImageView iv_top_bg = viewHolder.getView(R.id.iv_top_bg);
                    if (StringUtil.isNoEmpty(item.media)) {
                        ImageLoaderUtil.loadImageByOptions(firstMediaOptions,iv_top_bg, item.media.get(0).mdPreviewUrl);
                    } else {
                        ImageLoaderUtil.loadImageByOptions(firstMediaOptions,iv_top_bg, null);
                    }
                } else {
                    viewHolder.getView(R.id.tv_media_start).setVisibility(View.GONE);
                    ImageView iv_top_bg = viewHolder.getView(R.id.iv_top_bg);

                    if (StringUtil.isNoEmpty(item.media)) {
                        ImageLoaderUtil.loadImageByOptions(firstMediaOptions,iv_top_bg, item.media.get(0).mdPreviewUrl);
                    } else {
                        ImageLoaderUtil.loadImageByOptions(firstMediaOptions,iv_top_bg, null);
                    }
                }
                TextView tv_media_nums = viewHolder.getView(R.id.tv_media_nums);
                tv_media_nums.setText(item.media.size() + "");
                // The count shows only for two or more items: one item hides it, three show "3".
                if (item.media.size() <= 1){
                    tv_media_nums.setVisibility(View.GONE);
                }else{
                    tv_media_nums.setVisibility(View.VISIBLE);
                }
                // 浏览量
                TextView tv_page_view = viewHolder.getView(R.id.tv_page_view);
                tv_page_view.setText(item.pageView + "浏览");
                // 点赞文字
                final TextView tv_thumbs_num = viewHolder.getView(R.id.tv_thumbs_num);
                tv_thumbs_num.setText(item.thumbsNum + "赞");
                // 点赞图片
                final ImageView iv_thumb = viewHolder.getView(R.id.iv_thumb);
                // Only the exact string "1" marks the moment as liked by the current user; null or
                // any other value shows the unselected state.
                if (item.isThumbs != null && item.isThumbs.equals("1")) {
                    iv_thumb.setSelected(true);
                } else {
                    iv_thumb.setSelected(false);
                }
                // A new listener is created on every bind, so its isClick guard starts fresh for
                // each moment bound to the row.
                iv_thumb.setOnClickListener(new View.OnClickListener() {
                    boolean isClick = false;

                    @Override
                    public void onClick(View v) {
                        // While isClick is true further taps are dropped entirely; the flag is
                        // cleared 1000 ms later by a Handler created on the main thread that
                        // delivers the click.
                        if(isClick == false){
                            isClick = true;
                            // Without a callback the tap only arms the 1000 ms guard and leaves
                            // the like state untouched.
                            if (onItemThumdsClick != null) {
                                View view = viewHolder.itemView;
                                // The selected state decides the direction: a liked moment with 10
                                // likes becomes unliked with 9 and calls cancelThumds; otherwise
                                // 10 becomes 11 and calls thumds. The count is changed on the
                                // moment object itself, so a later rebind shows the new number.
                                if (iv_thumb.isSelected()) {
                                    iv_thumb.setSelected(false);
                                    item.thumbsNum--;
                                    tv_thumbs_num.setText(item.thumbsNum + "赞");
                                    onItemThumdsClick.cancelThumds(view, item);
                                } else {
                                    iv_thumb.setSelected(true);
                                    item.thumbsNum++;
                                    tv_thumbs_num.setText(item.thumbsNum + "赞");
                                    onItemThumdsClick.thumds(view, item);
                                }
                            }

                            //防止重复点击
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    isClick = false;
                                }
                            }, 1000);
                        }
                    }
                });
                // 评论图片
                final ImageView iv_comment = viewHolder.getView(R.id.iv_comment);
                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemCommentClick != null) {
                            onItemCommentClick.comment(v, item);
                        }
                    }
                });

                // 评论内容
                View view_divider_one = viewHolder.getView(R.id.view_divider_one);
                LinearLayout ll_comment = viewHolder.getView(R.id.ll_comment);
                // Rows are recycled, so comment views left from an earlier moment are cleared
                // before rebuilding.
                ll_comment.removeAllViews();
                if (StringUtil.isNoEmpty(item.review)) {
                    view_divider_one.setVisibility(View.VISIBLE);
                    int tempCount = 0;
                    for (Review re : item.review){
                        MyTextView mtv = new MyTextView(mContext);
                        mtv.setTextColor(mContext.getResources().getColor(R.color.gbz_text_gray_tint));
                        mtv.setMaxLines(3);
                        mtv.setEllipsize(TextUtils.TruncateAt.END);

                        // A comment with a reply target uses the three-part form naming both
                        // users; otherwise the author's name is followed by a colon.
                        if (StringUtil.isNoEmpty(re.toUserNickName)) {
                            mtv.setCommentText(re.nickName, re.toUserNickName, re.content);
                        } else {
                            mtv.setCommentText(""+re.nickName+":", re.content);
                        }
                        ll_comment.addView(mtv);
                        tempCount ++;
                        // Stops after five rows: 4 reviews give 4 rows and no link, 7 reviews give
                        // 5 rows followed by the "more" link.
                        if(tempCount ==5)
                            break;
                    }
                    // 只有达到显示上限时才显示“更多评论”
                    if (tempCount < 5) {
                        // Returning here ends convert; the link is the last step, so nothing else
                        // is skipped.
                        return;
                    }
                    TextView tv = new TextView(mContext);
                    tv.setText("更多评论");
                    tv.setTextColor(mContext.getResources().getColor(R.color.gbz_text_blue));
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转的详情页面
                            if ("1".equals(item.status)) {
                                mContext.startActivity(new Intent(mContext, PhotoDetailActivity.class).putExtra("mId", item.mId).putExtra("isMedia", false));
                            } else {
                                L.d(TAG, "该朋友圈内容状态不正常");
                            }
                        }
                    });
                    ll_comment.addView(tv);
                }else{
                    view_divider_one.setVisibility(View.GONE);
                }
            }
        });
    }
}
