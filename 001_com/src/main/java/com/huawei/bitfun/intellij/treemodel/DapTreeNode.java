package com.huawei.bitfun.intellij.treemodel;

import java.util.Objects;

/**
 * A node of the Locals View tree: the protocol model it shows and the node above it.
 *
 * @param <M> type of the model
 * @param <P> type of the parent node
 */
public class DapTreeNode<M, P extends DapTreeNode<?, ?>> {
    private final M model;

    private final P parentNode;

    public DapTreeNode(M model, P parentNode) {
        this.model = model;
        this.parentNode = parentNode;
    }

    public M getModel() {
        return model;
    }

    public P getParentNode() {
        return parentNode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DapTreeNode<?, ?> that = (DapTreeNode<?, ?>) o;
        return Objects.equals(model, that.model) && Objects.equals(parentNode, that.parentNode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(model, parentNode);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + model + "}";
    }
}
