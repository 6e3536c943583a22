/*
 * Quick fix that inserts a declaration for a function that a call names but nothing declares. The
 * static helpers build the declaration text from a call expression. The return type comes from the
 * call's surrounding context, the name from the callee, and the parameter types from the argument
 * types, with a trailing const added when the member call's object is const. Another helper picks
 * the element the declaration should go before: the enclosing function, a spot in a namespace, or
 * a place in a struct or class body. The constructor takes an already built declaration element
 * and that target. invoke inserts the declaration, optionally preceded by a public access
 * specifier, and opens a live template over each auto placeholder type.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.Memberish;
import com.huawei.ideacpp.psi.references.CPPNameReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggestion to add a declaration for a called but undeclared function
 */
public class DeclareFunctionFix implements IntentionAction {

    public static final String CALL_TO_UNDECLARED_FUNCTION = "Call to undeclared function";
    public static final String ADD_FUNCTION_DECLARATION = "Add function declaration";

    /**
     * Declaration element that invoke adds as a sibling, directly before declarationTarget, inside
     * the target's parent.
     */
    @NotNull
    private final PsiElement functionDeclaration;
    /**
     * Anchor for the insertion; the new declaration becomes its preceding sibling, so for an
     * unqualified call it lands just above the function definition containing the call.
     */
    @NotNull
    private final PsiElement declarationTarget;
    /**
     * When true, invoke adds a "public" access specifier ahead of the declaration so that the new
     * member is public inside a class.
     */
    private final boolean canAddPublicAccess;

    public DeclareFunctionFix(@NotNull PsiElement functionDeclaration, @NotNull PsiElement declarationTarget,
                              boolean canAddPublicAccess) {
        this.functionDeclaration = functionDeclaration;
        this.declarationTarget = declarationTarget;
        this.canAddPublicAccess = canAddPublicAccess;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return ADD_FUNCTION_DECLARATION;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return CALL_TO_UNDECLARED_FUNCTION;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Both insertions go before the same anchor in the same parent. Because the specifier is
        // added first, it ends up directly above the declaration.
        PsiElement parent = declarationTarget.getParent();
        if (canAddPublicAccess) {
            @Nullable CPPStructAccessSpecifier accessSpecifier =
                CPPElementFactory.produceStructAccessSpecifier(parent, "public");
            // A null specifier aborts the fix before anything has been inserted.
            if (accessSpecifier == null) {
                throw new IllegalStateException("Failed to produce StructAccessSpecifier.");
            }
            parent.addBefore(accessSpecifier, declarationTarget);
        }
        PsiElement result = parent.addBefore(functionDeclaration, declarationTarget);
        /* finish postponed formatting and restore the inserted element */
        result = CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(result, true);
        List<PsiElement> templateElements = new ArrayList<>();
        // Builtin types that report auto mark the places where inference failed, since
        // getFunctionReturnType and getParameterTypes fall back to "auto". Each of them becomes an
        // editable template field.
        for (CPPBuiltinType builtinType : PsiTreeUtil.findChildrenOfType(result, CPPBuiltinType.class)) {
            if (BuiltinType.fromType(builtinType).hasAuto()) {
                templateElements.add(builtinType);
            }
        }
        // With no auto placeholders, the declaration is complete and no template is started.
        if (templateElements.isEmpty()) {
            return;
        }
        // Each collected element is replaced by a field whose default text is "auto". The builder
        // is then handed to TemplateHelper.runTemplate together with the file's virtual file.
        TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(result);
        for (PsiElement element : templateElements) {
            builder.replaceElement(element, "auto");
        }
        TemplateHelper.runTemplate(project, builder, file.getVirtualFile(), result);
    }

    /**
     * Builds string of concatenated type of arguments from expression .
     *
     * @return string representing function parameters
     */
    protected static String getParameterTypes(@NotNull CPPArgumentList argumentList, boolean isCPP) {
        // Only direct expression children are collected, so each argument contributes exactly one
        // type, in call order.
        List<CPPExpression> argumentExpressions = PsiTreeUtil.getChildrenOfAnyType(argumentList, CPPExpression.class);
        // An empty argument list gives "()" in C++ but "(void)" in C, because in C an empty
        // parameter list does not declare a function taking no parameters.
        if (argumentExpressions.isEmpty()) {
            return isCPP ? "" : "void";
        }

        StringJoiner joiner = new StringJoiner(", ");
        for (CPPExpression expression : argumentExpressions) {
            @Nullable CPPType type = expression.getType();
            // If an argument's type cannot be computed, it becomes "auto". For example, f(x, g())
            // with x typed int and g() untyped yields "int, auto".
            String typeName = type != null ? type.toString() : "auto";
            joiner.add(typeName);
        }
        return joiner.toString();
    }

