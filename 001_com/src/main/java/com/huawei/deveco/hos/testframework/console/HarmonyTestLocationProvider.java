/*
 * Resolves a test node's path from the run console to a source element, so that a test in the tree
 * can be opened. getLocation accepts only the "OhosTest" protocol and passes the path to
 * findElement. findElement first tries a Java class lookup, then splits a "Class.method()" path,
 * and otherwise scans the module's files for a JavaScript describe block with a matching name. For
 * a method, it then looks for a function expression with a matching name in that file. A
 * successful match also sends a usage trace.
 */
package com.huawei.deveco.hos.testframework.console;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.hos.testframework.utils.PsiUtils;
import com.huawei.deveco.ohos.testframework.utils.TraceAction;
import com.huawei.deveco.ohos.testframework.utils.TraceModelType;
import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.impl.scopes.ModuleWithDependenciesScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * hosTest定位测试用例类
 */
public class HarmonyTestLocationProvider implements SMTestLocator {
    /**
     * HarmonyTestLocationProvider自身实例
     */
    public static final HarmonyTestLocationProvider INSTANCE = new HarmonyTestLocationProvider();
    private static final String MODEL_TYPE = "modelType";
    private static final Logger LOG = Logger.getInstance(HarmonyTestLocationProvider.class);

    /**
     * The order of attempts matters. An exact Java class wins, and any exception from that lookup
     * is logged without stopping the fallbacks. Only a name that contains a dot and ends in "()"
     * is split into class and method; any other name is treated as a describe-block name.
     */
    private static Optional<PsiElement> findElement(String className, Project project, GlobalSearchScope scope) {
        PsiClass aClass = null;
        try {
            aClass = JavaPsiFacade.getInstance(project).findClass(className, scope);
        } catch (Exception e) {
            LOG.warn(e.fillInStackTrace());
        }
        if (aClass != null) {
            return Optional.of(aClass);
        }
        if (className.contains(".") && className.endsWith("()")) {
            // For "com.a.FooTest.testRun()", idx is at the last dot, giving qualifiedName
            // "com.a.FooTest" and methodName "testRun"; length minus 2 drops the trailing
            // parentheses.
            int idx = className.lastIndexOf(".");
            String qualifiedName = className.substring(0, idx);
            String methodName = className.substring(idx + 1, className.length() - 2);
            aClass = JavaPsiFacade.getInstance(project).findClass(qualifiedName, scope);
            if (aClass != null) {
                // When the Java class exists, the result comes only from its methods, and the file
                // scan is not tried even if no method matches.
                return getPsiElement(aClass, methodName);
            } else {
                Optional<PsiElement> element = getPsiElement(project, scope, qualifiedName, methodName);
                if (element.isPresent()) {
                    return element;
                }
            }
        } else {
            // An empty method name makes getElementByName return the describe element itself
            // rather than a function.
            Optional<PsiElement> element = getPsiElement(project, scope,className, "");
            if (element.isPresent()) {
                return element;
            }
        }
        return Optional.empty();
    }

    @NotNull
    private static Optional<PsiElement> getPsiElement(PsiClass aClass, String methodName) {
        // Passing false leaves out inherited methods. With overloads, the first parameterless
        // method is preferred; if there is none, the first method returned is used.
        PsiMethod[] methods = aClass.findMethodsByName(methodName, false);
        if (methods.length == 0) {
            return Optional.empty();
        }
        if (methods.length == 1) {
            return Optional.of(methods[0]);
        }
        for (PsiMethod method : methods) {
            if (method.getParameterList().getParametersCount() == 0) {
                return Optional.of(method);
            }
        }

        return Optional.of(methods[0]);
    }

    /**
     * The module is taken from the scope only when it is a ModuleWithDependenciesScope; otherwise
     * null is passed to ModuleUtil.getModulePath. Files are checked in set order, and the first
     * one that yields a match wins.
     */
    private static Optional<PsiElement> getPsiElement(Project project, GlobalSearchScope scope, String className, String methodName) {
        com.intellij.openapi.module.Module module = null;
        if (scope instanceof ModuleWithDependenciesScope) {
            module = ((ModuleWithDependenciesScope) scope).getModule();
        }
        // Backslashes become forward slashes before the files under the module path are listed.
        String realPath = ModuleUtil.getModulePath(module).replace('\\', '/');
        Set<String> fileList = HosTestUtils.getAllFileInList(realPath, project);
        if (fileList.size() == 0) {
            return Optional.empty();
        }
        for (String filePath : fileList) {
            File file = new File(filePath);
            if (file.exists()) {
                // A refresh happens before lookup so the virtual file system sees the file on
                // disk; files with no virtual file are skipped.
                VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
                if (virtualFile == null) {
                    continue;
                }
                PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                Optional<PsiElement> elementRes = getElementByName(psiFile, className, methodName);
                if (elementRes.isPresent()) {
                    return elementRes;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * A file matches only when the name parsed from its describe block's text equals className,
     * and files with no describe block yield nothing. The functions searched are all function and
     * async function expressions in the whole file, not only those inside the describe block.
     */
    private static Optional<PsiElement> getElementByName(PsiFile psiFile, String className, String methodName) {
        if (psiFile == null) {
            return Optional.empty();
        }
        Class<? extends PsiElement>[] types =
                new Class[]{JavaScriptFunctionExpression.class, JavaScriptAsyncFunctionExpression.class};
        Collection<PsiElement> methSet = PsiTreeUtil.findChildrenOfAnyType(psiFile, types);
        JavaScriptExpression describe = PsiUtils.getDescribePsi(psiFile).orElse(null);
        if (describe == null) {
            return Optional.empty();
        }
        String fileInformation = describe.getNode().getText();
        String name = PsiUtils.getDescribeName(fileInformation);
        if (className.equals(name)) {
            if (StringUtils.isEmpty(methodName)) {
                return Optional.of(describe.getNode().getPsi());
            }
            for (PsiElement meth : methSet) {
                // A function whose name cannot be extracted compares as "", which never equals the
                // non-empty methodName checked above.
                String methodValue = PsiUtils.getMethod(meth).orElse("");
                if (methodValue.equals(methodName)) {
                    return Optional.of(meth);
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public List<Location> getLocation(@NotNull String protocol, @NotNull String path, @NotNull Project project, @NotNull GlobalSearchScope scope) {
        // Paths that come with any other protocol are ignored and get an empty list.
        if (!"OhosTest".equals(protocol)) {
            return Collections.emptyList();
        }
        PsiElement psi = findElement(path, project, scope).orElse(null);
        if (psi != null) {
            // The trace is sent only after a successful resolution, once per location returned.
            trace();
            return Collections.singletonList(new PsiLocation<>(project, psi));
        }
        return Collections.emptyList();
    }

    /**
     * Reports the view-test-result action, with the HarmonyOS model type stored under the
     * "modelType" key and sent as a JSON string.
     */
    private void trace() {
        JSONObject extendInfo = new JSONObject();
        String actionName = TraceAction.VIEW_INSTRUMENT_TEST_RESULT.getActionName();
        extendInfo.put(MODEL_TYPE, TraceModelType.HARMONY_OS.getModelType());
        HosTestUtils.trace(actionName, extendInfo.toString());
    }

}
