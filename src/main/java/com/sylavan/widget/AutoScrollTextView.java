/*
 * Draws a row of strings as a marquee that moves right to left, with a fixed gap between items,
 * and reports taps on single items. init measures every string, picks the per-frame shift from a
 * dimension resource chosen by a numeric string, and sets the starting offset. startScroll then
 * makes onDraw advance step and invalidate itself on every frame. onDraw records each item's
 * current horizontal span in postions, and onTouchEvent reads those spans to map a touch x to the
 * index passed to TapTouchListener.
 */
package com.sylavan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

public class AutoScrollTextView extends TextView {
    public static final String TAG = AutoScrollTextView.class.getSimpleName();
    /**
     * 两个字符串之间隔着的空距
     */
    private static final float SPACE = 100;
    /**
     * 要循环显示的文本总长度
     */
    private float textLength = 0f;
    /**
     * 每次重绘滚动的距离
     */
    private float eachtextLength = 0f;
    /**
     * 文本View的宽度
     */
    private float viewWidth = 0f;
    /**
     * 文字的横坐标
     */
    private float step = 0f;
    /**
     * 文字的纵坐标
     */
    private float y = 0f;
    /**
     * viewWidth + textLength; the first item is drawn at this value minus step.
     */
    private float temp_view_plus_text_length = 0.0f;
    /**
     * Once step passes viewWidth + 2 * textLength, it wraps back to textLength.
     */
    private float temp_view_plus_two_text_length = 0.0f;
    /**
     * 是否开始了
     */
    public boolean isStarting = false;
    /**
     * 画笔
     */
    private Paint paint = null;


    /**
     * 实现文本循环的字符串
     */
    private String[] datas;

    /**
     * Measured pixel width of each string, in the same order as datas.
     */
    private float[] textlengs;

    /**
     * For each item, the left and right x it occupied in the latest frame; written by onDraw and
     * read by onTouchEvent.
     */
    private float[][] postions;


    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context) {
        super(context);
    }

    private TapTouchListener tapListener;
    long ll;

    /**
     * Must run before startScroll: while datas is null, onDraw draws nothing and touches fall
     * through. eachwordLength must parse as an integer, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void init(WindowManager windowManager, String[] data, String eachwordLength) {
        paint = getPaint();
        paint.setColor(Color.GRAY);
        this.datas = data;

        if (datas != null) {

            postions = new float[datas.length][2];
            textlengs = new float[datas.length];
            String text = "";
            for (int a = 0; a < datas.length; a++) {
                text += datas[a];
                textlengs[a] = paint.measureText(datas[a]);
            }
            this.setText(text);
            // Total row width including the gaps: two strings of width 80 and 120 give 200 + 1 *
            // 100 = 300.
            textLength = paint.measureText(text) + (datas.length - 1) * SPACE;
            int temp = Integer.parseInt(eachwordLength);
            // temp picks one of six speed buckets: up to 2, 3–4, 5–6, 7–8, 9–10, or above 10. For
            // example, "5" selects eachtextLength3.
            if (temp <= 2) {
                eachtextLength = this.getContext().getResources().getDimension(R.dimen.eachtextLength1);
            } else if (2 < temp && temp <= 4) {
                eachtextLength = this.getContext().getResources().getDimension(R.dimen.eachtextLength2);
            } else if (4 < temp && temp <= 6) {
                eachtextLength = this.getContext().getResources().getDimension(R.dimen.eachtextLength3);
            } else if (6 < temp && temp <= 8) {
                eachtextLength = this.getContext().getResources().getDimension(R.dimen.eachtextLength4);
            } else if (8 < temp && temp <= 10) {
                eachtextLength = this.getContext().getResources().getDimension(R.dimen.eachtextLength5);
            } else {
                eachtextLength = this.getContext().getResources().getDimension(R.dimen.eachtextLength6);
            }
            // getWidth is 0 before layout, so the display width is used instead; without a
            // WindowManager the width stays 0.
            viewWidth = getWidth();
            if (viewWidth == 0) {
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    viewWidth = display.getWidth();
                }
            }
            // Starting with step = textLength puts the first item at x = viewWidth, just beyond
            // the right edge.
            step = textLength;
            temp_view_plus_text_length = viewWidth + textLength;
            temp_view_plus_two_text_length = viewWidth + textLength * 2;
            // The baseline sits one text size below the top padding.
            y = getTextSize() + getPaddingTop();
        }
    }

    public void setTapTouchListener(TapTouchListener tapListener) {
        this.tapListener = tapListener;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = true;
        int action = event.getAction();
        Log.i("action", action + "");
        // Only an ACTION_DOWN inside an item's span is consumed here; other events, and downs in
        // the gaps, go to TextView.
        if (action == MotionEvent.ACTION_DOWN) {
            final int eventX = (int) (event.getX());
            if (datas != null) {
                for (int a = 0; a < datas.length; a++) {
                    if (eventX > postions[a][0] && eventX < postions[a][1]) {
                        if (tapListener != null) {
                            tapListener.tapTouch(a);
                        }
                        return ret;
                    }
                }
            }
        }
        ret = super.onTouchEvent(event);
        return ret;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (datas != null) {
            // Items are laid out from x = viewWidth + textLength - step, each followed by SPACE.
            // With viewWidth 1000, textLength 300 and step 300, the first item starts at 1000.
            float temp = temp_view_plus_text_length - step;
            for (int a = 0; a < datas.length; a++) {
                postions[a][0] = temp;
                postions[a][1] = temp + textlengs[a];
                temp += textlengs[a] + SPACE;
                canvas.drawText(datas[a], postions[a][0], y, paint);
            }
            if (isStarting) {
                // Once step exceeds viewWidth + 2 * textLength, the row starts left of -textLength
                // and is entirely off screen. step then resets to textLength, so the row re-enters
                // from the right.
                step += eachtextLength;// 滚动速度时间
                if (step > temp_view_plus_two_text_length)
                    step = textLength;
                // Invalidating from inside onDraw keeps frames coming for as long as isStarting
                // stays true.
                invalidate();// 重新绘制上面调用onDraw()
            }
        }
    }

    public interface TapTouchListener {
        void tapTouch(int position);
    }

}
