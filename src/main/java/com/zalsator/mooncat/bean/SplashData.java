/*
 * Gson model whose start_page key holds one splash page description.
 */
package com.zalsator.mooncat.bean;

import com.google.gson.annotations.SerializedName;

public class SplashData {
	public SplashData() {
	}

	@SerializedName("start_page")
	public SplashImageModel start_page;

}
