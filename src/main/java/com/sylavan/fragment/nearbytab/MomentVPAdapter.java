/*
 * Binds a list of Moment records into ViewPager pages, inflating one page layout per position and
 * caching it in a SparseArray so a later instantiateItem for the same position reuses and rebinds
 * the view. Each page shows one of three content blocks and one of three bottom bars, both chosen
 * by the item's mediaType string, and the same header (avatar, name, place, time) every time. Taps
 * are not handled here but forwarded to listener fields set through the setters, so a null
 * listener makes the tap do nothing. The shared myyCount string and a single rotation animator tie
 * the "5" pages together: clicks start the animator and show an overlay, and stopAnimation hides
 * the last overlay shown.
 */
package com.sylavan.fragment.nearbytab;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.Moment;
import com.sylavan.util.DateUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose page keys are the page views themselves; callers fill the list returned by
 * getDatas and then call notifyDataSetChanged.
 */
public class MomentVPAdapter extends PagerAdapter {
    /**
     * Backing list, exposed directly by getDatas; getCount and every bind read it, so changing it
     * must be followed by notifyDataSetChanged.
     */
    private List<Moment> datas;
    Context mContext;
    private DisplayImageOptions firstMediaOptions;
    private DisplayImageOptions avatar_options;
    private OnItemClickListener onItemClickListener;
    OnItemThumdsClick onItemThumdsClick;
    OnItemCommentClick onItemCommentClick;
    OnItemMyyListener onItemMyyListener;
    OnItemMediaListener onItemMediaListener;
    /**
     * Count shown on "5" pages and checked with Integer.parseInt during binding and clicks, so it
     * must hold a decimal integer string; the default "0" makes the charge prompt visible.
     */
    private String myyCount = "0";
    /**
     * Page views keyed by position; 50 is only the initial capacity. Entries are never removed, so
     * a position keeps its inflated view after destroyItem.
     */
    private SparseArray<View> mSparseArrayView = new SparseArray<>(50);

    /**
     * Builds both image option sets once so every bind shares them: a default picture for media
     * previews and a circular head icon for avatars.
     */
    public MomentVPAdapter(Context context) {
        this.mContext = context;
        this.datas = new ArrayList<>();
        firstMediaOptions = ImageLoaderUtil.getOptions(R.drawable.default_picture);
        avatar_options = ImageLoaderUtil.getCircleOptions(R.drawable.icon_head);
    }

    /**
     * Returns the live list, not a copy; callers mutate it in place.
     */
    public List<Moment> getDatas() {
        return datas;
    }

    /**
     * Takes effect only on pages bound or clicked afterwards; already shown pages keep the old
     * text until rebound.
     */
    public void setMyyCount(String myyCount) {
        this.myyCount = myyCount;
    }

