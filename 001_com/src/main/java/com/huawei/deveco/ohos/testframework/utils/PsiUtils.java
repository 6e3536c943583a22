/*
 * Locates a module's test files and the suite and test names inside them by walking IntelliJ PSI
 * trees of JavaScript and eTS sources. getAllFilePathInList picks List.test.js or List.test.ets
 * under src/ohosTest and parses it under a read action. Each import's from-path in that file is
 * resolved against the test directory, and the canonical, slash-separated paths of existing files
 * are kept. The other methods work on an already parsed file: they find the top-level or exported
 * describe call, climb from an element to its enclosing describe, and collect the first quoted
 * argument of describe and it calls with the quotes removed. All methods are static and keep no
 * state between calls.
 */
package com.huawei.deveco.ohos.testframework.utils;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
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

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiUtils {
    private static final Logger LOG = Logger.getInstance(PsiUtils.class);
    /**
     * Single quotes, like double quotes, are stripped from an import specifier's literal text
     * before it is joined to the test directory.
     */
    private static final String TARGET = "\'";

    /**
     * get all filepath in the moudule path
     *
     * @param modulePath target module path
     * @param type language type of List.test file
     * @param project the Project of Current Window
     *
     * @return set of file paths in the utTest folder
     */
    public static Set<String> getFilePathSetOfModulePath(String modulePath, int type, Project project) {
        // Normalizing first lets the '/src/ohosTest/...' segments appended below match the checks
        // in the List.test readers, which look for forward-slash substrings.
        String newModulePath = replaceBackSlashOfSlash(modulePath);

        // Type 1 selects the JavaScript layout; any other value, including the 2 passed by
        // getAllFilePathInList, selects eTS.
        if (type == 1) {
            String testDirectoryPath = newModulePath + "/src/ohosTest/js/test/";

            String listFilepath = testDirectoryPath + "List.test.js";

            return getListTestJsFileContent(listFilepath, testDirectoryPath, project);
        } else {
            String testDirectoryPath = newModulePath + "/src/ohosTest/ets/test/";

            String listFilepath = testDirectoryPath + "List.test.ets";

            return getListTestEtsFileContent(listFilepath, testDirectoryPath, project);
        }
    }

    /**
     * used for replacing '\' with '/'
     *
     * @param originalStr path need to be replaced
     *
     * @return path after replacement
     */
    @Contract(pure = true)
    public static String replaceBackSlashOfSlash(@NotNull String originalStr) {
        // Only backslashes change: C:\m\entry becomes C:/m/entry, and a path already using '/'
        // comes back unchanged.
        return originalStr.replace("\\", "/");
    }

    /**
     * get all filepath in the List.test.js file
     *
     * @return set of file paths in List.test.js
     */
    public static Set<String> getListTestJsFileContent(String listTestJsFilePath, String testDirectoryPath,
                                                       Project project) {
        Set<String> filePathSet = new HashSet<>();

        // Paths outside the JS test layout give an empty set without touching the file system.
        if (!testDirectoryPath.contains("/src/ohosTest/js/") || !listTestJsFilePath.contains("List.test.js")) {
            return filePathSet;
        }

        try {
            // PSI may only be read with read access, so parsing and import resolution run inside a
            // read action; the lambda fills the filePathSet declared above.
            ReadAction.run(() -> {
                Collection<JavaScriptImportDeclarationImpl> psiCollectionOfClass = getPsiCollectionOfClass(
                        listTestJsFilePath, project, JavaScriptImportDeclarationImpl.class);

                if (!psiCollectionOfClass.isEmpty()) {
                    getFilePathByCollection(testDirectoryPath, filePathSet, psiCollectionOfClass, ".js");
                }
            });
        } catch (IOException e) {
            // The IOException comes from getCanonicalPath inside getFilePathByCollection; paths
            // added before the failure stay in the returned set.
            LOG.warn("Get list test js file content find IOException:" + e.getMessage());
        }

        return filePathSet;
    }

    /**
     * get all filepath in the List.test.ets file
     *
     * @return set of file paths in the utTest folder
     */
    public static Set<String> getListTestEtsFileContent(String listTestEtsFilePath, String testDirectoryPath,
                                                        Project project) {
        Set<String> filePathSet = new HashSet<>();

        // Same guard as the JS variant, for the eTS layout; the suffix passed below is .ets
        // instead of .js.
        if (!testDirectoryPath.contains("/src/ohosTest/ets/") || !listTestEtsFilePath.contains("List.test.ets")) {
            return filePathSet;
        }
        try {
            ReadAction.run(() -> {
                Collection<JavaScriptImportDeclarationImpl> psiCollectionOfClass = getPsiCollectionOfClass(
                        listTestEtsFilePath, project, JavaScriptImportDeclarationImpl.class);

                if (!psiCollectionOfClass.isEmpty()) {
                    getFilePathByCollection(testDirectoryPath, filePathSet, psiCollectionOfClass, ".ets");
                }
            });
        } catch (IOException e) {
            LOG.warn("Get list test ets file content find IOException: " + e.getMessage());
        }

        return filePathSet;
    }

    /**
     * get child element collection of target class
     *
     * @param listTestFilePath filepath of List.test.js/ets
     * @param project the Project of Current Window
     * @param typeClass target class of the element need to be get
     *
     * @return collection of target class
     */
    public static <T extends PsiElement> Collection<T> getPsiCollectionOfClass(String listTestFilePath,
                                                                               Project project, Class<T> typeClass) {
        // A List.test file that does not exist yields an empty list rather than an error.
        File file = new File(listTestFilePath);
        if (file.exists()) {
            // The refreshing lookup lets the VFS see a file written to disk since its last scan
            // before PSI is requested for it.
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
            if (virtualFile != null) {
                PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                // Matches are collected at any depth, not only among the file's direct children.
                return PsiTreeUtil.findChildrenOfAnyType(psiFile, typeClass);
            }
        }
        return new ArrayList<>();
    }

    /**
     * get filepath by a class object
     *
     * @param testDirectoryPath filepath to utTest folder
     * @param filePathSet set of file paths in the utTest folder
     */
    public static void getFilePathByCollection(String testDirectoryPath, Set<String> filePathSet,
                                               Collection<JavaScriptImportDeclarationImpl> psiCollectionOfClass,
                                               String suffix) throws IOException {
        // Example: with testDirectoryPath .../src/ohosTest/js/test/ and an import from
        // './Ability.test', the literal text loses both quote kinds and becomes
        // .../test/./Ability.test. The .js suffix is then appended, and the canonical path folds
        // the './' away.
        for (JavaScriptImportDeclarationImpl declaration : psiCollectionOfClass) {
            JavaScriptFromClause fromClause = declaration.getFromClause();
            // Declarations without a from clause contribute nothing.
            if (fromClause != null) {
                JavaScriptImportSpecifier importSpecifier = fromClause.getImportSpecifier();
                String text = importSpecifier.getStringLiteral().getNode().getText();
                String filePath = text.replace(TARGET, "").replace("\"", "");
                String path = testDirectoryPath + filePath;
                File file;
                // An explicit .js or .ets extension is kept as written, so an .ets import in a JS
                // list is still accepted; any other path gets the caller's suffix.
                if (path.endsWith(".js") || path.endsWith(".ets")) {
                    file = new File(path);
                } else {
                    file = new File(path + suffix);
                }
                // Imports that resolve to no existing file are dropped without a log entry.
                if (file.exists()) {
                    // The canonical form removes '.' and '..' segments, so two imports that reach
                    // the same file add a single entry to the set.
                    String newFilePath = replaceBackSlashOfSlash(file.getCanonicalPath());
                    filePathSet.add(newFilePath);
                }
            }
        }
    }

    /**
     * get psi object of describe
     *
     * @param psiFile PSI file
     * @return Optional of JavaScriptExpression
     */
    public static Optional<JavaScriptExpression> getDescribePsi(PsiFile psiFile) {
        // First takes the first expression statement placed directly under the file, whatever call
        // it holds. Only when there is none does it search an exported function body for a
        // statement starting with describe.
        JavaScriptExpressionStatementImpl childOfType = PsiTreeUtil
                .getChildOfType(psiFile, JavaScriptExpressionStatementImpl.class);

        if (childOfType == null) {
            childOfType = getExpressionStatement(psiFile).orElse(null);
        }
        // When both lookups find nothing, the null statement ends as an empty Optional in
        // dealWithStatementImpl.
        return dealWithStatementImpl(childOfType);
    }

    /**
     * get expression statement by root psi
     *
     * @param psiFile psi file
     * @return Optional of JavaScriptExpressionStatementImpl
     */
    public static Optional<JavaScriptExpressionStatementImpl> getExpressionStatement(PsiFile psiFile) {
        // Only the first export declaration among the file's direct children is examined.
        JavaScriptExportDeclarationImpl declaration = PsiTreeUtil
                .getChildOfType(psiFile, JavaScriptExportDeclarationImpl.class);
        if (declaration != null) {
            // For a default export, the body comes from a function declaration or, failing that,
            // an async function expression.
            JavaScriptExportDefaultAssignment defaultAssignment = declaration.getExportDefaultAssignment();
            if (defaultAssignment != null) {
                JavaScriptFunctionDeclaration functionDeclaration = defaultAssignment.getFunctionDeclaration();
                JavaScriptBlockStatement blockStatement;
                JavaScriptAsyncFunctionExpression asyncFunctionExpression = null;
                if (defaultAssignment.getExpression() instanceof JavaScriptAsyncFunctionExpression) {
                    asyncFunctionExpression = (JavaScriptAsyncFunctionExpression) defaultAssignment.getExpression();
                }
                if (functionDeclaration != null) {
                    blockStatement = functionDeclaration.getBlockStatement();
                } else if (asyncFunctionExpression != null) {
                    blockStatement = asyncFunctionExpression.getBlockStatement();
                } else {
                    // Any other default export value yields empty.
                    return Optional.empty();
                }
                return getExpressionStatementByBlockStatement(blockStatement);
            } else {
                // For a non-default export, a plain function declaration wins over an async one.
                JavaScriptFunctionDeclaration functionDeclaration = declaration.getFunctionDeclaration();
                JavaScriptAsyncFunctionDeclaration asyncFunctionExpression = declaration.getAsyncFunctionDeclaration();
                JavaScriptBlockStatement blockStatement;
                if (functionDeclaration != null) {
                    blockStatement = functionDeclaration.getBlockStatement();
                } else if (asyncFunctionExpression != null) {
                    blockStatement = asyncFunctionExpression.getBlockStatement();
                } else {
                    return Optional.empty();
                }
                return getExpressionStatementByBlockStatement(blockStatement);
            }
        }

        return Optional.empty();
    }

    /**
     * Only statements directly inside the block are considered, not those nested in further
     * blocks.
     */
    private static Optional<JavaScriptExpressionStatementImpl> getExpressionStatementByBlockStatement(
            JavaScriptBlockStatement blockStatement) {
        if (blockStatement != null) {
            JavaScriptExpressionStatement[] expressionStatements = PsiTreeUtil.getChildrenOfType(blockStatement,
                    JavaScriptExpressionStatement.class);
            if (expressionStatements != null && expressionStatements.length > 0) {
                Optional<JavaScriptExpressionStatementImpl> expressionStatement = getJavaScriptExpressionStatement(
                        expressionStatements);
                // getJavaScriptExpressionStatement returns null when no statement matches, and
                // that is turned into an empty Optional here.
                if (expressionStatement != null) {
                    return expressionStatement;
                }
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<JavaScriptExpressionStatementImpl> getJavaScriptExpressionStatement(
            JavaScriptExpressionStatement[] expressionStatements) {
        // The match is on text: any statement whose text begins with the characters describe
        // qualifies, and the first one in source order wins.
        for (JavaScriptExpressionStatement expressionStatement : expressionStatements) {
            String text = expressionStatement.getNode().getText();
            if (text.startsWith("describe") && (expressionStatement instanceof JavaScriptExpressionStatementImpl)) {
                return Optional.of((JavaScriptExpressionStatementImpl) expressionStatement);
            }
        }
        return null;
    }

    /**
     * deal with statement
     *
     * @param statement statementImpl
     * @return Optional of JavaScriptExpression
     */
    public static Optional<JavaScriptExpression> dealWithStatementImpl(JavaScriptExpressionStatementImpl statement) {
        // For describe('suite', function () {...}) this yields the 'suite' argument with its
        // quotes still included; getDescribeName can strip them.
        if (statement != null) {
            JavaScriptExpression expression = statement.getExpression();
            // A statement whose expression is not a call, such as an assignment, yields empty.
            if (expression instanceof JavaScriptCallExpressionImpl) {
                Optional<JavaScriptExpression> javaScriptExpression = getJavaScriptExpression(
                        (JavaScriptCallExpressionImpl) expression);
                if (javaScriptExpression != null) {
                    return javaScriptExpression;
                }
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<JavaScriptExpression> getJavaScriptExpression(JavaScriptCallExpressionImpl expression) {
        JavaScriptArgumentList argumentList = expression.getArgumentList();
        if (argumentList != null) {
            List<JavaScriptExpression> expressionList = argumentList.getExpressionList();
            // Returns the first primary-expression argument in argument order; a list with none
            // gives null, which the caller turns into empty.
            for (JavaScriptExpression javaScriptExpression : expressionList) {
                if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                    return Optional.of(javaScriptExpression);
                }
            }
        }
        return null;
    }

    /**
     * For each function expression, collects the quoted string arguments under the same parent, so
     * it('testAdd', function () {...}) gives testAdd. Every function expression counts, so
     * describe names are gathered along with it names, and the set drops duplicates.
     */
    public static Set<String> getMethodList(Collection<PsiElement> elementMethod) {
        Set<String> methodList = new HashSet<>();

        for (PsiElement element : elementMethod) {
            PsiElement el = element.getParent();
            PsiElement[] children = el.getChildren();
            for (PsiElement psiElement : children) {
                addToMethodList(methodList, psiElement);
            }
        }
        return methodList;
    }

    private static void addToMethodList(Set<String> methodList, PsiElement psiElement) {
        // Only primary expressions with a child starting with a string literal count, and one
        // character is cut from each end, so 'testAdd' and "testAdd" both become testAdd.
        if (psiElement instanceof JavaScriptPrimaryExpressionImpl) {
            PsiElement[] childs = psiElement.getChildren();
            for (PsiElement child : childs) {
                // The primary expression's own text is used, so several matching children add the
                // same name repeatedly and the set keeps one.
                if (child.getFirstChild() instanceof JavaScriptStringLiteralImpl) {
                    String jsMethodName = psiElement.getText();
                    methodList.add(jsMethodName.substring(1, jsMethodName.length() - 1));
                }
            }
        }
    }

    public static String getDescribeName(String text) {
        // One pair of matching surrounding quotes is stripped, so 'suite' becomes suite; text
        // without such a pair is returned as is.
        return StringUtil.unquoteString(text);
    }

    /**
     * used for get all filepath in List.test file
     *
     * @param modulePath target module path
     * @param project the Project of Current Window
     *
     * @return set of file paths in the utTest folder
     */
    public static Set<String> getAllFilePathInList(String modulePath, Project project) {
        // 判断List.test.js文件是否存在
        String listJsFilepath = modulePath + "/src/ohosTest/js/test/List.test.js";

        String listEtsFilepath = modulePath + "/src/ohosTest/ets/test/List.test.ets";

        File listJsFile = new File(listJsFilepath);

        // The JS list takes precedence: when both List.test.js and List.test.ets exist, only the
        // JS one is read.
        if (listJsFile.exists()) {
            return getFilePathSetOfModulePath(modulePath, 1, project);
        }
        File listEtsFile = new File(listEtsFilepath);

        if (listEtsFile.exists()) {
            return getFilePathSetOfModulePath(modulePath, 2, project);
        }

        // With neither list file present, the result is an empty set.
        return new HashSet<>();
    }

    /**
     * get all filepath in the folder corresponding to virtualFile
     *
     * @param virtualFile
     *            folder corresponding to virtualFile
     * @return set of file paths in the folder
     */
    public static Set<String> getAllFileInDir(VirtualFile virtualFile) {
        Set<String> filePaths = new HashSet<String>();
        // Recurses depth first into subdirectories; children that are neither VirtualDirectoryImpl
        // nor VirtualFileImpl are skipped.
        VirtualFile[] virtualFiles = virtualFile.getChildren();
        for (VirtualFile subVirtualFile : virtualFiles) {
            if (subVirtualFile instanceof VirtualDirectoryImpl) {
                filePaths.addAll(getAllFileInDir(subVirtualFile));
            } else if (subVirtualFile instanceof VirtualFileImpl) {
                // VFS paths use '/' separators, the same form the List.test readers produce.
                filePaths.add(subVirtualFile.getPath());
            }
        }
        return filePaths;
    }

    /**
     * get the method list of target describe of elementMethod
     *
     * @param elementMethod psi collection of describe
     *
     * @return optional string
     */
    public static Optional<String> getMethod(PsiElement elementMethod) {
        // Scans the siblings under the element's parent in order and returns the first quoted
        // string argument without its quotes, e.g. testAdd for the function passed to
        // it('testAdd', ...). If no sibling matches, the result is empty.
        PsiElement el = elementMethod.getParent();
        PsiElement[] children = el.getChildren();
        for (PsiElement psiElement : children) {
            Optional<String> jsMethodName = getJsMethodName(psiElement);
            if (jsMethodName != null) {
                return jsMethodName;
            }
        }
        return Optional.empty();
    }

    /**
     * get the method list of target describe of elementMethod
     *
     * @param psiElement psi collection of describe
     *
     * @return optional string
     */
    @Nullable
    private static Optional<String> getJsMethodName(PsiElement psiElement) {
        // Uses the same match as addToMethodList but stops at the first hit. Null, not empty,
        // means no match, and the caller then moves on to the next sibling.
        if (psiElement instanceof JavaScriptPrimaryExpressionImpl) {
            PsiElement[] childs = psiElement.getChildren();
            for (PsiElement child : childs) {
                if (child.getFirstChild() instanceof JavaScriptStringLiteralImpl) {
                    String jsMethodName = psiElement.getText();
                    return Optional.of(jsMethodName.substring(1, jsMethodName.length() - 1));
                }
            }
        }
        return null;
    }

    /**
     * get method List
     *
     * @param psiFile psi file
     * @return method List
     */
    public static Set<String> getMethodListByPsiFile(PsiFile psiFile) {
        // Both plain and async function expressions are found at any depth, so callbacks of nested
        // calls all contribute.
        Collection<PsiElement> elementMethod =
            PsiTreeUtil.findChildrenOfAnyType(psiFile, JavaScriptFunctionExpression.class,
                JavaScriptAsyncFunctionExpression.class);
        return getMethodList(elementMethod);
    }

    /**
     * get JS test suite name
     *
     * @param psiElement psi element
     * @return Optional of method name
     */
    public static Optional<String> getJsTestSuiteName(PsiElement psiElement) {
        // Climbs to the nearest enclosing describe call: for an element inside it('b', ...) within
        // describe('a', ...), the result is a.
        JavaScriptCallExpressionImpl impl = getDescribePsiNode(psiElement).orElse(null);
        if (impl != null) {
            JavaScriptArgumentList argumentList = impl.getArgumentList();
            Optional<String> name = getJavaScriptName(argumentList);
            if (name != null) {
                return name;
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static Optional<String> getJavaScriptName(JavaScriptArgumentList argumentList) {
        if (argumentList != null) {
            for (JavaScriptExpression javaScriptExpression : argumentList.getExpressionList()) {
                if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                    // Takes the first primary-expression argument and unquotes it; a null list or
                    // a list without one gives null.
                    String name = javaScriptExpression.getNode().getText();
                    return Optional.of(StringUtil.unquoteString(name));
                }
            }
        }
        return null;
    }

    /**
     * get describe method
     *
     * @param psiElement psi element
     *
     * @return Optional of JavaScriptCallExpressionImpl
     */
    public static Optional<JavaScriptCallExpressionImpl> getDescribePsiNode(PsiElement psiElement) {
        // The lookup is non-strict, so a psiElement that is itself a call expression is tested
        // first.
        JavaScriptCallExpressionImpl impl =
            PsiTreeUtil.getParentOfType(psiElement, JavaScriptCallExpressionImpl.class, false);
        if (impl == null) {
            return Optional.empty();
        }
        // Any call other than describe, it included, is passed over by restarting from its parent.
        // The search therefore ends at the nearest describe, or at the top of the tree with empty.
        if ("it".equals(impl.getFirstChild().getNode().getText())) {
            return PsiUtils.getDescribePsiNode(impl.getParent().getNode().getPsi());
        } else if ("describe".equals(impl.getFirstChild().getNode().getText())) {
            return Optional.of(impl);
        } else {
            return PsiUtils.getDescribePsiNode(impl.getParent().getNode().getPsi());
        }
    }

    /**
     * get names of describe or it
     *
     * @param jsCallExpImpls jsCallExpressionImpl
     * @param nodeName node name
     * @return names of describe / names of it
     */
    public static Set<String> getSuiteOrItNames(Collection<JavaScriptCallExpressionImpl> jsCallExpImpls, String nodeName) {
        // nodeName is compared with the callee's full text, so describe collects suite names and
        // it collects test names. Calls with no primary argument are skipped, and repeated names
        // collapse into one.
        Set<String> suiteNames = new HashSet<>();
        for (JavaScriptCallExpressionImpl jsCallExpImpl : jsCallExpImpls) {
            if (jsCallExpImpl != null
                && nodeName.equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                JavaScriptArgumentList argumentList = jsCallExpImpl.getArgumentList();
                Optional<String> name = getJavaScriptName(argumentList);
                if (name != null) {
                    suiteNames.add(name.get());
                }
            }
        }
        return suiteNames;
    }

    /**
     * get it node's names of a describe node
     *
     * @param project the Project of Current Window
     * @param testFilePath test file path which contains describe node name
     * @param suiteName describe node's name
     * @return it node's names of a describe node
     */
    public static List<String> getTestNamesOfSuite(Project project, String testFilePath, String suiteName) {
        // Keeps every describe call in the file whose unquoted name equals suiteName, then lists
        // the it names found under each.
        Collection<JavaScriptCallExpressionImpl> jsCallExpImpls = getJsCallExpImplsOfFile(project, testFilePath);
        List<JavaScriptCallExpressionImpl> jsCallExpImplsOfDescribe = jsCallExpImpls.stream().filter(jsCallExpImpl ->{
            if (jsCallExpImpl == null) {
                return false;
            }
            if (!"describe".equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                return false;
            }
            JavaScriptArgumentList argumentList1 = jsCallExpImpl.getArgumentList();
            Optional<String> describeName = getJavaScriptName(argumentList1);
            if (describeName != null && describeName.get().equals(suiteName)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        List<String> testNodeNames = new ArrayList<>();
        // The search reaches into nested describes, so it calls inside an inner describe count for
        // the outer suite. When two matched describes nest, the inner it names appear twice,
        // because the list keeps duplicates and source order.
        for (JavaScriptCallExpressionImpl callExpression : jsCallExpImplsOfDescribe) {
            Collection<JavaScriptCallExpressionImpl> jsCallExpImplsOfTestNode =
                    PsiTreeUtil.findChildrenOfAnyType(callExpression, JavaScriptCallExpressionImpl.class);
            for (JavaScriptCallExpressionImpl callExpressionOfTestNode : jsCallExpImplsOfTestNode) {
                if (!"it".equals(callExpressionOfTestNode.getFirstChild().getNode().getText())) {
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

    private static Collection<JavaScriptCallExpressionImpl> getJsCallExpImplsOfFile(Project project, String testFilePath) {
        // Unlike getPsiCollectionOfClass, this lookup neither refreshes the VFS nor takes a read
        // action. A file unknown to the VFS gives an empty result, and callers must already hold
        // read access.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
        if (virtualFile == null) {
            return new ArrayList<>();
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        if (psiFile == null) {
            return new ArrayList<>();
        }
        return PsiTreeUtil.findChildrenOfAnyType(psiFile, JavaScriptCallExpressionImpl.class);
    }
}
