// Stand-in for the host's TestObject (JUnit plug-in): the state of a JUnit run, over the test classes its
// configuration's search scope holds. Run, it forks a VM (this host's Java) in the module's folder on the module's
// class path with its tests (the compiler outputs, main and tests, of the module and the modules it depends on, and
// their libraries' and SDK's classes), whose main class is the JUnit starter (com.intellij.rt.junit.JUnitStarter), given the
// tests: the class, the class and method, or the test classes the class filter accepts in the package, the
// directory or matching a pattern (a category run is not filtered by its category here). Its output goes to the
// configuration's test console, which reads the starter's service messages.
package com.intellij.execution.junit;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.rt.junit.JUnitStarter;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TestObject implements RunProfileState {
    private final JUnitConfiguration configuration;

    private final ExecutionEnvironment environment;

    public TestObject(JUnitConfiguration configuration, ExecutionEnvironment environment) {
        this.configuration = configuration;
        this.environment = environment;
    }

    public JUnitConfiguration getConfiguration() {
        return configuration;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    /** The classes the run takes: the test classes of the configuration's search scope. */
    public TestClassFilter getClassFilter() {
        return new TestClassFilter(
            configuration.getTestSearchScope().getSourceScope(configuration).getGlobalSearchScope());
    }

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
        Module module = configuration.getConfigurationModule().getModule();
        if (module == null) {
            throw new ExecutionException("Module is not specified");
        }
        List<String> tests = tests();
        if (tests.isEmpty()) {
            throw new ExecutionException("No tests were found");
        }
        Set<String> classPath = new LinkedHashSet<>();
        addClassPath(module, classPath, new LinkedHashSet<>());
        classPath.add(Paths.get(JUnitStarter.class.getProtectionDomain().getCodeSource().getLocation().getPath())
            .toString());
        VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
        GeneralCommandLine commandLine = new GeneralCommandLine(Paths.get(System.getProperty("java.home"), "bin",
            "java").toString(), "-cp", String.join(File.pathSeparator, classPath), JUnitStarter.class.getName())
            .withParameters(tests).withWorkDirectory(roots.length > 0 ? roots[0].getPath()
                : configuration.getProject().getBasePath());
        OSProcessHandler handler = new OSProcessHandler(commandLine);
        return new DefaultExecutionResult(SMTestRunnerConnectionUtil.createAndAttachConsole("JUnit", handler,
            configuration.createTestConsoleProperties(executor)), handler);
    }

    /** The tests the starter is given: the class, CLASS,METHOD, or the accepted classes of the package, the folder or the patterns. */
    private List<String> tests() {
        JUnitConfiguration.Data data = configuration.getPersistentData();
        if (JUnitConfiguration.TEST_CLASS.equals(data.TEST_OBJECT)) {
            return List.of(data.getMainClassName());
        }
        if (JUnitConfiguration.TEST_METHOD.equals(data.TEST_OBJECT)) {
            return List.of(data.getMainClassName() + "," + data.getMethodName());
        }
        TestClassFilter filter = getClassFilter();
        Set<String> tests = new LinkedHashSet<>();
        PsiManager psiManager = PsiManager.getInstance(configuration.getProject());
        for (Module module : ModuleManager.getInstance(configuration.getProject()).getModules()) {
            for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
                VfsUtilCore.iterateChildrenRecursively(root, null, file -> {
                    PsiFile psiFile = file.isDirectory() || !filter.getScope().contains(file) ? null
                        : psiManager.findFile(file);
                    for (PsiClass psiClass : psiFile instanceof PsiClassOwner ? ((PsiClassOwner) psiFile).getClasses()
                        : PsiClass.EMPTY_ARRAY) {
                        if (filter.isAccepted(psiClass) && isOfRun(data, psiClass, file)) {
                            tests.add(psiClass.getQualifiedName());
                        }
                    }
                    return true;
                });
            }
        }
        return new ArrayList<>(tests);
    }

    private static boolean isOfRun(JUnitConfiguration.Data data, PsiClass psiClass, VirtualFile file) {
        String name = StringUtil.notNullize(psiClass.getQualifiedName());
        switch (data.TEST_OBJECT) {
            case JUnitConfiguration.TEST_PACKAGE:
                return data.getPackageName().isEmpty() || name.startsWith(data.getPackageName() + ".");
            case JUnitConfiguration.TEST_DIRECTORY:
                return file.getPath().startsWith(data.getDirName() + "/");
            case "pattern":
                return data.getPatterns().stream().anyMatch(pattern -> name.matches(pattern));
            default:
                return true;
        }
    }

    /** The module's outputs (tests first) and libraries' classes, then those of the modules it depends on. */
    private static void addClassPath(Module module, Set<String> classPath, Set<Module> added) {
        if (!added.add(module)) {
            return;
        }
        CompilerModuleExtension output =
            ModuleRootManager.getInstance(module).getModuleExtension(CompilerModuleExtension.class);
        for (String url : output == null ? new String[0] : output.getOutputRootUrls(true)) {
            classPath.add(VfsUtilCore.urlToPath(url));
        }
        for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry) {
                for (String url : ((LibraryOrderEntry) entry).getRootUrls(OrderRootType.CLASSES)) {
                    classPath.add(StringUtil.trimEnd(VfsUtilCore.urlToPath(url), "!/"));
                }
            } else if (entry instanceof ModuleOrderEntry && ((ModuleOrderEntry) entry).getModule() != null) {
                addClassPath(((ModuleOrderEntry) entry).getModule(), classPath, added);
            }
        }
        // the module's SDK's jars (the legacy SDK's Java API), as the host puts an SDK's classes on the class path
        Sdk sdk = ModuleRootManager.getInstance(module).getSdk() != null ? ModuleRootManager.getInstance(module).getSdk()
            : ProjectRootManager.getInstance(module.getProject()).getProjectSdk();
        for (VirtualFile root : sdk == null ? VirtualFile.EMPTY_ARRAY : sdk.getSdkModificator().getRoots(OrderRootType.CLASSES)) {
            VirtualFile jar = VfsUtilCore.getVirtualFileForJar(root);
            if (jar != null) {
                classPath.add(jar.getPath());
            }
        }
    }
}
