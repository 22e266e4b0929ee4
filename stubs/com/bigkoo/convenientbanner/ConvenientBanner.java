// Stands in for Bigkoo's ConvenientBanner: a looping ViewPager banner with page dots (id loPageTurningPoint), auto turning and item clicks.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.tordalia.haoxiangche.R;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {
    /** Copies of the data on each side of the start page, so the pager seems endless. */
    private static final int LOOPS = 300;

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private final ViewPager mPager;
    private final LinearLayout mPoints;
    private final List<ImageView> mDots = new ArrayList<ImageView>();
    private List<?> mDatas = new ArrayList<Object>();
    private CBViewHolderCreator<? extends Holder> mCreator;
    private int[] mIndicatorRes;
    private OnItemClickListener mItemClickListener;
    private long mTurningTime;
    private boolean mTurning;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mDatas.size() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                postDelayed(this, mTurningTime);
            }
        }
    };

    /**
     * The attrs only reach RelativeLayout, so this stub ignores the layout's canLoop attribute,
     * unlike the library, which reads it to let looping be turned off; here two or more items
     * always loop.
     */
    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        mPoints.setId(R.id.loPageTurningPoint);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mPoints, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        mCreator = creator;
        mDatas = datas;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size() > 1 ? mDatas.size() * LOOPS * 2 : mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final int real = position % mDatas.size();
                Holder<Object> holder = mCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), real, mDatas.get(real));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(real);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setCurrentItem(mDatas.size() > 1 ? mDatas.size() * LOOPS : 0, false);
        if (mIndicatorRes != null) {
            setPageIndicator(mIndicatorRes);
        }
        return this;
    }

    /** res[0] is the dot of the other pages, res[1] the dot of the current page. */
    public ConvenientBanner setPageIndicator(int[] res) {
        mIndicatorRes = res;
        mPoints.removeAllViews();
        mDots.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            mDots.add(dot);
            mPoints.addView(dot);
        }
        updateDots();
        return this;
    }

    /**
     * The align argument is ignored and the dots are always centred; the library's
     * PageIndicatorAlign also offers left and right alignment, which this stub lacks.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mPoints.getLayoutParams();
        lp.addRule(CENTER_HORIZONTAL);
        mPoints.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    /**
     * Unlike the library, which stops turning on a touch down and starts it again when the touch
     * ends, this stub keeps turning while the banner is touched.
     */
    public void startTurning(long autoTurningTime) {
        removeCallbacks(mTurn);
        mTurningTime = autoTurningTime;
        mTurning = true;
        postDelayed(mTurn, autoTurningTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurn);
            postDelayed(mTurn, mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private void updateDots() {
        if (mDots.isEmpty() || mIndicatorRes == null) {
            return;
        }
        int current = mPager.getCurrentItem() % mDots.size();
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(mIndicatorRes[i == current ? 1 : 0]);
        }
    }
}
