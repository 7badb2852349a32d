// Stand-in for the face SDK's check step (type only: FaceConfig keeps a list of them).
package com.tencent.cloud.huiyansdkface.config;

public interface Step {
}
