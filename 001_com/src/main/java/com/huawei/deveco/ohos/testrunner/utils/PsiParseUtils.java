/*
 * Extracts describe and test names from JavaScript test files parsed into IntelliJ PSI, and adds
 * small path and directory helpers. One group starts from a given element and climbs through
 * enclosing expression statements, reading each name with getTestNode. getTestNode accepts a
 * statement only when its call's identifier is one of the listed callee names and its first
 * argument holds a string literal. Those names join as describe.test, one describe level deep. A
 * second group collects every call expression of a file found by path, matches the callee text and
 * takes the first primary-expression argument as the name. The only shared state is the two
 * constant name lists; missing files, elements or names give empty strings or empty collections.
 */
package com.huawei.deveco.ohos.testrunner.utils;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.openapi.vfs.newvfs.impl.VirtualFileImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiParseUtils {
    /**
     * Callee names that mark a single test case; getTestNode returns a name only when the call's
     * identifier text equals one of them exactly.
     */
    private final static List<String> TEST_LIST = Arrays.asList("test", "it");
    /**
     * Callee names that mark a suite; the exact text describe is the only one accepted.
     */
    private final static List<String> DESCRIBE_LIST = Collections.singletonList("describe");

    /**
     * Collects names in the order first met during a full PSI walk, dropping duplicates. When test
     * is exactly "Test Suite", only top-level describe names are kept. Any other value, null
     * included, gathers test names instead, qualified as describe.test when the test sits directly
     * inside a describe statement.
     */
    public static Set<String> getSuiteName(PsiFile testFilePsi,String test){
        Set<String> testNames = new LinkedHashSet<>();

        if("Test Suite".equals(test)){
            testFilePsi.accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitElement(@NotNull PsiElement element) {
                    // Calling the superclass keeps the walk descending into children; without it
                    // nested statements would never be visited.
                    super.visitElement(element);
                    if (!(element instanceof JavaScriptExpressionStatement)) {
                        return;
                    }
                    // Nested statements yield an empty string here, so a describe inside another
                    // statement is skipped.
                    String describeName = PsiParseUtils.dealWithSuitePsi(element);
                    if (StringUtil.isEmpty(describeName)) {
                        return;
                    }
                    testNames.add(describeName);
                }
            });
        }else{
            testFilePsi.accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitElement(@NotNull PsiElement element) {
                    super.visitElement(element);
                    if (!(element instanceof JavaScriptExpressionStatement)) {
                        return;
                    }
                    // A top-level describe yields nothing here because its callee is not in the
                    // test list; e.g. describe('S', () => { it('a', f) }) adds only S.a.
                    String currentTestName = getTestName(element);
                    if (currentTestName.isEmpty()) {
                        return;
                    }
                    testNames.add(currentTestName);
                }
            });
        }
        return testNames;
    }

    public static String dealWithSuitePsi(@NotNull PsiElement element) {
        // The lookup is strict and starts at the parent, so only a statement with no enclosing
        // expression statement counts as a suite.
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression != null) {
            return "";
        }
        return getTestNode(element, DESCRIBE_LIST);
    }

    @Contract(pure = true)
    public static String replaceBackSlashOfSlash(@NotNull String originalStr) {
        // Turns each backslash into a forward slash, e.g. C:\a\b becomes C:/a/b.
        return originalStr.replace("\\", "/");
    }

    @Contract(pure = true)
    public static String replaceBackslash(@NotNull String originalStr) {
        // The reverse mapping: a/b/c becomes a\b\c.
        return originalStr.replace("/", "\\");
    }

    /**
     * Reads the describe name of the statement enclosing element. That statement is stored in
     * sourceElement before the name is checked, so the reference is set even when the result is
     * empty; with no enclosing statement the reference is left untouched.
     */
    public static String getCurrentDescribeName(PsiElement element, Ref<PsiElement> sourceElement) {
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return "";
        }
        sourceElement.set(expression);
        return getTestNode(expression, DESCRIBE_LIST);
    }

    /**
     * Resolves the test enclosing element. A statement with no enclosing statement of its own
     * counts as a top-level test: the reference is set and its plain name returned, possibly
     * empty. Otherwise the result is describe.test, e.g. Suite.adds, and the reference is set only
     * when both parts are non-empty.
     */
    public static String getCurrentTestName(PsiElement element, Ref<PsiElement> sourceElement) {
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return "";
        }
        PsiElement expressionParent = PsiTreeUtil.getParentOfType(expression, JavaScriptExpressionStatement.class, true);
        if (expressionParent == null) {
            sourceElement.set(expression);
            return getTestNode(expression, TEST_LIST);
        }
        String describeName = getTestNode(expressionParent, DESCRIBE_LIST);
        if (StringUtil.isEmpty(describeName)) {
            return "";
        }
        String testName = getTestNode(expression, TEST_LIST);
        if (StringUtil.isEmpty(testName)) {
            return "";
        }
        sourceElement.set(expression);
        return describeName + "." + testName;
    }

    /**
     * Returns the describe name two statement levels above element, e.g. S for an element inside
     * it('a') within describe('S'); fewer than two enclosing levels give an empty string.
     */
    public static String getTestSuiteName(PsiElement element) {
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return "";
        }
        PsiElement expressionParent = PsiTreeUtil.getParentOfType(expression, JavaScriptExpressionStatement.class, true);
        if (expressionParent == null) {
            return "";
        }
        return getTestNode(expressionParent, DESCRIBE_LIST);
    }

    /**
     * Returns the test or it name of the nearest enclosing statement, without the describe prefix.
     */
    public static String getTestTestName(PsiElement element) {
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return "";
        }
        return getTestNode(expression, TEST_LIST);
    }

    public static Optional<PsiFile> getPsiFileOfPath(@NotNull Project project, @NotNull String filePath) {
        // A path that does not resolve to a virtual file gives an empty result without touching
        // PSI.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(Paths.get(filePath));
        if (virtualFile == null) {
            return Optional.empty();
        }
        List<PsiFile> psiFileList = new ArrayList<>();
        // PSI must be read inside a read action; the list carries the result out of the lambda,
        // which cannot assign a local variable.
        ReadAction.run(() -> {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile != null) {
                psiFileList.add(psiFile);
            }
        });
        return psiFileList.isEmpty() ? Optional.empty() : Optional.of(psiFileList.get(0));
    }

    /**
     * 获取对应节点的测试名称
     *
     * @param element JsExpressionStatement 类型节点
     * @return describe.test 字符串
     */
    public static String getTestName(PsiElement element) {
        // Unlike getCurrentTestName, element itself is the test statement, and only its nearest
        // enclosing statement is checked for a describe; with none, the unqualified test name is
        // returned. In describe('A', () => describe('B', () => it('c'))) the result is B.c, since
        // only the inner describe is read.
        JavaScriptExpressionStatement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return getTestNode(element, TEST_LIST);
        }
        String describeNode = getTestNode(expression, DESCRIBE_LIST);
        if (StringUtil.isEmpty(describeNode)) {
            return "";
        }
        String testNode = getTestNode(element, TEST_LIST);
        if (StringUtil.isEmpty(testNode)) {
            return "";
        }
        return describeNode + "." + testNode;
    }

    public static String getTestNode(PsiElement targetElement, List<String> limitNode) {
        // Follows the first call expression below targetElement to its first primary expression
        // and identifier; any missing step empties the Optional and gives an empty result.
        // targetElement must not be null, since Optional.of rejects null.
        PsiElement expression = Optional.of(targetElement)
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptCallExpression.class))
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptPrimaryExpression.class))
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptIdentifierName.class))
                .orElse(null);
        if (expression == null) {
            return "";
        }
        String text = expression.getText();
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        // The comparison is exact and case-sensitive, so e.g. xit or Describe are rejected.
        if (!limitNode.contains(text)) {
            return "";
        }

        // The name is the first string literal reached through the argument list, its first
        // primary expression and its literal; when any step finds nothing, the result is empty.
        PsiElement literal = Optional.of(targetElement)
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptCallExpression.class))
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptArgumentList.class))
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptPrimaryExpression.class))
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptLiteral.class))
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptStringLiteral.class))
                .orElse(null);
        if (literal == null) {
            return "";
        }
        String nodeName = literal.getText();
        if (StringUtil.isEmpty(nodeName)) {
            return "";
        }
        // Surrounding quotes are removed, so 'adds two' becomes adds two.
        return StringUtil.unquoteString(nodeName);
    }

    /**
     * 获取测试文件所有describe或test名称
     *
     * @param jsCallExpImpls JavaScriptCallExpressionImpl集合
     * @param nodeName       节点名称
     * @return 测试名称集合
     */
    public static Set<String> getSuiteOrTestNames(Collection<JavaScriptCallExpressionImpl> jsCallExpImpls, String nodeName) {
        // A HashSet drops repeated names and keeps no particular order.
        Set<String> suiteNames = new HashSet<>();
        for (JavaScriptCallExpressionImpl jsCallExpImpl : jsCallExpImpls) {
            if (jsCallExpImpl == null) {
                continue;
            }

            // Matching is on the exact text of the call's first child, e.g. describe for
            // describe('S', f).
            if (!nodeName.equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                continue;
            }

            JavaScriptArgumentList argumentList = jsCallExpImpl.getArgumentList();
            Optional<String> name = getJavaScriptName(argumentList);
            // A null Optional means no primary-expression argument was found, and that call is
            // skipped.
            if (name != null) {
                suiteNames.add(name.get());
            }
        }

        return suiteNames;
    }

    /**
     * 获取测试文件所有describe或test名称
     *
     * @param project      IDEA project
     * @param nodeName     节点名称
     * @param testFilePath 测试文件路径
     * @return 测试名称集合
     */
    public static List<String> getSuiteOrTestNames(Project project, String testFilePath, String nodeName) {
        // Same matching as the collection overload, but read from the file at testFilePath and
        // kept in a list, so duplicate names are all returned; an unresolved path or file gives an
        // empty list.
        Collection<JavaScriptCallExpressionImpl> jsCallExpImpls = getJsCallExpImplsOfFile(project, testFilePath);
        List<String> suiteOrTestNames = new ArrayList<>();
        for (JavaScriptCallExpressionImpl jsCallExpImpl : jsCallExpImpls) {
            if (jsCallExpImpl == null) {
                continue;
            }

            if (!nodeName.equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                continue;
            }

            JavaScriptArgumentList argumentList = jsCallExpImpl.getArgumentList();
            Optional<String> name = getJavaScriptName(argumentList);
            if (name != null) {
                suiteOrTestNames.add(name.get());
            }
        }
        return suiteOrTestNames;
    }

    /**
     * 获取测试套中test name
     *
     * @param project      IDEA project
     * @param testFilePath 测试文件路径
     * @param suiteName    测试套名称
     * @return 测试名称集合
     */
    public static List<String> getTestNamesOfSuite(Project project, String testFilePath, String suiteName) {
        Collection<JavaScriptCallExpressionImpl> jsCallExpImpls = getJsCallExpImplsOfFile(project, testFilePath);

        // Keeps every describe call whose first argument equals suiteName exactly, so several
        // suites with that name are all searched.
        List<JavaScriptCallExpressionImpl> jsCallExpImplsOfDescribe = jsCallExpImpls.stream()
                .filter((jsCallExpImpl) -> {
                            if (jsCallExpImpl == null) {
                                return false;
                            }
                            if (!"describe".equals(jsCallExpImpl.getFirstChild().getNode().getText())) {
                                return false;
                            }
                            JavaScriptArgumentList argumentList = jsCallExpImpl.getArgumentList();
                            Optional<String> describeName = getJavaScriptName(argumentList);
                            if (describeName != null) {
                                if (describeName.get().equals(suiteName)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                )
                .collect(Collectors.toList());

        List<String> testNodeNames = new ArrayList<>();
        for (JavaScriptCallExpressionImpl callExpression : jsCallExpImplsOfDescribe) {
            // All descendant calls are searched, so tests in describes nested under the suite are
            // included too.
            Collection<JavaScriptCallExpressionImpl> jsCallExpImplsOfTestNode =
                    PsiTreeUtil.findChildrenOfAnyType(callExpression, JavaScriptCallExpressionImpl.class);
            for (JavaScriptCallExpressionImpl callExpressionOfTestNode : jsCallExpImplsOfTestNode) {
                // Only the callee text test is matched here, so it(...) cases are not listed,
                // unlike TEST_LIST in getTestNode.
                if (!"test".equals(callExpressionOfTestNode.getFirstChild().getNode().getText())) {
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
        // Either lookup failing gives an empty, modifiable list, so callers can iterate without
        // null checks.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
        if (virtualFile == null) {
            return new ArrayList<>();
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        if (psiFile == null) {
            return new ArrayList<>();
        }
        // Every call expression in the file is returned, at any depth.
        return PsiTreeUtil.findChildrenOfAnyType(psiFile, JavaScriptCallExpressionImpl.class);
    }

    /**
     * 取第一个基本表达式参数的去引号文本；没有时返回 null
     */
    @Nullable
    private static Optional<String> getJavaScriptName(JavaScriptArgumentList argumentList) {
        if (argumentList != null) {
            // The loop returns at the first primary expression, so later arguments such as a
            // callback are never read; e.g. describe('S', f) gives S.
            for (JavaScriptExpression javaScriptExpression : argumentList.getExpressionList()) {
                if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                    String name = javaScriptExpression.getNode().getText();
                    return Optional.of(StringUtil.unquoteString(name));
                }
            }
        }
        return null;
    }

    /**
     * Recursively gathers the paths of all files below virtualFile, which must not be null.
     * Directories of VirtualDirectoryImpl are descended into, VirtualFileImpl entries add their
     * path, and any other kind of child is skipped.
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
}
