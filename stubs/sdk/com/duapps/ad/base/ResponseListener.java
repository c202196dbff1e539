/*
 * Stand-in for the DU ad SDK: ResponseListener, the callbacks of one AdRequestManager request.
 */
package com.duapps.ad.base;

public interface ResponseListener<T> {

	void onLoadStart();

	void onLoadSuccess(int code, T data);

	void onLoadError(int code, String msg);
}
