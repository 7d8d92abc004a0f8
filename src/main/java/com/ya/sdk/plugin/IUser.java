/*
 * Declares the user plugin contract, type 1, covering login, logout and account binding.
 */
package com.ya.sdk.plugin;

public interface IUser extends IPlugin {
	int PLUGIN_TYPE = 1;
	
	void login();
	void logout();
	void bind();
}
