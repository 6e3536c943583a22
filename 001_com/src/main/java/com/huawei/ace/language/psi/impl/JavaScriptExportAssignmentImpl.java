/*
 * PSI node for an export assignment whose behaviour is inherited from the capability superclass.
 * This class adds only the routing of JavaScript visitors to the export-assignment callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExportAssignment;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptExportAssignmentCapabilityImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExportAssignmentImpl extends JavaScriptExportAssignmentCapabilityImpl
    implements JavaScriptExportAssignment {

    public JavaScriptExportAssignmentImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitExportAssignment(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check keeps other visitors working: they receive the inherited accept
        // rather than a JavaScript-specific callback.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }
}
