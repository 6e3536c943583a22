/*
 * Moves chosen C++ class members from a derived class into a base class body, rewriting the PSI
 * tree as it goes. move sends data declarators to doMoveMember and function definitions to
 * doMoveMethod. Both first call updateStaticReferences, which requalifies outside uses with
 * myPullTargetName. pullMember then appends the member, or a generated copy of it, before the base
 * body's closing brace. It adds an access label only when the level differs from the one this
 * helper last wrote, which is kept in the specifier field across calls. Afterwards the source
 * member is usually deleted, and cleanSpecifier drops any access label left with nothing under it.
 */
package com.huawei.ideacpp.refactoring.member.pullup;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPullUpHelper {
    /**
     * Base class name used as the qualifier when doMoveMethod builds an out-of-class definition
     * such as Base::f.
     */
    private final String myTargetName;

    /**
     * Declaration whose struct body receives every pulled member.
     */
    private final CPPSimpleDeclaration myTargetClass;

    /**
     * Source class: idExpressionNeedPrefix leaves references inside it unchanged, and uses its
     * name to recognise out-of-line member definitions.
     */
    private final CPPStructSpecifier myOriginalClass;

    /**
     * Access level most recently written into the target body by this helper, null before the
     * first pullMember call. It is never read back from the body, so a label is skipped only when
     * this same helper's previous pull used the same level.
     */
    private AccessSpecifier specifier = null;

    /**
     * Qualifier put before rewritten references in doUpdateReference; the processor passes the
     * source class name when subclassing and the base name otherwise.
     */
    private String myPullTargetName;

    public CPPPullUpHelper(String name, String pullTargetName, CPPSimpleDeclaration targetClass, CPPStructSpecifier originalClass) {
        myTargetName = name;
        myTargetClass = targetClass;
        myPullTargetName = pullTargetName;
        myOriginalClass = originalClass;
    }

    /**
     * Only declarators and function definitions are handled; any other member kind does nothing.
     * target decides where a method body lands, and definitions collects the out-of-class
     * definitions produced along the way.
     */
    public void move(CPPMemberInfo info, VirtualFile target, @Nullable List<PsiElement> definitions) {
        // todo: tackle Field
        if (info.getMember() instanceof CPPStructDeclarator) {
            doMoveMember(info, definitions);
            return;
        }
        if (info.getMember() instanceof CPPFunctionDefinition) {
            doMoveMethod(info, target, definitions);
        }
    }

    private void doMoveMember(CPPMemberInfo info, Collection<PsiElement> definitionsToFill) {
        // The declarator's parent must be the full member declaration (specifiers plus declarator
        // list); otherwise the member is left untouched.
        PsiElement psiElement = info.getMember().getParent();
        if (!(psiElement instanceof CPPStructDeclaration)) {
            return;
        }
        // todo: you may take an assessment of destination
        // (Decide whether to move the member to the superclass
        // And also choose the access level of member in base class.)
        CPPStructDeclaration structDecl = (CPPStructDeclaration) psiElement;
        AccessSpecifier accessLevel = CPPPsiUtils.getAccessLevel(structDecl);
        // The returned definition is the function definition enclosing a definition reference to
        // this declarator, i.e. a method declared in the class and defined outside it. It is
        // copied into the list and removed from its old place.
        PsiElement definition = updateStaticReferences(info);
        if (definitionsToFill != null && definition != null) {
            definitionsToFill.add(definition.copy());
            definition.delete();
        }
        // rest is the declarator itself only when it shared its declaration with others (int a,
        // b;), and null when the whole declaration was copied.
        PsiElement rest = pullMember(info.getMember(), accessLevel);
        // A member marked as formerly pure keeps its source declaration.
        if (!info.wasPure()) {
            if (rest == null) {
                // The whole declaration is about to go, so its access label may end up empty.
                // cleanSpecifier checks the label before it against what follows it, and must run
                // before the delete below while the declaration still marks the spot.
                cleanSpecifier(CPPPsiUtils.skipWhitespace(structDecl, false),
                        CPPPsiUtils.skipWhitespace(structDecl, true));
                // clear blanks if there are any
                if (structDecl.getNextSibling() instanceof PsiWhiteSpace) {
                    structDecl.getNextSibling().delete();
                }
            }
            // For a multi-declarator declaration, only this declarator is removed, so its siblings
            // stay in the source class.
            info.getMember().delete();
        }
    }

    /**
     * Pure case: the base gets a declaration ending in = 0. It is prefixed with virtual only if
     * the function is not already declared virtual, because then its specifiers already carry the
     * keyword. The derived definition stays in place with virtual removed.
     */
    private void infoIsPure(CPPFunctionDefinition func, AccessSpecifier accessLevel) {
        CPPStructDeclaration pureDecl = produceDeclaration(func, !func.isDeclaredVirtual(), true);
        pullMember(pureDecl, accessLevel);
        CPPDeclarationSpecifiers specifiers = func.getDeclarationSpecifiers();
        if (specifiers == null) {
            throw new IllegalStateException("Failed because the specifiers is null.");
        }
        // String replace removes every occurrence of the text virtual, so "virtual int" becomes "
        // int". The dummy "foo() {}" only gives the parser a complete definition to take the
        // specifiers node from.
        specifiers.replace(
                CPPElementFactory.produceStatement(
                        func,
                        specifiers.getText().replace("virtual", "") + " foo() {}",
                        CPPDeclarationSpecifiers.class
                )
        );
    }

    /**
     * Non-pure methods first get their virtual keyword adjusted by handle. With a directory
     * target, the base gets only a declaration, and an out-of-class definition is queued in
     * definitionsToFill. For any other target, the whole definition is copied into the base body.
     * In both cases the source definition and a possibly emptied access label are removed.
     */
    private void doMoveMethod(CPPMemberInfo info, VirtualFile target, Collection<PsiElement> definitionsToFill) {
        PsiElement member = info.getMember();
        if (!(member instanceof CPPFunctionDefinition)) {
            throw new IllegalStateException("Failed as the member is not a instance of CPPFunctionDefinition.");
        }
        CPPFunctionDefinition func = (CPPFunctionDefinition) member;
        AccessSpecifier accessLevel = CPPPsiUtils.getAccessLevel(func);
        // The return value is ignored; definition lookup in updateStaticReferences only applies to
        // declarators.
        updateStaticReferences(info);
        if (info.isPure()) {
            infoIsPure(func, accessLevel);
        } else {
            handle(info, func);
            // cpp file
            if (target.isDirectory()) {
                PsiElement funcDeclaration = produceDeclaration(func, info.isVirtual(), false);
                pullMember(funcDeclaration, accessLevel);
                String name = func.getName();
                if (name == null) {
                    throw new IllegalStateException("Failed to getName.");
                }
                // Example: return type int, target Base, declarator text "f(int x) const" minus
                // the name length "(int x) const", and the body give "int Base::f(int x) const
                // {...}". A missing body becomes {}.
                PsiElement funcDefinition =CPPElementFactory.produceTopLevel(
                        func,
                        String.format(
                                Locale.ENGLISH,
                                "%s %s%s %s",
                                func.getReturnTypeText(),
                                myTargetName + "::" + func.getName(),
                                func.getFunctionDeclarator().getText().substring(name.length()),
                                (func.getCompoundStatement() == null) ? "{}" : func.getCompoundStatement().getText()
                        ),
                        CPPFunctionDefinition.class
                );
                definitionsToFill.add(funcDefinition);

                // header file
            } else {
                pullMember(func, accessLevel);
            }
            // Runs before func.delete(), while the definition still sits between the label and the
            // next sibling it is compared against.
            cleanSpecifier(CPPPsiUtils.skipWhitespace(func, false), CPPPsiUtils.skipWhitespace(func, true));
            // clear blanks if there are any
            if (func.getNextSibling() instanceof PsiWhiteSpace) {
                func.getNextSibling().delete();
            }
            func.delete();
        }
    }

    /**
     * Brings the source definition in line with the chosen virtual state. virtual is stripped when
     * it was virtual and should no longer be. It is prefixed when the method becomes virtual, but
     * only if the specifiers hold no function specifier at all, so an existing inline or explicit
     * blocks the prefix.
     */
    private void handle(CPPMemberInfo info, CPPFunctionDefinition func) {
        if (info.wasVirtual() && !info.isVirtual()) {
            // roll back the origin function definition
            CPPDeclarationSpecifiers specifiers = func.getDeclarationSpecifiers();
            if (specifiers == null) {
                throw new IllegalStateException("Failed because the specifiers is null.");
            }
            specifiers.replace(
                    CPPElementFactory.produceStatement(
                            func,
                            specifiers.getText().replace("virtual", "") + " foo() {}",
                            CPPDeclarationSpecifiers.class
                    )
            );
        }
        if (!info.wasVirtual() && info.isVirtual()) {
            CPPDeclarationSpecifiers specifiers = func.getDeclarationSpecifiers();
            if (specifiers == null) {
                throw new IllegalStateException("Failed because the specifiers is null.");
            }
            if (specifiers.getFunctionSpecifierList().isEmpty()) {
                specifiers.replace(
                        CPPElementFactory.produceStatement(
                                func,
                                "virtual " + specifiers.getText() + " foo() {}",
                                CPPDeclarationSpecifiers.class
                        )
                );
            }
        }
    }

    /**
     * Make cppStructDeclarator virtual
     */
    @Nullable
    public static CPPStructDeclaration produceDeclaration(
            CPPStructDeclarator func,
            boolean shouldBeVirtual,
            boolean shouldBePure
    ) {
        // Wraps the text in a dummy class so the factory parses it as a member declaration. The
        // declarator's children, minus any body, are joined with single spaces. With both flags
        // set, the result has the form class A { virtual <children> = 0; }.
        String text = String.format(
                Locale.ENGLISH,
                "class A { %s%s%s; };",
                shouldBeVirtual ? "virtual " : "",
                Arrays.stream(func.getChildren())
                        .filter(element -> !(element instanceof CPPCompoundStatement))
                        .map(PsiElement::getText)
                        .collect(Collectors.joining(" ")),
                shouldBePure ? " = 0" : ""
        );
        // Requesting CPPStructDeclaration pulls the member declaration back out of the parsed
        // dummy class.
        return CPPElementFactory.produceTopLevel(
                func,
                text,
                CPPStructDeclaration.class
        );
    }

    /**
     * Make cppFunctionDefinition virtual
     */
    @Nullable
    public static CPPStructDeclaration produceDeclaration(
            CPPFunctionDefinition func,
            boolean shouldBeVirtual,
            boolean shouldBePure
    ) {
        // The declaration is the specifiers text, the head of the CPPName (or getName when there
        // is none) and the first parameters-and-qualifiers node found under the function. For
        // example, int, f and "(int x) const" give "int f(int x) const".
        CPPDeclarationSpecifiers specifiers = func.getDeclarationSpecifiers();
        CPPName cppName = func.getCPPName();
        CPPParametersAndQualifiers parameters =
                PsiTreeUtil.findChildOfType(func, CPPParametersAndQualifiers.class);
        String paramText = parameters == null ? "" : parameters.getText();
        String declaration = String.format(
                Locale.ENGLISH,
                "%s %s%s",
                specifiers != null ? specifiers.getText() : "",
                cppName != null ? cppName.getHead() : func.getName(),
                paramText
        );
        // Same dummy-class wrapping as the declarator overload, so both overloads return a
        // class-level declaration.
        String text = String.format(
                Locale.ENGLISH,
                "class A { %s%s%s; };",
                shouldBeVirtual ? "virtual " : "",
                declaration,
                shouldBePure ? " = 0" : ""
        );
        return CPPElementFactory.produceTopLevel(
                func,
                text,
                CPPStructDeclaration.class
        );
    }

    /**
     * Whether a reference to the pulled member needs the target class prefix
     */
    private boolean idExpressionNeedPrefix(CPPIdExpression idExpr) {
        CPPStructSpecifier superclassSpecifier
                = myTargetClass.getDeclarationSpecifiers().getStructSpecifier();
        // The target declaration must contain a class body specifier; otherwise the search cannot
        // continue.
        if (superclassSpecifier == null) {
            throw new IllegalStateException("Failed because the superclassSpecifier is null." + myTargetClass);
        }
        // Nearest enclosing class of the reference, null for code outside any class.
        CPPStructSpecifier cppStructSpecifier
                = PsiTreeUtil.getParentOfType(idExpr, CPPStructSpecifier.class);

        // If inside the original class, there is no need to modify
        if (cppStructSpecifier != null
                && PsiEquivalenceUtil.areElementsEquivalent(myOriginalClass, cppStructSpecifier)) {
            return false;
        }

        // Because it is covered by CPPFunctionDefinitionReference,
        // it does not need to be addressed here
        if (!(idExpr.getParent() instanceof CPPDirectFunctionDeclarator)) {
            // A use inside an out-of-line member of the source class, whose name starts with
            // "<source>::", already reaches the member through class scope, so it is left
            // unqualified.
            CPPFunctionDefinition functionWrappingRef =
                    PsiTreeUtil.getParentOfType(idExpr, CPPFunctionDefinition.class, true);
            if (functionWrappingRef != null) {
                String name = functionWrappingRef.getName();
                if (name != null && name.startsWith(myOriginalClass.getName() + "::")) {
                    return false;
                }
            }
        }
        // Every remaining use, such as one in free functions or other classes, gets the prefix.
        return true;
    }

    /**
     * Replaces the referencing element with a new id-expression built from the pull target prefix
     * concatenated with the head of the existing name.
     */
    private void doUpdateReference(CPPIdExpression idExpr, CPPMemberInfo info, PsiReference ref) {
        CPPName prefix = CPPName.fromSegment(myPullTargetName);
        CPPName cppName = idExpr.getCPPName();
        if (cppName == null) {
            throw new IllegalStateException("Failed to get CPPName." + myPullTargetName);
        }
        ref.getElement().replace(
                Objects.requireNonNull(
                        CPPElementFactory.produceIdExpression(info.getMember(), prefix.concat(cppName.getHead()).toString())
                )
        );
    }

    /**
     * Walks every reference to the member. For a function member, definition references are
     * skipped, since the definition moves with it. For a declarator, a definition reference
     * records its enclosing function definition, and when there are several the last one found
     * wins. Id-expression references that idExpressionNeedPrefix accepts are then requalified.
     */
    @Nullable
    private PsiElement updateStaticReferences(CPPMemberInfo info) {
        PsiElement definition = null;
        Collection<PsiReference> allRefsToMemberPulledUp
                = ReferencesSearch.search(info.getMember()).findAll();
        for (PsiReference ref : allRefsToMemberPulledUp) {
            boolean isInClassFunctionReference =
                    info.getMember() instanceof CPPFunctionDefinition
                            && ref instanceof CPPFunctionDefinitionReference;
            boolean isInClassDeclaratorReference =
                    info.getMember() instanceof CPPStructDeclarator
                            && ref instanceof CPPFunctionDefinitionReference;
            if (isInClassFunctionReference) {
                continue;
            }
            if (isInClassDeclaratorReference) {
                CPPFunctionDefinition def = PsiTreeUtil.getParentOfType(ref.getElement(), CPPFunctionDefinition.class);
                if (def != null) {
                    definition = def;
                }
            }
            if (!(ref.getElement() instanceof CPPIdExpression)) {
                continue;
            }
            CPPIdExpression idExpr = (CPPIdExpression)ref.getElement();
            if (!idExpressionNeedPrefix(idExpr)) {
                continue;
            }
            doUpdateReference(idExpr, info, ref);
        }
        return definition;
    }

    @Nullable
    private PsiElement pullMember(@NotNull PsiElement member, AccessSpecifier level) {
        if (member == null) $$$reportNull$$$0(0);

        AccessSpecifier accessLevel = level;
        CPPStructBody structBody = PsiTreeUtil.findChildOfType(myTargetClass, CPPStructBody.class);
        if (structBody == null) {
            throw new IllegalStateException("Failed because the structBody is null.");
        }
        PsiElement lastBrace = structBody.getLastChild();

        // private members become protected in the base class
        if (accessLevel == AccessSpecifier.PRIVATE) {
            accessLevel = AccessSpecifier.PROTECTED;
        }
        // Example: pulling a public member, then two protected ones, writes "public:" and then a
        // single "protected:". A private member counts as protected here.
        if (specifier == null
                || specifier != accessLevel) {
            specifier = accessLevel;
            structBody.addBefore(
                    Objects.requireNonNull(CPPElementFactory.produceStructAccessSpecifier(member,
                            accessLevel.toString().toLowerCase(Locale.ENGLISH))),
                    lastBrace
            );
        }
        PsiElement parentElement = member.getParent();
        // Example: int a, b; has two declarators, so pulling b produces the standalone text "int
        // b;" from the shared specifiers and the declarator.
        boolean isMultiDecl = member instanceof CPPStructDeclarator
                && parentElement instanceof CPPStructDeclaration
                && ((CPPStructDeclaration) parentElement).getStructDeclaratorList().size() != 1;
        final PsiElement pulledElement;
        if (isMultiDecl) {
            // Cut out a single member's declaration
            CPPStructDeclaration declaration =
                    PsiTreeUtil.getParentOfType(member, CPPStructDeclaration.class);
            if (declaration == null || declaration.getDeclarationSpecifiers() == null) {
                pulledElement = null;
            } else {
                CPPDeclarationSpecifiers declarationSpecifiers =
                        declaration.getDeclarationSpecifiers();
                pulledElement = CPPElementFactory.produceClassLevel(
                        member,
                        String.format(
                                Locale.ENGLISH,
                                "%s %s;",
                                declarationSpecifiers == null ? "" : declarationSpecifiers.getText(),
                                member.getText()
                        ),
                        CPPStructDeclaration.class
                );
            }
        } else {
            // Otherwise the member itself, or its enclosing function definition or struct
            // declaration, is copied whole.
            CurrentScopeSymbolDeclarator parent
                    = (CurrentScopeSymbolDeclarator) PsiTreeUtil.getNonStrictParentOfType(
                    member,
                    CPPFunctionDefinition.class,
                    CPPStructDeclaration.class
            );
            pulledElement = parent != null ? parent.copy() : null;
        }

        if (pulledElement != null) {
            structBody.addBefore(
                    pulledElement,
                    lastBrace
            );
        }
        // The caller uses a non-null result to tell that the source declaration still holds other
        // declarators.
        return isMultiDecl ? member : null;
    }

    /**
     * Remove an access specifier that is followed by another specifier or the closing brace
     */
    public static void cleanSpecifier(PsiElement prev, PsiElement next) {
        // next must be non-null; a null prev simply fails the instanceof test. Example: "public:"
        // followed directly by "protected:" or by } is deleted.
        if (next != null
                && prev instanceof CPPStructAccessSpecifier
                && (next instanceof CPPStructAccessSpecifier
                || next.getNode().getElementType() == CPPElementTypes.RBRACE)) {
            prev.delete();
        }
    }

    /**
     * Throws IllegalArgumentException naming pullMember's member parameter; index is not used.
     */
    private static void $$$reportNull$$$0(int index) {
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "member",
                "com/huawei/ideacpp/refactoring/member/pullup/CPPPullUpHelper", "pullMember");
        throw new IllegalArgumentException(message);
    }
}
