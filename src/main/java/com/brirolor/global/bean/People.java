package com.brirolor.global.bean;

/**
 * 当前用户在项目中的人员信息，由 PeopleCache 整体缓存；app 不读取其中的字段
 */
public class People {
}
