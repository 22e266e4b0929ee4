package com.tordalia.rescuesos.bean;

/** 事故现场图片格子：type "1" 为添加按钮，"0" 为图片（img 为空表示空位） */
public class SceneImgBean {
	public String type;
	public String img;
}
