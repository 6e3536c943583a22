/*
 * Offers one variable-name suggestion during basic completion in C/C++ declarations. The provider
 * first derives a type name from the PSI around the caret: either from declaration specifiers, or
 * from the leading operand of an ambiguous declaration-or-multiplication. It returns nothing when
 * no type applies. Fundamental types map to fixed pointer names and are offered only inside
 * pointer declarators. It then puts every global variable key from the stub index and every IDENT
 * token text in the current file into one set. Finally it normalizes the type name into a
 * lower-camel identifier and appends the smallest free numeric suffix against that set.
 */
package com.huawei.histudio.cpp.suggestion;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPAmbiguousDeclOrMultiplyImpl;
import com.huawei.ideacpp.psi.impl.CPPDeclarationSpecifiersImpl;
import com.huawei.ideacpp.psi.impl.CPPDirectDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPIdentifierImpl;
import com.huawei.ideacpp.psi.impl.CPPParameterDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPPointerDeclaratorImpl;
import com.huawei.ideacpp.psi.impl.CPPSimpleDeclarationImpl;
import com.huawei.ideacpp.psi.impl.CPPStructDeclarationImpl;
import com.huawei.ideacpp.psi.stub.index.CPPGlobalVariableIndex;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.DefaultCompletionContributor;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 命名推荐功能：根据变量声明中的类型推荐变量名，与本文件中已有的ident及全局变量重名时追加序号。
 */

public class CppSuggestNameContributor extends DefaultCompletionContributor {
    public CppSuggestNameContributor() {
        // Registers the provider for basic completion with a pattern that accepts every element,
        // so all placement checks happen inside cppSuggestName.
        extend(CompletionType.BASIC, usePattern(), new SuggestNameProvider());
    }

    @SuppressWarnings("unchecked")
    protected final ElementPattern<? extends PsiElement> usePattern() {
        // Negating the always-false pattern yields a pattern that matches any PSI element; the
        // cast only narrows the generic type.
        return (ElementPattern<? extends PsiElement>) PlatformPatterns.not(PlatformPatterns.<PsiElement>alwaysFalse());
    }

    /**
     * Holds no state of its own; each completion call builds a fresh name filter.
     */
    static class SuggestNameProvider extends CompletionProvider<CompletionParameters> {

        /**
         * 使用访问者模式，检索当前文件中的所有ident。
         */
        private static class MyPsiRecursiveElementVisitor extends PsiRecursiveElementVisitor {
            /**
             * The constructor stores the caller's set itself, so identifiers go straight into the
             * filter that already holds the global variable names, and duplicates collapse because
             * it is a Set.
             */
            Set<String> identList;

            public MyPsiRecursiveElementVisitor(Set<String> myIdentSet) {
                identList = myIdentSet;
            }

            @Override
            public void visitElement(PsiElement element) {
                IElementType elementType = element.getNode().getElementType();
                // Only tokens whose element type is IDENT are recorded, using their source text as
                // the name.
                if (elementType == CPPElementTypes.IDENT) {
                    identList.add(element.getText());
                }
                // Calling super keeps the recursive descent into children; without it only the
                // file root would be inspected.
                super.visitElement(element);
            }
        }

        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters,
                                      @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {
            // At most one name is produced, so the result set receives zero or one lookup element.
            String suggestSet = cppSuggestName(parameters);
            if (suggestSet != null) {
                result.addElement(LookupElementBuilder.create(suggestSet));
            }
        }

        @Nullable
        private String cppSuggestName(CompletionParameters parameters) {
            /* 1、判断是否在需要进行命名推荐的地方
             * 当前推荐匹配的地方pattern，参考PsiElementPattern
             */
            final PsiElement position = parameters.getPosition();
            // 获取当前类型名称
            String suggestName = getClassName(position);
            // Null means the caret is not at a recognized declarator position, or the type is
            // unusable (typedef, anonymous struct, or a variable used as an operand).
            if (suggestName == null)
                return null;

            // 基础类型只在指针声明（如int* a;）中推荐
            String checkFundamentalType = suggestFundamentalPointer(suggestName);
            // Example: for `int* |` the type text int maps to pInt; for `int |` outside a pointer
            // declarator no suggestion is made at all.
            if (checkFundamentalType != null) {
                final PsiElementPattern.Capture<PsiElement> checkFundamentalTypePattern = PlatformPatterns.psiElement()
                        .inside(true, PlatformPatterns.psiElement(CPPPointerDeclaratorImpl.class));
                if (!checkFundamentalTypePattern.accepts(position)) {
                    return null;
                }
                suggestName = checkFundamentalType;
            }
            // A HashSet keeps the lookups in appendIndex cheap; the same set then receives the
            // file's identifiers.
            Set<String> filter = new HashSet<>(getGlobalVariables(position));

            // 获取本文件中的所有ident
            final PsiFile psiFile = position.getContainingFile();
            // Fills filter in place through the visitor, walking the whole file on every
            // completion call.
            getIdent(psiFile, filter);

            // 重名时追加序号后返回
            suggestName = clearClassName(suggestName);
            return appendIndex(suggestName, filter);
        }

