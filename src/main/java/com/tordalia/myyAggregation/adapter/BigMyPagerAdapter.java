/*
 * Shows filtered vehicles followed by resources in a ViewPager, six cells per page arranged as two
 * rows of three. setGrid loads both lists and the two counts that drive the layout, then reports
 * the first item to the listener. instantiateItem reuses a cached view for each pager position,
 * binds every cell from its global index position*6+slot, and attaches click handlers. Global
 * indices below onlineRoadlensVehicleCount are vehicle cells; higher indices map to resourceList
 * at (index - onlineRoadlensVehicleCount). focusPosition holds the highlighted global index and is
 * shared by binding and the click handlers; getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged rebinds every page and moves the highlight.
 */
package com.tordalia.myyAggregation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BigMyPagerAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Receives the chosen item with its type code; while it is null, setGrid and the click
	 * handlers skip the callback but still update selection and focus.
	 */
	ItemClickListener listener;
	/**
	 * Rebuilt by setGrid; holds only the vehicles whose deviceOnline and allowTakelook both equal
	 * "1".
	 */
	private List<Vehicle> vehicleList = new ArrayList<Vehicle>();
	private List<Resource> resourceList = new ArrayList<Resource>();
	/**
	 * Parsed from the grid's string field, not taken from vehicleList.size(); binding and clicks
	 * use it as the boundary between vehicle and resource indices, so it must not exceed
	 * vehicleList's size or vehicleList.get will throw.
	 */
	private int onlineRoadlensVehicleCount = 0;
	/**
	 * Parsed from the grid; onlineRoadlensVehicleCount + resourceCount is the total number of
	 * cells, which decides which cells are shown or GONE and which get click handlers, so it must
	 * not exceed what resourceList holds past the vehicles.
	 */
	private int resourceCount = 0;
	private Grid grid;
	/**
	 * Global index (page * 6 + slot) of the highlighted cell; for example, 8 means page 1, slot 2,
	 * the third cell of the first row.
	 */
	private int focusPosition = 0;
	
	/**
	 * Page views keyed by pager position, kept after destroyItem so that a page scrolled back into
	 * view is rebound rather than inflated again; 50 is only the initial capacity, and the array
	 * grows as needed.
	 */
	private SparseArray<View> mSparseArrayView = new SparseArray<View>(50);
	
	/**
	 * Thumbnail loading shows the same placeholder drawable while loading, for an empty URI and on
	 * failure; it caches on disk but not in memory, decodes as RGB_565 (2 bytes per pixel instead
	 * of 4 for ARGB_8888), and subsamples by an integer factor to cut decode size.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.zhanweitu) // resource or drawable
	.showImageForEmptyUri(R.drawable.zhanweitu) // resource or drawable
	.showImageOnFail(R.drawable.zhanweitu) // resource or drawable
	.cacheInMemory(false) 
	.cacheOnDisk(true) 
	.bitmapConfig(Bitmap.Config.RGB_565) 
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.build();
	

	/**
	 * Starts with an empty Grid and empty lists, so getCount returns 0 until setGrid is called.
	 */
	public BigMyPagerAdapter(Context mContext) {
		this.mContext = mContext;
		grid = new Grid();
	}
	/**
	 * Sets the highlighted global index and forces every page to rebind, because getItemPosition
	 * returns POSITION_NONE; this clears the highlight on the page that had it before.
	 */
	public void setFocusPosition(int position) {
		focusPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces both lists and both counts from grid, which must be non-null. It does not call
	 * notifyDataSetChanged, so the caller must do that for the pager to show the new data.
	 */
	public void setGrid(Grid grid){
		vehicleList.clear();
		resourceList.clear();		
		this.grid = grid;
		// An empty or null string gives 0; a non-numeric string makes Integer.parseInt throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(grid.onlineRoadlensVehicleCount)) {
			onlineRoadlensVehicleCount = Integer.parseInt(grid.onlineRoadlensVehicleCount);
		}else {
			onlineRoadlensVehicleCount = 0;
		}
		if (!TextUtils.isEmpty(grid.resourceCount)) {
			resourceCount = Integer.parseInt(grid.resourceCount);
		}else{
			resourceCount = 0;
		}
		// A null vehicleList leaves the filtered list empty. Each vehicle's deviceOnline and
		// allowTakelook must be non-null, since equals is called on them.
		if(grid.vehicleList != null ){		
			for (Vehicle vehicle : grid.vehicleList) {
				if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
					vehicleList.add(vehicle);
				}
			}
		}
		// Resources are copied in order without filtering, so resourceList index i is global cell
		// index onlineRoadlensVehicleCount + i.
		if (grid.resourceList != null) {
			for (Resource resource : grid.resourceList) {
				resourceList.add(resource);
			}
		}
		
		
		// Preselects the first item for the listener, with a null view since no cell was clicked.
		// Vehicles take priority (type 1); resources (type 0) are used only when the parsed
		// vehicle count is 0. A positive count with an empty list would make get(0) throw.
		if (listener != null) {
			if (onlineRoadlensVehicleCount > 0) {
				listener.onItemClick(null, vehicleList.get(0),1);
			}else if (resourceCount > 0) {
				listener.onItemClick(null, resourceList.get(0),0);
			}
		}
		
	}

	@Override
	public int getCount() {
		// Ceiling division by six. For example, 8 vehicles + 5 resources = 13 items gives 13 / 6 =
		// 2, plus 1 for the remainder of 1, so 3 pages; 12 items give exactly 2 pages. This uses
		// list sizes, while binding uses the parsed counts.
		int insideCount = resourceList.size()+vehicleList.size();
		int imageViewCount = insideCount / 6;
		if(insideCount % 6 != 0){
			imageViewCount = imageViewCount + 1;
		}
			
		return imageViewCount;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as changed makes ViewPager destroy and re-instantiate all live
		// pages on notifyDataSetChanged; this is how a moved focusPosition is redrawn on every
		// page.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Reuse from the cache keeps one view per position; the inflated view is not attached here
		// (attachToRoot false) because addView below attaches it.
		View view =  mSparseArrayView.get(position);
		if(view == null ){
			view = inflater.inflate(R.layout.item_myy_grid_6, container, false);
			mSparseArrayView.put(position, view);
		}
		// A cached view keeps the visibility, selection and click listeners from its last binding,
		// so both calls must run every time to reset the page for the current counts and focus.
		onBindData(view, position);
		setEvent(view, position);
		container.addView(view);
		return view;
	}
	
	
	/**
	 * Chooses one of three layouts by where the page's index range [position*6, position*6+5]
	 * falls against onlineRoadlensVehicleCount: all vehicles, a mix of vehicles then resources, or
	 * all resources. Only one branch can match for a given page.
	 */
	void onBindData(View view, final int position){
		// Page holds only vehicles. For example, with 12 vehicles, pages 0 and 1 qualify because
		// (1+1)*6 = 12 <= 12. All six cells are shown and none is hidden.
		if ((position + 1) * 6 <= onlineRoadlensVehicleCount){
			view.findViewById(R.id.item_myy_lin1_rl1).setVisibility(View.VISIBLE);
			// A cell is highlighted only when its global index equals focusPosition; the other
			// cells are explicitly deselected so a reused view drops any old highlight.
			if(position*6 == focusPosition){
				view.findViewById(R.id.item_myy_lin1_rl1).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
			}					
			((ImageView)view.findViewById(R.id.item_myy_tag_iv1)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv1 = ((ImageView)view.findViewById(R.id.item_myy_iv1));
			// Vehicle cells get no thumbnail, only the placeholder image, the vehicle tag icon and
			// a fixed text label in place of a time.
			item_myy_iv1.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time1)).setText("实时");	
			
			view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.VISIBLE);
			if(position*6+1 == focusPosition){
				view.findViewById(R.id.item_myy_lin1_rl2).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);
			}
			((ImageView)view.findViewById(R.id.item_myy_tag_iv2)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv2 = ((ImageView)view.findViewById(R.id.item_myy_iv2));
			item_myy_iv2.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time2)).setText("实时");
			
			
			view.findViewById(R.id.item_myy_lin1_rl3).setVisibility(View.VISIBLE);
			if(position*6+2 == focusPosition){
				view.findViewById(R.id.item_myy_lin1_rl3).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
			}					
			((ImageView)view.findViewById(R.id.item_myy_tag_iv3)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv3 = ((ImageView)view.findViewById(R.id.item_myy_iv3));
			item_myy_iv3.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time3)).setText("实时");
			
			view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.VISIBLE);
			if(position*6+3 == focusPosition){
				view.findViewById(R.id.item_myy_lin2_rl1).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
			}					
			((ImageView)view.findViewById(R.id.item_myy_tag_iv4)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv4 = ((ImageView)view.findViewById(R.id.item_myy_iv4));
			item_myy_iv4.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time4)).setText("实时");
			
			
			view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.VISIBLE);
			if(position*6+4 == focusPosition){
				view.findViewById(R.id.item_myy_lin2_rl2).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
			}					
			((ImageView)view.findViewById(R.id.item_myy_tag_iv5)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv5 = ((ImageView)view.findViewById(R.id.item_myy_iv5));
			item_myy_iv5.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time5)).setText("实时");
			
			
			view.findViewById(R.id.item_myy_lin2_rl3).setVisibility(View.VISIBLE);
			if(position*6+5 == focusPosition){
				view.findViewById(R.id.item_myy_lin2_rl3).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
			}					
			((ImageView)view.findViewById(R.id.item_myy_tag_iv6)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv6 = ((ImageView)view.findViewById(R.id.item_myy_iv6));
			item_myy_iv6.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time6)).setText("实时");									
		}
		// Page straddles the boundary. For example, with 8 vehicles and 5 resources, page 1 covers
		// indices 6..11: 6 and 7 are vehicles, and 8..11 are resources 0..3. Slot 0 is always a
		// vehicle here because position*6 < onlineRoadlensVehicleCount.
		if(position*6 < onlineRoadlensVehicleCount && (position+1)*6 > onlineRoadlensVehicleCount) {
			view.findViewById(R.id.item_myy_lin1_rl1).setVisibility(View.VISIBLE);
			if(position*6 == focusPosition){
				view.findViewById(R.id.item_myy_lin1_rl1).setSelected(true);
			}else {
				view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
			}					
			((ImageView)view.findViewById(R.id.item_myy_tag_iv1)).setImageResource(R.drawable.mark_myy);
			ImageView item_myy_iv1 = ((ImageView)view.findViewById(R.id.item_myy_iv1));
			item_myy_iv1.setImageResource(R.drawable.zhanweitu);
			((TextView)view.findViewById(R.id.myy_grid_time1)).setText("实时");	
			
			
			
			
			// Each later slot is shown only if its global index is below the total cell count;
			// otherwise it is set GONE so a short last page leaves no stale cell visible.
			if( position * 6 + 1 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.VISIBLE);
				if(position*6+1 == focusPosition){
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);
				}
				ImageView item_myy_iv2 = ((ImageView)view.findViewById(R.id.item_myy_iv2));
				TextView myy_grid_time2 = ((TextView)view.findViewById(R.id.myy_grid_time2));
				// Within a straddling page, each slot decides again whether it is still a vehicle
				// or already a resource.
				if( position * 6 + 1 <onlineRoadlensVehicleCount ){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv2)).setImageResource(R.drawable.mark_myy);
					item_myy_iv2.setImageResource(R.drawable.zhanweitu);
					myy_grid_time2.setText("实时");
				}else {
					// fileType "1" gets the photo tag icon; any other value, including an
					// unexpected one, gets the video tag icon. fileType must be non-null.
					if(resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount).fileType.equals("1")){
						((ImageView)view.findViewById(R.id.item_myy_tag_iv2)).setImageResource(R.drawable.mark_photo);
					}else{
						((ImageView)view.findViewById(R.id.item_myy_tag_iv2)).setImageResource(R.drawable.mark_video);
					}
					// The thumbnail is loaded asynchronously into the cell; until it arrives, or
					// if the URL is empty or fails, the placeholder from options is shown.
					ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv2, options);
					// createTime is formatted by DateUtil.setHisTime for display under the
					// thumbnail.
					myy_grid_time2.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount).createTime));
				}
			}else {
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.GONE);
			}			
			
			if( position * 6 + 2 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin1_rl3).setVisibility(View.VISIBLE);
				if(position*6+2 == focusPosition){
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
				}
				ImageView item_myy_iv3 = ((ImageView)view.findViewById(R.id.item_myy_iv3));
				TextView myy_grid_time3 = ((TextView)view.findViewById(R.id.myy_grid_time3));
				if( position * 6 + 2 <onlineRoadlensVehicleCount ){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv3)).setImageResource(R.drawable.mark_myy);
					item_myy_iv3.setImageResource(R.drawable.zhanweitu);
					myy_grid_time3.setText("实时");
				}else {
					if(resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount).fileType.equals("1")){
						((ImageView)view.findViewById(R.id.item_myy_tag_iv3)).setImageResource(R.drawable.mark_photo);
					}else{
						((ImageView)view.findViewById(R.id.item_myy_tag_iv3)).setImageResource(R.drawable.mark_video);
					}
					ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv3, options);
					myy_grid_time3.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount).createTime));
				}
			}else {
				view.findViewById(R.id.item_myy_lin1_rl3).setVisibility(View.GONE);
			}			
			
			
			
			if( position * 6 + 3 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.VISIBLE);
				if(position*6+3 == focusPosition){
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
				}
				ImageView item_myy_iv4 = ((ImageView)view.findViewById(R.id.item_myy_iv4));
				TextView myy_grid_time4 = ((TextView)view.findViewById(R.id.myy_grid_time4));
				if( position * 6 + 3 <onlineRoadlensVehicleCount ){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv4)).setImageResource(R.drawable.mark_myy);
					item_myy_iv4.setImageResource(R.drawable.zhanweitu);
					myy_grid_time4.setText("实时");
				}else {
					if(resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount).fileType.equals("1")){
						((ImageView)view.findViewById(R.id.item_myy_tag_iv4)).setImageResource(R.drawable.mark_photo);
					}else{
						((ImageView)view.findViewById(R.id.item_myy_tag_iv4)).setImageResource(R.drawable.mark_video);
					}
					ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv4, options);
					myy_grid_time4.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount).createTime));	
				}
			}else {
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.GONE);
			}			
			
			
			if( position * 6 + 4 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.VISIBLE);
				if(position*6+4 == focusPosition){
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
				}
				ImageView item_myy_iv5 = ((ImageView)view.findViewById(R.id.item_myy_iv5));
				TextView myy_grid_time5 = ((TextView)view.findViewById(R.id.myy_grid_time5));
				if( position * 6 + 4 <onlineRoadlensVehicleCount ){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv5)).setImageResource(R.drawable.mark_myy);
					item_myy_iv5.setImageResource(R.drawable.zhanweitu);
					myy_grid_time5.setText("实时");
				}else {
					if(resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount).fileType.equals("1")){
						((ImageView)view.findViewById(R.id.item_myy_tag_iv5)).setImageResource(R.drawable.mark_photo);
					}else{
						((ImageView)view.findViewById(R.id.item_myy_tag_iv5)).setImageResource(R.drawable.mark_video);
					}
					ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv5, options);	
					myy_grid_time5.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount).createTime));
				}
			}else {
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.GONE);
			}			
			
			
			if( position * 6 + 5 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin2_rl3).setVisibility(View.VISIBLE);
				if(position*6+5 == focusPosition){
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
				}
				ImageView item_myy_iv6 = ((ImageView)view.findViewById(R.id.item_myy_iv6));
				TextView myy_grid_time6 = ((TextView)view.findViewById(R.id.myy_grid_time6));
				if( position * 6 + 5 <onlineRoadlensVehicleCount ){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv6)).setImageResource(R.drawable.mark_myy);
					item_myy_iv6.setImageResource(R.drawable.zhanweitu);
					myy_grid_time6.setText("实时");
				}else {
					if(resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount).fileType.equals("1")){
						((ImageView)view.findViewById(R.id.item_myy_tag_iv6)).setImageResource(R.drawable.mark_photo);
					}else{
						((ImageView)view.findViewById(R.id.item_myy_tag_iv6)).setImageResource(R.drawable.mark_video);
					}
					ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv6, options);
					myy_grid_time6.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount).createTime));
				}
			}else {
				view.findViewById(R.id.item_myy_lin2_rl3).setVisibility(View.GONE);
			}					
			
		}
		// Page starts at or past the last vehicle, so every visible cell is a resource. For
		// example, with 8 vehicles and 5 resources, page 2 covers 12..17: only index 12 (resource
		// 4) is shown, and slots 1..5 are GONE.
		if(position*6 >= onlineRoadlensVehicleCount || onlineRoadlensVehicleCount == 0){
			// Even the first slot can be hidden here, which happens if the pager asks for a page
			// beyond the parsed total.
			if(position * 6 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin1_rl1).setVisibility(View.VISIBLE);
				if(position*6 == focusPosition){
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
				}					
				// Resource index is the global index minus the vehicle count; for page 2 slot 0
				// above, 12 - 8 = 4.
				if(resourceList.get(position*6 - onlineRoadlensVehicleCount).fileType.equals("1")){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv1)).setImageResource(R.drawable.mark_photo);
				}else{
					((ImageView)view.findViewById(R.id.item_myy_tag_iv1)).setImageResource(R.drawable.mark_video);
				}
				ImageView item_myy_iv1 = ((ImageView)view.findViewById(R.id.item_myy_iv1));
				TextView myy_grid_time1 = (TextView)view.findViewById(R.id.myy_grid_time1);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 6 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv1, options);
				myy_grid_time1.setText(DateUtil.setHisTime(resourceList.get(position * 6 - onlineRoadlensVehicleCount).createTime));
			}else {
				view.findViewById(R.id.item_myy_lin1_rl1).setVisibility(View.GONE);
			}
			if(position * 6 + 1 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.VISIBLE);
				if(position*6+1 == focusPosition){
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);
				}					
				if(resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount).fileType.equals("1")){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv2)).setImageResource(R.drawable.mark_photo);
				}else{
					((ImageView)view.findViewById(R.id.item_myy_tag_iv2)).setImageResource(R.drawable.mark_video);
				}
				ImageView item_myy_iv2 = ((ImageView)view.findViewById(R.id.item_myy_iv2));
				TextView myy_grid_time2 = (TextView)view.findViewById(R.id.myy_grid_time2);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv2, options);
				myy_grid_time2.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount).createTime));
			}else {
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.GONE);
			}
			if(position * 6 + 2 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin1_rl3).setVisibility(View.VISIBLE);
				if(position*6+2 == focusPosition){
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
				}					
				if(resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount).fileType.equals("1")){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv3)).setImageResource(R.drawable.mark_photo);
				}else{
					((ImageView)view.findViewById(R.id.item_myy_tag_iv3)).setImageResource(R.drawable.mark_video);
				}
				ImageView item_myy_iv3 = ((ImageView)view.findViewById(R.id.item_myy_iv3));
				TextView myy_grid_time3 = (TextView)view.findViewById(R.id.myy_grid_time3);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv3, options);
				myy_grid_time3.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount).createTime));
			}else {
				view.findViewById(R.id.item_myy_lin1_rl3).setVisibility(View.GONE);
			}
			if(position * 6 + 3 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.VISIBLE);
				if(position*6+3 == focusPosition){
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
				}					
				if(resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount).fileType.equals("1")){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv4)).setImageResource(R.drawable.mark_photo);
				}else{
					((ImageView)view.findViewById(R.id.item_myy_tag_iv4)).setImageResource(R.drawable.mark_video);
				}
				ImageView item_myy_iv4 = ((ImageView)view.findViewById(R.id.item_myy_iv4));
				TextView myy_grid_time4 = (TextView)view.findViewById(R.id.myy_grid_time4);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv4, options);
				myy_grid_time4.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount).createTime));
			}else {
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.GONE);
			}
			if(position * 6 + 4 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.VISIBLE);
				if(position*6+4 == focusPosition){
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
				}					
				if(resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount).fileType.equals("1")){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv5)).setImageResource(R.drawable.mark_photo);
				}else{
					((ImageView)view.findViewById(R.id.item_myy_tag_iv5)).setImageResource(R.drawable.mark_video);
				}
				ImageView item_myy_iv5 = ((ImageView)view.findViewById(R.id.item_myy_iv5));
				TextView myy_grid_time5 = (TextView)view.findViewById(R.id.myy_grid_time5);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv5, options);	
				myy_grid_time5.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount).createTime));
			}else {
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.GONE);
			}
			if(position * 6 + 5 < onlineRoadlensVehicleCount + resourceCount){
				view.findViewById(R.id.item_myy_lin2_rl3).setVisibility(View.VISIBLE);
				if(position*6+5 == focusPosition){
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(true);
				}else {
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
				}					
				if(resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount).fileType.equals("1")){
					((ImageView)view.findViewById(R.id.item_myy_tag_iv6)).setImageResource(R.drawable.mark_photo);
				}else{
					((ImageView)view.findViewById(R.id.item_myy_tag_iv6)).setImageResource(R.drawable.mark_video);
				}
				ImageView item_myy_iv6 = ((ImageView)view.findViewById(R.id.item_myy_iv6));
				TextView myy_grid_time6 = (TextView)view.findViewById(R.id.myy_grid_time6);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount).thumbUrl, item_myy_iv6, options);	
				myy_grid_time6.setText(DateUtil.setHisTime(resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount).createTime));
			}else {
				view.findViewById(R.id.item_myy_lin2_rl3).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Attaches a click handler to each cell image whose global index is below the total cell
	 * count. Each handler captures position and view, and reads the counts and lists when it
	 * fires, not when it is attached.
	 */
	void setEvent(final View view, final int position){
		if(position * 6 < onlineRoadlensVehicleCount + resourceCount){
			view.findViewById(R.id.item_myy_iv1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is made exclusive by hand, but only among this page's six cells; a
					// highlight on another page is cleared by the rebind further down.
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(true);
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);							
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
					// The type code passed to the listener is 1 for a vehicle and 0 for a
					// resource, decided by the same boundary used in binding.
					if (listener != null) {
						if (position * 6 < onlineRoadlensVehicleCount) {
							listener.onItemClick(v, vehicleList.get( position * 6),1);
						}else {
							listener.onItemClick(v, resourceList.get(position * 6 - onlineRoadlensVehicleCount),0);
						}
					}
					// Computed before focusPosition is overwritten, because it must test where the
					// old highlight was. If the old highlight lay outside this page's range
					// [position*6, position*6+5], another page still shows it and a full rebind is
					// needed. Otherwise the local setSelected calls above are enough, which avoids
					// re-inflating every page.
					boolean otherPage = focusPosition < position * 6 || focusPosition >= (position+1) * 6;
					focusPosition = position * 6 ;
					if (otherPage) {
						notifyDataSetChanged();
					}
					
				}
			});
		}
		// Same handler as slot 0, but for slot 1 of the page (global index position*6+1); the
		// remaining slots below differ only in the slot offset and the cell that gets selected.
		if(position * 6 + 1 < onlineRoadlensVehicleCount + resourceCount){
			view.findViewById(R.id.item_myy_iv2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(true);							
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
					if (listener != null) {
						if (position * 6 + 1 < onlineRoadlensVehicleCount) {
							listener.onItemClick(v, vehicleList.get( position * 6 + 1 ),1);
						}else {
							listener.onItemClick(v, resourceList.get(position * 6 + 1 - onlineRoadlensVehicleCount),0);
						}
					}
					boolean otherPage = focusPosition < position * 6 || focusPosition >= (position+1) * 6;
					focusPosition = position * 6 + 1;
					if (otherPage) {
						notifyDataSetChanged();
					}
				}
			});	
		}
		if(position * 6 + 2 < onlineRoadlensVehicleCount + resourceCount){
			view.findViewById(R.id.item_myy_iv3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);							
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(true);
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
					if (listener != null) {
						if (position * 6 + 2 < onlineRoadlensVehicleCount) {
							listener.onItemClick(v, vehicleList.get( position * 6 + 2 ),1);
						}else {
							listener.onItemClick(v, resourceList.get(position * 6 + 2 - onlineRoadlensVehicleCount),0);
						}
					}
					boolean otherPage = focusPosition < position * 6 || focusPosition >= (position+1) * 6;
					focusPosition = position * 6 + 2 ;
					if (otherPage) {
						notifyDataSetChanged();
					}
				}
			});	
		}
		if(position * 6 + 3 < onlineRoadlensVehicleCount + resourceCount){
			view.findViewById(R.id.item_myy_iv4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);							
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(true);
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
					if (listener != null) {
						if (position * 6 + 3 < onlineRoadlensVehicleCount) {
							listener.onItemClick(v, vehicleList.get( position * 6 + 3 ),1);
						}else {
							listener.onItemClick(v, resourceList.get(position * 6 + 3 - onlineRoadlensVehicleCount),0);
						}
					}
					boolean otherPage = focusPosition < position * 6 || focusPosition >= (position+1) * 6;
					focusPosition = position * 6 + 3 ;
					if (otherPage) {
						notifyDataSetChanged();
					}
				}
			});	
		}
		if(position * 6 + 4 < onlineRoadlensVehicleCount + resourceCount){
			view.findViewById(R.id.item_myy_iv5).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);							
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(true);
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(false);
					if (listener != null) {
						if (position * 6 + 4 < onlineRoadlensVehicleCount) {
							listener.onItemClick(v, vehicleList.get( position * 6 + 4 ),1);
						}else {
							listener.onItemClick(v, resourceList.get(position * 6 + 4 - onlineRoadlensVehicleCount),0);
						}
					}
					boolean otherPage = focusPosition < position * 6 || focusPosition >= (position+1) * 6;
					focusPosition = position * 6 + 4 ;
					if (otherPage) {
						notifyDataSetChanged();
					}
				}
			});	
		}
		if(position * 6 + 5 < onlineRoadlensVehicleCount + resourceCount){
			view.findViewById(R.id.item_myy_iv6).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.findViewById(R.id.item_myy_lin1_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin1_rl2).setSelected(false);							
					view.findViewById(R.id.item_myy_lin1_rl3).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl1).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl2).setSelected(false);
					view.findViewById(R.id.item_myy_lin2_rl3).setSelected(true);
					if (listener != null) {
						if (position * 6 + 5 < onlineRoadlensVehicleCount) {
							listener.onItemClick(v, vehicleList.get( position * 6 + 5 ),1);
						}else {
							listener.onItemClick(v, resourceList.get(position * 6 + 5 - onlineRoadlensVehicleCount),0);
						}
					}
					boolean otherPage = focusPosition < position * 6 || focusPosition >= (position+1) * 6;
					focusPosition = position * 6 + 5 ;
					if (otherPage) {
						notifyDataSetChanged();
					}
				}
			});	
		}
	}

	/**
	 * The view is detached from the pager but stays in mSparseArrayView, so instantiateItem for
	 * the same position reuses it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
	}
	
	
	/**
	 * Setting the listener after setGrid means the first-item callback in setGrid is not received.
	 */
	public void setItemClickListener (ItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Callback for a chosen cell; v is null when the call comes from setGrid, and ty is 1 for a
	 * Vehicle and 0 for a Resource, both passed as MyMarker.
	 */
	public interface ItemClickListener {
		void onItemClick(View v, MyMarker marker, int ty);
	}

}
