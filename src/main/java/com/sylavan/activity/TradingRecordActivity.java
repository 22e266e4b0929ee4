/*
 * Shows the signed-in user's payment history in a pull-to-refresh list. onCreate builds the list
 * and adapter, then loads data: in the DEV config it first adds 50 sample rows, then it always
 * queries the server. The loader callback parses the reply and refills the same trs list that the
 * adapter was built with. A pull refresh simply repeats the query.
 */
package com.sylavan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tordalia.haoxiangche.R;
import com.google.gson.reflect.TypeToken;
import com.sylavan.app.Constants;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.adapter.abslistview.CommonAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.loader.HxcLoader;
import com.sylavan.loader.HxcLoaderCallback;
import com.sylavan.net.json.request.HxcMyUserServiceVehiclePaymentReq;
import com.sylavan.net.json.request.ReqParam;
import com.sylavan.net.json.respone.HxcMyUserServiceVehiclePaymentResp;
import com.sylavan.net.json.respone.RespResult;
import com.sylavan.net.json.respone.TradingRecord;
import com.sylavan.util.GsonUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.widget.PullListVeiwContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import evvirel.commons.ui.LoaderResult;

/**
 * 交易记录
 */
public class TradingRecordActivity extends BaseActivtiy{

    private ListView lv_trading_record;
    private BaseAdapter adapter;
    private PullListVeiwContainer mPullContainer;
    /**
     * Passed to the adapter in initViews and refilled in place, with notifyDataSetChanged called
     * after each change.
     */
    private List<TradingRecord> trs = new ArrayList<>();

