package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.ConfigPanel;
import com.huawei.deveco.sdkmanager.idea.ui.SdkCompatibilityHandler;
import com.huawei.deveco.sdkmanager.idea.util.DialogUtil;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.ThreeStateCheckBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for SDK config panels. It turns components into checkbox tree nodes, groups them into
 * Platforms and Tools maps, and derives the install and uninstall sets from the check states.
 */
public abstract class CommonConfig implements ConfigPanel {

    /**
     * Must stay in step with the pattern below. Formatting API 9 gives "API Version 9", which the
     * pattern matches with "9" in group 2.
     */
    private static final String PLATFORMS_ROOT_NODE_NAME_PATTERN_STRING = "API Version %s";

    private static final Pattern PLATFORMS_ROOT_NODE_NAME_PATTERN =
            Pattern.compile("(API Version )(\\d+)");

    protected boolean isModified;

    /**
     * The tab selected by default in the SDK panel
     */
    protected int defaultSelectedTabIndex = 0;

    @Override
    public boolean isModified() {
        return isModified;
    }

    /**
     * Refresh the UI and interface status based on whether the data is required to
     * be reloaded.
     *
     * @param isRequiredReloadData true if data needs to be reloaded
     */
    @Override
    public void refresh(boolean isRequiredReloadData) {
        // After a reload the tree matches what is installed, so nothing counts as modified.
        // Otherwise the flag is recomputed from the check states.
        validate();
        refreshPanel(isRequiredReloadData);
        if (isRequiredReloadData) {
            this.isModified = false;
        } else {
            checkModified();
        }
    }

    protected abstract void refreshPanel(boolean isRequiredReloadData);

    /**
     * Displays the root node information of each part in the SDK Platform tab. The
     * default value is API Version %s. If the root node is modified in the TabPanel,
     * the root node needs to be modified.
     *
     * @return Platforms Root Node Name String Pattern
     */
    @Override
    public String getPlatformRootNodeString() {
        return PLATFORMS_ROOT_NODE_NAME_PATTERN_STRING;
    }

    @Override
    public Pattern getPlatformRootNodePattern() {
        return PLATFORMS_ROOT_NODE_NAME_PATTERN;
    }

    /**
     * Initialize the tree structure node
     *
     * @param component Atomic structure of components that can be managed to be converted
     *          to tree structure nodes
     * @return ComponentTreeNode tree structure node
     */
    @Override
    public ComponentTreeNode initTreeNode(UpdatableComponent component) {
        ComponentTreeNode componentTreeNode = new ComponentTreeNode();
        componentTreeNode.setState(ThreeStateCheckBox.State.NOT_SELECTED); // default state
        componentTreeNode.setUpdatableComponent(component);
        componentTreeNode.setComponentPath(component.getComponent().getPath());
        // Precondition: at least one of local and remote is non-null.
        if (component.getLocal() == null) {
            // Only the remote component exists, indicating that the component has not been
            // installed locally
            componentTreeNode.setUserObject(component.getRemote().getDisplayName());
            componentTreeNode.setVersion(component.getRemote().getVersion());
            componentTreeNode.setStatus(DownLoadStatus.NOT_INSTALLED.value());
        } else if ((component.getRemote() != null) && (component.isUpdatable())) {
            // Local and remote are both existing and the component is updatable
            componentTreeNode.setUserObject(component.getLocal().getDisplayName());
            componentTreeNode.setVersion(component.getLocal().getVersion());
            // The status carries the remote version as a suffix (update-available text followed by
            // ": 2.0"), so later checks use contains rather than equality.
            componentTreeNode.setStatus(DownLoadStatus.UPDATE_AVAILABLE.value() + ": " + component.getRemote().getVersion());
            // DONT_CARE keeps the component as it is. SELECTED means update and NOT_SELECTED means
            // uninstall.
            componentTreeNode.setState(ThreeStateCheckBox.State.DONT_CARE);
        } else {
            // The current version is the newest
            componentTreeNode.setUserObject(component.getLocal().getDisplayName());
            componentTreeNode.setVersion(component.getLocal().getVersion());
            componentTreeNode.setStatus(DownLoadStatus.INSTALLED.value());
            componentTreeNode.setState(ThreeStateCheckBox.State.SELECTED);
        }
        return componentTreeNode;
    }

