/*
 * Gson response model that adds a data key holding SplashData to BaseModel's fields.
 */
package com.zalsator.mooncat.bean;

import com.google.gson.annotations.SerializedName;
import com.zalsator.mooncat.utils.common.plugin.model.BaseModel;

public class SplashDataModel extends BaseModel {

    @SerializedName("data")
    public SplashData data;
}