    /**
     * Parses the server's paymentTime, which is expected in the form year-month-day
     * hour:minute:second.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_record);
        getSupportActionBar().setTitle("交易记录");
        // initViews must run before initData, because testData and loadTradingRecord use the
        // adapter and the pull container that it creates.
        initViews();
        initData();
        bindListener();
    }

    private void initViews() {
        mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        // One page only: the refresh listener ignores currentPosition and reloads the whole list.
        mPullContainer.setPages(1);
        mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            @Override
            public void getCurrentPageData(int currentPosition) {
                loadTradingRecord();
            }
        });

        lv_trading_record = mPullContainer.getListView();
        mPullContainer.getListView().setDividerHeight(0);
        adapter = new CommonAdapter<TradingRecord>(this, R.layout.item_trading_record, trs) {
            @Override
            protected void convert(ViewHolder viewHolder, TradingRecord item, int position) {
                try {
                    // The time is split into two fields. A value that cannot be parsed, or is
                    // null, blanks both fields instead of failing the row.
                    Date serverTime = sdf.parse(item.getPaymentTime());
                    String ymd = new SimpleDateFormat("yyyy/MM/dd").format(serverTime);
                    String hms = new SimpleDateFormat("HH:mm:ss").format(serverTime);
                    viewHolder.setText(R.id.tv_time_ymd, ymd);
                    viewHolder.setText(R.id.tv_time_hms, hms);
                } catch (Exception e) {
                    viewHolder.setText(R.id.tv_time_ymd, "");
                    viewHolder.setText(R.id.tv_time_hms, "");
                }
                try {

                    // paymentType "0" is an outgoing payment: red, a minus price and the payee's
                    // phone. Any other value is income: blue, a plus price and the payer's phone.
                    // For example, type "0" with price "50" shows "-50元".
                    viewHolder.setText(R.id.tv_payment_type, "0".equals(item.getPaymentType()) ? "支付" : "收入");
                    viewHolder.setText(R.id.tv_price, "0".equals(item.getPaymentType()) ? "-" + item.getPrice() + "元" : "+" + item.getPrice() + "元");
                    viewHolder.setText(R.id.tv_phone_type, "0".equals(item.getPaymentType()) ? "收款人" : "付款人");
                    viewHolder.setText(R.id.tv_phone, "0".equals(item.getPaymentType()) ? "" + item.getTargetUserPhone() : "" + item.getSourceUserPhone());

                    int colorType = "0".equals(item.getPaymentType()) ? Color.RED : Color.BLUE;
                    viewHolder.setTextColor(R.id.tv_payment_type, colorType);
                    viewHolder.setTextColor(R.id.tv_phone_type, colorType);
                    viewHolder.setTextColor(R.id.tv_phone, colorType);

                    viewHolder.setBackgroundRes(R.id.v_left, "0".equals(item.getPaymentType()) ? R.drawable.trading_record_left_red : R.drawable.trading_record_left_blue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        lv_trading_record.setAdapter(adapter);
    }

    private void initData() {
        testData();
        loadTradingRecord();
    }

    private void bindListener() {

    }


    /**
     * 查询交易记录
     */
    private void loadTradingRecord() {
        HxcMyUserServiceVehiclePaymentReq params = new HxcMyUserServiceVehiclePaymentReq(MyApplication.userId);
        final ReqParam<HxcMyUserServiceVehiclePaymentReq> reqParam = new ReqParam<>("hxcMyUserServiceVehiclePayment", params);
        mPullContainer.showProgressContainer();
        // Loader id 0 is restarted on every call, so each refresh drops the previous load and
        // starts a new HxcLoader with the current request.
        getSupportLoaderManager().restartLoader(0, null, new HxcLoaderCallback(this) {
            @Override
            protected void onBizSuccess(Loader<LoaderResult<String[]>> loader, String respResult, boolean result) {
                RespResult<HxcMyUserServiceVehiclePaymentResp> ret = GsonUtil.getGson().fromJson(
                        respResult, new TypeToken<RespResult<HxcMyUserServiceVehiclePaymentResp>>() {
                        }.getType());

                // A non-empty list replaces all rows; an empty or null list only shows the empty
                // message and leaves the current rows in place.
                if (StringUtil.isNoEmpty(ret.getDetail().getPaymentList())) {
                    trs.clear();
                    trs.addAll(ret.getDetail().getPaymentList());
                    mPullContainer.hideEmpty();
                    adapter.notifyDataSetChanged();
                } else {
                    mPullContainer.showEmpty("暂无交易记录");
                }
                // Each outcome, success or any of the three failures, ends the pull-refresh
                // animation, so the list never stays stuck in refreshing state.
                mPullContainer.onRefreshComplete();
            }

            @Override
            protected void onBizFail(Loader<LoaderResult<String[]>> loader, String result, boolean hasLocalData,
                                     String errorMsg) {
                showToast(errorMsg);
                mPullContainer.onRefreshComplete();
            }

            @Override
            protected void onNetFail(Loader<LoaderResult<String[]>> loader, int errorType, String errorMsg,
                                     boolean hasLocalData) {
                showToast(errorMsg);
                mPullContainer.onRefreshComplete();
            }

            @Override
            protected void onException(Loader<LoaderResult<String[]>> loader, Exception e, boolean hasLocalData, String errorMsg) {
                showToast(errorMsg);
                mPullContainer.onRefreshComplete();
            }

            @Override
            public Loader<LoaderResult<String[]>> onCreateLoader(int id, Bundle args) {
                return new HxcLoader(TradingRecordActivity.this, reqParam);
            }
        });

    }

    private void testData() {
        // Only the DEV config adds sample rows, which the server reply replaces if it returns any
        // records.
        if (MyApplication.CONFIG == Constants.DEV.intValue()) {
            for (int i = 0; i < 50; i++) {
                TradingRecord tr = new TradingRecord();
                tr.setPaymentTime("2016-08-05 12:12:12");
                tr.setPaymentType(i % 2 == 0 ? "0" : "1");
                // Prices are built by string concatenation, so i = 3 gives "10003" and i = 12
                // gives "100012".
                tr.setPrice("1000" + i);
                tr.setTargetUserPhone("1383838438");
                tr.setSourceUserPhone("1363636436");
                trs.add(tr);
            }
            // Needed because the rows are added after the adapter is attached in initViews.
            adapter.notifyDataSetChanged();
        }

    }


}
