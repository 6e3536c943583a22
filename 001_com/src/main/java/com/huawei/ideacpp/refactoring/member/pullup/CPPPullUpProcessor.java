/*
 * Runs the C++ pull-up refactoring on top of IntelliJ's BaseRefactoringProcessor. findUsages lists
 * the references of static members for the preview, and performRefactoring then calls
 * moveMembersToBase. Checked members are moved by a CPPPullUpHelper cached per language, so one
 * helper's remembered access label carries across the members of a run. Out-of-class definitions
 * collect in the caller's list. Unchecked in-class method declarations stay where they are, but
 * their outside definitions are renamed to the target class. Finally the target file is committed
 * and the target class reformatted.
 */
package com.huawei.ideacpp.refactoring.member.pullup;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pull-up refactoring for c++ structs
 */
public class CPPPullUpProcessor extends BaseRefactoringProcessor {
    /**
     * The derived class where members were moved from
     */
    private final CPPStructSpecifier mySourceClass;

    /**
     * Base class name; it qualifies renamed definitions of unchecked methods and labels the usage
     * view.
     */
    private final String myTargetName;

    /**
     * The base class where members are pulled to
     */
    private final CPPSimpleDeclaration myTargetClass;

    /**
     * Candidate members; only those with isChecked set are moved.
     */
    private final CPPMemberInfo[] myMembersToMove;

    /**
     * Passed to each helper; a directory makes methods move as a declaration plus a separate
     * definition.
     */
    private final VirtualFile myTarget;

    /**
     * One helper per PSI language, created on first use in getProcessor.
     */
    private final Map<Language, CPPPullUpHelper> myProcessors = new HashMap<>();

    /**
     * Caller-owned list that helpers fill with out-of-class definitions; this class only passes it
     * along.
     */
    private final List<PsiElement> myDefinitions;

    /**
     * Whether to make a subclass
     */
    private final boolean isSubclassing;

    public CPPPullUpProcessor(
            String name,
            CPPSimpleDeclaration superclass,
            CPPStructSpecifier subclass,
            CPPMemberInfo[] members,
            VirtualFile target,
            List<PsiElement> superClassIncludes,
            boolean isSubclassing
    ) {
        // The processor works in the project of the source class.
        super(subclass.getProject());
        myTargetName = name;
        myTargetClass = superclass;
        mySourceClass = subclass;
        myMembersToMove = members;
        myTarget = target;
        myDefinitions = superClassIncludes;
        this.isSubclassing = isSubclassing;
    }

