package com.zego.bytedance;

/**
 * Every setting is a constant except ALGORITHM_MEMORY_SWITCH, which is not final and so can be
 * changed at runtime.
 */
public class MoonConfig {
    /**
     * 字节美颜资源的拷贝路径
     */
    public static final String ASSET_RESOURCE_DIR = "beauty_resource";
    /**
     * 开启模型配置文件同步逻辑。
     */
    public static final boolean ENABLE_ASSETS_SYNC = true;
    /**
     * 从网络获取 resource service 服务
     */
    public static final boolean IS_ONLINE_MODEL = false;
    /**
     * 算法模型，true:从assets中加载;false,sso(small scale online resource).
     */
    public static boolean ALGORITHM_MEMORY_SWITCH = false;
    /**
     * License 名字
     */
    public static final String LICENSE_NAME = "mooncat.licbag";
    /**
     * License 检测广播 Action
     */
    public static final String CHECK_RESULT_BROADCAST_ACTION = "com.effectsar.labcv.core.check_result:action";
}
