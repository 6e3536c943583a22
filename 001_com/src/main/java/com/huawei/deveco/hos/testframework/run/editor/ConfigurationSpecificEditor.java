/*
 * Contract for an editor panel that copies one configuration type's settings into and out of its
 * component.
 */
package com.huawei.deveco.hos.testframework.run.editor;

import com.intellij.ui.PanelWithAnchor;

import java.awt.Component;

public interface ConfigurationSpecificEditor<T> extends PanelWithAnchor {
    void applyTo(T configuration);

    void resetFrom(T configuration);

    Component getComponent();
}
