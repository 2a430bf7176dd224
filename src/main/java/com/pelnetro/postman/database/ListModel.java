/*
 * Holds one area entry of a ListBean's List: an id and a display name, both strings that stay null
 * until set.
 */
package com.pelnetro.postman.database;

/**
 * 区服：AreaId、AreaName
 */
public class ListModel {
	private String AreaId;
	private String AreaName;

	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		AreaId = areaId;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
}
