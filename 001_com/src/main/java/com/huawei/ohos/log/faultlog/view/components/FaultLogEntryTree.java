/*
 * Swing tree of fault log entries grouped as package node, then type node, then one leaf per
 * entry, all under a hidden placeholder root that is kept for the tree's lifetime. refreshTree
 * rebuilds every child from a list run through the filter model, stores the unfiltered list in
 * allEntries for isNewEntry, and tries to restore the previous selection by matching package and
 * type text. insertEntry adds one entry into the existing structure, keeping packages and types in
 * text order and entries newest first, and prunes sibling leaves missing from a supplied list.
 * selectedPath is this class's own record of the selection; getCurrentEntry reads it, and the
 * select, expand, insert and clear methods replace it.
 */
package com.huawei.ohos.log.faultlog.view.components;

import com.huawei.ohos.log.core.utils.IdeaTheme;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntryMeta;
import com.huawei.ohos.log.faultlog.core.services.FaultLoggerServiceImpl;
import com.huawei.ohos.log.faultlog.core.services.IFaultLoggerService;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.intellij.openapi.editor.colors.EditorColorsManager;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fault Log list
 *
 */
public class FaultLogEntryTree extends JTree {
    /**
     * Number of path components for a type node: root, package and type.
     */
    private static final int TYPE_DEPTH = 3;

    /**
     * Number of path components for an entry leaf: root, package, type and entry.
     */
    private static final int LEAF_DEPTH = 4;

    /**
     * Index of the package name in the array split from a path's text; index 0 holds the root's
     * text.
     */
    private static final int PACKAGE_POSITION = 1;

    private static final int TYPE_POSITION = 2;

    /**
     * Set in init from the placeholder model passed to the JTree constructor.
     */
    private DefaultTreeModel model = null;

    private DefaultMutableTreeNode root = null;

    private FaultLogConsole console;

    /**
     * Read from JTree when field initializers run, after the super constructor; init switches it
     * to single selection.
     */
    private TreeSelectionModel selectionModel = getSelectionModel();

    private transient IFaultLoggerService faultLoggerService;

    private FaultLogFilterModel filterModel;

    /**
     * Kept apart from the JTree selection model and compared by reference-free path equality in
     * removeNonexistentEntry.
     */
    private TreePath selectedPath = null;

    /**
     * Holds the unfiltered list from the last refreshTree plus each entry added by insertEntry, so
     * isNewEntry also sees entries hidden by the filter.
     */
    private List<FaultLogEntry> allEntries = new ArrayList<>();

    /**
     * Built in setRenderer; the focus listener changes its selected text color.
     */
    private DefaultTreeCellRenderer renderer;

    /**
     * FaultLogEntryTree Constructor
     *
     * @param console     FaultLog module print log
     * @param filterModel fault log filter model
     */
    public FaultLogEntryTree(FaultLogConsole console, FaultLogFilterModel filterModel) {
        // The placeholder root becomes root for good, since refreshes only replace its children.
        super(getNullTreeModel());
        this.console = console;
        this.filterModel = filterModel;
        faultLoggerService = new FaultLoggerServiceImpl();
        init();
    }

    /**
     * Static because it must run before the super constructor; each call builds a fresh model.
     */
    protected static TreeModel getNullTreeModel() {
        DefaultMutableTreeNode nullRoot = new DefaultMutableTreeNode("JTree");
        return new DefaultTreeModel(nullRoot);
    }

    /**
     * Get current filter model.
     *
     * @return Fault Log Filter model
     */
    @NotNull
    public FaultLogFilterModel getFilterModel() {
        return filterModel;
    }

    /**
     * Set current selected path.
     *
     * @param setSelectedPath current selected path
     */
    public void setSelectedPath(TreePath setSelectedPath) {
        this.selectedPath = setSelectedPath;
    }

