/*
 * Static helpers shared by the member refactorings. getAllMemberInfo turns a class body into
 * unchecked member rows for a chooser, showConflicts puts any conflicts into the dialog and tells
 * the caller whether to go on, and extractSuperClass edits the PSI. Extraction runs in a fixed
 * order: first the empty superclass is declared before the class, then the class is given it as a
 * base, and only then are the chosen members handed to the pull-up processor, which works on the
 * superclass already placed in the tree.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.refactoring.member.pullup.CPPPullUpProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What extract superclass, pull up and push down share: the members of a class as rows of a member chooser, the
 * conflicts found (shown; any stops the refactoring), and the extraction itself.
 */
public final class CPPExtractSuperClassUtil {
    /**
     * Only static helpers; no instances are made.
     */
    private CPPExtractSuperClassUtil() {
    }

    /** The fields, member functions and their declarations of a class body, none checked. */
    public static List<CPPMemberInfo> getAllMemberInfo(CPPStructBody body) {
        List<CPPMemberInfo> members = new ArrayList<>();
        if (body == null) {
            return members;
        }
        // Only direct children count. A struct declaration gives one row per declarator, so "int
        // a, b;" yields two rows. A function definition gives one row that is never marked pure.
        // Any other child adds no row.
        for (PsiElement child : body.getChildren()) {
            if (child instanceof CPPStructDeclaration) {
                for (CPPStructDeclarator declarator : ((CPPStructDeclaration) child).getStructDeclaratorList()) {
                    members.add(new CPPMemberInfo(declarator, declarator.isDeclaredVirtual(), declarator.isPure()));
                }
            } else if (child instanceof CPPFunctionDefinition) {
                CPPFunctionDefinition function = (CPPFunctionDefinition) child;
                members.add(new CPPMemberInfo(function, function.isDeclaredVirtual(), false));
            }
        }
        return members;
    }

    /** Shows the conflicts found; true (go on) only when there are none. */
    public static boolean showConflicts(DialogWrapper dialog, MultiMap<PsiElement, String> conflicts,
        Project project) {
        // With no conflicts nothing is shown and the caller goes on.
        if (conflicts.isEmpty()) {
            return true;
        }
        // Every conflict message, of every element, is joined one per line into the dialog's error
        // text. Returning false keeps the caller from going on.
        dialog.setErrorText(String.join("\n", conflicts.values()));
        System.out.println("refactoring conflicts:");
        conflicts.values().forEach(conflict -> System.out.println("  " + conflict));
        return false;
    }

    /**
     * Declares the new superclass before the class, makes it the class's public base and pulls the chosen members
     * up into it.
     */
    public static CPPStructSpecifier extractSuperClass(Project project, VirtualFile target, String superclassName,
        CPPStructSpecifier subclass, CPPMemberInfo[] selectedMemberInfos, boolean isSubclassing)
        throws IncorrectOperationException {
        // The class must sit in a simple declaration, whose parent receives the new superclass as
        // a sibling placed just before it.
        CPPSimpleDeclaration subclassDeclaration = PsiTreeUtil.getParentOfType(subclass, CPPSimpleDeclaration.class);
        if (subclassDeclaration == null) {
            throw new IncorrectOperationException("The class is not declared at the top level");
        }
        CPPSimpleDeclaration produced = CPPElementFactory.produceTopLevel(subclassDeclaration,
            "class " + superclassName + " {\n};", CPPSimpleDeclaration.class);
        // addBefore returns the element as it was inserted in the tree, and that element is what
        // the pull-up later fills. The whitespace added next separates it from the class.
        CPPSimpleDeclaration superclass = (CPPSimpleDeclaration) subclassDeclaration.getParent()
            .addBefore(produced, subclassDeclaration);
        subclassDeclaration.getParent().addBefore(CPPElementFactory.produceWhiteSpace(subclassDeclaration),
            subclassDeclaration);
        // Struct bases are public by default in C++, so only a class needs the keyword: class Foo
        // gets "public Base", while struct Foo gets just "Base".
        String base = (subclass.isClass() ? "public " : "") + superclassName;
        if (subclass.getBaseClause() == null) {
            subclass.addBefore(CPPElementFactory.produceBaseClauseWithColon(subclass, base),
                subclass.getStructBody());
        } else {
            // An existing clause is extended rather than duplicated. Its text is followed by ", "
            // and the new base, so "public A" becomes "public A, public Base".
            subclass.getBaseClause().replace(CPPElementFactory.produceBaseClauseWithoutColon(subclass,
                subclass.getBaseClause().getText() + ", " + base));
        }
        // Every selected member is marked checked, whatever the chooser left, so the processor
        // moves all of them.
        for (CPPMemberInfo info : selectedMemberInfos) {
            info.setChecked(true);
        }
        // With no target given, the members go to the subclass's own file.
        new CPPPullUpProcessor(superclassName, superclass, subclass, selectedMemberInfos,
            target == null ? subclass.getContainingFile().getVirtualFile() : target, null, isSubclassing)
            .moveMembersToBase();
        // Returns the specifier inside the new declaration, not the declaration itself.
        return PsiTreeUtil.findChildOfType(superclass, CPPStructSpecifier.class);
    }
}
