// Stand-in for the face SDK's "no value" Option (raw, so it fits every Option<T> field).
package com.tencent.cloud.huiyansdkface.camera.config.option;

import com.tencent.cloud.huiyansdkface.config.Option;

@SuppressWarnings("rawtypes")
public final class Absent implements Option {
    public static final Absent INSTANCE = new Absent();

    private Absent() {
    }
}