    /**
     * Get the latest entry and Expand the tree.
     *
     * @return the latest entry
     * @throws ParseException Parse time format
     */
    @Nullable
    public FaultLogEntry latestEntryExpand() throws ParseException {
        // Leaves are compared by parsing their text with this pattern, so a leaf whose text does
        // not parse throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Enumeration<TreeNode> depthFirstEnumeration = root.depthFirstEnumeration();
        // A depth-first enumeration starts at the deepest leftmost node, so the first leaf seeds
        // the comparison. An empty tree has no entry leaf, so null is returned.
        if (root.isLeaf()) {
            return null;
        }
        TreeNode tempTreeNode = depthFirstEnumeration.nextElement();
        Date tempEntryTime = format.parse(tempTreeNode.toString());
        while (depthFirstEnumeration.hasMoreElements()) {
            TreeNode nextElement = depthFirstEnumeration.nextElement();
            if (nextElement.isLeaf()) {
                String timeString = nextElement.toString();
                // Strictly later only, so on equal times the leaf found first in enumeration order
                // stays the newest.
                if (format.parse(timeString).after(tempEntryTime)) {
                    tempEntryTime = format.parse(timeString);
                    tempTreeNode = nextElement;
                }
            }
        }
        // Collapses each visible row before selecting, so the newest leaf's path is the one the
        // selection reveals.
        for (int i = 0; i < getRowCount(); i++) {
            collapseRow(i);
        }
        // Remembers the newest leaf's path in selectedPath as well as in the JTree selection.
        if (tempTreeNode instanceof DefaultMutableTreeNode latestNode) {
            selectedPath = new TreePath(latestNode.getPath());
            addSelectionPath(selectedPath);
            if (latestNode.getUserObject() instanceof FaultLogEntry) {
                return (FaultLogEntry) latestNode.getUserObject();
            }
        }
        revalidate();
        repaint();
        return null;
    }

    /**
     * Refresh tree model when select list.
     *
     * @param entryList entryList
     */
    public synchronized void refreshTree(List<FaultLogEntry> entryList) {
        // The full list is kept before filtering so isNewEntry checks against every entry, shown
        // or not.
        allEntries.clear();
        allEntries.addAll(entryList);
        List<FaultLogEntry> entries = filterModel.doFilter(entryList, false);
        // Saved first because clear sets selectedPath to null.
        TreePath treePath = selectedPath;
        clear();
        List<DefaultMutableTreeNode> children = createChildren(entries);
        for (DefaultMutableTreeNode child : children) {
            add(child);
        }
        // Nodes were added directly to root without model events, so a full reload makes the view
        // show the new structure.
        model.reload();
        // With no earlier selection there is nothing to restore.
        if (treePath == null) {
            return;
        }
        reExpand(treePath);
    }

    private void reExpand(TreePath treePath) {
        // TreePath text looks like "[JTree, pkg, type]"; dropping the brackets, removing every
        // space and splitting on commas gives {"JTree","pkg","type"}, whose length 3 selects
        // expandTypeNode.
        String pathString = treePath.toString();
        String[] pathModel = pathString.substring(1, pathString.length() - 1).replaceAll(" ", "")
            .split(",");
        // Both are called, but each acts only for its own path length, so at most one does work.
        expandLeafNode(pathModel);
        expandTypeNode(pathModel);
    }

    private void expandLeafNode(String[] pathModel) {
        // For a selected leaf, reselects the first leaf under the type with the same package and
        // type text, which need not be the same entry; every leaf under that type leads to the
        // same path.
        if (pathModel.length == LEAF_DEPTH) {
            Enumeration<TreeNode> enumeration = root.depthFirstEnumeration();
            while (enumeration.hasMoreElements()) {
                TreeNode treeNode = enumeration.nextElement();
                if (treeNode.getParent() == null) {
                    continue;
                }
                TreeNode typeNode = treeNode.getParent();
                if (typeNode.getParent() == null) {
                    continue;
                }
                TreeNode packageNode = typeNode.getParent();
                if (typeNode instanceof DefaultMutableTreeNode && packageNode instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode mutablePackage = (DefaultMutableTreeNode) packageNode;
                    DefaultMutableTreeNode mutableType = (DefaultMutableTreeNode) typeNode;
                    if (!mutablePackage.toString().equals(pathModel[PACKAGE_POSITION])) {
                        continue;
                    }
                    if (!mutableType.toString().equals(pathModel[TYPE_POSITION])) {
                        continue;
                    }
                    // mutableType is the parent of treeNode, so it has a child at index 0.
                    if (mutableType.getChildAt(0) instanceof DefaultMutableTreeNode) {
                        TreePath currentSelectedPath = new TreePath(((DefaultMutableTreeNode) mutableType.getChildAt(0))
                            .getPath());
                        addSelectionPath(currentSelectedPath);
                        selectedPath = currentSelectedPath;
                    }
                }
            }
        }
    }