    @NotNull
    protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
        // A null usages array raises IllegalArgumentException through the helper below.
        if (usages == null) $$$reportNull$$$0(0);
        return new PullUpUsageViewDescriptor();
    }

    @NotNull
    protected UsageInfo[] findUsages() {
        // Only static members are searched, both declarators and function definitions, judged by
        // their declaration specifiers. When none is static, the shared empty array is returned.
        List<UsageInfo> result = new ArrayList<>();
        for (CPPMemberInfo memberInfo : myMembersToMove) {
            SymbolicElement member = memberInfo.getMember();
            boolean isCppStructStatic = false;
            boolean isCppFunctionDefStatic = false;
            if (member instanceof CPPStructDeclarator) {
                CPPDeclarationSpecifiers declarationSpeci
                        = ((CPPStructDeclarator) member).getDeclarationSpecifiers();
                isCppStructStatic = declarationSpeci != null && declarationSpeci.isStatic();

            }
            if (member instanceof CPPFunctionDefinition) {
                CPPDeclarationSpecifiers declarationSpeci
                        = ((CPPFunctionDefinition) member).getDeclarationSpecifiers();
                isCppFunctionDefStatic = declarationSpeci != null && declarationSpeci.isStatic();
            }
            // find references of static members
            if (isCppStructStatic || isCppFunctionDefStatic) {
                for (PsiReference ref : ReferencesSearch.search(member)) {
                    result.add(new UsageInfo(ref));
                }
            }
        }
        UsageInfo[] infos = result.isEmpty() ? UsageInfo.EMPTY_ARRAY : result.toArray(UsageInfo.EMPTY_ARRAY);
        if (infos == null) $$$reportNull$$$0(1);
        return infos;
    }

    protected void performRefactoring(@NotNull UsageInfo[] usages) {
        if (usages == null) $$$reportNull$$$0(2);
        // usages is not read; the helpers run their own reference searches while moving.
        moveMembersToBase();
    }

    protected String getCommandName() {
        CPPName cppName = mySourceClass.getCPPName();
        if (cppName == null) {
            // Without a CPPName on the source class, no command name can be built.
            throw new IllegalStateException("Failed to get CPPName.");
        }
        return "Pulling members up from " + cppName.getSimpleName();
    }

    /**
     * Checked members are moved in array order, which also fixes the order of access labels in the
     * base body.
     */
    public void moveMembersToBase() throws IncorrectOperationException {
        for (CPPMemberInfo info : myMembersToMove) {
            if (info.isChecked()) {
                CPPPullUpHelper processor = getProcessor(info.getMember().getLanguage());
                processor.move(info, myTarget, myDefinitions);
            } else {
                SymbolicElement memberInfo = info.getMember();
                // Unchecked method declared in the class: each definition reference, such as the
                // qualified name of an out-of-class definition, is rebuilt as myTargetName plus
                // the simple name of the former name's head.
                if (memberInfo instanceof CPPStructDeclarator && ((CPPStructDeclarator) memberInfo).isMethod()) {
                    List<PsiReference> refs = ReferencesSearch.search(info.getMember())
                            .findAll()
                            .stream()
                            .filter(reference -> reference instanceof CPPFunctionDefinitionReference)
                            .collect(Collectors.toList());
                    for (PsiReference ref : refs) {
                        CPPName formerName = CPPName.fromChildren(ref.getElement().getChildren());
                        if (formerName == null) {
                            throw new IllegalStateException("Failed as the formerName is null.");
                        }
                        CPPName cppName = formerName.getHead();
                        if (cppName == null) {
                            throw new IllegalStateException("Failed as the cppName is null.");
                        }
                        CPPName updatedName = CPPName.fromSegments(new String[]{
                                myTargetName,
                                cppName.getSimpleName()
                        });
                        CPPIdExpression idExpression =
                                CPPElementFactory.produceIdExpression(ref.getElement(), updatedName.getFullName());
                        if (idExpression == null) {
                            throw new IllegalStateException("Failed to produce IdExpression.");
                        }
                        ref.getElement().replace(idExpression);
                    }
                }
            }
        }


        // Pending PSI edits are flushed into the target file's document and committed before
        // reformatting, so the formatter sees current text. Without a document, no reformat
        // happens.
        PsiDocumentManager docManager = PsiDocumentManager.getInstance(myProject);
        Document doc = docManager.getDocument(myTargetClass.getContainingFile());
        if (doc != null) {
            docManager.doPostponedOperationsAndUnblockDocument(doc);
            docManager.commitDocument(doc);
            // The reformatted result replaces the target class declaration in place.
            myTargetClass.replace(
                    CodeStyleManager.getInstance(myProject).reformat(myTargetClass)
            );
        }
    }

    private CPPPullUpHelper getProcessor(Language language) {
        CPPPullUpHelper helper = myProcessors.get(language);
        if (helper == null) {
            // When subclassing, references are prefixed with the source class name; otherwise they
            // use the base name.
            helper = new CPPPullUpHelper(
                    myTargetName,
                    isSubclassing ? mySourceClass.getName() : myTargetName,
                    myTargetClass,
                    mySourceClass
            );
            myProcessors.put(language, helper);
        }
        return helper;
    }

    /**
     * Supplies the refactoring preview with the members as processed elements and fixed texts
     * naming the source and target classes.
     */
    private class PullUpUsageViewDescriptor implements UsageViewDescriptor {
        public PsiElement[] getElements() {
            // Lists every member, checked or not.
            return ContainerUtil.map(
                    CPPPullUpProcessor.this.myMembersToMove,
                    memberInfo -> ((MemberInfoBase) memberInfo).getMember(),
                    PsiElement.EMPTY_ARRAY
            );
        }

        public String getProcessedElementsHeader() {
            return "Pull up members from class "
                    + CPPPullUpProcessor.this.mySourceClass.getCPPName();
        }

        public String getCodeReferencesText(int usagesCount, int filesCount) {
            // The usage and file counts are ignored; the text depends only on the target name.
            return String.format(
                    Locale.ENGLISH,
                    "Class to pull up members to \"%s\"",
                    CPPPullUpProcessor.this.myTargetName
            );
        }

        @Nullable
        public String getCommentReferencesText(int usagesCount, int filesCount) {
            // No separate text is offered for usages in comments.
            return null;
        }
    }

    /**
     * Builds the failure message from index. Index 1 reports a null return from findUsages as
     * IllegalStateException. Index 2 names performRefactoring, and any other index names
     * createUsageViewDescriptor, both for their usages parameter and thrown as
     * IllegalArgumentException.
     */
    private static void $$$reportNull$$$0(int index) {
        String format;
        switch (index) {
            case 1:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        int argCount;
        switch (index) {
            case 1:
                argCount = 2;
                break;
            default:
                argCount = 3;
                break;
        }
        Object[] args = new Object[argCount];
        switch (index) {
            case 1:
                args[0] = "com/huawei/ideacpp/refactoring/member/pullup/CPPPullUpProcessor";
                break;
            default:
                args[0] = "usages";
                break;
        }
        switch (index) {
            case 1:
                args[1] = "findUsages";
                break;
            default:
                args[1] = "com/huawei/ideacpp/refactoring/member/pullup/CPPPullUpProcessor";
                break;
        }
        switch (index) {
            case 1:
                // Index 1 has only two arguments, so nothing fills a third slot.
                break;
            case 2:
                args[2] = "performRefactoring";
                break;
            default:
                args[2] = "createUsageViewDescriptor";
                break;
        }
        String message = String.format(format, args);
        RuntimeException exception;
        switch (index) {
            case 1:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }

}
