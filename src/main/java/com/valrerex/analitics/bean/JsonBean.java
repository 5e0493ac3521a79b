package com.valrerex.analitics.bean;

/**
 * 标记接口，需要转化成为json数据的对象实现该接口
 */
public interface JsonBean {
}