    /**
     * Inspects the context of the call and returns the type it is expected to produce.
     *
     * @return type text, or "auto" if the type cannot be inferred
     */
    protected static String getFunctionReturnType(@NotNull CPPCallExpression callExpression) {
        // Only the call's direct parent decides the type. Among expression parents, only an
        // assignment supplies one: for a = f() the assignment's type is used. Other expressions,
        // such as 1 + f(), fall through to "auto".
        PsiElement parent = callExpression.getParent();
        if (parent instanceof CPPExpression) {
            CPPType parentType = ((CPPExpression) parent).getType();
            if (parent instanceof CPPAssignExpression && parentType != null) {
                return parentType.toString();
            }
        } else if (parent instanceof CPPInitDeclarator) {
            CPPType declaratorType = ((CPPInitDeclarator) parent).getTypeOfDeclarator();
            if (declaratorType != null) {
                return declaratorType.toString();
            }
        } else if (parent instanceof CPPReturnStatement) {
            FunctionishDefinition enclosingDefinition =
                PsiTreeUtil.getParentOfType(parent, FunctionishDefinition.class);
            if (enclosingDefinition != null) {
                return enclosingDefinition.getReturnTypeText();
            }
        } else if (parent instanceof CPPExpressionStatement) {
            return "void";
        }

        return "auto";
    }

    /**
     * Extracts function name from call expression.
     *
     * @param callExpression expression to read from
     *
     * @return function name
     */
    @Nullable
    protected static String getFunctionName(@NotNull CPPCallExpression callExpression) {
        CPPExpression callee = callExpression.getExpression();

        // For a plain or qualified identifier, the head of the name is used. getDeclarationTarget
        // treats the tail as the qualifier.
        if (callee instanceof CPPIdExpression) {
            CPPName cppName = ((CPPIdExpression) callee).getCPPName();

            if (cppName == null) {
                return null;
            }

            cppName = cppName.getHead();
            if (cppName != null) {
                return cppName.getSimpleName();
            }
        } else if (callee instanceof Memberish) {
            Memberish memberExpression = (Memberish) callee;
            return getMethodName(memberExpression.getMemberId());
        }

        return null;
    }

    /**
     * Extracts method name from member id.
     *
     * @param memberId mem id to read from
     *
     * @return method name
     */
    @Nullable
    protected static String getMethodName(@NotNull CPPMemberId memberId) {
        CPPName name = memberId.getCPPName();
        // Only a member id with exactly one name component yields a name. In every other case the
        // result is null, and getFunctionDeclaration then returns null as well.
        if (name == null || name.size() != 1) {
            return null;
        }

        return name.getSimpleName();
    }

    /**
     * Creates the function declaration for provided function call.
     *
     * @param callExpression call expression to deduce function signature from
     *
     * @return suggested function declaration
     */
    @Nullable
    public static String getFunctionDeclaration(@NotNull CPPCallExpression callExpression) {
        // Any language other than C counts as C++. This only changes how an empty argument list is
        // rendered.
        boolean isCPP = !callExpression.getContainingFile().getLanguage().is(CLanguage.INSTANCE);

        String returnType = getFunctionReturnType(callExpression);
        String functionName = getFunctionName(callExpression);
        String parameterTypes = getParameterTypes(callExpression.getArgumentList(), isCPP);

        // The name is the only part that can be missing; return type and parameter text always
        // have a value.
        if (functionName == null) {
            return null;
        }

        // Example: for int n = obj.get(a); where obj's type is const and a's type prints as int,
        // the result is "int get(int) const".
        return returnType + " " + functionName + "(" + parameterTypes + ")" + getConstMarker(callExpression);
    }

