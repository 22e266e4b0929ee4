package com.sylavan.bean;

import java.io.Serializable;

/**
 * What GenericActivity should host: FragmentFactory picks the fragment by type, or by clsName
 * (a BaseFragment class name); dataObject is handed on to it and must itself be Serializable.
 */
public class Action implements Serializable {

    private String type;
    private String clsName;
    private Object dataObject;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
    }
}
