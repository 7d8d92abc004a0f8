/*
 * Declares the share plugin contract, type 4, which shares using a ShareParams object.
 */
package com.ya.sdk.plugin;

import com.ya.sdk.ShareParams;

public interface IShare extends IPlugin {
	int PLUGIN_TYPE = 4;
	
	void share(ShareParams param);
}