    /**
     * Only CPPMemberExpression callees are checked. A const object type adds " const" so that the
     * declared method can be called on that object.
     */
    private static String getConstMarker(CPPCallExpression callExpression) {
        CPPExpression callLHS = callExpression.getExpression();
        if (!(callLHS instanceof CPPMemberExpression)) {
            return "";
        }
        CPPExpression memberLHS = ((CPPMemberExpression)callLHS).getExpression();
        CPPType invocantType = memberLHS.getType();
        return (invocantType != null && invocantType.isConst()) ? " const" : "";
    }

    /**
     * Finds destination where provided member function should be added.
     *
     * @param callExpression callExpression called on member
     *
     * @return target element or null of not found
     */
    @Nullable
    public static PsiElement getDeclarationTarget(@NotNull CPPCallExpression callExpression) {

        // An unqualified name targets the enclosing function definition, which is null when the
        // call is outside any function. A qualified name resolves its qualifier and targets either
        // the namespace or the struct it names.
        CPPExpression callee = callExpression.getExpression();

        if (callee instanceof CPPIdExpression) {
            CPPIdExpression idExpression = (CPPIdExpression)callee;
            CPPName name = idExpression.getCPPName();
            if (name == null) {
                return null;
            }
            CPPName namespace = name.getTail();

            if (namespace != null) {
                // The qualifier is resolved as a name reference tied to the call's id expression.
                // If resolution fails, no target is returned.
                final CPPNameReference<CPPIdExpression> namespaceReference = new CPPNameReference<>(namespace, idExpression);
                PsiElement namespaceElement = namespaceReference.resolve();
                if (namespaceElement == null) {
                    return null;
                }
                return getNamespaceFunctionTarget(namespaceElement);
            }
            else {
                return PsiTreeUtil.getParentOfType(callExpression, CPPFunctionDefinition.class);
            }
        }
        else if (callee instanceof Memberish) {
            Memberish memberExpression = (Memberish)callee;
            // For member calls, the target comes from the type of the object expression.
            return getMethodTarget(memberExpression.getExpression());
        }

        return null;
    }

    @Nullable
    private static PsiElement getNamespaceFunctionTarget(@NotNull PsiElement namespaceElement) {
        if (namespaceElement instanceof CPPNamespaceDefinition) {
            // In a namespace, the declaration is placed before the definition's last child
            // element.
            return namespaceElement.getLastChild();
        } else if (namespaceElement instanceof CPPStructSpecifier) {
            return getMethodTarget((CPPStructSpecifier)namespaceElement);
        }
        return null;
    }

    @Nullable
    private static PsiElement getMethodTarget(@NotNull CPPExpression object) {
        @Nullable
        CPPType objectType = object.getType();
        if (objectType == null) {
            return null;
        }
        if (objectType instanceof PointerType) {
            objectType = ((PointerType)objectType).dereference();
        }
        if (!(objectType instanceof StructType)) {
            return null;
        }
        StructType structType = (StructType)objectType;
        // The struct specifier behind the type's declaration is searched, the same path a
        // qualifier resolving to a struct takes.
        CPPStructSpecifier structSpecifier = structType.getDeclaration().getUnderlyingStructSpecifier();
        return getMethodTarget(structSpecifier);
    }

    @Nullable
    private static PsiElement getMethodTarget(CPPStructSpecifier structSpecifier) {
        CPPStructBody structBody = structSpecifier.getStructBody();
        // A struct or class without a body offers nowhere to insert, so the result is null.
        if (structBody == null) {
            return null;
        }
        // In a class, the target is the element right after the first public access specifier,
        // which puts the method at the start of that public section. With no public section, the
        // end of the body is used, and canAddPublicAccess lets invoke add the specifier. Structs
        // use the end of the body; any other kind yields null.
        if (structSpecifier.isClass()) {
            for (CPPStructAccessSpecifier specifier : structBody.getStructAccessSpecifierList()) {
                if (specifier.getAccessSpecifier().isPublic()) {
                    return specifier.getNextSibling();
                }
            }
            return structBody.getLastChild();
        } else if (structSpecifier.isStruct()) {
            return structBody.getLastChild();
        }
        return null;
    }

    /**
     * The fix is offered unconditionally; this method does not recheck the stored elements.
     */
    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    /**
     * invoke edits the PSI tree directly, so it runs inside a write action.
     */
    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
