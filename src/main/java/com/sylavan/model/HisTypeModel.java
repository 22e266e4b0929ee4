/*
 * One service type row linked to a HisVehicleModel parent through the "HisVehicleModel" column.
 */
package com.sylavan.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HisTypeModel")
public class HisTypeModel extends Model {
	public HisTypeModel() {
		super();
	}
	@Column(name = "h_id")
	public String id;
	@Column(name = "h_name")
	public String name;
	/**
	 * Cascade rules remove or update these rows with their parent; HisVehicleModel.getServiceLists
	 * queries by this exact column name.
	 */
	@Column(name = "HisVehicleModel", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
	public HisVehicleModel hisVehicleModel;

	public HisTypeModel(String id, String name, HisVehicleModel pVehicleModel) {
		super();
		this.id = id;
		this.name = name;
		this.hisVehicleModel = pVehicleModel;
	}

}
