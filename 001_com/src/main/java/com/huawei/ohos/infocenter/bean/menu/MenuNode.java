package com.huawei.ohos.infocenter.bean.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a document catalogue menu (catalog.json): id, name, the document it opens and its
 * sub menus; sent to the info center page as JSON.
 */
public class MenuNode {
    private final String nodeId;

    private final String nodeName;

    private final String path;

    private final List<MenuNode> subMenu = new ArrayList<>();

    public MenuNode(String nodeId, String nodeName, String path) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.path = path;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getPath() {
        return path;
    }

    public List<MenuNode> getSubMenu() {
        return subMenu;
    }

    public void addSubMenu(MenuNode node) {
        subMenu.add(node);
    }
}
