/*
 * Base of the request beans, giving each the cmd field that names the command.
 */
package com.renredex.roadlensphoto.bean;

public class BaseRequestBean {
    public String cmd;
}
