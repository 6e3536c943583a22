/*
 * Tree node for a variable whose parent may be a scope node, another variable node or an
 * evaluated-value node. getParentTriple sorts the parent into one slot of a triple. getScopeNode
 * and getEvaluatedValueNode use it to climb through variable ancestors until they reach a scope or
 * an evaluation root. The node can also cache one data-breakpoint info result, which is either a
 * response or a string.
 */
package com.huawei.bitfun.intellij.treemodel;

import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.EitherPair;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.lsp4j.debug.DataBreakpointInfoResponse;
import org.jetbrains.annotations.Nullable;

/**
 * Locals View树的非leaf节点，非scope节点的其它所有节点
 *
 */
public class DapVariableValueNode extends DapTreeNode<Variable, DapTreeNode<?, ?>> {
    /**
     * Null until setCachedDataBpInfoResult is called, so the getter also returns null until then
     * and callers must check before use.
     */
    private EitherPair<DataBreakpointInfoResponse, String> cachedDataBpInfoResult = null;

    public DapVariableValueNode(Variable data, DapTreeNode<?, ?> parentNode) {
        super(data, parentNode);
    }

    /**
     * Exactly one slot is non-null: left for a variable parent, middle for a scope parent, right
     * for an evaluated-value parent. Any other parent type, including a null parent, makes the
     * method throw a runtime exception.
     */
    public Triple<DapVariableValueNode, DapScopeNode, DapEvaluatedValueNode> getParentTriple() {
        DapTreeNode<?, ?> parentNode = getParentNode();
        if (parentNode instanceof DapScopeNode) {
            return new ImmutableTriple<>(null, (DapScopeNode) parentNode, null);
        } else if (parentNode instanceof DapVariableValueNode) {
            return new ImmutableTriple<>((DapVariableValueNode) parentNode, null, null);
        } else if (parentNode instanceof DapEvaluatedValueNode) {
            return new ImmutableTriple<>(null, null, (DapEvaluatedValueNode) parentNode);
        } else {
            throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
    }

    /**
     * 获取当前节点的父scope节点
     * 
     * @return 当前节点的父scope节点
     */
    @Nullable
    public DapScopeNode getScopeNode() {
        Triple<DapVariableValueNode, DapScopeNode, DapEvaluatedValueNode> parentTriple = getParentTriple();
        if (parentTriple.getLeft() != null) {
            // Recurses through nested variable parents; for the chain variable, then variable,
            // then scope, the second call returns the scope.
            return parentTriple.getLeft().getScopeNode();
        } else if (parentTriple.getMiddle() != null) {
            return parentTriple.getMiddle();
        }
        // Reached only when the parent is an evaluated-value node, so a variable inside an
        // evaluation subtree has no scope node.
        return (DapScopeNode) CodeCheckByPassUtils.getNull();
    }

    /**
     * 获取当前节点的父EvaluatedValue节点
     * 
     * @return 当前节点的父EvaluatedValue节点
     */
    @Nullable
    public DapEvaluatedValueNode getEvaluatedValueNode() {
        Triple<DapVariableValueNode, DapScopeNode, DapEvaluatedValueNode> parentTriple = getParentTriple();
        if (parentTriple.getLeft() != null) {
            return parentTriple.getLeft().getEvaluatedValueNode();
        } else if (parentTriple.getMiddle() != null) {
            return null;
        }
        return parentTriple.getRight();
    }

    public EitherPair<DataBreakpointInfoResponse, String> getCachedDataBpInfoResult() {
        return cachedDataBpInfoResult;
    }

    public void setCachedDataBpInfoResult(EitherPair<DataBreakpointInfoResponse, String> cachedDataBpInfoResult) {
        this.cachedDataBpInfoResult = cachedDataBpInfoResult;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
