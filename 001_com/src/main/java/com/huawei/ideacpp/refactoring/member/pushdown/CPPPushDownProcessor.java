/*
 * Binds the platform's generic push-down refactoring to C++ structs, using CPPMemberInfo for
 * member infos, SymbolicElement for members and CPPStructSpecifier for classes.
 */
package com.huawei.ideacpp.refactoring.member.pushdown;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.refactoring.memberPushDown.PushDownProcessor;
import com.intellij.refactoring.util.DocCommentPolicy;

import java.util.List;

/**
 * 下推重构处理
 */
public class CPPPushDownProcessor extends PushDownProcessor<CPPMemberInfo, SymbolicElement, CPPStructSpecifier> {
    public CPPPushDownProcessor(CPPStructSpecifier sourceClass, List<CPPMemberInfo> memberInfos) {
        // Doc comment handling is not chosen by the caller but fixed by a policy built from 0.
        super(sourceClass, memberInfos, new DocCommentPolicy(0));
    }
}
