/*
 * Stores car attribute options as ActiveAndroid rows and reads them back as CarInfo beans. Each
 * row carries a category id from "1" to "4" with its fixed category name, plus the type and
 * content taken from a CarInfo. saveCarInfoData writes the four lists in one transaction. The
 * static readers load the whole table and filter in memory. getAllCategory treats each category's
 * row whose type is "-1" as that category's header.
 */
package com.sylavan.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.sylavan.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

public class CarInfoTypeModel extends Model {
	public static final String distance_id = "1";

	/**
	 * Category names are instance fields, not static, so saveCarInfoData has to be called on an
	 * instance.
	 */
	private  final String distance_name = "里程（万公里）";

	public static final String seat_id = "2";

	private  final String seat_name = "座位数";

	public static final String fuel_id = "3";

	private  final String fuel_name = "油型";

	public static final String transmission_id = "4";

	private  final String transmission_name = "手动挡/自动挡";
	/**
	 * carinfo id
	 */
	@Column(name = "carinfo_id")
	public String id;

	/**
	 * carinfo 名称
	 */
	@Column(name = "carinfo_name")
	public String name;

	/**
	 * 父Id
	 */
	@Column(name = "carinfo_type")
	public String type;

	/**
	 * 内容
	 */
	@Column(name = "carinfo_content")
	public String content;

	public CarInfoTypeModel() {

	}

	/**
	 * Builds one row for saveCarInfoData; the public no-argument constructor is the one
	 * ActiveAndroid needs when loading rows.
	 */
	private CarInfoTypeModel(String id, String name, String type, String content) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.content = content;
	}

	public void saveCarInfoData(List<CarInfo> distanceTypeList,
			List<CarInfo> seatNumList, List<CarInfo> fuelTypeList,
			List<CarInfo> transmissionTypeList) {
		// Rows are only inserted, and existing rows are kept, so a second call with the same lists
		// adds the entries again; a null or empty list is skipped.
		ActiveAndroid.beginTransaction();
		try {
			if (transmissionTypeList != null && transmissionTypeList.size() > 0) {
				for (CarInfo cf : transmissionTypeList) {
					CarInfoTypeModel ca = new CarInfoTypeModel(
							transmission_id, transmission_name, cf.getType(),
							cf.getCotent());
					ca.save();
				}
			}
			if (distanceTypeList != null && distanceTypeList.size() > 0) {
				for (CarInfo cf : distanceTypeList) {
					CarInfoTypeModel ca = new CarInfoTypeModel(distance_id,
							distance_name, cf.getType(), cf.getCotent());
					ca.save();
				}
			}
			if (seatNumList != null && seatNumList.size() > 0) {
				for (CarInfo cf : seatNumList) {
					CarInfoTypeModel ca = new CarInfoTypeModel(seat_id,
							seat_name, cf.getType(), cf.getCotent());
					ca.save();
				}
			}
			if (fuelTypeList != null && fuelTypeList.size() > 0) {
				for (CarInfo cf : fuelTypeList) {
					CarInfoTypeModel ca = new CarInfoTypeModel(fuel_id,
							fuel_name, cf.getType(), cf.getCotent());
					ca.save();
				}
			}
			// Marked successful only after all saves. An exception rolls back every row at
			// endTransaction and is passed on to the caller.
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * 获取所有的CarInfoTypeModel数据
	 * 
	 * @return
	 */
	public static ArrayList<CarInfo> getAllCarInfo() {
		ArrayList<CarInfo> data = new ArrayList<CarInfo>();
		List<CarInfoTypeModel> list = new Select().from(CarInfoTypeModel.class)
				.execute();
		for (CarInfoTypeModel cm : list) {
			CarInfo model = new CarInfo(cm.id, cm.name, cm.type, cm.content);
			data.add(model);
		}
		return data;
	}

	/**
	 * 获取单个CarInfo信息
	 * 
	 * @param id
	 * @param type
	 * @return
	 */
	public static CarInfo getSingleCarInfo(String id, String type) {
		// Loads the whole table on each call and returns the first row matching both values, or
		// null; id and type must be non-null, since equals is called on them.
		List<CarInfoTypeModel> list = new Select().from(CarInfoTypeModel.class)
				.execute();
		for (CarInfoTypeModel cm : list) {
			if (id.equals(cm.id) && type.equals(cm.type)) {
				return new CarInfo(cm.id, cm.name, cm.type, cm.content);

			}
		}
		return null;
	}

	public static ArrayList<CarInfo> getSingleCategoryChildCarInfo(String id) {
		ArrayList<CarInfo> data = new ArrayList<CarInfo>();
		List<CarInfoTypeModel> list = new Select().from(CarInfoTypeModel.class)
				.execute();
		for (CarInfoTypeModel cm : list) {
			// Filters on category id only, so the result also holds that category's "-1" header
			// row when there is one.
			if (id.equals(cm.id)) {
				CarInfo model = new CarInfo(cm.id, cm.name, cm.type, cm.content);
				data.add(model);
			}
		}
		return data;
	}

	/**
	 * 获取所有的CarInfo的类别
	 * 
	 * @return
	 */
	public static ArrayList<CarInfo> getAllCategory() {
		ArrayList<CarInfo> data = new ArrayList<CarInfo>();
		List<CarInfoTypeModel> list = new Select().from(CarInfoTypeModel.class)
				.execute();
		// templs holds ids already handled, so each category is looked up once, in the order its
		// first row appears; a category with no "-1" row is left out.
		List<String> templs = new ArrayList<String>();
		for (CarInfoTypeModel cm : list) {
			if (!templs.contains(cm.id)) {
				// Each lookup reloads the full table, so the work grows with the number of
				// categories times the row count.
				CarInfo name = CarInfoTypeModel.getSingleCarInfo(cm.id, "-1");
				if (name != null) {
					data.add(name);
				}
				templs.add(cm.id);
			}
		}
		return data;
	}
}
