/*
 * Resolves location links from the test console to PSI elements in JavaScript or TypeScript test
 * files. getLocation accepts only the live-test protocol and hands the path to findElement, which
 * tells three path shapes apart: file#suite#test(), file.test() and file|. Each shape first
 * resolves the file through PsiParseUtils. It then scans expression statements for a call whose
 * first argument is a string literal equal to the wanted name. A suite match returns the whole
 * statement so the next search stays inside its body, while a test match returns the string
 * literal itself as the navigation target. The provider keeps no state, so one shared INSTANCE
 * serves every console.
 */
package com.huawei.deveco.ohos.testrunner.runconfig;

import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.impl.JavaScriptArgumentListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 选择跳转 （可实现移动位置）
 */
public class LiveTestLocationProvider implements SMTestLocator {
    /**
     * INSTANCE
     */
    public static final LiveTestLocationProvider INSTANCE = new LiveTestLocationProvider();

    @Override
    public List<Location> getLocation(@NotNull String protocol, @NotNull String path, @NotNull Project project,
        @NotNull GlobalSearchScope scope) {
        // Any other protocol, or a path that resolves to nothing, yields an empty list rather than
        // null.
        if ("live-test".equals(protocol)) {
            // 解析到 测试用例
            PsiElement element = findElement(path, project).orElse(null);
            if (element != null) {
                return Collections.singletonList(new PsiLocation<>(project, element));
            }
        }
        return Collections.emptyList();
    }

    private Optional<PsiElement> findElement(String link, Project project) {
        // end with () describe和it test
        if (StringUtils.isNotEmpty(link) && link.contains(".") && link.endsWith("()")) {
            if (StringUtils.isNotEmpty(link) && link.contains("#") && link.endsWith("()")) {
                // describe
                return getPsiElementOfDescribe(link, project);
            }

            // 截取最后一位
            int idx = link.lastIndexOf('.');
            // Example: "src/a.test.js.adds()" splits at the last dot into file path
            // "src/a.test.js" and method name "adds", with the trailing "()" dropped.
            String filePath = link.substring(0, idx);
            String methodName = link.substring(idx + 1, link.length() - 2);
            Optional<PsiElement> elementMethod = getPsiElement(project, filePath, methodName);
            if (elementMethod.isPresent()) {
                return elementMethod;
            }
        }
        // path文件路径|
        if (StringUtils.isNotEmpty(link) && link.endsWith("|")) {
            // A link ending in "()" can never end in "|", so an unresolved test link falls
            // straight through to the empty result. For example, "src/a.test.js|" resolves to the
            // whole file "src/a.test.js".
            String filePath = link.substring(0, link.length() - 1);
            PsiFile psiFile = PsiParseUtils.getPsiFileOfPath(project, filePath).orElse(null);
            if (psiFile != null) {
                return Optional.of(psiFile);
            }
        }
        return Optional.empty();
    }

    /**
     * getPsiElementOfDescribe
     *
     * @param link link
     * @param project project
     * @return Optional<PsiElement>
     */
    private Optional<PsiElement> getPsiElementOfDescribe(String link, Project project) {
        // 描述两个元素 第一个#前面为path，后面为字符串标识describe、it的索引
        int indexFirst = link.indexOf("#");
        if (indexFirst == -1) {
            // none "#"
            return Optional.empty();
        }
        // Example: "src/a.test.js#Calc#adds()" gives methodName "Calc#adds" after cutting at the
        // first "#" and dropping the trailing "()". The split below then gives parent "Calc",
        // child "adds" and file path "src/a.test.js". Only the first "#" after the suite name
        // splits, so the child name may itself contain "#".
        String methodName = link.substring(indexFirst + 1, link.length() - 2);

        int indexSecond = methodName.indexOf("#");
        if (indexSecond == -1) {
            // none "#"
            return Optional.empty();
        }
        String parentName = methodName.substring(0, indexSecond);
        String childName = methodName.substring(indexSecond + 1);
        String filePath = link.substring(0, indexFirst);

        Optional<PsiFile> psiFileOfPath = PsiParseUtils.getPsiFileOfPath(project, filePath);
        if (psiFileOfPath.isEmpty()) {
            return Optional.empty();
        } else {
            // get parent describe
            Optional<PsiElement> nodeLocation =
                getChildrenOfParent(psiFileOfPath.get(), parentName, true);
            if (nodeLocation.isEmpty()) {
                return Optional.empty();
            } else {
                // The suite was searched with isSuite true so the whole describe statement came
                // back, and the test name is looked up only inside it. A test with the same name
                // in another suite is therefore not matched.
                return getChildrenOfParent(nodeLocation.get(), childName, false);
            }
        }
    }

    /**
     * Without a suite, the test name is matched against expression statements anywhere in the
     * file, and the first match in tree order wins.
     */
    private Optional<PsiElement> getPsiElement(Project project, String filePath, String methodName) {
        PsiFile psiFile = PsiParseUtils.getPsiFileOfPath(project, filePath).orElse(null);
        if (psiFile == null) {
            // 第一个描述PsiFile未找到
            return Optional.empty();
        } else {
            return getChildrenOfParent(psiFile, methodName, false);
        }
    }

    /**
     * findChildrenOfAnyType collects all descendant expression statements, nested ones included,
     * in tree order. Quotes are stripped before comparing, so a literal 'adds' matches the name
     * "adds". The first match is returned, and duplicates later in the scope are never reached.
     */
    private Optional<PsiElement> getChildrenOfParent(PsiElement psiElement, String testName, boolean isSuite) {
        Collection<PsiElement> expressionStatements =
            PsiTreeUtil.findChildrenOfAnyType(psiElement, new Class[] {JavaScriptExpressionStatement.class});
        if (expressionStatements.isEmpty()) {
            return Optional.empty();
        }

        for (PsiElement expressionStatement : expressionStatements) {
            PsiElement stringLiteral = getTargetElement(expressionStatement);
            if (stringLiteral == null) {
                continue;
            }

            String text = stringLiteral.getText();
            if (text != null) {
                text = StringUtil.unquoteString(text);
            }
            if (testName.equals(text)) {
                return isSuite ? Optional.of(expressionStatement) : Optional.of(stringLiteral);
            }
        }
        return Optional.empty();
    }

    /**
     * Walks from expression statement to call, argument list, primary expression, literal and
     * string literal, taking the first direct child of each type at every step. Any missing step
     * turns the result into null, so statements that are not calls with a string first argument
     * are skipped by the caller.
     */
    private PsiElement getTargetElement(@NotNull PsiElement expressionStatement) {
        return Optional.of(expressionStatement)
            .map(element -> PsiTreeUtil
                .getChildOfType(element, JavaScriptCallExpressionImpl.class))
            .map(element -> PsiTreeUtil
                .getChildOfType(element, JavaScriptArgumentListImpl.class))
            .map(element -> PsiTreeUtil
                .getChildOfType(element, JavaScriptPrimaryExpressionImpl.class))
            .map(JavaScriptPrimaryExpressionImpl::getLiteral)
            .map(element -> PsiTreeUtil
                .getChildOfType(element, JavaScriptStringLiteralImpl.class))
            .orElse(null);
    }
}
