/*
 * Concrete ProgressPanel that adds no behavior, so the abstract panel can be created directly.
 */
package com.huawei.deveco.projectmgmt.ohos.progress;

/**
 * 进度条显示
 */
public class SimpleProgressPanel extends ProgressPanel {
    private static final long serialVersionUID = 1723167408881784176L;

    /**
     * 构造函数
     */
    public SimpleProgressPanel() {
        super();
    }
}
