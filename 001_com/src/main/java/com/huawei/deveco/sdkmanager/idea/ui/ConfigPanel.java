/*
 * Contract for one tab of the settings view, driven by ConfigRootPanel. The title doubles as
 * combo-box item, card name and map key, so titles must differ between panels, or a later one
 * overwrites an earlier one in the map. setDefaultSelectedTab is called before getComponent and
 * refresh(true) at creation. apply either hands an active background task named by
 * getBackgroundTaskName to processBackgroundDialog, or runs executeCancelableTask on
 * getModifiedComponent.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.ui.service.ComponentTreeNode;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.ui.dualView.TreeTableView;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Config panel for sdk and tools
 */
public interface ConfigPanel extends Disposable {
    /**
     * getTitle
     *
     * @return not null
     */
    @NotNull
    String getTitle();

    /**
     * Called with true after creation and after each apply, and with the caller's flag from the
     * root panel's refresh.
     */
    void refresh(boolean needLoadData);

    void checkModified();

    boolean isModified();

    List<TreeTableView> getTreeTableList();

    JComponent getComponent();

    String getBackgroundTaskName();

    void showApplyDialog(RequiredComponent requiredComponent);

    void validate();

    String getSdkLocation();

    String getPlatformRootNodeString();

    Pattern getPlatformRootNodePattern();

    ComponentTreeNode initTreeNode(UpdatableComponent updatableComponent);

    void setPlatformsMap(Map<String, ComponentTreeNode> platformsMap, ComponentTreeNode rootNode);

    int sortPlatformsMap(Map.Entry<String, ComponentTreeNode> p1, Map.Entry<String, ComponentTreeNode> p2);

    void setToolsMap(Map<String, ComponentTreeNode> toolsMap, ComponentTreeNode rootNode);

    RequiredComponent getModifiedComponent();

    /**
     * A true result makes the root panel reload with refresh(true); false makes it call reset and
     * then checkModified.
     */
    boolean executeCancelableTask(RequiredComponent modifiedComponent) throws ConfigurationException;

    void reset();

    String getHelpTopic();

    void processBackgroundDialog(BackgroundTask backgroundTask, Component parent, String sdkLocation);

    /**
     * The root panel calls this on the panel whose title was picked and onUnSelected on every
     * other panel.
     */
    void onSelected();

    void onUnSelected();

    void setDefaultSelectedTab(int defaultSdkTreeTableTabSelected);
}
