/*
 * Receives a success flag and the parsed result, which may be null when the call failed.
 */
package com.talvodor.sdk.login;

public interface RequestCallBack<T> {
	void onResult(boolean isSuccess, T result);
}
