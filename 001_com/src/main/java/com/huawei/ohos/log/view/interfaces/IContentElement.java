package com.huawei.ohos.log.view.interfaces;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

/**
 * 描述： 视图中的组成元素
 *
 * 理解为 Composite 模式 它自身不具体承载某个UI，有些能力下放到组合的子节点。
 */
public interface IContentElement extends Disposable {
    /**
     * 该视图的类型
     */
    enum Type { SPLITTER, MENU_BAR, PAGE, CONTAINER }

    /**
     * 取得当前工程
     *
     * @return 工程
     */
    Project getProject();

    /**
     * 获取这个对象的类型
     *
     * @return Type 该对象的类型
     */
    Type getElementType();
}
