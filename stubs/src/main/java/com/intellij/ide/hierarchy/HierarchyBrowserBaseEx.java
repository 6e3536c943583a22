/*
 * Stand-in for the host's base of hierarchy views: one tree a kind of hierarchy (callers, callees, supertypes,
 * subtypes). changeView(type) builds the hierarchy of that kind for the element from the subclass's tree structure,
 * fills the kind's tree with it (children sorted by the subclass's comparator) and prints it as the Hierarchy tool
 * window would show it.
 */
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HierarchyBrowserBaseEx extends JPanel implements HierarchyBrowser {
    /**
     * This stub builds the whole tree at once, stopping at ten levels and at any element already
     * on the current path. The host's tree instead builds nodes lazily as the user expands them.
     */
    private static final int MAX_DEPTH = 10;

    protected final Project myProject;
    private final PsiElement myElement;
    private final Map<String, JTree> myTrees = new LinkedHashMap<>();
    private String myCurrentViewType;

    protected HierarchyBrowserBaseEx(@NotNull Project project, @NotNull PsiElement element) {
        super(new BorderLayout());
        myProject = project;
        myElement = element;
        createTrees(myTrees);
    }

    protected abstract void createTrees(@NotNull Map<? super String, ? super JTree> trees);

    protected abstract @Nullable PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor);

    protected abstract boolean isApplicableElement(@NotNull PsiElement element);

    protected abstract @Nullable Comparator<NodeDescriptor<?>> getComparator();

    protected abstract @Nullable HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type,
        @NotNull PsiElement psiElement);

    /**
     * dndAware is ignored in this stub, whereas the host's tree supports drag and drop when it is
     * true.
     */
    protected JTree createTree(boolean dndAware) {
        return new Tree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    public String getCurrentViewType() {
        return myCurrentViewType;
    }

    /** The tree of the kind of hierarchy shown. */
    public @Nullable JTree getCurrentTree() {
        return myTrees.get(myCurrentViewType);
    }

    public void changeView(@NotNull String typeName) {
        myCurrentViewType = typeName;
        HierarchyTreeStructure structure = isApplicableElement(myElement)
            ? createHierarchyTreeStructure(typeName, myElement) : null;
        String title = MessageFormat.format(typeName, myElement instanceof com.intellij.psi.PsiNamedElement
            ? ((com.intellij.psi.PsiNamedElement) myElement).getName() : "");
        if (structure == null) {
            System.out.println("hierarchy " + title + ": none");
            return;
        }
        DefaultMutableTreeNode root = build(structure, structure.getBaseDescriptor(), 0, new HashSet<>());
        JTree tree = myTrees.get(typeName);
        if (tree != null) {
            tree.setModel(new DefaultTreeModel(root));
            removeAll();
            add(tree, BorderLayout.CENTER);
        }
        // Unlike the host, which only shows the tree in the Hierarchy tool window, this stub
        // prints the title and every node to standard output.
        System.out.println("hierarchy " + title + ":");
        print(root, 1);
    }

    /** The view the user picks by its tool bar button: the kind whose title starts with the text given. */
    public void changeViewTo(@NotNull String shown) {
        for (String type : myTrees.keySet()) {
            if (type.startsWith(shown)) {
                changeView(type);
                return;
            }
        }
        throw new IllegalArgumentException("hierarchy: no view " + shown + " of " + myTrees.keySet());
    }

    private DefaultMutableTreeNode build(HierarchyTreeStructure structure, HierarchyNodeDescriptor descriptor,
        int depth, Set<PsiElement> path) {
        descriptor.update();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(descriptor);
        PsiElement element = descriptor.getPsiElement();
        if (depth >= MAX_DEPTH || element != null && !path.add(element)) {
            return node;
        }
        List<HierarchyNodeDescriptor> children = new ArrayList<>();
        for (Object child : structure.getChildElements(descriptor)) {
            if (child instanceof HierarchyNodeDescriptor) {
                ((HierarchyNodeDescriptor) child).update();
                children.add((HierarchyNodeDescriptor) child);
            }
        }
        Comparator<NodeDescriptor<?>> comparator = getComparator();
        if (comparator != null) {
            children.sort(comparator);
        }
        for (HierarchyNodeDescriptor child : children) {
            node.add(build(structure, child, depth + 1, path));
        }
        if (element != null) {
            path.remove(element);
        }
        return node;
    }

    private static void print(DefaultMutableTreeNode node, int indent) {
        System.out.println("  ".repeat(indent) + node.getUserObject());
        for (Object child : toArray(node)) {
            print((DefaultMutableTreeNode) child, indent + 1);
        }
    }

    private static Object[] toArray(DefaultMutableTreeNode node) {
        Object[] children = new Object[node.getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = node.getChildAt(i);
        }
        return children;
    }
}
