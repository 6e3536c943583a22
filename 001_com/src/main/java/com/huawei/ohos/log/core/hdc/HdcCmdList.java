package com.huawei.ohos.log.core.hdc;

/**
 * 提供呼叫HDC指令
 */
public class HdcCmdList {
    /**
     * 标准HDC命令：获取截屏图片
     */
    public static final String HDC_STD_SCREEN_GET = "snapshot_display -f /data/";

    /**
     * 标准HDC命令：截屏图片下载到本地
     */
    public static final String HDC_STD_SCREEN_RECEIVE = "file recv /data/";

    /**
     * 截屏目录
     */
    public static final String SCREEN_SHOT = "Screenshot";

    /**
     * png后缀
     */
    public static final String PNG = ".png";

    /**
     * jpeg后缀
     */
    public static final String JPEG = ".jpeg";
}