    /**
     * Returning POSITION_NONE for every object makes ViewPager destroy and re-instantiate all
     * pages on notifyDataSetChanged, so a data or myyCount change is always rebound.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Only detaches the view; it stays in mSparseArrayView and is added again by the next
     * instantiateItem for that position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Matches because instantiateItem returns the page view itself as its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Fetches or inflates the cached view for this position, sets its edge margins, binds the
     * content block, header and bottom bar for the item, then attaches it to the container.
     * Listeners are set again on every bind, replacing the ones from an earlier bind of the same
     * cached view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A cached view is reused as is, so every visibility and text below must be set on each
        // branch; anything a branch skips keeps its value from the previous bind.
        View view = mSparseArrayView.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_nearby_moment, container, false);
            mSparseArrayView.put(position, view);
        }

        View ll_item = view.findViewById(R.id.ll_item);
        FrameLayout.LayoutParams itemLp = (FrameLayout.LayoutParams) ll_item.getLayoutParams();
        // Outer edges get no margin: first page has no left margin, last page no right margin,
        // others get the dimen on both sides. With one item, position 0 is also size-1, but the
        // first branch wins, giving left 0 and right margin set.
        if (position == 0) {
            itemLp.leftMargin = 0;
            itemLp.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_nearby_moment_item_margin_left);
        } else if (position == datas.size() - 1) {
            itemLp.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_nearby_moment_item_margin_left);
            itemLp.rightMargin = 0;
        } else {
            itemLp.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_nearby_moment_item_margin_left);
            itemLp.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_nearby_moment_item_margin_left);
        }
        ll_item.setLayoutParams(itemLp);
        // Skips content binding when the position is past the current list, leaving only the
        // margins set on the view.
        if (position < getCount()) {
            final Moment item = getDatas().get(position);
            // Media types "6" and "2" share the media block; the other two blocks are hidden so a
            // reused view shows only one.
            if (item.mediaType.equals("6") || item.mediaType.equals("2")) {
                view.findViewById(R.id.rela_media).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rela_myy).setVisibility(View.GONE);
                view.findViewById(R.id.rela_pic).setVisibility(View.GONE);
                ImageView rela_media_iv = (ImageView) view.findViewById(R.id.rela_media_iv);
                // The first media entry's preview URL is loaded when the list is non-empty; a null
                // URL lets the options show the default picture.
                if (StringUtil.isNoEmpty(item.media)) {
                    ImageLoaderUtil.loadImageByOptions(firstMediaOptions, rela_media_iv, item.media.get(0).mdPreviewUrl);
                } else {
                    ImageLoaderUtil.loadImageByOptions(firstMediaOptions, rela_media_iv, null);
                }
                rela_media_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                });

                RelativeLayout rela_media_rl = (RelativeLayout) view.findViewById(R.id.rela_media_rl);
                // The overlay is shown only when NearbyTabFragment.media_see holds an entry for
                // this item's mId.
                if (NearbyTabFragment.media_see.get(item.mId) != null) {
                    rela_media_rl.setVisibility(View.VISIBLE);
                } else {
                    rela_media_rl.setVisibility(View.GONE);
                }
                // An empty listener still makes the overlay clickable, so taps on it are consumed
                // rather than reaching the image below.
                rela_media_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                RelativeLayout rela_media_rl_resset = (RelativeLayout) view.findViewById(R.id.rela_media_rl_resset);
                // The reset button reports the same position as a tap on the image, through the
                // same listener.
                rela_media_rl_resset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                });

                RelativeLayout rela_media_rl_share = (RelativeLayout) view.findViewById(R.id.rela_media_rl_share);
                rela_media_rl_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemMediaListener != null) {
                            onItemMediaListener.onMediaShareClick(v, position);
                        }
                    }
                });


                TextView ll_item_rela_speed = (TextView) view.findViewById(R.id.ll_item_rela_speed);
                // A null or empty speed is shown as "0".
                if (item.speed == null || item.speed.equals("")) {
                    ll_item_rela_speed.setText("0");
                } else {
                    ll_item_rela_speed.setText(item.speed);
                }


                TextView ll_item_rela_address = (TextView) view.findViewById(R.id.ll_item_rela_address);
                ll_item_rela_address.setText(item.localtionName);

                ImageView ll_item_rela_weather_icon = (ImageView) view.findViewById(R.id.ll_item_rela_weather_icon);
                TextView ll_item_rela_weather = (TextView) view.findViewById(R.id.ll_item_rela_weather);
                ll_item_rela_weather.setText(item.weather);
                TextView ll_item_rela_temperature = (TextView) view.findViewById(R.id.ll_item_rela_temperature);
            } else if (item.mediaType.equals("5")) {
                view.findViewById(R.id.rela_myy).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rela_media).setVisibility(View.GONE);
                view.findViewById(R.id.rela_pic).setVisibility(View.GONE);

                final ImageView rela_myy_iv = (ImageView) view.findViewById(R.id.rela_myy_iv);
                final ImageButton rela_myy_iv_start = (ImageButton) view.findViewById(R.id.rela_myy_iv_start);
                final RelativeLayout rela_myy_rl = (RelativeLayout) view.findViewById(R.id.rela_myy_rl);
                // When myyCount is zero or negative the charge prompt starts visible; for example
                // "0" parses to 0, so it shows.
                if (Integer.parseInt(myyCount) > 0) {
                    rela_myy_rl.setVisibility(View.GONE);
                } else {
                    rela_myy_rl.setVisibility(View.VISIBLE);
                }
                // Empty listener so taps on the prompt do not fall through to the image under it.
                rela_myy_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                final TextView rela_myy_rl_rl_num = (TextView) view.findViewById(R.id.rela_myy_rl_rl_num);
                rela_myy_rl_rl_num.setText(myyCount);
                final Button rela_myy_rl_charge = (Button) view.findViewById(R.id.rela_myy_rl_charge);
                // Opens the package screen in GenericVerticalActivity with a fixed title and the
                // glance package type.
                rela_myy_rl_charge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
//                     跳转套餐
                        Intent intent = new Intent(mContext, GenericVerticalActivity.class);
                        intent.putExtra("TITLE", "瞄一眼购买次数");
                        intent.putExtra("TYPE", Constants.TYPE_FRAGMENT_GLANCE_PKG);

                        // The user id extra is added only when one is set.
                        if (MyApplication.userId != null) {
                            intent.putExtra("DATA", MyApplication.userId);
                        }
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                Button rela_myy_rl_cancel = (Button) view.findViewById(R.id.rela_myy_rl_cancel);
                // Final copy so the anonymous listener can hide this page's prompt.
                final RelativeLayout finalRela_myy_rl2 = rela_myy_rl;
                rela_myy_rl_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only hides the prompt; it reappears when the page is rebound with a
                        // count of zero or less.
                        finalRela_myy_rl2.setVisibility(View.GONE);
                    }
                });

                final RelativeLayout rela_myy_rl0 = (RelativeLayout) view.findViewById(R.id.rela_myy_rl0);
                final ImageView rela_myy_rl0_iv = (ImageView) view.findViewById(R.id.rela_myy_rl0_iv);
                final RelativeLayout rela_myy_rl2 = (RelativeLayout) view.findViewById(R.id.rela_myy_rl2);
                // The second overlay is shown only when NearbyTabFragment.mmy_see has an entry for
                // this item's deviceId.
                if (NearbyTabFragment.mmy_see.get(item.deviceId) != null){
                    rela_myy_rl2.setVisibility(View.VISIBLE);
                }else{
                    rela_myy_rl2.setVisibility(View.GONE);
                }

                // Empty listener so taps are consumed by the overlay.
                rela_myy_rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                RelativeLayout rela_myy_rl2_restart = (RelativeLayout) view.findViewById(R.id.rela_myy_rl2_restart);
                // Restart and share both report the item's deviceId, not the position.
                rela_myy_rl2_restart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemMyyListener != null) {
                            onItemMyyListener.onRestartClick(v, item.deviceId);
                        }
                    }
                });
                RelativeLayout rela_myy_rl2_share = (RelativeLayout) view.findViewById(R.id.rela_myy_rl2_share);
                rela_myy_rl2_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemMyyListener != null) {
                            onItemMyyListener.onShareClick(v, item.deviceId);
                        }
                    }
                });

                // Final aliases used by the two click listeners below: the spinner overlay, its
                // icon and the charge prompt.
                final ImageView finalRela_myy_rl0_iv = rela_myy_rl0_iv;
                final RelativeLayout finalRela_myy_rl = rela_myy_rl0;
                final RelativeLayout finalRela_myy_rl1 = rela_myy_rl;
                // The image and start button share the same handling. A click on a "5" item shows
                // the spinner overlay, records it for stopAnimation and spins its icon; with
                // myyCount below 1 it also shows the charge prompt and returns, so the item
                // listener is not called. Otherwise the click reaches onItemClickListener.
                rela_myy_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is read from the list again at click time, not from the item
                        // bound earlier, so it reflects the list's current contents at that
                        // position.
                        if (getDatas().get(position).mediaType.equals("5")) {
                            cecheView = finalRela_myy_rl;
                            finalRela_myy_rl.setVisibility(View.VISIBLE);
                            startAnimation(finalRela_myy_rl0_iv);
                            if (Integer.parseInt(myyCount) < 1) {
                                finalRela_myy_rl1.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                });
                // Same flow as the image tap: spinner first, then either the charge prompt or the
                // item listener.
                rela_myy_iv_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getDatas().get(position).mediaType.equals("5")) {
                            cecheView = finalRela_myy_rl;
                            finalRela_myy_rl.setVisibility(View.VISIBLE);
                            startAnimation(finalRela_myy_rl0_iv);
                            if (Integer.parseInt(myyCount) < 1) {
                                finalRela_myy_rl1.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                });
            } else {
                // Any other type uses the picture block, with the first preview as background and
                // a count badge.
                view.findViewById(R.id.rela_pic).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rela_myy).setVisibility(View.GONE);
                view.findViewById(R.id.rela_media).setVisibility(View.GONE);

                ImageView iv_top_bg = (ImageView) view.findViewById(R.id.iv_top_bg);
                if (StringUtil.isNoEmpty(item.media)) {
                    ImageLoaderUtil.loadImageByOptions(firstMediaOptions, iv_top_bg, item.media.get(0).mdPreviewUrl);
                } else {
                    ImageLoaderUtil.loadImageByOptions(firstMediaOptions, iv_top_bg, null);
                }


                iv_top_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                });

                TextView tv_media_nums = (TextView) view.findViewById(R.id.tv_media_nums);
                tv_media_nums.setText(item.media.size() + "");
                // The badge is hidden for zero or one media entries; with three entries it shows
                // "3".
                if (item.media.size() <= 1) {
                    view.findViewById(R.id.fl_media_nums).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.fl_media_nums).setVisibility(View.VISIBLE);
                }

                MyTextView tv_content = (MyTextView) view.findViewById(R.id.tv_content);
                // A null content is shown as an empty string.
                tv_content.setMyText((item.content == null ? "" : item.content));
            }

            ImageView iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
            // Avatar and header are bound for every type, after the type-specific block.
            if (StringUtil.isNoEmpty(item.userAvatar)) {
                ImageLoaderUtil.loadImageByOptions(avatar_options, iv_user_avatar, item.userAvatar);
            } else {
                ImageLoaderUtil.loadImageByOptions(avatar_options, iv_user_avatar, null);
            }

            TextView tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
            // An empty or null nickname shows a fixed placeholder name; otherwise an item whose
            // userId equals the app's current userId shows a fixed self label instead of the
            // nickname.
            tv_nick_name.setText((item.nickName == null || item.nickName.equals("")) ? "神秘人" : (item.userId.equals(MyApplication.userId) ? "我" : item.nickName));

            TextView tv_localtion_name = (TextView) view.findViewById(R.id.tv_localtion_name);
            tv_localtion_name.setText(item.localtionName == null ? "" : item.localtionName);

            TextView tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
            // DateUtil.getFormatTime turns the stored addTime into the displayed string.
            String addTime = DateUtil.getFormatTime(item.addTime);
            tv_add_time.setText(addTime);

            // Bottom bar choice: "5" shows the count bar, "7" shows neither, and every other type
            // shows the view, like and comment bar.
            if (item.mediaType.equals("5")) {
                view.findViewById(R.id.bottom2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bottom1).setVisibility(View.GONE);
                TextView bottom2_rl_num = (TextView) view.findViewById(R.id.bottom2_rl_num);
                bottom2_rl_num.setText(myyCount);
                ImageButton bottom2_rl_charge = (ImageButton) view.findViewById(R.id.bottom2_rl_charge);
                // Starts the same package screen, with the same extras, as the prompt's charge
                // button.
                bottom2_rl_charge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GenericVerticalActivity.class);
                        intent.putExtra("TITLE", "瞄一眼购买次数");
                        intent.putExtra("TYPE", Constants.TYPE_FRAGMENT_GLANCE_PKG);
                        if (MyApplication.userId != null) {
                            intent.putExtra("DATA", MyApplication.userId);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else if (item.mediaType.equals("7")) {
                view.findViewById(R.id.bottom1).setVisibility(View.GONE);
                view.findViewById(R.id.bottom2).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.bottom1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bottom2).setVisibility(View.GONE);
                TextView tv_page_view = (TextView) view.findViewById(R.id.tv_page_view);
                // Counts get fixed suffix labels, for example 12 views shows as "12" followed by
                // the label.
                tv_page_view.setText(item.pageView + "浏览");

                TextView tv_thumbs_num = (TextView) view.findViewById(R.id.tv_thumbs_num);
                tv_thumbs_num.setText(item.thumbsNum + "赞");

                final ImageView iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
                // Only the exact string "1" marks the item as already liked; null or anything else
                // shows it unselected.
                if (item.isThumbs != null && item.isThumbs.equals("1")) {
                    iv_thumb.setSelected(true);
                } else {
                    iv_thumb.setSelected(false);
                }
                // The like toggle flips the icon state before calling the listener and ignores
                // further taps on this listener instance for 1000 ms after one is handled.
                iv_thumb.setOnClickListener(new View.OnClickListener() {
                    // Per-listener flag, so the delay applies to this icon only and resets when
                    // the page is rebound with a new listener.
                    boolean isClick = false;

                    @Override
                    public void onClick(View v) {
                        if (!isClick) {
                            isClick = true;
                            if (onItemThumdsClick != null) {
                                // Passes the cached page view for this position, not the icon, so
                                // the callback can reach other views on the page.
                                final View view = mSparseArrayView.get(position);
                                // The current selected state decides between unlike and like; the
                                // icon is flipped before the callback, so the callback sees the
                                // new state.
                                if (iv_thumb.isSelected()) {
                                    iv_thumb.setSelected(false);
                                    onItemThumdsClick.cancelThumds(view, item);
                                } else {
                                    iv_thumb.setSelected(true);
                                    onItemThumdsClick.thumds(view, item);
                                }
                            }
                            // The Handler is created on the thread running onClick, so the reset
                            // runs there after 1000 ms.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    isClick = false;
                                }
                            }, 1000);
                        }
                    }
                });

                // Comment taps pass the bound item to the listener.
                ImageView iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
                iv_comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onItemCommentClick != null) {
                            onItemCommentClick.comment(v, item);
                        }
                    }
                });

            }

        }
        // The view is attached on every call, including when it came from the cache after
        // destroyItem detached it.
        container.addView(view);
        return view;
    }

    /**
     * One animator for the whole adapter, so starting a spin on one page ends the spin on any
     * other.
     */
    ObjectAnimator animator;

