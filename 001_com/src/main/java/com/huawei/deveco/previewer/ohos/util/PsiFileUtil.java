package com.huawei.deveco.previewer.ohos.util;

import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionDeclarationImpl;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentConstructor;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Util class for {@link PsiFile}
 */
@SuppressWarnings("all")
public class PsiFileUtil {
    private static final Logger LOG = Logger.getInstance(PsiFileUtil.class);

    // Used to save element type string which is unsupported now.
    private static final List<String> UNSUPPORTABLE_TYPE = new ArrayList<>();

    // Used to identify ForEach component
    private static final String FOR_EACH_IDENTIFIER = "ForEach";

    // Used to identify '.'
    private static final String TOKEN_DOT = ".";

    // Used to identify '('
    private static final String OPEN_PARENTHESIS = "(";

    // Used to identify ')'
    private static final String CLOSE_PARENTHESIS = ")";

    // Used to identify ohos component identifier suffix
    private static final String OHOS_COMPONENT_IDENTIFIER_SUFFIX = "Interface";

    private static final String ELEMENT_TYPE_IDENTIFIER = "identifier";

    private static final String LINE_BREAK = "\n";

    private static final int OBJECT_KEY_VALUE_LENGTH = 2;

    static {
        UNSUPPORTABLE_TYPE.add("if");
        UNSUPPORTABLE_TYPE.add("elif");
        UNSUPPORTABLE_TYPE.add("else");
        UNSUPPORTABLE_TYPE.add("show");
        UNSUPPORTABLE_TYPE.add("for");
    }

    /**
     * Get current PsiFile
     *
     * @param project Current {@link Project}
     * @return Current {@link PsiFile} if present, otherwise return {@link Optional#empty()}
     */
    public static Optional<PsiFile> getCurrentPsiFile(Project project) {
        // A null project yields an empty result instead of an exception. Missing editor or PSI
        // file are logged and likewise yield an empty result.
        if (project == null) {
            return Optional.empty();
        }

        Editor editor = PropertyUtil.getSelectedTextEditor(project);
        if (editor == null) {
            LOG.warn("No text editor selected");
            return Optional.empty();
        }

        // Get code psiFile
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (psiFile == null) {
            LOG.warn("Cannot get PsiFile");
            return Optional.empty();
        }

        return Optional.of(psiFile);
    }

    /**
     * Js Component Definition Statement
     * Example: <component name="example">...</component>
     *
     * @param element element in psi
     * @return is tag component with attribute: name = example
     */
    public static boolean isCompDefinitionElement(@NotNull PsiElement element) {
        if (element.getFirstChild() == null
                || element.getFirstChild().getFirstChild() == null
                || element.getFirstChild().getFirstChild().getNextSibling() == null) {
            return false;
        }
        PsiElement startTag = element.getFirstChild();
        // True when the token after the first token of the start tag reads "element". Missing
        // children are rejected first, so this line never sees a null.
        return "element".equals(startTag.getFirstChild().getNextSibling().getText());
    }

    /**
     * Get the name of attribute
     * Example: <user name="example">...</user>
     *
     * @param element element in psi
     * @return the name of attribute, empty if not exist.
     */
    public static String getAttributeNameOfElement(@NotNull PsiElement element) {
        if (element.getFirstChild() == null || element.getFirstChild().getFirstChild() == null) {
            return "";
        }
        // The first grandchild's text is returned as the name. An element without that child
        // returns an empty string rather than null.
        return element.getFirstChild().getFirstChild().getText();
    }

    /**
     * Get the value of attribute
     * Example: <user name="Name">...</user>
     *
     * @param element element in psi
     * @return the value of attribute, empty string if not exist.
     */
    public static String getAttributeValueOfElement(@NotNull PsiElement element) {
        if (element.getFirstChild() == null || element.getFirstChild().getLastChild() == null) {
            return "";
        }
        // Per the attribute value layout described below (quote, text, quote), the middle child is
        // the text without quotes: for `"Name"` this returns `Name`. Missing pieces return an
        // empty string.
        PsiElement valueTag = element.getFirstChild().getLastChild();
        if (valueTag.getFirstChild() == null || valueTag.getFirstChild().getNextSibling() == null) {
            return "";
        }
        return valueTag.getFirstChild().getNextSibling().getText();
    }

