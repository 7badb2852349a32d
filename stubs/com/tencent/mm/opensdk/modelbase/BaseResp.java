// Stand-in for the WeChat OpenSDK (cannot be had): WeChat's answer; fromBundle reads the public fields by name.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * A WeChat response whose fromBundle fills each public int or String field from the bundle key of
 * the same name, not from the SDK's own keys.
 */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        for (Field field : getClass().getFields()) {
            try {
                if (bundle.containsKey(field.getName())) {
                    field.set(this, field.getType() == int.class ? bundle.getInt(field.getName())
                            : bundle.getString(field.getName()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