    /**
     * Ends and cancels any running animator first, then spins the given view from 0 to 360 degrees
     * every 500 ms at a constant rate, repeating until stopAnimation.
     */
    public void startAnimation(View v) {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }
        animator = ObjectAnimator.ofFloat(v, "rotation", 0.0f, 360.0f);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        if (animator != null)
            animator.start();
    }

    /**
     * Stops the spin and hides the overlay recorded by the last click; with no running animator it
     * does nothing, so the overlay stays as it is.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
            if (cecheView != null) {
                cecheView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner overlay shown by the most recent "5" click, hidden by stopAnimation.
     */
    private View cecheView;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemThumdsClick(OnItemThumdsClick onItemThumdsClick) {
        this.onItemThumdsClick = onItemThumdsClick;
    }

    public void setOnItemCommentClick(OnItemCommentClick onItemCommentClick) {
        this.onItemCommentClick = onItemCommentClick;
    }

    public void setOnItemMyyListener(OnItemMyyListener onItemMyyListener) {
        this.onItemMyyListener = onItemMyyListener;
    }

    public void setOnItemMediaListener(OnItemMediaListener onItemMediaListener) {
        this.onItemMediaListener = onItemMediaListener;
    }

    /**
     * Receives the tapped view and page position for image, reset and glance taps.
     */
    public interface OnItemClickListener {
        public void onClick(View v, int position);
    }

    /**
     * Called after the icon is already flipped; cancelThumds follows a selected icon, thumds an
     * unselected one.
     */
    public interface OnItemThumdsClick {
        public void thumds(View v, Moment item);

        public void cancelThumds(View v, Moment item);
    }

    public interface OnItemCommentClick {
        public void comment(View v, Moment item);
    }

    /**
     * Both callbacks receive the item's deviceId as parsObj.
     */
    public interface OnItemMyyListener {
        public void onShareClick(View v, String parsObj);

        public void onRestartClick(View v, String parsObj);
    }

    /**
     * Receives the page position of the media share tap.
     */
    public interface OnItemMediaListener {
        public void onMediaShareClick(View v, int position);
    }

}
