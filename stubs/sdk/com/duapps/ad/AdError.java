/*
 * Stand-in for the DU ad SDK: AdError, the reason a native ad load failed, as handed to
 * DuAdListener.onError.
 */
package com.duapps.ad;

public class AdError {

	private final int errorCode;
	private final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
