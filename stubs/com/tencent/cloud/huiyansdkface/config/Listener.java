// Stand-in for the face SDK's result listener (type only: FaceConfig stores and hands it back).
package com.tencent.cloud.huiyansdkface.config;

public interface Listener {
}
