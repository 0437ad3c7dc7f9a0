package com.callaria.itil.user.bean;

/**
 * 公共用户，指用户登入或者未登入时都可以操作的模块，如：开放的空间，什么用户可以做公告开放申请等等。
 */
public interface PubsiteUser {

}
