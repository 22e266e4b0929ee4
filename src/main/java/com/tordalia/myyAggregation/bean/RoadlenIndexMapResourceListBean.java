/*
 * Map index response: detail carries the grid, resource and vehicle lists, next to the paging
 * fields and the note. It extends the oxygen net BaseBean, not this module's base one.
 */
package com.tordalia.myyAggregation.bean;

import com.tordalia.oxygen.net.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RoadlenIndexMapResourceListBean extends BaseBean{
	public static class Detail extends MyMarker{
		@Expose
		public List<Grid> gridList;
		@Expose
		public List<Resource> resourceList;
		@Expose
		public List<Vehicle> vehicleList;
	}
	@Expose
	public Detail detail;
	@Expose
	public int pageNo;
	@Expose
	public int totalRecordNum;
	@Expose
	public int pages;
	@Expose
	public String resultNote;
}