    private void expandTypeNode(String[] pathModel) {
        // For a selected type node, expands each type node whose package and type text match,
        // showing its leaves.
        if (pathModel.length == TYPE_DEPTH) {
            Enumeration<TreeNode> enumeration = root.depthFirstEnumeration();
            while (enumeration.hasMoreElements()) {
                TreeNode typeNode = enumeration.nextElement();
                if (typeNode.getParent() == null) {
                    continue;
                }
                TreeNode packageNode = typeNode.getParent();
                if (typeNode instanceof DefaultMutableTreeNode && packageNode instanceof DefaultMutableTreeNode) {
                    // Only nodes at exactly type depth qualify, so leaves and package nodes are
                    // skipped.
                    if (((DefaultMutableTreeNode) typeNode).getPath().length != TYPE_DEPTH) {
                        continue;
                    }
                    DefaultMutableTreeNode mutablePackage = (DefaultMutableTreeNode) packageNode;
                    DefaultMutableTreeNode mutableType = (DefaultMutableTreeNode) typeNode;
                    if (!mutablePackage.toString().equals(pathModel[PACKAGE_POSITION])) {
                        continue;
                    }
                    if (!mutableType.toString().equals(pathModel[TYPE_POSITION])) {
                        continue;
                    }
                    expandPath(new TreePath(mutableType.getPath()));
                }
            }
        }
    }

