/*
 * Contract for contributors that append project-view nodes for a module into a list owned by the
 * caller.
 */
package com.huawei.deveco.projectmgmt.ohos.view.provider;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

/**
 * ViewNodeProvider
 *
 */
public interface ViewNodeProvider {
    /**
     * Implementations are registered under this extension point name. Callers can walk the list so
     * that each provider adds its nodes in turn.
     */
    ExtensionPointName<ViewNodeProvider> VIEW_NODE_PROVIDER_EXTENSION_LIST = ExtensionPointName
            .create("com.huawei.viewNodeProvider");

    /**
     * 新增节点
     *
     * @param moduleModel moduleModel
     * @param result result
     * @param settings settings
     */
    void addNode(ModuleModel moduleModel, List<AbstractTreeNode<?>> result,
                 ViewSettings settings);
}
