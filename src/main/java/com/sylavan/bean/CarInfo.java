package com.sylavan.bean;

import java.io.Serializable;

/**
 * One value of a vehicle attribute: id is the category ("1" mileage, "2" seats, "3" fuel,
 * "4" transmission) and name its title; type is the value's id and content its text.
 * The server sends type and content; CarInfoTypeModel fills id and name when it stores them.
 */
public class CarInfo implements Serializable {

    private String id;
    private String name;
    private String type;
    private String content;

    public CarInfo(String id, String name, String type, String content) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCotent() {
        return content;
    }

    public void setCotent(String content) {
        this.content = content;
    }
}
