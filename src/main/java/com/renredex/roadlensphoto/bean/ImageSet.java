/*
 * Bean for one image folder, compared and hashed by path and name ignoring case, so equal folders
 * match in hash-based collections.
 */
package com.renredex.roadlensphoto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 封装了图片目录的bean
 */
public class ImageSet implements Serializable {

    public String path;             // 当前图片集的文件路径
    public String name;             // 当前图片集的名字 即文件夹名
    public ImageItem cover;         // 该图片集的封面
    public List<ImageItem> imageItems;    // 该图片集的所有图片数据

    @Override
    public boolean equals(Object o) {
        try {
            ImageSet other = (ImageSet) o;
            // If any of the four fields is null, equality falls back to identity, so two distinct
            // sets with a null name never match.
            if (other == null || this.path == null || this.name == null || other.path == null || other.name == null) {
                return this == other;
            }
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Only reached after a failed cast; there o cannot be this, so Object.equals returns
        // false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * foldHash(path) + foldHash(name);
    }

    /**
     * Folds each char through upper then lower case, the way equalsIgnoreCase compares, so "DCIM"
     * and "dcim" hash alike, keeping hashCode consistent with equals; null gives 0.
     */
    private static int foldHash(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
