/*
 * Lets the user set a vehicle's pricing and returns it to the caller. The boolean "type" extra
 * chooses between two modes. Share mode has day, week and month price fields, prefilled from a
 * comma-separated "truePrice". Normal mode has three mutually exclusive charge-type boxes, a
 * negotiable box and a price field held to 1-9999. When OK is chosen, onOptionsItemSelected reads
 * the views of the active mode into result extras and finishes with RESULT_OK.
 */
package com.sylavan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.Utils;

/**
 * 计费策略选择界面
 */
public class ServicePriceActivity extends BaseActivtiy {

    /**
     * Created only in normal mode and left null in share mode, so code that touches them must
     * check isType first.
     */
    private CheckBox mileage, time, day, negotiable;
    private EditText writerPrice;
    /**
     * chargeType values "1", "2" and "3" mean mileage, time and day charging. price is either a
     * number string or "面议" (negotiable). Both are null when the launching intent lacks the extra.
     */
    private String chargeType = "", chargeName = "", price = "";
    Intent intent;

    /**
     * Share-mode fields, left null in normal mode.
     */
    private EditText mEdtDays, mEdtWeeks, mEdtMounths;

    /**
     * Bounds the writerPrice watcher uses to clamp typed prices.
     */
    private int MIN_MARK = 1;// 最小价值
    private int MAX_MARK = 9999;// 最大价值

    private String sharePrice, truePrice;

    /**
     * Selects share mode when true. It is read once from the "type" extra and checked again when
     * OK is chosen.
     */
    private boolean isType = false;

    private int tempDay = -1;

