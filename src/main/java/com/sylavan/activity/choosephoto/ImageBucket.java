/*
 * Holds one album folder: its name, its image items, and a count that the constructor takes apart
 * from the list.
 */
package com.sylavan.activity.choosephoto;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	public ImageBucket(){}
	public ImageBucket(List<ImageItem> list,int count,String bucketName){
	    this.imageList=list;
	    this.count=count;
	    this.bucketName=bucketName;
	}
}
