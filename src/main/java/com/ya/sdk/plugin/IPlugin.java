/*
 * Base plugin contract, through which each plugin reports whether it supports a method named by a
 * string.
 */
package com.ya.sdk.plugin;

public interface IPlugin {
	boolean isSupportMethod(String method);
}