    /**
     * Range tips shown when a share field is set to "0", in SharePriceType order: day, week,
     * month.
     */
    private String[] tipsSharePrice = {"价格范围1-9999", "价格范围1-99999", "价格范围1-999999"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		/* 取得启动该Activity的Intent对象 */
        intent = getIntent();

        // getStringExtra gives null and getBooleanExtra gives false for any extra that is absent.
        if (intent != null) {
		/* 取出Intent中附加的数据 */
            chargeType = intent.getStringExtra("chargeType");
            price = intent.getStringExtra("price");
            isType = intent.getBooleanExtra("type", false);
            sharePrice = intent.getStringExtra("sharePrice");
            truePrice = intent.getStringExtra("truePrice");

        }

        if (isType) {
            getSupportActionBar().setTitle("车分享计费策略选择");
            setContentView(R.layout.activity_addvehicle_service_price_share);
            initViewShare();
        } else {
            setContentView(R.layout.activity_addvehicle_service_price);
            getSupportActionBar().setTitle("计费策略选择");
            initView();
            setListenter();
        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        mileage = (CheckBox) findViewById(R.id.activity_addvehicle_service_price_mileage);
        time = (CheckBox) findViewById(R.id.activity_addvehicle_service_price_time);
        day = (CheckBox) findViewById(R.id.activity_addvehicle_service_price_day);
        negotiable = (CheckBox) findViewById(R.id.activity_addvehicle_service_price_negotiable);
        writerPrice = (EditText) findViewById(R.id.activity_addvehicle_service_price_write_price);

        // 设置计费选中
        if (!"".equals(price)) {
            if ("面议".equals(price)) {
                negotiable.setChecked(true);
                // A negotiable price disables the field; a numeric price is shown for editing.
                writerPrice.setEnabled(false);
                writerPrice.setText("");
            } else {
                writerPrice.setText(price);
            }
        }
        // 价格类型
        if (!"".equals(chargeType)) {
            if ("1".equals(chargeType)) {
                mileage.setChecked(true);
            }
            if ("2".equals(chargeType)) {
                time.setChecked(true);
            }
            if ("3".equals(chargeType)) {
                day.setChecked(true);
            }
        }

    }

    /**
     * 初始化分享
     */
    private void initViewShare() {
        mEdtDays = (EditText) findViewById(R.id.edtDay);
        mEdtDays.addTextChangedListener(new EditTextTextWatcher(mEdtDays, SharePriceType.DAY));
        mEdtWeeks = (EditText) findViewById(R.id.edtWeek);
        mEdtWeeks.addTextChangedListener(new EditTextTextWatcher(mEdtWeeks, SharePriceType.WEEK));
        mEdtMounths = (EditText) findViewById(R.id.edtMounth);
        mEdtMounths.addTextChangedListener(new EditTextTextWatcher(mEdtMounths, SharePriceType.MOUNTH));
        // truePrice holds up to three comma-separated parts in day, week, month order, as built by
        // onOptionsItemSelected. For example, "100,面议,2000" sets day to 100, sets 面议 as the week
        // hint, and sets month to 2000. Parts past the third are ignored.
        if (!TextUtils.isEmpty(truePrice)) {
            String[] strs = truePrice.split(",");
            for (int i = 0; i < strs.length; i++) {
                String str = strs[i];
                boolean hintBool = "面议".equals(str);
                switch (i) {
                    case 0:
                        if (hintBool) {
                            mEdtDays.setHint("面议");
                        } else {
                            // setText runs the EditTextTextWatcher attached above, so a stored "0"
                            // is cleared again with a tip.
                            mEdtDays.setText(str);
                        }
                        break;
                    case 1:
                        if (hintBool) {
                            mEdtWeeks.setHint("面议");
                        } else {
                            mEdtWeeks.setText(str);
                        }
                        break;
                    case 2:
                        if (hintBool) {
                            mEdtMounths.setHint("面议");
                        } else {
                            mEdtMounths.setText(str);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 监听
     */
    private void setListenter() {
        // Overwrites the incoming charge type. onOptionsItemSelected re-derives it from the
        // checked box, so with no box checked the result is "0" and chargeName stays "".
        chargeType = "0";
        mileage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the other two, keeping at most one selected.
                // Unchecking does nothing, so all three may end up clear.
                if (isChecked) {
                    time.setChecked(false);
                    day.setChecked(false);
                    chargeType = "1";
                    chargeName = "里程计费";
                }
            }
        });
        time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mileage.setChecked(false);
                    day.setChecked(false);
                    chargeType = "2";
                    chargeName = "按时计费";
                }
            }
        });
        day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    time.setChecked(false);
                    mileage.setChecked(false);
                    chargeType = "3";
                    chargeName = "按天计费";

                }
            }
        });
        negotiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Negotiable is independent of the charge type. Checking it sets price to 面议 and
                // locks the field; unchecking takes the price from whatever text is in the field.
                if (isChecked) {
                    price = "面议";
                    writerPrice.setText("");
                    writerPrice.setHint("1-9999");
                    writerPrice.setEnabled(false);
                } else {
                    writerPrice.setEnabled(true);
                    price = writerPrice.getText().toString();
                }

            }
        });
        writerPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start > 1 means the edit begins after at least two characters, so one- or
                // two-character values are never clamped here. For example, typing a fifth digit
                // into "1234" gives "12345" at start 4, which becomes 9999.
                if (start > 1) {// 大于两位
                    if (MIN_MARK != -1 && MAX_MARK != -1) {
                        double num = Double.parseDouble(s.toString());
                        if (num > MAX_MARK) {

                            String s1 = String.valueOf(MAX_MARK);
                            // setText replaces the whole text and fires the watcher again with
                            // start 0, so this branch does not recurse.
                            writerPrice.setText(s1);
                        }
                        if (num < MIN_MARK) {
                            String s1 = String.valueOf(MIN_MARK);
                            writerPrice.setText(s1);
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("")) {
                    if (MIN_MARK != -1 && MAX_MARK != -1) {
                        // Text that does not parse leaves markVal at 0, so no warning is shown for
                        // it.
                        double markVal = 0;
                        try {
                            markVal = Double.parseDouble(s.toString());
                        } catch (NumberFormatException e) {
                        }
                        // For example, "10000" shows the 1-9999 toast and resets the field to
                        // 9999.
                        if (markVal > MAX_MARK) {
                            Toast.makeText(ServicePriceActivity.this.getBaseContext(), "价格在1-9999元之间!", Toast.LENGTH_SHORT).show();
                            writerPrice.setText(String.valueOf(MAX_MARK));
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs after super.onBackPressed and hides the keyboard from whichever view still has
        // focus.
        if (imm.isActive() && getCurrentFocus() != null) // 如果开启
        {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制关闭键盘
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.action_home_ok, 0, com.tordalia.oxygen2.R.string.ok), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home_ok) {

            Intent intent = new Intent();
            // In normal mode the charge type and name come from the checked box, and a later check
            // wins if several are set. The price comes from the field unless negotiable is
            // checked, in which case the 面议 set earlier is kept.
            if (!isType) {
                if (mileage.isChecked()) {
                    chargeType = "1";
                    chargeName = "里程计费";
                }
                if (time.isChecked()) {
                    chargeType = "2";
                    chargeName = "按时计费";
                }
                if (day.isChecked()) {
                    chargeType = "3";
                    chargeName = "按天计费";
                }
                if (!negotiable.isChecked()) {
                    price = writerPrice.getText().toString();
                }

                Utils.hideInputMethod(getBaseContext(), writerPrice);
                intent.putExtra("chargeType", chargeType);
                intent.putExtra("chargeName", chargeName);
                intent.putExtra("price", price);
            } else {

                // Builds the display text. Each field adds "每天:", "每周:" or "每月:" plus its value,
                // or just 面议 when negotiable, with commas between and none in front. For example,
                // 100, 面议, 2000 give "每天:100,面议,每月:2000".
                StringBuffer stringBuffer = new StringBuffer("");
                stringBuffer.append("面议".equals(getContent(mEdtDays)) ? "面议" : "每天:" + getContent(mEdtDays))
                        .append("面议".equals(getContent(mEdtWeeks)) ? ",面议" : ",每周:" + getContent(mEdtWeeks))
                        .append("面议".equals(getContent(mEdtMounths)) ? ",面议" : ",每月:" + getContent(mEdtMounths));
                StringBuffer stringBuffer1 = new StringBuffer("");
                // The raw values joined by commas, e.g. "100,面议,2000", which initViewShare splits
                // again when the screen is reopened with it.
                stringBuffer1.append(getContent(mEdtDays)).append(",").append(getContent(mEdtWeeks)).append(",").append(getContent(mEdtMounths));
                intent.putExtra("sharePrice", stringBuffer.toString());
                intent.putExtra("truePrice", stringBuffer1.toString());

                AndroidUtils.hideSoftKeyboard(ServicePriceActivity.this);
            }
            // Both modes finish with RESULT_OK; a plain back press returns without these extras.
            setResult(RESULT_OK, intent);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the typed text, or the hint when nothing is typed, so a field showing only the 面议
     * hint yields 面议. A null view, or one with an empty hint, gives "" even when text was typed.
     */
    private String getContent(EditText editText) {
        if (editText != null && !TextUtils.isEmpty(editText.getHint())) {
            return !TextUtils.isEmpty(editText.getText().toString()) ? editText.getText()
                    .toString() : editText.getHint().toString();
        }

        return "";
    }

    /**
     * Tells the shared watcher which entry of tipsSharePrice to show.
     */
    private enum SharePriceType{
        DAY,
        WEEK,
        MOUNTH
    }
    /**
     * One instance is attached to each share field; it keeps that field so it can clear it.
     */
    class EditTextTextWatcher implements TextWatcher{
        private EditText editText;
        private SharePriceType type;

        public  EditTextTextWatcher(EditText editText,SharePriceType type){
            this.editText = editText;
            this.type = type;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the exact text "0" triggers this, so "00" or "05" pass. setText("") below
            // re-enters with empty text, and the isEmpty check stops it there.
            if (!TextUtils.isEmpty(s) && "0".equals(s.toString())) {
                String str = "";
                switch (type){
                    case DAY:
                        str = tipsSharePrice[0];
                        break;

                    case WEEK:
                        str = tipsSharePrice[1];
                        break;

                    case MOUNTH:
                        str = tipsSharePrice[2];
                        break;
                }
                Toast.makeText(ServicePriceActivity.this, str, Toast.LENGTH_SHORT)
                        .show();
                editText.setText("");
            }
        }
    }
}