        /**
         * 使用stubIndex来获取所有的全局变量名
         */
        private List<String> getGlobalVariables(PsiElement position) {
            Project project = position.getProject();
            return (new ArrayList<>(CPPGlobalVariableIndex.getInstance().getAllKeys(project)));
        }

        /**
         * Name样式处理：去掉模板参数（如std::vector<int>）和命名空间前缀，去掉空白，首字符小写
         */
        private String clearClassName(String className) {
            String clearName = className;
            // Template arguments are removed by scanning backward from the final '>' and counting
            // nesting until the matching '<'. Example: std::vector<int> stops at index 11, leaving
            // std::vector; map<K, vector<V>> stops at its first '<', leaving map.
            if (className.charAt(className.length() - 1) == '>') {
                int nestingLevel = 1, right = className.length() - 2;
                for (; right >= 0; right--) {
                    if (className.charAt(right) == '>') nestingLevel++;
                    else if (className.charAt(right) == '<') nestingLevel--;
                    if (nestingLevel == 0) break;
                }
                clearName = clearName.substring(0, right);
            }
            // Only the part after the last :: is kept, so a::b::Widget becomes Widget and, after
            // lower-casing, widget.
            if (clearName.contains("::"))
                clearName = clearName.substring(clearName.lastIndexOf("::") + "::".length());
            // Removes all whitespace, so a multi-word type such as unsigned long becomes
            // unsignedlong.
            clearName = clearName.replaceAll("\\s", "");
            // Locale.ROOT keeps the lower-casing independent of the user's locale.
            return clearName.substring(0, 1).toLowerCase(Locale.ROOT) + clearName.substring(1); // 首字符小写
        }

        @Nullable
        private String getClassName(PsiElement position) {
            // 判断是否在CPPDirectDeclarator中
            final PsiElementPattern.Capture<PsiElement> directDeclaratorPattern = PlatformPatterns.psiElement()
                    .inside(true, PlatformPatterns.psiElement(CPPDirectDeclaratorImpl.class));

            // First case: the caret is inside a direct declarator, and the nearest enclosing
            // struct member, simple or parameter declaration supplies the specifiers.
            if (directDeclaratorPattern.accepts(position)) {
                PsiElement directDeclarationParent = PsiTreeUtil.getParentOfType(position,
                        CPPStructDeclarationImpl.class,
                        CPPSimpleDeclarationImpl.class,
                        CPPParameterDeclarationImpl.class);
                // If no such declaration encloses the caret, the parent is null and no specifiers
                // are found, so control falls through to the ambiguous case.
                PsiElement declarationSpecifierImpl = PsiTreeUtil.getChildOfType(directDeclarationParent, CPPDeclarationSpecifiersImpl.class);
                if (declarationSpecifierImpl != null) {
                    // Simple declarations need the typedef, custom-type and pointer checks; struct
                    // member and parameter declarations take the text of the last specifier child
                    // directly.
                    if (directDeclarationParent instanceof CPPSimpleDeclaration)
                        return declarationOrMultiply(position, declarationSpecifierImpl);
                    else
                        return declarationSpecifierImpl.getLastChild().getText();
                }
            }

            //判断是否在CPPAmbiguousDeclOrMultiplyImpl中
            final PsiElementPattern.Capture<PsiElement> AmbiguousPattern = PlatformPatterns.psiElement()
                    .inside(true, PlatformPatterns.psiElement(CPPAmbiguousDeclOrMultiplyImpl.class));

            // Second case: the parser could not decide between a declaration and a multiplication
            // such as a * b.
            if (AmbiguousPattern.accepts(position)) {
                PsiElement AmbiguousParent = PsiTreeUtil.getParentOfType(position, CPPAmbiguousDeclOrMultiplyImpl.class);
                if (AmbiguousParent != null) {
                    // The first child is the would-be type; without a reference it is taken as the
                    // type name as written.
                    PsiReference firstChildReference = AmbiguousParent.getFirstChild().getReference();
                    if (firstChildReference == null) {
                        return AmbiguousParent.getFirstChild().getText();
                    } else {
                        PsiElement resolveReference = firstChildReference.resolve();
                        // If the first child resolves to a declared variable, the construct is a
                        // multiplication, so nothing is suggested.
                        return resolveReference instanceof CPPInitDeclarator ? null : AmbiguousParent.getFirstChild().getText();
                    }
                }
            }
            return null;
        }