    /**
     * Check if it is a new log message.
     *
     * @param newEntry Fault Log entry
     * @return true if the entry is not yet known
     */
    public synchronized boolean isNewEntry(FaultLogEntry newEntry) {
        // Linear scan by equals over allEntries, so each call costs time proportional to the
        // number of stored entries.
        for (FaultLogEntry entry : allEntries) {
            if (entry.equals(newEntry)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Create Tree Node.
     *
     * @param entryList log entry list
     * @return Default mutable tree node list
     */
    private List<DefaultMutableTreeNode> createChildren(List<FaultLogEntry> entryList) {
        // Merging only looks at the last package node, so entries of one package must be adjacent:
        // packages A, B, A in that order give three package nodes.
        List<DefaultMutableTreeNode> children = new ArrayList<>();
        for (FaultLogEntry entry : entryList) {
            mergerChild(children, entry);
        }
        return children;
    }

    private void mergerChild(List<DefaultMutableTreeNode> children, FaultLogEntry entry) {
        FaultLogEntryMeta tempMeta = entry.getMeta();
        // A full package, type and leaf chain is built first; parts of it are dropped when
        // matching nodes already exist.
        DefaultMutableTreeNode packageNode = new DefaultMutableTreeNode(tempMeta.getPackageName());
        DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(tempMeta.getType());
        DefaultMutableTreeNode timeNode = new DefaultMutableTreeNode(entry);
        typeNode.add(timeNode);
        packageNode.add(typeNode);
        if (children.isEmpty()) {
            children.add(packageNode);
            return;
        }
        // A new package text starts a new top-level node; the same text merges into the last one.
        if (!Objects.equals(children.get(children.size() - 1).toString(), packageNode.toString())) {
            children.add(packageNode);
        } else {
            DefaultMutableTreeNode node = children.get(children.size() - 1);
            boolean isInsert = false;
            // Looks for a type child with the same text and appends the leaf at its end, keeping
            // input order.
            for (int i = 0; i < node.getChildCount(); i++) {
                if (!Objects.equals(node.getChildAt(i).toString(), typeNode.toString())) {
                    continue;
                }
                if (node.getChildAt(i) instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node.getChildAt(i);
                    treeNode.add(timeNode);
                    isInsert = true;
                }
            }
            // No type with this text exists under the package yet, so the new type node with its
            // leaf is appended.
            if (!isInsert) {
                node.add(typeNode);
            }
        }
    }

    private void add(MutableTreeNode child) {
        root.add(child);
    }

    /**
     * Remove all the children of this node, the selection and the console output.
     */
    public final void clear() {
        // Children are removed without model events; refreshTree reloads the model afterwards.
        root.removeAllChildren();
        clearSelection();
        selectedPath = null;
        // Clearing the tree also empties the console output.
        console.clear();
    }

    /**
     * Get the current tree node entry
     *
     * @return Fault Log entry
     */
    public FaultLogEntry getCurrentEntry() {
        FaultLogEntry currentEntry = null;
        // Returns null unless selectedPath ends at a node whose user object is a FaultLogEntry, as
        // the leaves built here are.
        if (selectedPath == null) {
            return currentEntry;
        }
        if (!(selectedPath.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return currentEntry;
        }
        DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        if (!(selectionNode.getUserObject() instanceof FaultLogEntry)) {
            return currentEntry;
        }
        currentEntry = (FaultLogEntry) selectionNode.getUserObject();
        return currentEntry;
    }

    private MutableTreeNode objectToMutableTreeNode(Object mutableTreeNodeObject) {
        MutableTreeNode mutableTreeNode = null;
        if (mutableTreeNodeObject instanceof MutableTreeNode) {
            mutableTreeNode = (MutableTreeNode) mutableTreeNodeObject;
        }
        return mutableTreeNode;
    }

    private boolean canDelete(MutableTreeNode deleteNode) {
        if (selectedPath == null || selectedPath.getPathCount() <= 1 || !deleteNode.isLeaf()) {
            return false;
        }
        if (!(selectedPath.getLastPathComponent() instanceof MutableTreeNode)) {
            return false;
        }
        if (!(selectedPath.getParentPath().getLastPathComponent() instanceof MutableTreeNode)) {
            return false;
        }
        return true;
    }

    /**
     * Select Entry by given entry
     *
     * @param entry: Fault Log entry
     */
    public void selectEntry(FaultLogEntry entry) {
        // Reset first so that, when no leaf matches, selectedPath stays null.
        selectedPath = null;
        Enumeration<TreeNode> depthFirstEnumeration = root.depthFirstEnumeration();
        while (depthFirstEnumeration.hasMoreElements()) {
            TreeNode nextElement = depthFirstEnumeration.nextElement();
            if (nextElement.isLeaf() && nextElement instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nextElement;
                if (node.getUserObject() instanceof FaultLogEntry) {
                    FaultLogEntry curEntry = (FaultLogEntry) node.getUserObject();
                    // When several leaves equal the entry, the last one in depth-first order
                    // becomes selectedPath.
                    if (!curEntry.equals(entry)) {
                        continue;
                    }
                    selectedPath = new TreePath(node.getPath());
                }
            }
        }
        // Rows are collapsed so that only the path of the chosen leaf is revealed by the
        // selection.
        for (int i = 0; i < getRowCount(); i++) {
            collapseRow(i);
        }
        addSelectionPath(selectedPath);
        revalidate();
        repaint();
    }

    /**
     * Insert the given entry into the fault log tree.
     *
     * @param entry         log entry
     * @param existEntryList exist entry list
     * @return path of the inserted node, or null if it could not be inserted
     */
    @Nullable
    public TreePath insertEntry(FaultLogEntry entry, List<FaultLogEntry> existEntryList) {
        // Nodes are changed directly without TreeModel events; getDefaultModel gives callers the
        // model to update the view.
        FaultLogEntryMeta meta = entry.getMeta();
        Enumeration<TreeNode> packageChildren = root.children();
        while (packageChildren.hasMoreElements()) {
            TreeNode packageNode = packageChildren.nextElement();
            if (!packageNode.toString().equals(meta.getPackageName())) {
                continue;
            }
            Enumeration<? extends TreeNode> typeChildren = packageNode.children();
            while (typeChildren.hasMoreElements()) {
                TreeNode typeNode = typeChildren.nextElement();
                if (!typeNode.toString().equals(meta.getType())) {
                    continue;
                }
                if (typeNode instanceof DefaultMutableTreeNode) {
                    // A matching package and type sends the entry to insert, which orders it and
                    // prunes siblings.
                    return insert(entry, (DefaultMutableTreeNode) typeNode, existEntryList);
                }
            }
            // The package exists but the type does not: a new type node holding only this leaf
            // goes in at its text-ordered position.
            if (!(packageNode instanceof DefaultMutableTreeNode)) {
                continue;
            }
            DefaultMutableTreeNode insertNode = new DefaultMutableTreeNode(entry);
            DefaultMutableTreeNode insertType = new DefaultMutableTreeNode(meta.getType());
            insertType.add(insertNode);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) packageNode;
            node.insert(insertType, getInsertPosition(node, meta.getType()));
            allEntries.add(entry);
            return new TreePath(insertNode.getPath());
        }
        // No package matches, so a new package, type and leaf chain goes under root in text order.
        DefaultMutableTreeNode packageName = new DefaultMutableTreeNode(meta.getPackageName());
        DefaultMutableTreeNode type = new DefaultMutableTreeNode(meta.getType());
        DefaultMutableTreeNode insertNode = new DefaultMutableTreeNode(entry);
        type.add(insertNode);
        packageName.add(type);
        root.insert(packageName, getInsertPosition(root, meta.getPackageName()));
        allEntries.add(entry);
        return new TreePath(insertNode.getPath());
    }

    private TreePath insert(FaultLogEntry entry, DefaultMutableTreeNode parent, List<FaultLogEntry> existEntryList) {
        DefaultMutableTreeNode insertNode = new DefaultMutableTreeNode(entry);
        int index = 0;
        // An empty type node takes the leaf at index 0 without scanning.
        if (!parent.children().hasMoreElements()) {
            parent.insert(insertNode, index);
        } else {
            // -1 means a child is not a DefaultMutableTreeNode holding a FaultLogEntry; then
            // nothing is added and null is returned.
            index = getInsertPosition(parent, entry);
            if (index == -1) {
                return null;
            }
            parent.insert(insertNode, index);
        }
        // Pruning runs after the insert and only over this type node's leaves.
        removeNonexistentEntry(parent, existEntryList);
        allEntries.add(entry);
        return new TreePath(insertNode.getPath());
    }

    private void removeNonexistentEntry(DefaultMutableTreeNode parent, List<FaultLogEntry> existEntryList) {
        // Walking from the last index down keeps removals from shifting the indices still to
        // visit.
        for (int index = parent.getChildCount() - 1; index >= 0; index--) {
            if (parent.getChildAt(index) instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode removeChild = (DefaultMutableTreeNode) parent.getChildAt(index);
                if (removeChild.getUserObject() instanceof FaultLogEntry) {
                    FaultLogEntry removeEntry = (FaultLogEntry) removeChild.getUserObject();
                    if (!isEntryExist(removeEntry, existEntryList)) {
                        TreePath removePath = new TreePath(removeChild.getPath());
                        // A removed leaf that was selected also clears selectedPath, so
                        // getCurrentEntry will not return it.
                        if (removePath.equals(selectedPath)) {
                            addSelectionPath(null);
                            selectedPath = null;
                        }
                        parent.remove(removeChild);
                    }
                }
            }
        }
    }

    /**
     * Matches by equals, the same test isNewEntry uses.
     */
    private boolean isEntryExist(FaultLogEntry entry, List<FaultLogEntry> existEntryList) {
        for (FaultLogEntry existEntry : existEntryList) {
            if (entry.equals(existEntry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts children until the first one whose instant is strictly earlier than the new entry's;
     * with children at t5, t3, t1 and a new t4, t5 is passed (index 1) and t3 stops the loop, so
     * the entry goes at 1. Equal instants go after existing ones, and no children gives 0.
     */
    private int getInsertPosition(DefaultMutableTreeNode parent, FaultLogEntry insertEntry) {
        int index = 0;
        Enumeration<TreeNode> nodeEnumeration = parent.children();
        while (nodeEnumeration.hasMoreElements()) {
            TreeNode currentTreeNode = nodeEnumeration.nextElement();
            DefaultMutableTreeNode currentMutableTreeNode;
            if (currentTreeNode instanceof DefaultMutableTreeNode) {
                currentMutableTreeNode = (DefaultMutableTreeNode) currentTreeNode;
            } else {
                return -1;
            }
            FaultLogEntry currentEntry;
            if (currentMutableTreeNode.getUserObject() instanceof FaultLogEntry) {
                currentEntry = (FaultLogEntry) currentMutableTreeNode.getUserObject();
            } else {
                return -1;
            }
            if (insertEntry.getMeta().getInstant().isAfter(currentEntry.getMeta().getInstant())) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Returns the index of the first child whose text sorts after insertString by
     * String.compareTo, so equal text goes after it; children "a", "c" and a new "b" give 1.
     */
    private int getInsertPosition(DefaultMutableTreeNode parent, String insertString) {
        int index = 0;
        Enumeration<TreeNode> nodeEnumeration = parent.children();
        while (nodeEnumeration.hasMoreElements()) {
            TreeNode currentTreeNode = nodeEnumeration.nextElement();
            DefaultMutableTreeNode currentMutableTreeNode;
            String currentSting;
            if (currentTreeNode instanceof DefaultMutableTreeNode) {
                currentMutableTreeNode = (DefaultMutableTreeNode) currentTreeNode;
            } else {
                return -1;
            }
            currentSting = currentMutableTreeNode.getUserObject().toString();
            if (currentSting.compareTo(insertString) > 0) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Get Current tree default model.
     *
     * @return DefaultTreeModel
     */
    public DefaultTreeModel getDefaultModel() {
        // Same model the tree was built with; its root is this class's root.
        return model;
    }

    /**
     * Get current selected path
     *
     * @return Current selected path
     */
    public TreePath getSelectedPath() {
        return selectedPath;
    }

    /**
     * Model and root come from the placeholder model passed to the JTree constructor.
     */
    private final void init() {
        if (getModel() instanceof DefaultTreeModel) {
            model = (DefaultTreeModel) getModel();
        }
        if (model.getRoot() instanceof DefaultMutableTreeNode) {
            root = (DefaultMutableTreeNode) model.getRoot();
        }
        // Single selection keeps the JTree selection down to the one path held in selectedPath.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRenderer();
        setCellRenderer(renderer);
        // The hidden root makes package nodes look like the top level.
        setRootVisible(false);
        addListener();
    }

    private void setRenderer() {
        renderer = new DefaultTreeCellRenderer();
        // No leaf, open or closed icons are drawn, only node text.
        renderer.setLeafIcon(null);
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        renderer.setBorderSelectionColor(null);
        // Both background colors have zero alpha, so no row background is painted, selected or
        // not.
        renderer.setBackgroundSelectionColor(new Color(0, 0, 0, 0));
        renderer.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
    }

    private void addListener() {
        // Selected text turns white on focus gain for the light, default or any unlisted scheme
        // and light gray for the DARCULA_THEME scheme; on focus loss it is black for light or
        // default and light gray otherwise.
        this.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent focusEvent) {
                String currentThemeName = EditorColorsManager.getInstance().getGlobalScheme().getName();
                if (currentThemeName.equals(IdeaTheme.LIGHT_THEME.getThemeName())
                    || currentThemeName.equals(IdeaTheme.DEFAULT_THEME.getThemeName())) {
                    renderer.setTextSelectionColor(Color.white);
                } else if (currentThemeName.equals(IdeaTheme.DARCULA_THEME.getThemeName())) {
                    renderer.setTextSelectionColor(Color.LIGHT_GRAY);
                } else {
                    renderer.setTextSelectionColor(Color.white);
                }
            }

            @Override
            public void focusLost(FocusEvent focusEvent) {
                String currentThemeName = EditorColorsManager.getInstance().getGlobalScheme().getName();
                if (currentThemeName.equals(IdeaTheme.LIGHT_THEME.getThemeName())
                    || currentThemeName.equals(IdeaTheme.DEFAULT_THEME.getThemeName())) {
                    renderer.setTextSelectionColor(Color.black);
                } else if (currentThemeName.equals(IdeaTheme.DARCULA_THEME.getThemeName())) {
                    renderer.setTextSelectionColor(Color.LIGHT_GRAY);
                } else {
                    renderer.setTextSelectionColor(Color.LIGHT_GRAY);
                }
            }
        });
    }

    /**
     * Get Fault Log Service
     *
     * @return IFaultLoggerService
     */
    public IFaultLoggerService getFaultLoggerService() {
        // The service instance created in the constructor, one per tree.
        return faultLoggerService;
    }
}
