package com.valrerex.analitics.util;

/**
 * 上传下发JSON数据到服务器监听接口
 */
public interface UploadJsonListener{

	/**
	 * 上传json数据回调
	 * @param jsonData：即将上传的json数据， isSuccess：是否上传成功
	 */
	void upload(String jsonData, boolean isSuccess);

}
