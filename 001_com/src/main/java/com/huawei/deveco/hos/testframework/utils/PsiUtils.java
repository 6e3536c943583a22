/*
 * Reads JavaScript and ETS test sources through the IntelliJ PSI to find describe and it test
 * calls, their names, and the test files that a List.test file refers to. getDescribePsi and
 * getEtsDescribePsi start from a PsiFile and return the first primary argument of a describe-style
 * statement, while getDescribePsiNode climbs from a caret element to the enclosing describe call
 * whose name getJsTestSuiteName extracts. The List.test readers parse the list file inside a read
 * action, resolve each referenced path against the test directory and keep only files that exist,
 * as canonical paths. Private helpers return null, not an empty Optional, when nothing matches,
 * and each caller turns that into Optional.empty() or skips the entry. All methods and fields are
 * static, and no state is kept between calls.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.openapi.vfs.newvfs.impl.VirtualFileImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * Psi tools
 */
public class PsiUtils {
    private static final Logger LOG = Logger.getInstance(PsiUtils.class);
    /**
     * Matched against the string form of a node's element type in isJsEtsMethod.
     */
    private static final String FUNCTION_EXPRESSION = "FUNCTION_EXPRESSION";
    private static final String EXPRESSION_STATEMENT = "EXPRESSION_STATEMENT";

    /**
     * Uses the first direct expression-statement child of the file, whatever call it holds. Only
     * when the file has no such child does it fall back to the describe statement inside an
     * exported function. A file whose first top-level statement is some other call therefore
     * yields that call's first primary argument.
     */
    public static Optional<JavaScriptExpression> getDescribePsi(PsiFile psiFile) {
        // find statement at the top level of the file
        JavaScriptExpressionStatementImpl javaScriptExpressionStatement =
                PsiTreeUtil
                        .getChildOfType(psiFile, JavaScriptExpressionStatementImpl.class);
        if (javaScriptExpressionStatement == null) {
            // find statement under function
            javaScriptExpressionStatement =
                    getExpressionStatement(psiFile).orElse(null);
        }
        return dealWithStatementImpl(javaScriptExpressionStatement);
    }

    /**
     * Only the file's first export declaration is examined. The export default forms are tried
     * first: a function declaration, then an async function expression. After that come the plain
     * export function and export async function declarations. In each case the function body's
     * first statement starting with describe is returned.
     */
    public static Optional<JavaScriptExpressionStatementImpl> getExpressionStatement(PsiFile psiFile) {
        // find statement under export default
        JavaScriptExportDeclarationImpl javaScriptExportDeclaration =
                PsiTreeUtil
                        .getChildOfType(psiFile, JavaScriptExportDeclarationImpl.class);
        if (javaScriptExportDeclaration != null) {
            // find statement
            JavaScriptExportDefaultAssignment exportDefaultAssignment = javaScriptExportDeclaration.
                    getExportDefaultAssignment();
            // when export default function xxx
            if (exportDefaultAssignment != null) {
                JavaScriptFunctionDeclaration funcDeclaration = exportDefaultAssignment.getFunctionDeclaration();
                JavaScriptAsyncFunctionExpression asyncFuncExpr = null;
                if (exportDefaultAssignment.getExpression() instanceof JavaScriptAsyncFunctionExpression) {
                    asyncFuncExpr = (JavaScriptAsyncFunctionExpression) (exportDefaultAssignment.getExpression());
                }
                JavaScriptBlockStatement blockStatement;
                // A plain function declaration takes priority over an async function expression
                // when both are present.
                if (funcDeclaration != null) {
                    blockStatement = funcDeclaration.getBlockStatement();
                } else if (asyncFuncExpr != null) {
                    blockStatement = asyncFuncExpr.getBlockStatement();
                } else {
                    return Optional.empty();
                }
                return getExpressionStatementByBlockStatement(blockStatement);
            }
            // when export xxx
            JavaScriptFunctionDeclaration javaScriptFunctionDeclaration =
                    javaScriptExportDeclaration.getFunctionDeclaration();
            JavaScriptAsyncFunctionDeclaration javaScriptAsyncFunctionDeclaration =
                    javaScriptExportDeclaration.getAsyncFunctionDeclaration();
            JavaScriptBlockStatement javaScriptBlockStatement;
            if (javaScriptFunctionDeclaration != null) {
                javaScriptBlockStatement = javaScriptFunctionDeclaration.getBlockStatement();
            } else if (javaScriptAsyncFunctionDeclaration != null) {
                javaScriptBlockStatement = javaScriptAsyncFunctionDeclaration.getBlockStatement();
            } else {
                return Optional.empty();
            }
            return getExpressionStatementByBlockStatement(javaScriptBlockStatement);
        }
        return Optional.empty();
    }

