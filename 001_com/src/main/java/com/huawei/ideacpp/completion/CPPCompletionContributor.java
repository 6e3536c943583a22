/*
 * Offers C and C++ keyword completion inside basic code completion. fillCompletionVariants first
 * drops positions where keywords make no sense: string and character literals, names qualified
 * with "::", and the line of a preprocessor directive. It then takes the C or C++ path according
 * to the file language. Each path finds the nearest enclosing PSI node from a fixed list of marker
 * types and offers the keyword groups that fit that node, with a second ancestor lookup for id
 * expressions and bogus declarations. Every suggestion is built by addKeywords or
 * addPredefineKeywords, which share one insert handler and a settings-dependent auto-completion
 * policy.
 */
package com.huawei.ideacpp.completion;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.histudio.cpp.extended.CppLookupInsertHandler;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBogusBlockItem;
import com.huawei.ideacpp.psi.CPPBogusDeclaration;
import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumBase;
import com.huawei.ideacpp.psi.CPPExplicitInstantiation;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no per-request state; its fields are constant keyword groups that the fill methods only
 * read, so concurrent completion requests do not interfere with each other.
 */
public class CPPCompletionContributor extends CompletionContributor{
    /**
     * C keyword groups named after C grammar categories; they are read only by completeForC,
     * completeIdExpressionForC and addCStatementStartSet.
     */
    private static final Set<String> C_STORAGE_CLASS_SPECIFIERS = Stream.of("typedef", "extern", "static",
            "auto").collect(Collectors.toSet());
    private static final Set<String> C_TYPE_QUALIFIERS = Stream.of("restrict", "const", "volatile")
            .collect(Collectors.toSet());
    private static final Set<String> C_FUNCTION_SPECIFIERS = Stream.of("inline").collect(Collectors.toSet());
    private static final Set<String> C_TYPE_SPECIFIERS = Stream.of("void", "char", "short", "int", "long",
            "float", "double", "signed", "unsigned", "_Bool", "_Complex", "struct", "enum", "union")
            .collect(Collectors.toSet());
    private static final Set<String> C_STATEMENTS = Stream.of("break", "continue", "for", "switch",
            "case","default", "goto", "do", "if", "return", "while").collect(Collectors.toSet());