    /**
     * Check the element is text string.
     * Example: <text>Content</text> => Content is TextStringElement
     *
     * @param element element in psi
     * @return true if checks current element is PsiTextString
     */
    public static boolean isTextStringElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        // Matching is by exact runtime class name, not instanceof, so a subclass of the named
        // implementation does not match. The same holds for every class-name check below.
        return "com.huawei.ace.language.psi.impl.HmlTextImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is braced expression.
     * Example: <span id="{{id}}">Text</span> => {{id}} is BracedExpression
     *
     * @param element element in psi
     * @return true if checks current element is PsiBracedExpression
     */
    public static boolean isBracedExpressionElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.HmlBracedExpressionImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is double quotation marks ("). Because PsiAttributeValue contains 3 elements:
     * VirtualFile text content: ["abc"], elements in file: ", abc, "
     *
     * @param element element in psi
     * @return true if checks current element is double quotation marks
     */
    public static boolean isDoubleStringElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "\"".equals(element.getText());
    }

    /**
     * Check current element is css property.
     * Example: <text style="color: '#000000';"></text> => color: '#000000' is css property
     *
     * @param element element in psi
     * @return true if current element is CssProperty
     */
    public static boolean isCssPropertyElement(PsiElement element) {
        // There is no null check here: a null element throws NullPointerException. The same
        // applies to the other class-name checks without an explicit null guard.
        return "com.huawei.ace.language.psi.impl.HmlCssPropertyImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is el-assignment.
     * Example: <text show={{isShow}}></text> => isShow is el assignment.
     *
     * @param element element in psi
     * @return true if current element is el-value of attribute value
     */
    public static boolean isAssignmentElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlAssignmentImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is single tag.
     * Example: <div></div> => PsiHmlTag.
     *
     * @param element current element
     * @return true if current element is single HmlTags in template content
     */
    public static boolean isSingleTagElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlTagImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is double tag
     *
     * @param element current element
     * @return true if current element is double HmlTags in template content
     */
    public static boolean isDoubleTagElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlElementImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is single or double HmlTag
     *
     * @param element the check element
     * @return true if single or double
     */
    public static boolean isHmlNodeElement(PsiElement element) {
        return isSingleTagElement(element) || isDoubleTagElement(element);
    }

    /**
     * Check current element is an ETS function declaration (plain or async).
     * Example: function setName(a, b) {...}
     *
     * @param element element in psi
     * @return true if current element is an ETS function declaration
     */
    public static boolean isFunctionDeclarationImpl(PsiElement element) {
        // Unlike the class-name checks, instanceof also accepts subclasses of either declaration
        // type.
        return element instanceof JavaScriptFunctionDeclarationImpl
                || element instanceof JavaScriptAsyncFunctionDeclarationImpl;
    }

    /**
     * Check the `element` is ETS-Component.
     * Example: Column() {..}.width(100) => Column is struct which is ETS-Component.
     *
     * @param element element in psi
     * @return true if current element is ETS-Component
     */
    public static boolean isETSComponentElement(PsiElement element) {
        // A component statement counts unless its direct parent is a struct element. Otherwise
        // only an expression statement in component format counts, and ForEach calls are always
        // excluded even though they match that format.
        if (isJavaScriptComponentStatement(element) && !isETSStructElement(ReadAction.compute(element::getParent))) {
            return true;
        }
        return isETSExpressionStatement(element) && isETSComponentFormat(element) && !isETSForEachStatement(element);
    }

    /**
     * The match is on the element type's string form, so only leaf tokens typed "identifier"
     * qualify and composite nodes never do.
     */
    private static boolean isLeafIdentifierNode(PsiElement element) {
        return element instanceof LeafPsiElement
                && ELEMENT_TYPE_IDENTIFIER.equals(((LeafPsiElement) element).getElementType().toString());
    }

    /**
     * Get the identifier from struct psi element
     *
     * @param structNode struct psi element
     * @return identifier of struct
     */
    public static String getIdentifierOfStruct(PsiElement structNode) {
        if (structNode == null) {
            return "";
        }

        PsiElement firstChild = structNode.getFirstChild();
        // Siblings are scanned in order and the first identifier leaf is taken. Keywords and other
        // tokens before the name are skipped, and a struct without one yields an empty string.
        while (firstChild != null && !isLeafIdentifierNode(firstChild)) {
            firstChild = firstChild.getNextSibling();
        }
        if (firstChild == null) {
            return "";
        }
        return ReadAction.compute(firstChild::getText);
    }

    /**
     * Check the format of `element` is ETS-Component format.
     * Example: Column() => Column is Component.
     * Example: A() => A is Component.
     *
     * @param element element in psi
     * @return true if the format of `element` is ETS-Component format
     */
    public static boolean isETSComponentFormat(PsiElement element) {
        if (element == null) {
            return false;
        }
        // PSI text may only be read inside a read action when called off the event dispatch
        // thread, hence the wrapped getText.
        String compText = ApplicationManager.getApplication().runReadAction((Computable<String>) element::getText);
        if (!(compText.contains(OPEN_PARENTHESIS) && compText.contains(CLOSE_PARENTHESIS))) {
            return false;
        }
        String identifier = compText.substring(0, compText.indexOf(OPEN_PARENTHESIS));
        // The identifier is everything before the first '(', so "Column() {..}.width(100)" gives
        // "Column". The index test also requires the first '(' to come before the first ')': in
        // that text '(' is at 6 and ')' at 7, while text like "a)b(" is rejected.
        return isValidDeclaredComponent(ReadAction.compute(element::getProject), identifier)
                && compText.indexOf(OPEN_PARENTHESIS) < compText.indexOf(CLOSE_PARENTHESIS);
    }

    private static boolean isValidDeclaredComponent(Project project, String name) {
        ArrayList<String> declaredComponents = Optional.ofNullable(ComponentTreeDataController.getInstance(project))
                .map(ComponentTreeDataController::getDeclaredComponentNames)
                .orElse(new ArrayList<>());
        // An empty list of declared names accepts every identifier. This includes a project with
        // no ComponentTreeDataController, so the format check then rests only on the parentheses.
        return declaredComponents.size() == 0 || declaredComponents.contains(name);
    }

    /**
     * Check current element is import declaration.
     * Example: import { name } from "../entry"; => PsiImportDeclaration.
     *
     * @param element current element
     * @return true if current element is ETS-ImportDeclaration
     */
    public static boolean isETSImportDeclaration(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptImportDeclarationImpl".equals(
                element.getClass().getTypeName());
    }

