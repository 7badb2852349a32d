/*
 * Gson model of one splash page: image URL, skip flag, jump URL, duration and a start and end
 * time. @SerializedName maps the JSON keys to differently named Java fields.
 */
package com.zalsator.mooncat.bean;

import com.google.gson.annotations.SerializedName;

public class SplashImageModel {
	public SplashImageModel() {
	}

	@SerializedName("img_url")
	public String img_url;
	@SerializedName("is_skip")
	public boolean is_skip;
	@SerializedName("jump_url")
	public String jump_url;
	@SerializedName("duration")
	public int duration_time;
	@SerializedName("start_time")
	public long startTime;
	@SerializedName("end_time")
	public long endTime;

}
