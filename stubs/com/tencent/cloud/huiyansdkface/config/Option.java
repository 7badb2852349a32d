// Stand-in for the face SDK's optional config value (type only: FaceConfig stores and hands it back).
package com.tencent.cloud.huiyansdkface.config;

public interface Option<T> {
}