    /**
     * Treemap of the SDK Platform tab, built by component type
     *
     * @param treeNodeMap map of tree node data structure
     * @param treeNode    atom component data to be converted
     */
    @Override
    public void setPlatformsMap(Map<String, ComponentTreeNode> treeNodeMap, ComponentTreeNode treeNode) {
        // Nodes are grouped by API version. The first node of a version creates its root, and the
        // root takes that node's check state.
        int apiVersion = treeNode.getUpdatableComponent().getComponent().getApiVersion();
        String rootNodeName = String.format(Locale.ROOT, getPlatformRootNodeString(), apiVersion);
        if (treeNodeMap.containsKey(rootNodeName)) {
            ComponentTreeNode rootNode = treeNodeMap.get(rootNodeName);
            // A copy is added, not treeNode itself. Every node gets checkModified, so toggling a
            // box updates the modified flag.
            ComponentTreeNode childComponentTreeNode = new ComponentTreeNode(treeNode.getUserObject().toString(),
                    treeNode.getVersion(), treeNode.getStatus(), treeNode.getState(), treeNode.getUpdatableComponent(),
                    treeNode.getComponentPath(), this::checkModified);
            rootNode.add(childComponentTreeNode);
        } else {
            // The root has no component and an empty path, so the install and uninstall checks
            // skip it.
            ComponentTreeNode newTreeNode = new ComponentTreeNode(rootNodeName, "",
                    "", treeNode.getState(), null, "", this::checkModified);
            ComponentTreeNode childComponentTreeNode = new ComponentTreeNode(treeNode.getUserObject().toString(),
                    treeNode.getVersion(), treeNode.getStatus(), treeNode.getState(), treeNode.getUpdatableComponent(),
                    treeNode.getComponentPath(), this::checkModified);
            newTreeNode.add(childComponentTreeNode);
            treeNodeMap.put(rootNodeName, newTreeNode);
        }
    }

    /**
     * Sort the tree structure
     *
     * @param treeEntry1 tree structure map node
     * @param treeEntry2 tree structure map node
     * @return positive numbers represent descending order, negative numbers
     *         represent ascending order
     */
    @Override
    public int sortPlatformsMap(Map.Entry<String, ComponentTreeNode> treeEntry1,
            Map.Entry<String, ComponentTreeNode> treeEntry2) {
        String rootNodeName1 = treeEntry1.getKey();
        String rootNodeName2 = treeEntry2.getKey();
        Pattern namePattern = getPlatformRootNodePattern();
        Matcher matcher1 = namePattern.matcher(rootNodeName1);
        Matcher matcher2 = namePattern.matcher(rootNodeName2);
        // groupCount guards against an overriding pattern with a different group layout.
        if (matcher1.matches() && matcher2.matches()
                && (matcher1.groupCount() == 2 && matcher2.groupCount() == 2)) {
            String apiVersionStr1 = matcher1.group(2);
            String apiVersionStr2 = matcher2.group(2);
            try {
                int apiVersion1 = Integer.parseInt(apiVersionStr1);
                int apiVersion2 = Integer.parseInt(apiVersionStr2);
                // Sorts descending by number, so "API Version 10" comes before "API Version 9",
                // the reverse of string order. Both values are non-negative, so the subtraction
                // cannot overflow.
                return apiVersion2 - apiVersion1;
            } catch (NumberFormatException nfe) {
                // ignored
            }
        }
        // Reached for names that do not match or digits too large for int. Falls back to reverse
        // string order.
        return rootNodeName2.compareTo(rootNodeName1);
    }

    /**
     * SDK Tools Treemap of the tab, built by component type
     *
     * @param treeNodeMap map of tree node data structure
     * @param node        atom component data to be converted
     */
    @Override
    public void setToolsMap(Map<String, ComponentTreeNode> treeNodeMap, ComponentTreeNode node) {
        // Tools are grouped by display name. The first node is stored alone as a leaf, and a
        // second one with the same name turns the entry into a group.
        String rootNodeName = node.getUpdatableComponent().getComponent().getDisplayName();
        if (!treeNodeMap.containsKey(rootNodeName)) {
            ComponentTreeNode newTreeNode = new ComponentTreeNode(node.getUserObject().toString(),
                    node.getVersion(), node.getStatus(), node.getState(), node.getUpdatableComponent(),
                    node.getComponentPath(), this::checkModified);
            treeNodeMap.put(rootNodeName, newTreeNode);
        } else {
            ComponentTreeNode containedNode = treeNodeMap.get(rootNodeName);
            // An entry without a component path is already a group root, so the new node just
            // joins it.
            if (StringUtil.isEmpty(containedNode.getComponentPath())) {
                ComponentTreeNode childNode = new ComponentTreeNode(node.getUserObject().toString(),
                        node.getVersion(), node.getStatus(), node.getState(), node.getUpdatableComponent(),
                        node.getComponentPath(), this::checkModified);
                containedNode.add(childNode);
            } else {
                // The existing leaf is moved under a new root without a component path, which
                // takes the incoming node's check state.
                ComponentTreeNode rootNode = new ComponentTreeNode(rootNodeName, "", "", node.getState(), null,
                        null, this::checkModified);
                rootNode.add(containedNode);
                ComponentTreeNode childNode = new ComponentTreeNode(node.getUserObject().toString(),
                        node.getVersion(), node.getStatus(), node.getState(), node.getUpdatableComponent(),
                        node.getComponentPath(), this::checkModified);
                rootNode.add(childNode);
                treeNodeMap.put(rootNodeName, rootNode);
            }
        }

    }