    /**
     * C++ keyword groups, some overlapping the C ones. Because each group is a hash set, keywords
     * are added to the result in hash iteration order, not in the order written here.
     */
    private static final Set<String> CPP_STORAGE_CLASS_SPECIFIERS = Stream.of("typedef", "extern", "static",
            "constexpr", "thread_local", "mutable", "friend").collect(Collectors.toSet());
    private static final Set<String> CPP_CLASS_KEY = Stream.of("class", "struct", "union")
            .collect(Collectors.toSet());
    private static final Set<String> CPP_TYPE_SPECIFIERS = Stream.of("short", "bool", "int", "double",
            "long", "union", "char", "enum", "char16_t", "struct", "char32_t", "wchar_t", "void",
            "float", "auto", "bool", "signed", "unsigned").collect(Collectors.toSet());
    /**
     * Single C++ keywords, passed one at a time or in small batches through the varargs overload
     * of addKeywords.
     */
    private static final String CPP_TEMPLATE = "template";
    private static final String CPP_OPERATOR = "operator";
    private static final String CPP_DECLTYPE = "decltype";
    private static final String CPP_NAMESPACE = "namespace";
    private static final String CPP_STATIC_ASSERT = "static_assert";
    private static final String CPP_USING = "using";
    private static final String CPP_TYPENAME = "typename";
    private static final String CPP_ASM = "asm";
    private static final Set<String> CPP_TYPE_QUALIFIER = Stream.of("const", "restrict", "volatile")
            .collect(Collectors.toSet());
    /**
     * Predefined macro names go through addPredefineKeywords rather than addKeywords, so they get
     * a distinct icon and never get a trailing space.
     */
    private static final Set<String> CPP_PREDEFINE = Stream.of("__LINE__", "__FILE__",
            "__DATE__", "__TIME__", "__STDC__").collect(Collectors.toSet());
    private static final Set<String> CPP_FUNCTION_SPECIFIERS = Stream.of("inline", "explicit", "virtual")
            .collect(Collectors.toSet());
    private static final Set<String> CPP_ACCESS_SPECIFIERS = Stream.of("private", "protected", "public")
            .collect(Collectors.toSet());
    private static final Set<String> CPP_STATEMENTS = Stream.of("break", "continue", "for", "switch",
            "case","default", "goto", "do", "if", "return", "while", "try").collect(Collectors.toSet());
    private static final Set<String> CPP_LITERALS = Stream.of("true", "false", "nullptr")
            .collect(Collectors.toSet());
    private static final Set<String> CPP_OPS = Stream.of("const_cast", "reinterpret_cast", "static_cast",
            "dynamic_cast", "typeid", "throw", "delete", "new", "noexcept", "alignof",
            "sizeof").collect(Collectors.toSet());
    private static final Set<String> CPP_BINARY_OPS = Stream.of("and", "or", "not")
            .collect(Collectors.toSet());
    private static final String CPP_ALIGNAS = "alignas";
    /**********Doc*********/
    private static final Set<String> COMMENT_KEYWORDS = Stream.of("since",
            "param", "return", "see", "author", "version", "example", "extend", "throw",
            "throws", "deprecated").collect(Collectors.toSet());
    /**
     * Entry point for each completion request. It returns without adding anything whenever one of
     * the guards below matches.
     */
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters,
            @NotNull CompletionResultSet result) {
        // Only basic completion is served; smart and class-name completion get no keywords from
        // here.
        if (parameters.getCompletionType() != CompletionType.BASIC) return;

        final PsiElement element = parameters.getPosition();
        final PsiFile containingFile = element.getContainingFile();
        if (containingFile == null) return;
        // The document is needed later to turn offsets into line numbers for the preprocessor
        // check, so a file without one gets no completion.
        final Document document = containingFile.getViewProvider().getDocument();
        if (document == null) return;

        // Looks at the leaf just before the caret element. Math.max keeps the offset from going
        // negative, so an element at offset 0 looks up offset 0 instead of -1.
        final PsiElement prev = containingFile.findElementAt(
                Math.max(0, element.getTextOffset() - 1));

        if (prev != null && noNeedKeywordCompletion(prev)) return;

        final CPPPpDirective maybePreproc = PsiTreeUtil.getParentOfType(prev, CPPPpDirective.class);
        if (maybePreproc != null) {
            final int currentLine = document.getLineNumber(element.getTextOffset());
            final int preprocLine = document.getLineNumber(maybePreproc.getTextOffset());
            if (currentLine == preprocLine) return;
        }

        // The C check comes first, so a language that is a kind of both gets C keywords. A file of
        // neither language gets nothing.
        Language  lang = containingFile.getLanguage();
        if (lang.isKindOf(CLanguage.INSTANCE))
            completeForC(result, element);
        else if (lang.isKindOf(CPPLanguage.INSTANCE))
            completeForCPP(result, element);
    }

    /**
     * Returns true when the previous leaf is a double quote, when the sibling before that leaf is
     * a single quote, or when the leaf is "::" with something before it. A qualified name such as
     * "a::" is therefore skipped, while a leading "::" with no previous sibling still gets
     * keywords.
     */
    private boolean noNeedKeywordCompletion(PsiElement prev) {
        if ("\"".equals(prev.getText())) return true;
        if (prev.getPrevSibling() != null && "'".equals(prev.getPrevSibling().getText()))
            return true;
        if ("::".equals(prev.getText()) && prev.getPrevSibling() != null)
            return true;
        return false;
    }

    /**
     * getParentOfType with several classes returns the nearest ancestor of any listed type. The
     * first matching branch below therefore reflects the innermost construct around the caret.
     */
    private void completeForCPP(CompletionResultSet result, PsiElement element) {
        final PsiElement closestMarker = PsiTreeUtil.getParentOfType(element,
                CPPBogusDeclaration.class,
                CPPIdExpression.class,
                CPPParameterDeclaration.class,
                CPPBogusBlockItem.class,
                CPPNewTypeId.class,
                CPPCompoundStatement.class,
                CPPArrowExpression.class,
                CPPMemberExpression.class,
                CPPBaseClause.class,
                CPPDeclarationPrefix.class,
                CPPClassOrDecltype.class,
                CPPOpaqueEnumDeclaration.class);
        // After "." or "->" only member names apply, so no keywords are offered.
        if (closestMarker instanceof CPPArrowExpression
                || closestMarker instanceof CPPMemberExpression) {
            return;
        }
        // Doc-comment tags are added before the marker dispatch, so they combine with whatever the
        // matching branch adds.
        completeForCPPDocument(result, element);
        if (closestMarker instanceof CPPBogusDeclaration) {
            completeBogusDeclaration(result, closestMarker);
        } else if (closestMarker instanceof CPPIdExpression) {
            completeIdExpression(result, closestMarker);
        } else if(closestMarker instanceof CPPParameterDeclaration){
            addKeywords(result, CPP_TYPE_SPECIFIERS);
            addKeywords(result, "const");
        } else if (closestMarker instanceof CPPBogusBlockItem) {
            addKeywords(result, CPP_OPERATOR);
            addKeywords(result, CPP_TYPE_SPECIFIERS);
            addKeywords(result, CPP_NAMESPACE, CPP_TYPENAME);
        } else if (closestMarker instanceof CPPNewTypeId) {
            addKeywords(result, CPP_TYPE_SPECIFIERS);
        } else if (closestMarker instanceof CPPCompoundStatement) {
            addCPPStatementStartSet(result);
        } else if (closestMarker instanceof CPPClassOrDecltype) {
            addKeywords(result, CPP_ACCESS_SPECIFIERS);
            addKeywords(result, "class", CPP_DECLTYPE);
        } else if (closestMarker instanceof CPPDeclarationPrefix) {
            addKeywords(result, "try");
            if (!(closestMarker.getParent() instanceof CPPParametersAndQualifiers)) {
                addCPPStatementStartSet(result);
            }
            if (closestMarker.getParent() instanceof CPPSimpleDeclaration) {
                addKeywords(result, CPP_NAMESPACE);
            }
        } else if (closestMarker instanceof CPPOpaqueEnumDeclaration) {
            addKeywords(result, "struct", "class");
            // An enum base is the part after the colon in an opaque enum declaration, where an
            // underlying type is written, so type specifiers are offered only there.
            final CPPEnumBase enumBase = PsiTreeUtil.getParentOfType(element, CPPEnumBase.class);
            if (enumBase != null) {
                addKeywords(result, CPP_TYPE_SPECIFIERS);
                addKeywords(result, "const");
            }

        }
    }

    private void completeForCPPDocument(CompletionResultSet result, PsiElement element) {
        if (element.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT
                && element.getText().startsWith("/**")) {
            addKeywords(result, COMMENT_KEYWORDS);
        }
    }

    /**
     * Refines an id expression by its nearest enclosing declarator, definition or statement. A
     * declarator nested inside a function definition matches the declarator branch, because the
     * nearest ancestor wins.
     */
    private void completeIdExpression(CompletionResultSet result, PsiElement closestMarker) {
        final PsiElement distinctMarker = PsiTreeUtil.getParentOfType(closestMarker,
                CPPInitDeclarator.class,
                CPPFunctionDefinition.class,
                CPPAsmDefinition.class,
                CPPDoWhileStatement.class,
                CPPExpressionStatement.class,
                CPPForStatement.class,
                CPPIfStatement.class);

        if (distinctMarker instanceof CPPInitDeclarator) {
            addKeywords(result, "operator");
            addKeywords(result, CPP_TYPE_QUALIFIER);
            addKeywords(result, CPP_FUNCTION_SPECIFIERS);
            addKeywords(result, CPP_STORAGE_CLASS_SPECIFIERS);
            addKeywords(result, CPP_OPS);
            addPredefineKeywords(result, CPP_PREDEFINE);
        } else if (distinctMarker instanceof CPPFunctionDefinition) {
            addKeywords(result, "operator");
            addKeywords(result, CPP_ASM, CPP_USING, CPP_STATIC_ASSERT, CPP_NAMESPACE);
        } else if (distinctMarker instanceof CPPAsmDefinition) {
            addKeywords(result, "goto", "volatile");
        } else if (distinctMarker instanceof CPPDoWhileStatement) {
            addKeywords(result, "while");
        } else {
            // For expression, for and if statements, or when no marker is found, the choice
            // depends on the previous non-whitespace sibling of the marker. After an if statement
            // it offers "else" plus the statement set, and after a try statement only "catch".
            final PsiElement prev = CPPPsiUtils.skipWhitespace(
                    distinctMarker == null ? null : distinctMarker.getPrevSibling(), false);
            if (prev instanceof CPPIfStatement) {
                addKeywords(result, "else");
                addCPPStatementStartSet(result);
            } else if (prev instanceof CPPTryStatement) {
                addKeywords(result, "catch");
            } else {
                final CPPFunctionDefinition def =
                        PsiTreeUtil.getParentOfType(distinctMarker, CPPFunctionDefinition.class);
                // "this" is offered only when the enclosing function definition reports itself as
                // a method.
                if (def != null && def.isMethod()) {
                    addKeywords(result, "this");
                }
                addCPPStatementStartSet(result);
                 }
            }
    }

    /**
     * Inside a struct body, member keywords are added and the method then falls through to the
     * common declaration set. Inside an explicit instantiation only "template" and "typename" are
     * offered, and the method returns early.
     */
    private void completeBogusDeclaration(CompletionResultSet result, PsiElement closestMarker) {
        final PsiElement distinctMarker = PsiTreeUtil.getParentOfType(closestMarker,
                CPPStructBody.class,
                CPPExplicitInstantiation.class);
        if (distinctMarker instanceof CPPStructBody) {
            addKeywords(result, CPP_TYPENAME);
            addKeywords(result, CPP_ACCESS_SPECIFIERS);
            addKeywords(result, "delete", "catch"); //TODO:add function-definition or declare-definition
        } else if (distinctMarker instanceof CPPExplicitInstantiation) {
            addKeywords(result, CPP_TEMPLATE, CPP_TYPENAME);
            return;
        }
        addKeywords(result, CPP_STORAGE_CLASS_SPECIFIERS);
        addKeywords(result, CPP_TYPE_SPECIFIERS);
        addKeywords(result, CPP_TYPE_QUALIFIER);
        addKeywords(result, CPP_FUNCTION_SPECIFIERS);
        addKeywords(result, CPP_CLASS_KEY);
        addKeywords(result, CPP_TEMPLATE, CPP_STATIC_ASSERT, CPP_ALIGNAS, CPP_ASM, CPP_NAMESPACE,
                CPP_USING, CPP_DECLTYPE);
        addPredefineKeywords(result, CPP_PREDEFINE);
    }

    /**
     * Keywords that may start a statement or declaration inside a C block. This set has no
     * literals or C++ cast operators.
     */
    private void addCStatementStartSet(CompletionResultSet result) {
        addKeywords(result, C_TYPE_QUALIFIERS);
        addKeywords(result, C_TYPE_SPECIFIERS);
        addKeywords(result, C_STATEMENTS);
        addKeywords(result, "sizeof", "asm");
    }

    /**
     * The C++ statement-start set: qualifiers, operators, specifiers, literals, statements and
     * predefined macros, all added in one call.
     */
    private void addCPPStatementStartSet(CompletionResultSet result) {
        addKeywords(result, CPP_TYPE_QUALIFIER);
        addKeywords(result, CPP_OPS);
        addKeywords(result, CPP_BINARY_OPS);
        addKeywords(result, CPP_OPERATOR, CPP_USING, CPP_STATIC_ASSERT, CPP_ASM);
        addKeywords(result, CPP_TYPE_SPECIFIERS);
        addKeywords(result, CPP_LITERALS);
        addKeywords(result, CPP_STATEMENTS);
        addPredefineKeywords(result, CPP_PREDEFINE);
        addKeywords(result, "auto");
    }

    /**
     * Follows the same marker dispatch as completeForC's C++ counterpart. There are no doc-comment
     * tags, and it has no branches for new-type-id or base clauses.
     */
    private void completeForC(@NotNull CompletionResultSet result, PsiElement element) {
        final PsiElement closestMarker = PsiTreeUtil.getParentOfType(element,
                CPPBogusBlockItem.class,
                CPPIdExpression.class,
                CPPBogusDeclaration.class,
                CPPParameterDeclaration.class,
                CPPCompoundStatement.class,
                CPPArrowExpression.class,
                CPPMemberExpression.class,
                CPPDeclarationPrefix.class,
                CPPClassOrDecltype.class,
                CPPOpaqueEnumDeclaration.class);
        if (closestMarker instanceof CPPArrowExpression
                || closestMarker instanceof CPPMemberExpression) {
            return;
        }

        if (closestMarker instanceof CPPBogusDeclaration) {
            addKeywords(result, C_STORAGE_CLASS_SPECIFIERS);
            addKeywords(result, C_TYPE_SPECIFIERS);
            addKeywords(result, C_TYPE_QUALIFIERS);
            addKeywords(result, C_FUNCTION_SPECIFIERS);
            addKeywords(result, CPP_ASM);
        } else if (closestMarker instanceof CPPIdExpression) {
            completeIdExpressionForC(result, closestMarker);
        } else if(closestMarker instanceof CPPParameterDeclaration){
            addKeywords(result, C_TYPE_SPECIFIERS);
            addKeywords(result, C_TYPE_QUALIFIERS);
        } else if (closestMarker instanceof CPPBogusBlockItem) {
            addKeywords(result, C_TYPE_SPECIFIERS);
        } else if (closestMarker instanceof CPPCompoundStatement) {
            addCStatementStartSet(result);
        } else if (closestMarker instanceof CPPDeclarationPrefix) {
            addCPPStatementStartSet(result);
        } else if (closestMarker instanceof CPPOpaqueEnumDeclaration) {
            addKeywords(result, "struct", "union", "enum");
            addKeywords(result, C_TYPE_SPECIFIERS);
            addKeywords(result, C_TYPE_QUALIFIERS);
        }
    }

    /**
     * Same ancestor lookup as completeIdExpression, but with C keyword groups. After an if
     * statement it offers only "else" and returns without the statement set.
     */
    private void completeIdExpressionForC(@NotNull CompletionResultSet result,
            PsiElement closestMarker) {
        final PsiElement distinctMarker = PsiTreeUtil.getParentOfType(closestMarker,
                CPPInitDeclarator.class,
                CPPFunctionDefinition.class,
                CPPAsmDefinition.class,
                CPPExpressionStatement.class,
                CPPDoWhileStatement.class,
                CPPForStatement.class,
                CPPIfStatement.class);

        if (distinctMarker instanceof CPPInitDeclarator) {
            addKeywords(result, C_TYPE_QUALIFIERS);
            addKeywords(result, C_FUNCTION_SPECIFIERS);
            addKeywords(result, C_STORAGE_CLASS_SPECIFIERS);
            addKeywords(result, "sizeof");
        } else if (distinctMarker instanceof CPPFunctionDefinition) {
            addKeywords(result, CPP_ASM);
        } else if (distinctMarker instanceof CPPAsmDefinition) {
            addKeywords(result, "goto", "volatile");
        } else if (distinctMarker instanceof CPPDoWhileStatement) {
            addKeywords(result, "while");
        } else {
            final PsiElement prev = CPPPsiUtils.skipWhitespace(
                    distinctMarker == null ? null : distinctMarker.getPrevSibling(), false);
            if (prev instanceof CPPIfStatement) {
                addKeywords(result, "else");
                return;
            }
            addCStatementStartSet(result);
        }
    }

    /**
     * Collects the varargs into a set, so a keyword passed twice in one call is offered once.
     */
    private void addKeywords(@NotNull CompletionResultSet result, String ...strings) {
        addKeywords(result, Stream.of(strings).collect(Collectors.toSet()));
    }

    /**
     * Passes an empty exclusion set, so every keyword in the group is offered.
     */
    private void addKeywords(@NotNull CompletionResultSet result, Set<String> keywords) {
        addKeywords(result, keywords, new HashSet<>());
    }

    /**
     * Adds one lookup item for each keyword not in takenOnes. Every item uses the shared insert
     * handler and leaves auto-insertion of a single match to the user's settings.
     */
    private void addKeywords(@NotNull CompletionResultSet result, Set<String> keywords,
            Set<String> takenOnes) {
        for (String keyword : keywords) {
            if (!takenOnes.contains(keyword))
                result.addElement(LookupElementBuilder.create(updateLookupString(keyword))
                        .withInsertHandler(CppLookupInsertHandler.INSTANCE)
                        .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT));
        }
    }

    /**
     * A keyword listed in Constants.KEYWORD_WITHSPACE gets a trailing space in its lookup string.
     * For example, a listed keyword k is offered as "k " so the caret lands after the separator.
     */
    private String updateLookupString(String lookupString) {
        if (Constants.KEYWORD_WITHSPACE.contains(lookupString)) {
            lookupString += " ";
        }
        return lookupString;
    }

    /**
     * Unlike addKeywords, this method applies no exclusion set and no trailing-space rule. It
     * marks each macro name with the HTML id icon so macros stand apart from plain keywords.
     */
    private void addPredefineKeywords(@NotNull CompletionResultSet result, Set<String> keywords) {
        for (String keyword : keywords) {
            result.addElement(LookupElementBuilder.create(keyword)
                    .withIcon(AllIcons.Xml.Html_id)
                    .withInsertHandler(CppLookupInsertHandler.INSTANCE)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT));
        }
    }
}
