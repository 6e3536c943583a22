package com.huawei.deveco.previewer.ohos.core;

/**
 * Codes run from 1 to 15 in declaration order; the states from HVIGOR_FAILED onward describe
 * failures.
 */
public enum PreviewStateEnum {
    /**
     * 初始状态
     */
    INITIAL(1),
    /**
     * 工具窗口打开且预览控制页面reset()
     */
    STARTING(2),
    /**
     * run Compile
     */
    COMPILING(3),
    /**
     * run Compile 在onstart中执行操作完毕，start()后，开始编译条件判断
     */
    COMPILE_START(4),
    /**
     * Compile SUCCESS 编译成功
     */
    COMPILE_SUCCEED(5),
    /**
     * LOADING_FRONTEND step2: render successfully received loading-frontend, send frontend url
     */
    LOADING_FRONTEND(6),
    /**
     * FINISHED step2: render successfully received frontend ready, remove ui mask
     */
    FINISHED(7),
    /**
     * hvigor失败
     */
    HVIGOR_FAILED(8),
    /**
     * COMPILE_FAILED startCompile失败
     */
    COMPILE_FAILED(9),
    /**
     * LOAD_FRONTEND_ERROR step2: fail to render websiteArgs
     */
    LOAD_FRONTEND_ERROR(10),
    /**
     * step1: fail to load websiteArgs
     */
    LOADING_FAILED(11),
    /**
     * startServer启动server报错， graphic 还未创建
     */
    START_SERVER_FAILED(12),
    /**
     * graphic创建成功之后的,引擎进程崩溃,引擎出错
     */
    ENGINE_CRASH(13),
    /**
     * 开始预览异常
     */
    START_EXCEPTION(14),
    /**
     * restool 失败
     */
    RESTOOL_FAILED(15),
    ;

    private final int code;

    PreviewStateEnum(int code) {
        this.code = code;
    }

    /**
     * True from STARTING through LOADING_FRONTEND; INITIAL, FINISHED and every failure state give
     * false.
     */
    public boolean isStartingPreview() {
        return this == STARTING || this == COMPILING || this == COMPILE_START
                || this == COMPILE_SUCCEED || this == LOADING_FRONTEND;
    }

    /**
     * Narrower than isStartingPreview: COMPILE_SUCCEED and LOADING_FRONTEND are excluded.
     */
    public boolean isStartingIncomplete() {
        return this == STARTING || this == COMPILING || this == COMPILE_START;
    }

    public boolean isPreviewSucceed() {
        return this == FINISHED;
    }

    /**
     * Only INITIAL counts as closed; a failure state does not.
     */
    public boolean isPreviewWindowClosed() {
        return this == INITIAL;
    }
}
