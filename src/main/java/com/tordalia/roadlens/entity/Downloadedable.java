/*
 * Abstract serializable contract for a downloadable file. It exposes id, name, thumbnail, local
 * path, type fields, coordinates, display date and time, and download URL as strings, with size as
 * a long.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public abstract class Downloadedable implements Serializable {
	private static final long serialVersionUID = 1L;
	
	abstract public String getId();// 文件id

	abstract public String getName();// 文件昵称

	abstract public String getLogoSrc();// 缩略图路径
	
	abstract public String getPath();// 本地文件完整路径

	abstract public String getType();

	abstract public String getEventType();

	abstract public String getPosLongitude(); //经度

	abstract public String getPosLatitude(); //纬度

	abstract public String getShowDate();

	abstract public String getShowTime();

	abstract public String getCategoryType();
	
	abstract public String getBussinessType();
	
	abstract public long getSize();
	
	abstract public String getDownloadUrl();
	
}
