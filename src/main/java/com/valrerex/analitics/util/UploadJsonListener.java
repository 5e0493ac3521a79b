package com.valrerex.analitics.util;

/**
 * 上传下发JSON数据到服务器监听接口
 */
public interface UploadJsonListener{

	/**
	 * 上传json数据回调
	 * @param jsonData：即将上传的json数据， isSave：是否只保存到本地，不上传
	 */
	void upload(String jsonData, boolean isSave);

}
