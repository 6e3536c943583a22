package com.huawei.deveco.ohos.testframework.run.editor;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.ui.PanelWithAnchor;

import java.awt.Component;

/**
 * 专门用于编辑配置信息的接口，继承于 {@link PanelWithAnchor}
 *
 * @param <T> 编辑的配置信息
 */
public interface ConfigurationSpecificEditor<T> extends PanelWithAnchor {
    /**
     * T 里的配置信息设置成Editor中的值
     *
     * @param config T
     * @throws ConfigurationException 字段不正确，抛出异常
     */
    void applyTo(T config) throws ConfigurationException;

    /**
     * Editor中的值，更新成T中的值
     *
     * @param config T
     */

    void resetFrom(T config);

    /**
     * 获取Editor的编辑组件
     *
     * @return 任意组件
     */
    Component getComponent();
}