    /**
     * Looks only at the block's direct expression-statement children, so describe calls inside
     * nested blocks are not found. A null block gives an empty result.
     */
    private static Optional<JavaScriptExpressionStatementImpl> getExpressionStatementByBlockStatement(
            @Nullable JavaScriptBlockStatement javaScriptBlockStatement) {
        if (javaScriptBlockStatement != null) {
            // get method(describe) statement
            JavaScriptExpressionStatement[] statement
                    = PsiTreeUtil.getChildrenOfType(javaScriptBlockStatement, JavaScriptExpressionStatement.class);
            if (statement != null && statement.length > 0) {
                Optional<JavaScriptExpressionStatementImpl> expressionStatement =
                        getJavaScriptExpressionStatement(statement);
                if (expressionStatement != null) {
                    return expressionStatement;
                }
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<JavaScriptExpressionStatementImpl> getJavaScriptExpressionStatement(
            JavaScriptExpressionStatement[] statement) {
        // Matching is textual and the first match wins: the statement text must begin with
        // describe, so xdescribe(...) is passed over. A match that is not the Impl type ends the
        // search with IllegalStateException, and later statements are not tried.
        for (JavaScriptExpressionStatement javaScriptExpressionStatement : statement) {
            String stringStatement = javaScriptExpressionStatement.getNode().getText();
            if (stringStatement.startsWith("describe")) {
                if (javaScriptExpressionStatement instanceof JavaScriptExpressionStatementImpl) {
                    return Optional.of((JavaScriptExpressionStatementImpl) javaScriptExpressionStatement);
                } else {
                    throw new IllegalStateException(HarmonyLogBundle.message("illegal.expression.statement"));
                }
            }
        }
        // A null return, rather than an empty Optional, means no describe statement was found; the
        // caller maps it to Optional.empty().
        return null;
    }

    /**
     * A null statement gives empty. Only a call expression qualifies, and the result is its first
     * argument that is a JavaScriptPrimaryExpression. The quotes of a string argument stay in that
     * argument's text.
     */
    public static Optional<JavaScriptExpression> dealWithStatementImpl(
            JavaScriptExpressionStatementImpl javaScriptExpressionStatement) {
        if (javaScriptExpressionStatement != null) {
            // get statement content of describe(xxx)
            JavaScriptExpression exp = javaScriptExpressionStatement.getExpression();
            if (exp instanceof JavaScriptCallExpressionImpl) {
                JavaScriptArgumentList argumentList = ((JavaScriptCallExpressionImpl) exp).getArgumentList();
                Optional<JavaScriptExpression> javaScriptExpression
                        = getJavaScriptExpression(argumentList);
                if (javaScriptExpression != null) {
                    return javaScriptExpression;
                }
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<JavaScriptExpression> getJavaScriptExpression(
            JavaScriptArgumentList argumentList) {
        if (argumentList != null) {
            List<JavaScriptExpression> expressionList = argumentList.getExpressionList();
            // Arguments are scanned in source order, so a name written before the callback is
            // found first.
            for (JavaScriptExpression javaScriptExpression : expressionList) {
                if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                    return Optional.of(javaScriptExpression);
                }
            }
        }
        return null;
    }

    /**
     * Looks only inside the file's first export declaration. It takes the first expression
     * statement found at any depth beneath it and does not check that the statement starts with
     * describe.
     */
    public static Optional<JavaScriptExpression> getEtsDescribePsi(PsiFile psiFile) {
        // find statement under export default
        JavaScriptExportDeclarationImpl javaScriptExportDeclaration =
                PsiTreeUtil
                        .getChildOfType(psiFile, JavaScriptExportDeclarationImpl.class);
        if (javaScriptExportDeclaration != null) {
            //find statement
            JavaScriptExpressionStatementImpl javaScriptExpressionStatement =
                    (JavaScriptExpressionStatementImpl) PsiTreeUtil
                            .findChildOfAnyType(javaScriptExportDeclaration,
                                    new Class[]{JavaScriptExpressionStatementImpl.class});
            return dealWithStatementImpl(javaScriptExpressionStatement);
        }
        return Optional.empty();
    }

    /**
     * Strips one leading single quote, then one trailing single quote: 'LoginSuite' becomes
     * LoginSuite.
     */
    public static String getDescribeName(String describeNodeRegex) {
        String describeNodeName = "";
        if (describeNodeRegex.startsWith("'")) {
            describeNodeName = describeNodeRegex.substring(1);
        }
        if (describeNodeName.endsWith("'")) {
            describeNodeName = describeNodeName.substring(0, describeNodeName.length() - 1);
        }
        return describeNodeName;
    }

    /**
     * Scans the children of elementMethod's parent, which include elementMethod itself. It returns
     * the text of the first JavaScriptPrimaryExpressionImpl that has a child whose first child is
     * a string literal, with the first and last characters removed: 'testLogin' gives testLogin.
     */
    public static Optional<String> getMethod(PsiElement elementMethod) {
        PsiElement el = elementMethod.getParent();
        PsiElement[] children = el.getChildren();
        for (PsiElement psiElement : children) {
            if (psiElement instanceof JavaScriptPrimaryExpressionImpl) {
                PsiElement[] childs = psiElement.getChildren();
                Optional<String> jsMethodName = getMethodName(psiElement, childs);
                if (jsMethodName != null) {
                    return jsMethodName;
                }
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<String> getMethodName(PsiElement psiElement, PsiElement[] childs) {
        for (PsiElement child : childs) {
            if (child.getFirstChild() instanceof JavaScriptStringLiteralImpl) {
                String jsMethodName = psiElement.getText();
                // Removes one character from each end on the assumption that the text is a quoted
                // literal at least two characters long.
                return Optional.of(jsMethodName.substring(1, jsMethodName.length() - 1));
            }
        }
        return null;
    }

    /**
     * Uses the same matching as getMethod, but over the siblings of every given element, and
     * collects all names instead of stopping at the first. The set drops repeats when several
     * elements share a parent.
     */
    public static Set<String> getMethodList(Collection<PsiElement> elementMethod) {
        Set<String> methodList = new HashSet<>();
        for (PsiElement element : elementMethod) {
            PsiElement el = element.getParent();
            PsiElement[] children = el.getChildren();
            for (PsiElement psiElement : children) {
                addMethodList(methodList, psiElement);
            }
        }
        return methodList;
    }

    private static void addMethodList(Set<String> methodList, PsiElement psiElement) {
        if (psiElement instanceof JavaScriptPrimaryExpressionImpl) {
            PsiElement[] childs = psiElement.getChildren();
            for (PsiElement child : childs) {
                if (child.getFirstChild() instanceof JavaScriptStringLiteralImpl) {
                    String jsMethodName = psiElement.getText();
                    methodList.add(jsMethodName.substring(1, jsMethodName.length() - 1));
                }
            }
        }
    }


    /**
     * Acts only when the directory path contains /src/ohosTest/js/ and the list path contains
     * List.test.js; otherwise the set comes back empty. Every expression statement in the list
     * file, at any depth, is treated as a call whose arguments name test files, which setJsFile
     * resolves.
     */
    public static Set<String> getListTestJsFileContent(
            String listTestJsFilePath, String testDirectoryPath, Project project) {
        Set<String> filePathSet = new HashSet<>();
        if (testDirectoryPath.contains("/src/ohosTest/js/") &&
                listTestJsFilePath.contains("List.test.js")) {
            try {
                // PSI is read under a read action. ReadAction.run passes on the IOException that
                // getCanonicalPath can throw; it is logged here, and any paths already added stay
                // in the returned set.
                ReadAction.run(() -> {
                    Collection<JavaScriptExpressionStatementImpl> collectionOfClass =
                            PsiUtils.getPsiCollectionOfClass(
                                    listTestJsFilePath, project, JavaScriptExpressionStatementImpl.class
                            );
                    if (!collectionOfClass.isEmpty()) {
                        PsiUtils.getJsFilePathByCollection(testDirectoryPath, filePathSet, collectionOfClass);
                    }
                });
            } catch (IOException e) {
                LOG.warn("Get list test js file content find IOException:" + e.getMessage());
            }
        }
        return filePathSet;
    }

    /**
     * ETS counterpart of getListTestJsFileContent. It requires /src/ohosTest/ets/ and
     * List.test.ets in the paths, and collects the files named in the list file's import
     * declarations rather than in call arguments.
     */
    public static Set<String> getListTestEtsFileContent(
            String listTestEtsFilePath, String testDirectoryPath, Project project) {
        // add ets test
        Set<String> filePathSet = new HashSet<>();
        if (testDirectoryPath.contains("/src/ohosTest/ets/") &&
                listTestEtsFilePath.contains("List.test.ets")) {
            try {
                ReadAction.run(() -> {
                    Collection<JavaScriptImportDeclarationImpl> psiCollectionOfClass =
                            PsiUtils.getPsiCollectionOfClass(
                                    listTestEtsFilePath, project, JavaScriptImportDeclarationImpl.class
                            );
                    if (!psiCollectionOfClass.isEmpty()) {
                        PsiUtils.getEtsFilePathByCollection(testDirectoryPath, filePathSet, psiCollectionOfClass);
                    }
                });
            } catch (IOException e) {
                LOG.warn("Get list test ets file content find IOException:" + e.getMessage());
            }
        }
        return filePathSet;
    }

    /**
     * Returns an empty list when the file is missing on disk or has no virtual file.
     * refreshAndFindFileByIoFile refreshes the virtual file system for this file, so a file
     * written just before the call can still be found. Both callers in this class run it inside a
     * read action, which the PSI lookup needs.
     */
    public static <T extends PsiElement> Collection<T> getPsiCollectionOfClass(
            String listTestFilePath, Project project, Class<T> typeClass) {
        File file = new File(listTestFilePath);
        if (file.exists()) {
            // get VirtualFile by File
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
            if (virtualFile != null) {
                // get PsiFile by VirtualFile
                PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                return PsiTreeUtil.findChildrenOfAnyType(psiFile, typeClass);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Treats every argument of every call statement as a relative test-file path. Non-call
     * statements and calls without an argument list are skipped. Results are added to the caller's
     * filePathSet, so repeated entries collapse.
     */
    public static void getJsFilePathByCollection(String testDirectoryPath, Set<String> filePathSet,
                                                 Collection<JavaScriptExpressionStatementImpl> collectionOfClass)
            throws IOException {
        for (JavaScriptExpressionStatementImpl statement : collectionOfClass) {
            JavaScriptExpression expression = statement.getExpression();
            if (expression instanceof JavaScriptCallExpressionImpl) {
                JavaScriptArgumentList argumentList = ((JavaScriptCallExpressionImpl) expression).getArgumentList();
                if (argumentList != null) {
                    List<JavaScriptExpression> expressionList = argumentList.getExpressionList();
                    setJsFile(testDirectoryPath, filePathSet, expressionList);
                }
            }
        }
    }

    private static void setJsFile(String testDirectoryPath, Set<String> filePathSet,
                                  List<JavaScriptExpression> expressionList) throws IOException {
        // The directory is joined by plain concatenation, so it must end with a separator.
        // Example: directory /p/src/ohosTest/js/test/ and argument './Ability.test' give
        // /p/src/ohosTest/js/test/./Ability.test.js. Only if that file exists is its canonical
        // path, with ./ resolved, added; arguments that name no existing file are dropped
        // silently.
        for (JavaScriptExpression scriptExpression : expressionList) {
            String text = scriptExpression.getNode().getText();
            String filePath = text.replace("'", "");
            String jsFilePath = testDirectoryPath + filePath;
            File jsFile;
            if (jsFilePath.endsWith(".js")) {
                jsFile = new File(jsFilePath);
            } else {
                jsFile = new File(jsFilePath + ".js");
            }
            // Determine whether test.js exists
            if (jsFile.exists()) {
                String newFilePath = HosTestUtils.replaceBackSlashOfSlash(jsFile.getCanonicalPath());
                filePathSet.add(newFilePath);
            }
        }
    }

    /**
     * Import specifiers resolve the same way as in setJsFile, with ".ets" appended when absent and
     * single and double quotes removed. Declarations without a from clause are skipped.
     */
    public static void getEtsFilePathByCollection(String testDirectoryPath, Set<String> filePathSet,
                                                  Collection<JavaScriptImportDeclarationImpl> psiCollectionOfClass)
            throws IOException {
        for (JavaScriptImportDeclarationImpl declaration : psiCollectionOfClass) {
            JavaScriptFromClause fromClause = declaration.getFromClause();
            if (fromClause != null) {
                JavaScriptImportSpecifier importSpecifier = fromClause.getImportSpecifier();
                String text = importSpecifier.getStringLiteral().getNode().getText();
                // Example: import x from "../test/Login.test" with directory
                // /p/src/ohosTest/ets/test/ gives /p/src/ohosTest/ets/test/../test/Login.test.ets.
                // That path is kept in canonical form only if the file exists.
                String filePath = text.replace("\"", "").replace("'", "");
                String etsFilePath = testDirectoryPath + filePath;
                File etsFile;
                if (etsFilePath.endsWith(".ets")) {
                    etsFile = new File(etsFilePath);
                } else {
                    etsFile = new File(etsFilePath + ".ets");
                }
                // Determine whether test.ets exists
                if (etsFile.exists()) {
                    String newFilePath = HosTestUtils.replaceBackSlashOfSlash(etsFile.getCanonicalPath());
                    filePathSet.add(newFilePath);
                }
            }
        }
    }

    /**
     * A null call or a missing argument list gives empty. The name is the first primary-expression
     * argument with at most one single quote removed from each end, so 'login test' becomes login
     * test while a double-quoted name keeps its quotes.
     */
    public static Optional<String> getElementName(JavaScriptCallExpressionImpl impl) {
        if (impl != null) {
            // get parameter list(such as name parameter)
            JavaScriptArgumentList argumentList = impl.getArgumentList();
            if (argumentList != null) {
                Optional<String> name = getName(argumentList);
                if (name != null) {
                    return name;
                }
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<String> getName(JavaScriptArgumentList argumentList) {
        for (JavaScriptExpression javaScriptExpression : argumentList.getExpressionList()) {
            if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                String name = javaScriptExpression.getNode().getText();
                // remove ' ' before and after the string
                if (name.startsWith("'")) {
                    name = name.substring(1);
                }
                if (name.endsWith("'")) {
                    name = name.substring(0, name.length() - 1);
                }
                return Optional.of(name);
            }
        }
        return null;
    }

    /**
     * Compares the string form of the node's element type, so the result depends on the language's
     * element types printing exactly as FUNCTION_EXPRESSION or EXPRESSION_STATEMENT.
     */
    public static boolean isJsEtsMethod(PsiElement elementMethod) {
        String elementName = elementMethod.getNode().getElementType().toString();
        return FUNCTION_EXPRESSION.equals(elementName) || EXPRESSION_STATEMENT.equals(elementName);
    }

    /**
     * Recurses depth-first through getChildren and gathers the paths of files at any depth.
     * Directories themselves are not added. Children that are neither VirtualDirectoryImpl nor
     * VirtualFileImpl are ignored.
     */
    public static Set<String> getAllFileInDir(VirtualFile virtualFile) {
        Set<String> filePaths = new HashSet<>();
        VirtualFile[] virtualFiles = virtualFile.getChildren();
        for (VirtualFile subVirtualFile : virtualFiles) {
            if (subVirtualFile instanceof VirtualDirectoryImpl) {
                filePaths.addAll(getAllFileInDir(subVirtualFile));
            } else if (subVirtualFile instanceof VirtualFileImpl) {
                filePaths.add(subVirtualFile.getPath());
            }
        }
        return filePaths;
    }

    /**
     * Works like getName, but removes quotes with StringUtil.unquoteString, which handles both
     * single and double quotes. It returns null when the list is null or holds no primary
     * expression.
     */
    @Nullable
    private static Optional<String> getJavaScriptName(JavaScriptArgumentList argumentList) {
        if (argumentList != null) {
            for (JavaScriptExpression javaScriptExpression : argumentList.getExpressionList()) {
                if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                    // get text(node)
                    String name = javaScriptExpression.getNode().getText();
                    // Remove ' ' before and after the string
                    return Optional.of(StringUtil.unquoteString(name));
                }
            }
        }
        return null;
    }

    // Get the root describe node(call express)
    public static Optional<JavaScriptCallExpressionImpl> getDescribePsiNode(PsiElement psiElement) {
        // Get the parent node of the cursor
        JavaScriptCallExpressionImpl jsCallExpImpl =
                PsiTreeUtil.getParentOfType(psiElement,
                        JavaScriptCallExpressionImpl.class, false);
        // With strict set to false, getParentOfType returns psiElement itself when it is a call.
        // When the nearest call is an it(...) call, the search starts again from the it call's
        // parent, so a caret inside it('a', ...) within describe('S', ...) yields the describe
        // call. Only this one step is taken: any other nearest call, such as expect(...) inside a
        // test body, is returned as it is.
        if (jsCallExpImpl != null
                && "it".equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
            // this is 'it' node, so get the parent of 'it'
            jsCallExpImpl =
                    PsiTreeUtil.
                            getParentOfType(
                                    jsCallExpImpl.getParent().getNode().getPsi(),
                                    JavaScriptCallExpressionImpl.class,
                                    false);
            // this is describe node
            return Optional.ofNullable(jsCallExpImpl);
        }
        return Optional.ofNullable(jsCallExpImpl);
    }

    // For js/ets
    // Get the names of the given nodes whose callee is nodeName (such as 'describe' or 'it').
    public static Set<String> getSuiteOrItNames(Collection<JavaScriptCallExpressionImpl> jsCallExpImpls,
                                                String nodeName) {
        // The callee text must equal nodeName exactly, so xdescribe and xit never match. Null
        // entries are skipped, and repeated names collapse into one set entry.
        Set<String> suiteNames = new HashSet<>();
        for (JavaScriptCallExpressionImpl jsCallExpImpl : jsCallExpImpls) {
            if (jsCallExpImpl == null) {
                continue;
            }
            if (nodeName.equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                JavaScriptArgumentList argumentList = jsCallExpImpl.getArgumentList();
                // Get name parameter
                Optional<String> name = getJavaScriptName(argumentList);
                if (name != null) {
                    suiteNames.add(name.get());
                }
            }
        }
        return suiteNames;
    }

    public static Set<String> getAllFileInDir(String dirPath) {
        // findFileByPath does not refresh the virtual file system, so a directory it does not know
        // gives an empty set.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(dirPath);
        if (virtualFile == null) {
            return new HashSet<>();
        }
        return getAllFileInDir(virtualFile);
    }

    // Get the test suite name under psi node (for js and ets test).
    // Get the 'describe()' node by psi node, and get the test suite name.
    public static Optional<String> getJsTestSuiteName(PsiElement psiElement) {
        // The enclosing call found by getDescribePsiNode supplies the name: its first
        // primary-expression argument, unquoted. If the element sits under a call other than it or
        // describe, that call's argument is returned.
        JavaScriptCallExpressionImpl rootDescribeNode =
                PsiUtils.getDescribePsiNode(psiElement).orElse(null);
        if (rootDescribeNode != null) {
            // get parameter list(such as test suite name parameter)
            JavaScriptArgumentList argumentList = rootDescribeNode.getArgumentList();
            Optional<String> name = getJavaScriptName(argumentList);
            if (name != null) {
                return name;
            }
        }
        return Optional.empty();
    }

    // Get the test methods under the test suite from *test.js(ts) file.
    // find 'it' node under describe node.
    public static List<String> getTestNamesOfSuite(Project project, String testFilePath, String suiteName) {
        // Gathers every call expression in the file at any depth, then keeps only the describe
        // calls whose unquoted name equals suiteName.
        Collection<JavaScriptCallExpressionImpl> jsCallExpImpls =
                getJsCallExpImplsOfFile(project, testFilePath);
        // find describe node
        List<JavaScriptCallExpressionImpl> jsCallExpImplsOfDescribe =
                jsCallExpImpls.stream().filter(jsCallExpImpl -> {
                    if (jsCallExpImpl == null) {
                        return false;
                    }
                    // For describe node, filter out 'xdescribe'
                    if (!"describe".equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                        return false;
                    }
                    JavaScriptArgumentList argumentList1 = jsCallExpImpl.getArgumentList();
                    Optional<String> describeName = getJavaScriptName(argumentList1);
                    // getJavaScriptName returns either null or a present Optional, so get() here
                    // never meets an empty Optional.
                    if (describeName != null && describeName.get().equals(suiteName)) {
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());
        List<String> testNodeNames = new ArrayList<>();
        for (JavaScriptCallExpressionImpl callExpression : jsCallExpImplsOfDescribe) {
            // findChildrenOfAnyType searches all descendants, so it calls inside nested describe
            // blocks are included. The list keeps source order and duplicates, and when two
            // describe calls share suiteName both contribute their tests.
            Collection<JavaScriptCallExpressionImpl> jsCallExpImplsOfTestNode =
                    PsiTreeUtil.findChildrenOfAnyType(callExpression,
                            JavaScriptCallExpressionImpl.class);
            for (JavaScriptCallExpressionImpl callExpressionOfTestNode : jsCallExpImplsOfTestNode) {
                // For 'it' node, filter out 'xit'
                if (!"it".equals(
                        callExpressionOfTestNode.getFirstChild().getNode().getText())) {
                    continue;
                }
                JavaScriptArgumentList argumentList = callExpressionOfTestNode.getArgumentList();
                Optional<String> testName = getJavaScriptName(argumentList);
                if (testName == null) {
                    continue;
                }
                testNodeNames.add(testName.get());
            }
        }
        return testNodeNames;
    }

    /**
     * Returns an empty list when the path has no virtual file or no PSI file. The PSI lookup needs
     * the caller to hold read access.
     */
    private static Collection<JavaScriptCallExpressionImpl> getJsCallExpImplsOfFile(Project project,
            String testFilePath) {
        // get VirtualFile of test file by path
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
        if (virtualFile == null) {
            return new ArrayList<>();
        }
        // get PsiFile of test file by VirtualFile
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        if (psiFile == null) {
            return new ArrayList<>();
        }
        return PsiTreeUtil.findChildrenOfAnyType(psiFile,
                JavaScriptCallExpressionImpl.class);
    }
}
