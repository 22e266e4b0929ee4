/*
 * An ActiveAndroid row for a navigated vehicle, with coordinates kept as strings; getAll reads
 * every row and deletExist removes rows by licence plate.
 */
package com.sylavan.activity.shake;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "NaviVehicleModel")
public class NaviVehicleModel extends Model {
	@Column(name = "vehicleid")
	public String vehicleid;
	@Column(name = "licensePlateNo")
	public String licensePlateNo;
	@Column(name = "latitude")
	public String latitude;
	@Column(name = "longitude")
	public String longitude;
	@Column(name = "ownerName")
	public String ownerName;
	@Column(name = "vehicleType")
	public String vehicleType;
	/**
	 * The field is mobile but its column is "vehicleMobile".
	 */
	@Column(name = "vehicleMobile")
	public String mobile;

	public static List<NaviVehicleModel> getAll() {

		return new Select().from(NaviVehicleModel.class).execute();
	}

	/**
	 * Deletes every row with the same plate, not only this model's own row.
	 */
	public static void deletExist(NaviVehicleModel model) {

		new Delete().from(NaviVehicleModel.class).where("licensePlateNo = ?", model.licensePlateNo).execute();
	}

	@Override
	public String toString() {
		return licensePlateNo + " " + ownerName;
	}

}
