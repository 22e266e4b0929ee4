/*
 * Loads a vehicle's monthly flux records page by page for the paging base loader. Each
 * loadPageInBackground call posts the object id and a fixed page size to
 * "roadlenAppVehicleMonthFluxRecordList" and records the server's page total in pages. merge then
 * appends the new page's records to the accumulated ones. deliverLoadedResult hands that total to
 * setPageCount before the base class delivers, so the base loader knows when to stop.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.entity.MonthFluxRecordEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.LoaderResult;

public class GetMonthFluxRecordLoader extends BaseTaskPageLoader<MonthFluxRecordEntity> {

    /**
     * Page size sent to the server as text; the pageSize argument from the base loader is not
     * used.
     */
    private String onePageNum = "10";
    private String objid;
    /**
     * Page total from the most recent response, shared by loadPageInBackground, merge and
     * deliverLoadedResult.
     */
    private int pages;

    public GetMonthFluxRecordLoader(Context context, String objId) {
        super(context);
        this.objid = objId;
    }

    @Override
    protected MonthFluxRecordEntity loadPageInBackground(boolean forceRefresh, int pageSize, int pageIndex) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("objId", objid);
        query.put("onePageNum", onePageNum);
        // The base loader counts pages from 1 while the request takes a zero-based index, so page
        // 1 is sent as "0" and page 3 as "2".
        MonthFluxRecordEntity temp = NetManager.doPost("roadlenAppVehicleMonthFluxRecordList", query, pageIndex - 1 + "", MonthFluxRecordEntity.class);
        pages = temp.pages;
        return temp;
    }

    @Override
    protected int getCount(MonthFluxRecordEntity data) {
        return data.detail.fluxRecordList.size();
    }

    @Override
    protected MonthFluxRecordEntity merge(MonthFluxRecordEntity last, MonthFluxRecordEntity value) {
        MonthFluxRecordEntity curMonthfluxEntity = new MonthFluxRecordEntity();
        // When either list is null, no detail is copied and only the page total is set on the
        // result.
        if (last.detail.fluxRecordList != null && value.detail.fluxRecordList != null) {
            ArrayList<MonthFluxRecord> monthFluxRecord = new ArrayList<MonthFluxRecord>();
            monthFluxRecord.addAll(last.detail.fluxRecordList);
            monthFluxRecord.addAll(value.detail.fluxRecordList);
            // The new page's detail object is reused and its list replaced in place, so
            // value.detail also ends up holding the combined list.
            curMonthfluxEntity.detail = value.detail;
            curMonthfluxEntity.detail.fluxRecordList = monthFluxRecord;
        }
        curMonthfluxEntity.pages = pages;
        return curMonthfluxEntity;
    }

    @Override
    protected void onReleaseData(MonthFluxRecordEntity t) {

    }

    @Override
    protected void deliverLoadedResult(LoaderResult<MonthFluxRecordEntity> result) {
        // Negative totals are not passed on; before any load pages is still 0.
        if (pages > -1) {
            setPageCount(pages);
        }
        super.deliverLoadedResult(result);
    }
}