    @Override
    public RequiredComponent getModifiedComponent() {
        // Initiate empty data container
        Collection<Component> welcomeToInstall = new HashSet<>();
        Collection<Component> welcomeToUninstall = new HashSet<>();

        // Get the check status of the tree structure
        for (TreeTableView treeTableView : getTreeTableList()) {
            TreeTableTree tree = treeTableView.getTree();
            // Only visible rows are walked, and a group row is also walked through all its
            // descendants. A component can therefore be reached twice, and the sets keep each
            // equal component once.
            for (int i = 0; i < treeTableView.getRowCount(); i++) {
                Object pathComponent = tree.getPathForRow(i).getLastPathComponent();
                if (!(pathComponent instanceof ComponentTreeNode)) {
                    continue;
                }
                ComponentTreeNode nodeVo = (ComponentTreeNode) pathComponent;
                if (nodeVo.isLeaf()) {
                    checkLeafNode(welcomeToInstall, welcomeToUninstall, nodeVo);
                } else {
                    checkNonLeafNode(welcomeToInstall, welcomeToUninstall, nodeVo);
                }
            }
        }
        return new RequiredComponent(new ArrayList<>(welcomeToInstall), new ArrayList<>(welcomeToUninstall));
    }

    private void checkNonLeafNode(Collection<Component> welcomeToInstall,
                                  Collection<Component> welcomeToUninstall, ComponentTreeNode nodeVo) {
        // The enumeration yields the node itself and then every descendant, whatever the expansion
        // state.
        Enumeration<?> children = nodeVo.breadthFirstEnumeration();
        while (children.hasMoreElements()) {
            Object nextChild = children.nextElement();
            if (!(nextChild instanceof ComponentTreeNode)) {
                continue;
            }
            ComponentTreeNode child = (ComponentTreeNode) nextChild;
            checkInstall(child, welcomeToInstall);
            checkUninstall(child, welcomeToUninstall);
        }
    }

    private void checkLeafNode(Collection<Component> welcomeToInstall,
                               Collection<Component> welcomeToUninstall, ComponentTreeNode nodeVo) {
        // Leaves without a component path are skipped.
        if (StringUtil.isNotEmpty(nodeVo.getComponentPath())) {
            checkInstall(nodeVo, welcomeToInstall);
            checkUninstall(nodeVo, welcomeToUninstall);
        }
    }

    private void checkInstall(ComponentTreeNode node, Collection<Component> welcomeToInstall) {
        if (node.getUpdatableComponent() == null) {
            return;
        }
        if (node.getState() == ThreeStateCheckBox.State.SELECTED) {
            // contains is needed because the update status ends with the remote version.
            if (node.getStatus().contains(DownLoadStatus.UPDATE_AVAILABLE.value())
                    || DownLoadStatus.NOT_INSTALLED.value().equalsIgnoreCase(node.getStatus())) {
                if (node.getUpdatableComponent().getRemote() != null) {
                    welcomeToInstall.add(node.getUpdatableComponent().getRemote());
                }
            }
        }
    }

    private void checkUninstall(ComponentTreeNode node, Collection<Component> welcomeToUninstall) {
        if (node.getUpdatableComponent() == null) {
            return;
        }
        if (node.getState() == ThreeStateCheckBox.State.NOT_SELECTED && (DownLoadStatus.INSTALLED.value()
                .equalsIgnoreCase(node.getStatus())
                || node.getStatus().contains(DownLoadStatus.UPDATE_AVAILABLE.value()))) {
            if (node.getUpdatableComponent().getLocal() != null) {
                welcomeToUninstall.add(node.getUpdatableComponent().getLocal());
            }
        } else if (node.getState() == ThreeStateCheckBox.State.SELECTED
                && node.getStatus().contains(DownLoadStatus.UPDATE_AVAILABLE.value())) {
            // Updating a selected component also removes the installed copy, while checkInstall
            // adds the remote one.
            if (node.getUpdatableComponent().getLocal() != null) {
                welcomeToUninstall.add(node.getUpdatableComponent().getLocal());
            }
        }
    }

    /**
     * Trigger the execution of the operation of download or delete for SDK
     * components.
     *
     * @param requiredComponent required and uninstall component
     * @return true the method returns successfully
     * @throws ConfigurationException configuration error
     */
    @Override
    public boolean executeCancelableTask(RequiredComponent requiredComponent) throws ConfigurationException {
        // Ask the user to confirm before the changes are applied
        AtomicInteger result = new AtomicInteger();
        DialogUtil.showConfirmDialog(requiredComponent, IdeaBundle.message("sdk.apply.title"),
                getSdkLocation(), getComponent(),
                message -> "<html><body>" + message + "</body></html>", this::showApplyDialog, result::set);
        // Any exit code other than OK aborts with ConfigurationException.
        if (result.get() != DialogWrapper.OK_EXIT_CODE) {
            throw new ConfigurationException(IdeaBundle.message("sdk.apply.click.cancel.msg"));
        }
        return true;
    }

    protected SdkCompatibilityHandler.CheckStatus checkSdkCompatibility() {
        // Reports PASS by default.
        return SdkCompatibilityHandler.CheckStatus.PASS;
    }

    @Override
    public void setDefaultSelectedTab(int tabIndex) {
        this.defaultSelectedTabIndex = tabIndex;
    }

}
