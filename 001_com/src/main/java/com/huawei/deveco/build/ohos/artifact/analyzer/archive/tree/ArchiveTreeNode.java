/*
 * Wraps an ArchiveEntry as the user object of a Swing mutable tree node, and exposes its children,
 * parent and entry through the ArchiveNode types. Each accessor checks the runtime type. A null
 * parent or null user object yields null, while an object of the wrong type is logged and raised
 * as ClassCastException. getChildren copies and casts the child list on every call, so a child
 * that is not an ArchiveNode fails there.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree;

import com.google.common.collect.ImmutableList;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Hap tree node, maintain hap entry info
 *
 */
public class ArchiveTreeNode extends DefaultMutableTreeNode implements ArchiveNode {
    private static final long serialVersionUID = -4298474751201148150L;
    private static final Logger LOG = Logger.getInstance(ArchiveTreeNode.class);

    /**
     * Constructor
     *
     * @param archiveEntry hap entry info
     */
    public ArchiveTreeNode(ArchiveEntry archiveEntry) {
        setUserObject(archiveEntry);
    }

    @Override
    public List<ArchiveNode> getChildren() {
        // Children stay null until the first child is added, so that case returns an empty
        // immutable list; otherwise a new list is built, and changing it does not change the tree.
        return children == null ? ImmutableList.of() : castList(children, ArchiveNode.class);
    }

    @Override
    public ArchiveTreeNode getParent() {
        TreeNode parent = super.getParent();
        if (parent == null) {
            return null;
        }
        // The parent can be set to any TreeNode through the inherited Swing API, so the type is
        // checked here rather than assumed.
        if (parent instanceof ArchiveTreeNode) {
            return (ArchiveTreeNode) parent;
        } else {
            LOG.error("TreeNode cannot cast to ArchiveTreeNode");
            throw new ClassCastException("TreeNode cannot cast to ArchiveTreeNode");
        }
    }

    @Override
    public void add(MutableTreeNode newChild) {
        super.add(newChild);
    }

    @Override
    public ArchiveEntry getArchiveData() {
        Object userObject = this.getUserObject();
        // A user object cleared with setUserObject(null) returns null instead of throwing.
        if (userObject == null) {
            return null;
        }
        if (userObject instanceof ArchiveEntry) {
            return (ArchiveEntry) userObject;
        } else {
            LOG.error("cannot cast to ArchiveEntry");
            throw new ClassCastException("cannot cast to ArchiveEntry");
        }
    }

    /**
     * Copies each element into a new ArrayList through clazz.cast, which throws ClassCastException
     * at the first element of another type; an obj that is not a List gives null.
     */
    private static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }
}