    /**
     * Check current element is named imports.
     * Example: import { name } from "../entry"; => PsiNamedImports.
     *
     * @param element current element
     * @return true if current element is ETS-NamedImports
     */
    public static boolean isETSNamedImports(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptNamedImportsImpl".equals(
                element.getClass().getTypeName());
    }

    /**
     * Check current element is imported binding.
     * Example: import { name } from "../entry"; => PsiImportedBinding
     *
     * @param element current element
     * @return true if current element is ETS-ImportedBinding
     */
    public static boolean isETSImportedBinding(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptImportedBindingImpl".equals(
                element.getClass().getTypeName());
    }

    /**
     * Check the file of element is in installed pkg directory.
     *
     * @param project the current project
     * @param element the check element
     * @return true if the file of element is in installed pkg directory
     */
    public static boolean isInInstalledPkgDirectory(Project project, PsiElement element) {
        Computable<String> computable = () -> Optional.of(element.getContainingFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getPath)
                .orElse(null);
        // The path is read under a read action. It is null when the containing file has no virtual
        // file, for example a file that exists only in memory.
        String filePath = ApplicationManager.getApplication().runReadAction(computable);
        return isInInstalledPkgDirectory(project, filePath);
    }

    /**
     * Check the file is in installed pkg directory.
     *
     * @param project  the current project
     * @param filePath the file of path
     * @return true if the file is in installed pkg directory
     */
    public static boolean isInInstalledPkgDirectory(Project project, String filePath) {
        ModuleModel moduleModel = PropertyUtil.getModuleModel(project, filePath);
        // Files that belong to no module are never inside the installed package directory.
        if (moduleModel == null) {
            return false;
        }
        try {
            String npmModulePath =
                    Path.of(moduleModel.getModulePath(), PropertyUtil.getInstalledPkgDirectoryName(moduleModel))
                            .toString();
            // Both sides go through Path.of, so their separators are normalized the same way
            // before the plain string prefix test. A path the platform cannot parse throws
            // InvalidPathException and is treated as outside the directory.
            return Path.of(filePath).toString().startsWith(Path.of(npmModulePath).toString());
        } catch (InvalidPathException exception) {
            LOG.warn("Query npm module file failed caused by invalid path.");
            return false;
        }
    }

    /**
     * Check current element is ETS-IfStatement.
     *
     * @param element current element
     * @return true if current element is ETS-IfStatement
     */
    public static boolean isETSIfStatement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.JavaScriptIfStatementImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-ComponentField.
     *
     * @param element current element
     * @return true if current element is ETS-ComponentField
     */
    public static boolean isETSComponentField(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.JavaScriptFieldImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is FieldDefinition.
     *
     * @param element current element
     * @return true if current element is ETS-FieldDefinition.
     */
    public static boolean isETSFieldDefinition(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.JavaScriptFieldDefinitionImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Get ComponentFieldName in current element.
     *
     * @param element current element
     * @return return component field name if exists else return ""
     */
    public static String getETSComponentFieldName(PsiElement element) {
        if (element == null) {
            return "";
        }
        PsiElement[] children = element.getChildren();
        for (PsiElement child : children) {
            // Only the first field definition child is used. Its first child's text is taken as
            // the field name.
            if (isETSFieldDefinition(child) && child.getFirstChild() != null) {
                return child.getFirstChild().getText();
            }
        }
        return "";
    }

    /**
     * Judge if current element is ComponentStatement and get componentName.
     *
     * @param element current element
     * @return return componentName if exists else return ""
     */
    public static String judgeAndGetETSComponentFieldName(PsiElement element) {
        if (element == null) {
            return "";
        }
        PsiElement[] children = element.getChildren();
        for (PsiElement child : children) {
            // Only the first component field child is considered, even if later children would
            // also match.
            if (isETSComponentField(child)) {
                return getETSComponentFieldName(child);
            }
        }
        return "";
    }

    /**
     * Check current element is ETS-StructDeclaration.
     *
     * @param element current element
     * @return true if current element is ETS-StructDeclaration
     */
    public static boolean isETSStructDeclaration(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl".equals(
                element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-StructElement.
     *
     * @param element current element
     * @return true if current element is ETS-StructElement
     */
    public static boolean isETSStructElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.JavaScriptStructElementImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-AllowCallChainStatement.
     *
     * @param element current element
     * @return true if current element is ETS-callChain
     */
    public static boolean isETSCallChainStatement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptCallChainImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-JavaScriptComponentStatement.
     *
     * @param element current element
     * @return true if current element is ETS-JavaScriptComponentStatement
     */
    public static boolean isJavaScriptComponentStatement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.JavaScriptComponentStatementImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ForEach statement.
     * Example: ForEach(['', '', ''], item=>{...}, (item, index) => {...}) => PsiExpressionStatement.
     *
     * @param element current element
     * @return true if current element is ForEach statement
     */
    public static boolean isETSForEachStatement(PsiElement element) {
        if (element == null || !isETSExpressionStatement(element)) {
            return false;
        }

        String text = ApplicationManager.getApplication().runReadAction((Computable<String>) element::getText);
        // The length floor is 7 + 1 + 1 = 9, and the test is strictly greater. So "ForEach()" with
        // nothing between the parentheses is not treated as a ForEach statement, while
        // "ForEach(a)" is.
        return text != null
                && text.startsWith(FOR_EACH_IDENTIFIER + OPEN_PARENTHESIS)
                && text.endsWith(CLOSE_PARENTHESIS)
                && text.length() > FOR_EACH_IDENTIFIER.length()
                + OPEN_PARENTHESIS.length()
                + CLOSE_PARENTHESIS.length();
    }

    /**
     * Check current element is ETS-ExpressionStatement.
     *
     * @param element current element
     * @return true if current element is ETS-ExpressionStatement
     */
    public static boolean isETSExpressionStatement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl".equals(
                element.getClass().getTypeName());
    }

    /**
     * Get value in object by key, If the key is not found, return an empty {@link Optional}; If the value is found,
     * return an Optional containing the value.
     *
     * @param key    Key
     * @param object an object literal element
     * @return An {@link Optional} of PsiElement of the object[key]
     */
    public static Optional<PsiElement> getValueInObjectByKey(String key, PsiElement object) {
        if (key == null || object == null) {
            return Optional.empty();
        }

        // Children are read under read actions. A null key or object yields an empty result.
        PsiElement[] propertyDefinitions = ReadAction.compute(object::getChildren);
        for (PsiElement propertyDefinition : propertyDefinitions) {
            PsiElement[] keyValues = ReadAction.compute(propertyDefinition::getChildren);
            for (PsiElement keyValue : keyValues) {
                // Only entries with a key and a value (at least two children) are examined. The
                // first child's text is the key and the last child is the value: for `width: 100`
                // the key is "width" and the value element is `100`. The first matching key in
                // child order wins.
                if (keyValue.getChildren().length < OBJECT_KEY_VALUE_LENGTH) {
                    continue;
                }
                Computable<String> textCpt = keyValue.getFirstChild()::getText;
                String text = ApplicationManager.getApplication().runReadAction(textCpt);
                if (key.equals(text)) {
                    return Optional.ofNullable(keyValue.getLastChild());
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Check current element is ')'.
     *
     * @param element input element
     * @return true if current element is ')'
     */
    public static boolean isCloseParenthesis(PsiElement element) {
        if (element == null) {
            return false;
        }
        Computable<String> textCpt = element::getText;
        String text = ApplicationManager.getApplication().runReadAction(textCpt);
        return CLOSE_PARENTHESIS.equals(text);
    }

    /**
     * Check the element is ETS-ArgumentList.
     *
     * @param element the check element
     * @return true if the element is ETS-ArgumentList
     */
    public static boolean isETSArgumentList(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptArgumentListImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-ObjectLiteral.
     *
     * @param element input element
     * @return true if the element is ETS-ObjectLiteral
     */
    public static boolean isETSObjectLiteral(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl".equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-TemplateLiteral.
     *
     * @param element input element
     * @return true if the element is ETS-TemplateLiteral
     */
    public static boolean isETSTemplateLiteral(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptTemplateLiteralImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-TemplateInterpolation.
     *
     * @param element input element
     * @return true if the element is ETS-TemplateInterpolation
     */
    public static boolean isETSTemplateInterpolation(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptTemplateInterpolationImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-PrimaryExpression.
     *
     * @param element input element
     * @return true if the element is ETS-PrimaryExpression
     */
    public static boolean isETSPrimaryExpression(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-MemberExpression.
     *
     * @param element input element
     * @return true if the element is ETS-MemberExpression
     */
    public static boolean isETSMemberExpression(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptMemberExpressionImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-ReferenceExpression.
     *
     * @param element input element
     * @return true if the element is ETS-ReferenceExpression
     */
    public static boolean isETSReferenceExpression(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptReferenceExpressionImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-IdentifierName.
     *
     * @param element input element
     * @return true if the element is ETS-IdentifierName
     */
    public static boolean isETSIdentifierName(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-CallExpression.
     *
     * @param element input element
     * @return true if the element is ETS-CallExpression
     */
    public static boolean isETSCallExpression(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-VariableStatement.
     *
     * @param element input element
     * @return true if the element is ETS-VariableStatement
     */
    public static boolean isJsVariableStatement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is ETS-VariableDeclarationList.
     *
     * @param element input element
     * @return true if the element is ETS-VariableDeclarationList
     */
    public static boolean isETSVariableDeclarationList(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationListImpl"
                .equals(element.getClass().getTypeName());
    }

    /**
     * Check current element is comma element.
     *
     * @param element the check element
     * @return true if current element is comma element
     */
    public static boolean isCommaElement(PsiElement element) {
        // Null is not a comma. The text is read inside a read action.
        return element != null && ",".equals(ReadAction.compute(element::getText));
    }

    /**
     * Get the identifier list of import element.
     * Example: import { name } from "../entry" => import "{ identifier1, identifier2, ... }".
     *
     * @param declaration declaration of import
     * @return identifier list of import element
     */
    public static ArrayList<String> getETSImportedIdentifier(PsiElement declaration) {
        ArrayList<String> result = new ArrayList<>();
        for (PsiElement name : declaration.getChildren()) {
            // Names inside braces are nested under a named-imports node, while a default binding
            // sits directly under the declaration. Both are collected in child order.
            if (isETSNamedImports(name)) {
                addNamedImportItems(name, result);
            }
            if (isETSImportedBinding(name)) {
                result.add(name.getText());
            }
        }
        return result;
    }

    /**
     * Add named import items to result.
     *
     * @param name  named import element
     * @param result result of import item list
     */
    private static void addNamedImportItems(PsiElement name, ArrayList<String> result) {
        for (PsiElement importedBinding : name.getChildren()) {
            if (isETSImportedBinding(importedBinding)) {
                result.add(importedBinding.getText());
            }
        }
    }

    /**
     * Get the identifier of variable element.
     * Example: var a = 1, b = 2, c = {...};
     *
     * @param element variable statement element
     * @return identifier list of variable element
     */
    public static ArrayList<String> getETSVariableIdentifier(PsiElement element) {
        ArrayList<String> result = new ArrayList<>();
        if (element == null || !isJsVariableStatement(element)) {
            return result;
        }
        PsiElement variableDeclarations = element.getFirstChild();
        // Tokens before the declaration list, such as the keyword, are skipped. A statement with
        // no list yields an empty result.
        while (variableDeclarations != null && !isETSVariableDeclarationList(variableDeclarations)) {
            variableDeclarations = variableDeclarations.getNextSibling();
        }
        if (variableDeclarations == null) {
            return result;
        }
        PsiElement[] variableList = variableDeclarations.getChildren();
        for (PsiElement variableDeclaration : variableList) {
            // Each declaration's first child is its name, so `var a = 1, b = 2` yields [a, b].
            if (variableDeclaration.getFirstChild() != null) {
                result.add(variableDeclaration.getFirstChild().getText());
            }
        }
        return result;
    }

    /**
     * Get the number of lines of the element in the file.
     *
     * @param psiFile psi file including element
     * @param element psi element
     * @return the number of lines
     */
    public static int getStartLineOfElementInFile(@NotNull PsiFile psiFile, @NotNull PsiElement element) {
        Document document =
                ApplicationManager.getApplication().runReadAction((Computable<Document>) () -> PsiDocumentManager
                        .getInstance(psiFile.getProject()).getDocument(psiFile));
        // Document line numbers are 0-based and callers get 1-based ones, so an element on the
        // first line yields 1. The line is taken from the element's text offset, not necessarily
        // its start offset.
        return document.getLineNumber(element.getTextOffset()) + 1;
    }

    /**
     * Calculate the file path, without extension, relative to the src path of the module
     *
     * @param psiFile    the current psi file
     * @param modulePath the module path
     * @param srcPath    the src path
     * @return relative file path without extension
     */
    public static String calRelativeFilePath(PsiFile psiFile, @NotNull String modulePath, @NotNull String srcPath) {
        if (psiFile == null) {
            return "";
        }
        // With no preview running there is no current file, and the method returns an empty string
        // before touching the path.
        VirtualFile entryFile = PreviewManager.getInstance(psiFile.getProject())
                .map(PreviewManager::getCurrentFile)
                .orElse(null);
        if (entryFile == null) {
            return "";
        }
        VirtualFile file = psiFile.getVirtualFile();
        if (file.getParent() == null || file.getParent().getCanonicalPath() == null) {
            return "";
        }
        try {
            // The extension is dropped before relativizing. For module "/p/entry", src
            // "src/main/ets" and file "/p/entry/src/main/ets/pages/Index.ets" the result is
            // "pages/Index". Separators become '/' on every platform.
            String filePath = Path.of(file.getParent().getCanonicalPath(), file.getNameWithoutExtension())
                    .toString();
            return FileUtil.toSystemIndependentName(Path.of(modulePath, srcPath)
                    .relativize(Path.of(filePath))
                    .toString());
        } catch (IllegalArgumentException exception) {
            LOG.warn("Calculate inspector debug line failed:" + exception.getMessage());
            return "";
        }
    }

    /**
     * Gets the constructor definition based on the name of the component.
     *
     * @param constructors  Constructor definition list collected in the build phase.
     * @param componentName The component name.
     * @return The constructor definition of the component
     */
    public static Optional<ComponentConstructor> getConstructorDefinition(ArrayList<ComponentConstructor> constructors,
            String componentName) {
        // The first matching constructor in list order is returned, so a plain name and its
        // Interface form listed together resolve to whichever comes first.
        for (ComponentConstructor constructor : constructors) {
            if (isComponentNameMatches(constructor.getIdentifier(), componentName)) {
                return Optional.of(constructor);
            }
        }
        return Optional.empty();
    }

    /**
     * To determine whether the component name matches. Component definitions may be used directly, or they may be
     * connected with `Interface`.
     *
     * @param identifier    The component name in the constructor definition.
     * @param componentName The component name to be processed.
     * @return true if the component name matches, otherwise false.
     */
    private static boolean isComponentNameMatches(String identifier, String componentName) {
        // "Column" matches a constructor named either "Column" or "ColumnInterface". An identifier
        // ending in the suffix is never stripped the other way round.
        return identifier.equals(componentName) || identifier.equals(componentName + OHOS_COMPONENT_IDENTIFIER_SUFFIX);
    }

    /**
     * Get the content of virtual file
     *
     * @param file the check file
     * @return the content of virtual file
     */
    public static String getContentOfVirtualFile(VirtualFile file) {
        if (file == null) {
            return "";
        }
        // try-with-resources closes the file stream on both the success path and the IOException
        // path.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(file.getInputStream(),
                StandardCharsets.UTF_8))) {
            String currentLine;
            LinkedList<String> lines = new LinkedList<>();
            while ((currentLine = br.readLine()) != null) {
                lines.add(currentLine);
            }
            // readLine strips "\n", "\r" and "\r\n", so joining with "\n" normalizes line endings
            // and drops a trailing terminator: "a\r\nb\n" becomes "a\nb". The bytes are always
            // decoded as UTF-8, whatever encoding the file declares.
            return String.join(LINE_BREAK, lines);
        } catch (IOException exception) {
            LOG.warn("Get content of file failed for IOException.");
            return "";
        }
    }
}
