/*
 * Shows a swipeable set of images from the "urls" extra, with a page counter in the title and the
 * speed, address, weather and temperature passed with them. onCreate reads the extras, initView
 * builds the MyViewPagerAdapter and fills the labels, and initEvent keeps the counter in step with
 * the selected page. The back button is the only view given the click listener.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.MyViewPagerAdapter;
import com.sylavan.base.BaseActivtiy;

public class MyyPicActivity extends BaseActivtiy implements View.OnClickListener {

    private ViewPager viewPager;

    private ImageButton moment_layout_speed_icon;
    private TextView moment_layout_speed;
    private ImageView moment_layout_compass;
    private TextView ll_item_rela_address;
    private TextView ll_item_rela_weather;
    private TextView ll_item_rela_temperature;
    MyViewPagerAdapter adapter;

    String[] urls;
    private ImageButton back;
    private TextView title;
    String speed;
    String direction;
    String address;
    String weather;
    String temperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myy_pic);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        urls = getIntent().getStringArrayExtra("urls");
        speed = getIntent().getStringExtra("speed");
        direction = getIntent().getStringExtra("direction");
        address = getIntent().getStringExtra("address");
        weather = getIntent().getStringExtra("weather");
        temperature = getIntent().getStringExtra("temperature");
        initView();
        initEvent();
    }

    private void initView() {

        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(com.tordalia.roadlens.R.id.title);
        viewPager = (ViewPager) findViewById(R.id.myViewPager);
        moment_layout_speed_icon = (ImageButton) findViewById(R.id.moment_layout_speed_icon);
        moment_layout_speed = (TextView) findViewById(R.id.moment_layout_speed);
        moment_layout_compass = (ImageView) findViewById(R.id.moment_layout_compass);
        ll_item_rela_address = (TextView) findViewById(R.id.ll_item_rela_address);
        ll_item_rela_weather = (TextView) findViewById(R.id.ll_item_rela_weather);
        ll_item_rela_temperature = (TextView) findViewById(R.id.ll_item_rela_temperature);
        adapter = new MyViewPagerAdapter(this, urls);
        viewPager.setAdapter(adapter);
        // The pager opens on its first page, so the counter starts at 1. With five urls it reads
        // "1/5".
        title.setText("1" + "/" + adapter.getCount());

        // A missing speed is shown as "0", so the parse below always gets text.
        moment_layout_speed.setText(TextUtils.isEmpty(speed) ? "0" : speed);

        // Same bands as the video screen. "72" gives 72, which shows speed_icon3; "29.9" truncates
        // to 29, which shows speed_icon2.
        int speed00 = (int) Double.parseDouble(moment_layout_speed.getText().toString());
        if (speed00 < 30) {
            moment_layout_speed_icon.setImageResource(R.drawable.speed_icon2);
        } else if (speed00 < 60) {
            moment_layout_speed_icon.setImageResource(R.drawable.speed_icon1);
        } else {
            moment_layout_speed_icon.setImageResource(R.drawable.speed_icon3);
        }

        // Unlike the speed, these labels take the extras as given, with no placeholder text.
        ll_item_rela_address.setText(address);
        ll_item_rela_weather.setText(weather);
        ll_item_rela_temperature.setText(temperature + "℃");

    }

    private void initEvent() {
        back.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // page positions start at 0, the title counts from 1
                title.setText((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only back is registered, so there is no need to check the view id.
     */
    public void onClick(View v) {
        finish();
    }

}
