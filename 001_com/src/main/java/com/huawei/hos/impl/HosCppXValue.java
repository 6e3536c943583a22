/*
 * Value node for native variables and evaluated results that keeps its children in the same type
 * and extends what happens after a value edit succeeds. Children come from createXValue.
 * getModifier wraps the inherited modifier so that, after the edit reports success,
 * XrayService.updateSetValue is called.
 */
package com.huawei.hos.impl;

import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.hos.debug.process.cpp.XrayService;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.impl.CppXValue;
import com.huawei.impl.treemodel.CppVariableValueNode;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.frame.XValueModifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosCppXValue extends CppXValue {

    public HosCppXValue(EitherPair<CppVariableValueNode, DapEvaluatedValueNode> nodePair,
                        CppXDebugProcess dapProcess) {
        super(nodePair, dapProcess);
    }

    @Override
    protected DapXValue<CppXDebugProcess, CppVariableValueNode, DapEvaluatedValueNode> createXValue(Variable variable) {
        // Children are parented to this value's tree node and always go on the variable side of
        // the pair, even when this value itself came from an evaluation.
        CppVariableValueNode variablesNode = new CppVariableValueNode(variable, getTreeNode());
        EitherPair<CppVariableValueNode, DapEvaluatedValueNode> pair = EitherPair.left(variablesNode);
        return new HosCppXValue(pair, dapProcess);
    }

    @Override
    public @Nullable XValueModifier getModifier() {
        XValueModifier commonsModifier = super.getModifier();
        // Without an inherited modifier the value cannot be edited, so null is returned and no
        // wrapper is made.
        if (commonsModifier == null) {
            return null;
        }

        // 重写的目的是setValue成功后，调用的刷新函数不同。
        return new XValueModifier() {
            @Override
            public void setValue(@NotNull XExpression expression, @NotNull XModificationCallback callback) {
                // On success the original callback is told first and then updateSetValue runs;
                // errors pass straight to the original callback and skip the update.
                XModificationCallback newCallback = new XModificationCallback() {
                    @Override
                    public void valueModified() {
                        callback.valueModified();
                        XrayService.updateSetValue();
                    }

                    @Override
                    public void errorOccurred(@NotNull @NlsContexts.DialogMessage String errorMessage) {
                        callback.errorOccurred(errorMessage);
                    }
                };

                // The edit itself is still done by the inherited modifier; only the callback
                // differs.
                commonsModifier.setValue(expression, newCallback);
            }

            @Override
            public @Nullable String getInitialValueEditorText() {
                // The editor starts with the same text the inherited modifier would show.
                return commonsModifier.getInitialValueEditorText();
            }
        };
    }
}
