/*
 * Lets the user pick a vehicle brand and then a product, and returns both as the activity result.
 * On start it posts two requests, one for the full brand list and one for the hot brands. Tapping
 * a brand in either list posts a product request for that brand. Replies arrive in uiSuccess and
 * uiFinish, which branch on the thread name passed to netPost, so those strings must match in all
 * three places. Tapping a product puts a four-element String array under the "vehicle" extra and
 * finishes with RESULT_OK.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.adapter.BrandAdater;
import com.sylavan.adapter.BrandHotAdapter;
import com.sylavan.adapter.ProductAdapter;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.BrandBean;
import com.sylavan.bean.ProductBean;
import com.sylavan.net.PackagePostData;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;

import shared.ui.actionscontentview.ActionsContentView;

import xthird.stickylist.IndexScroller;
import xthird.stickylist.IndexerHeadersListView;
import xthird.stickylist.StickyListHeadersListView;

public class VehicleStyleSelectedActivity extends BaseActivtiy{

    StickyListHeadersListView mSeriesList;
    ActionsContentView viewActionsContentView;
    IndexerHeadersListView mIndexerList;
    IndexScroller mScroller = null;
    GestureDetector mGestureDetector = null;
    ViewPager mHotViewPager;
    BrandHotAdapter mHotAdapter;
    LinePageIndicator mIndicator;
    ProgressBar progress_above;
    ProgressBar progress_below;
    BrandAdater mBrandAdapter;
    ProductAdapter mProAdapter;
    /**
     * Set by either brand listener before a product request goes out, and read when a product is
     * tapped to fill the first two slots of the result array.
     */
    String selBrandId;
    String selBrandName;
    String selProductId;
    String selProductName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_vehiclestyleselect);
        
        getSupportActionBar().setTitle(R.string.vehiclestyle_select);
        viewActionsContentView = ((ActionsContentView)findViewById(R.id.actionsContentView));
        // Opens with the brand pane showing; the product pane is brought forward only after a
        // product reply is handled in uiSuccess.
        viewActionsContentView.showActions();
        mIndexerList = (IndexerHeadersListView)findViewById(R.id.indexertypelist);
        mSeriesList = (StickyListHeadersListView)findViewById(R.id.stickylistview);
        progress_above = (ProgressBar)findView(R.id.progress2);
        progress_below = (ProgressBar)findView(R.id.progress1);
        //*************Hot brands******************
        
        mHotViewPager = (ViewPager)findView(R.id.viewpager);
        mHotAdapter = new BrandHotAdapter(getSupportFragmentManager(),getBaseContext());
        mHotViewPager.setAdapter(mHotAdapter);
        
        mIndicator = (LinePageIndicator)findView(R.id.indicator);
        mIndicator.setViewPager(mHotViewPager);
        
        mHotAdapter.setItemListener(new BrandHotAdapter.GridItemOnclickListener() {
            
            @Override
            public void gridItemOnclick(BrandBean.BrandInfo info) {
                // Scrolls the full brand index to the entry that matches the tapped hot brand,
                // using the brand adapter's position lookup, so both lists point at the same
                // brand.
                int position = mBrandAdapter.getPositionItem(info);
                mIndexerList.setSelection(position);
                
                selBrandId = info.id;
                selBrandName = info.name;
                getProductInfo(selBrandId);
            }
        });
        
        
        
        //***************Brand *****************
        mBrandAdapter = new BrandAdater(getBaseContext());
        mIndexerList.setAdapter(mBrandAdapter);
        mIndexerList.setFastScrollEnabled(true);
        mIndexerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrandBean.BrandInfo item = (BrandBean.BrandInfo) parent.getAdapter().getItem(position);
                selBrandId = item.id;
                selBrandName = item.name;
                getProductInfo(selBrandId);
                
            }
        });
        
        // Both requests go out only after the brand and hot adapters exist, since their replies
        // write straight into those adapters.
        getBrandInfo();
        getHotBrandInfo();
        
        mProAdapter = new ProductAdapter(getBaseContext());
        mSeriesList.setAdapter(mProAdapter);
        mSeriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductAdapter.ProductInfoFiter item = (ProductAdapter.ProductInfoFiter) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                // The result is read by position: brand id, brand name, product id, product name.
                intent.putExtra("vehicle", new String[]{selBrandId,selBrandName,item.id,item.name});
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
    }
    
    private void getBrandInfo() {
        // The lower bar tracks the brand list request and is hidden again in uiFinish; the
        // hot-brand request shows no progress bar.
        progress_below.setVisibility(View.VISIBLE);
        String params = PackagePostData.getBrandInfo();
        netPost("hxcGetBrandInfo", params, BrandBean.class);
    }
    private void getHotBrandInfo() {
        String params = PackagePostData.hxcGetHotBrandInfo();
        netPost("hxcGetHotBrandInfo", params, BrandBean.class);
    }
    private void getProductInfo(String brandid) {
        // The upper bar tracks product loading and is hidden in uiFinish under the same thread
        // name.
        progress_above.setVisibility(View.VISIBLE);
        String params = PackagePostData.vehicleProductInfoV2(brandid);
        netPost("hxcVehicleProductInfo", params, ProductBean.class);
    }
    
    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if ("hxcGetHotBrandInfo".equals(msg.threadName)) {
            BrandBean bean = (BrandBean)msg.responsebean;
            mHotAdapter.setData(bean.detail.dataList);
            mHotAdapter.notifyDataSetChanged();
            // The indicator is refreshed as well, so its lines follow the new page count of the
            // hot adapter.
            mIndicator.notifyDataSetChanged();
        }else if("hxcGetBrandInfo".equals(msg.threadName)) {
            BrandBean bean = (BrandBean)msg.responsebean;
            mBrandAdapter.setData(bean.detail.dataList);
            mBrandAdapter.notifyDataSetChanged();
        }else if("hxcVehicleProductInfo".equals(msg.threadName)){
            ProductBean bean = (ProductBean)msg.responsebean;
            
            ArrayList<ProductBean.ProductInfo> productList = bean.detail.productList;
            // Clears the previous brand's products in place before refilling, so each reply
            // replaces the list instead of appending to it.
            mProAdapter.getData().clear();
            String curparentName = "";
            // Group ids count up from 2 for the first non-empty parent name. For example, parent
            // names A, A, B, empty, B give 2, 2, 3, 3, 3. A, B, A gives 2, 3, 4, because only a
            // change from the previous name starts a group.
            long parentId = 1;
            for (int i = 0; i < productList.size(); i++) {
                ProductBean.ProductInfo temp = productList.get(i);
                ProductAdapter.ProductInfoFiter series = new ProductAdapter.ProductInfoFiter();
                series.id = temp.id;
                series.name = temp.name;
                series.parentName = temp.parentName;
                series.priceRange = temp.priceRange;
                series.imageUrl = temp.imageUrl;
                series.galleryCount = temp.galleryCount;
                series.level = temp.level;
                series.displacementList = temp.displacementList;
                // a new header group starts whenever the parent name changes
                if (!TextUtils.isEmpty(series.parentName)) {
                    if (!series.parentName.equals(curparentName)) {
                        curparentName = series.parentName;
                        parentId++;
                    }
                    
                }
                // An item with an empty parent name takes the current id and joins the group
                // before it; if no group has started yet it keeps 1.
                series.parentid = parentId;
                
                mProAdapter.getData().add(series);
            }
            mProAdapter.notifyDataSetChanged();
            // Jumps back to the top only when something loaded; on an empty reply the selection is
            // left alone.
            if(mProAdapter.getCount()>0)
            mSeriesList.setSelection(0);
            viewActionsContentView.showContent();
        }
    }
    
    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
        // Hides the bar shown for the matching request; the hot-brand request has no bar to hide.
        if("hxcGetBrandInfo".equals(msg.threadName)) {
            progress_below.setVisibility(View.GONE);
        }else if("hxcVehicleProductInfo".equals(msg.threadName)){
            progress_above.setVisibility(View.GONE);
        }
    }
}
