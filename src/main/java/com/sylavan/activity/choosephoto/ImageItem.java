/*
 * Serializable record of one album image: its MediaStore id, its file path and a selection flag.
 */
package com.sylavan.activity.choosephoto;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String imagePath;
	public boolean isSelected = false;

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