        @Nullable
        private String declarationOrMultiply(PsiElement position, PsiElement declarationSpecifierImpl) {
            PsiElement typedefImpl = PsiTreeUtil.getChildOfType(declarationSpecifierImpl, CPPStorageClassSpecifier.class);
            // A typedef declaration names a type rather than a variable, so no variable name is
            // suggested.
            if (typedefImpl != null && "typedef".equals(typedefImpl.getText())) {
                return null;
            }
            // 判断是否为struct、enum等自定义类型，是则取其名称
            PsiElement customTypePsi = declarationSpecifierImpl.getLastChild();
            // For struct, enum and elaborated specifiers the type's identifier is used, e.g. Point
            // from struct Point; an anonymous struct has no identifier and yields null.
            if (customTypePsi instanceof CPPStructSpecifier
                    || customTypePsi instanceof CPPEnumSpecifier
                    || customTypePsi instanceof CPPElaboratedTypeSpecifier) {
                PsiElement structNameImpl = PsiTreeUtil.getChildOfType(customTypePsi, CPPIdentifierImpl.class);
                return (structNameImpl == null) ? null : structNameImpl.getText();
            }
            final PsiElementPattern.Capture<PsiElement> nonCustomPointerTypePattern = PlatformPatterns.psiElement()
                    .inside(true, PlatformPatterns.psiElement(CPPPointerDeclaratorImpl.class));
            // Under a pointer declarator, a last specifier that resolves to a variable means the
            // text is an operand, not a type.
            if (nonCustomPointerTypePattern.accepts(position)) {
                PsiReference reference = customTypePsi.getReference();
                if(reference != null){
                    PsiElement resolve = reference.resolve();
                    return (resolve instanceof CPPInitDeclarator) ? null :customTypePsi.getText();
                }
            }
            return customTypePsi.getText();
        }

        /**
         * 判断是否为基础类型，是则返回对应的指针变量推荐名
         */
        @Nullable
        private String suggestFundamentalPointer(String textClassName) {
            // Each listed fundamental type maps to a fixed name: float shares pDouble and char
            // maps to string. Any other type text returns null and is treated as a user type.
            switch (textClassName) {
                case "double":
                case "float":
                    return "pDouble";
                case "int":
                    return "pInt";
                case "char":
                    return "string";
                case "bool":
                    return "pBoolean";
                case "void":
                    return "pVoid";
                default:
                    return null;
            }
        }

        /*
         * 检索当前文件中的所有ident
         */
        private void getIdent(PsiFile cppPsiIdentList, Set<String> identList) {
            MyPsiRecursiveElementVisitor psiRecursiveElementVisitor = new MyPsiRecursiveElementVisitor(identList);
            // accept starts the visitor at the file root, and the visitor's recursion covers every
            // descendant.
            cppPsiIdentList.accept(psiRecursiveElementVisitor);
        }

        /*从1~Integer.MAX_VALUE，异常抛错*/
        private String appendIndex(String className, Set<String> identList) {
            // The bare name is returned when free; otherwise suffixes are tried from 1 upward.
            // Example: with widget and widget1 taken, widget2 is returned.
            if (!identList.contains(className))
                return className;
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                if (!identList.contains(className + i))
                    return className + i;
            }
            // Reached only if every suffix from 1 to Integer.MAX_VALUE - 1 is already taken.
            throw new IllegalStateException("Exhausted all available names.");
        }
    }
}
