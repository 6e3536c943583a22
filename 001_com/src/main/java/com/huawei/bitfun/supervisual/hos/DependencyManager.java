/*
 * Edits a module's package.json, the module and project build.gradle files and a Java method body
 * through the IDE's PSI trees, adding only entries that are not already present and reformatting
 * each edited file. getInstance returns one shared instance and also replaces the static config
 * provider with the one for the given project's base path. Every module-level lookup then resolves
 * the module directory of the passed file through that provider, so getInstance must be called for
 * the right project before the other methods. JSON edits go through the property API. Gradle edits
 * parse Groovy statements from text and insert them into closures found by a depth-first search
 * for named calls. Java edits append parsed statements to a method body.
 */
package com.huawei.bitfun.supervisual.hos;

import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElementFactory;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrApplicationStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrCall;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path.GrMethodCallExpression;
import org.jetbrains.plugins.groovy.lang.resolve.api.GroovyMethodCallReference;

/**
 * 依赖管理工具
 */
public class DependencyManager {
    private static final String NPM_FILE_NAME = "/package.json";
    private static final String GRADLE_FILE_NAME = "/build.gradle";
    private static final String TARGET_PLUGIN_NAME = "com.huawei.ohos.hap";
    /**
     * Shared by all callers of the single instance and overwritten on each getInstance call, so it
     * always holds the provider of the most recently passed project.
     */
    private static ConfigProvider configProvider;

    private DependencyManager() {
    }

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, which happens
     * on the first getInstance call.
     */
    private static class SingleTonHolder {
        private static final DependencyManager INSTANCE = new DependencyManager();
    }

    /**
     * Reassigns the static provider before returning the shared instance, so two projects used in
     * turn share one object whose provider follows the latest call.
     */
    public static DependencyManager getInstance(Project project) {
        configProvider = VisualProjectManager.getProvider(project.getBasePath());
        return DependencyManager.SingleTonHolder.INSTANCE;
    }

    /**
     * Empty when the provider knows no module for the file; otherwise the module directory joined
     * with package.json.
     */
    private Optional<Path> findNpmPath(VirtualFile file) {
        return configProvider.getModulePath(file)
            .map(modelPath -> Paths.get(modelPath, NPM_FILE_NAME));
    }

    /**
     * 是否存在npm依赖
     *
     * @param name 依赖名
     * @param project 项目
     * @param file 文件
     * @return 结果
     */
    public boolean isExistNpmPackage(String name, Project project, VirtualFile file) {
        // Each map step turns a null result into an empty Optional, so a missing module, a missing
        // package.json and a missing dependencies object all end here as empty.
        Optional<JsonObject> dependencies = findNpmPath(file)
            .map(npmPath -> PsiJsonFileUtil.findPsiFileJsonObject(project, npmPath))
            .map(npmJSON -> PsiJsonFileUtil.getPsiJsonObject(npmJSON, "dependencies"));
        // With no dependencies object, the package counts as absent.
        if (dependencies.isEmpty()) {
            return false;
        }
        // Presence is decided by an exact property-name match inside dependencies; the version
        // value is not checked.
        return dependencies
            .map(deps -> Objects.nonNull(deps.findProperty(name)))
            .orElse(true);
    }

    /**
     * 添加依赖
     *
     * @param toInsert 需要添加的依赖
     * @param project 项目
     * @param file 文件
     */
    public void insertNpmPackage(Map<String, String> toInsert, Project project, VirtualFile file) {
        Optional<Path> npmPath = findNpmPath(file);
        Optional<JsonObject> rootObjOpt = npmPath.map(path -> PsiJsonFileUtil.findPsiFileJsonObject(project, path));
        // Without a readable package.json, nothing is written and no file is reformatted.
        if (rootObjOpt.isEmpty()) {
            return;
        }
        JsonObject rootObj = rootObjOpt.get();
        JsonObject dependencies = PsiJsonFileUtil.getPsiJsonObject(rootObj, "dependencies");
        JsonElementGenerator generator = new JsonElementGenerator(project);
        // A missing dependencies key is created as an empty object and then read back, so the loop
        // below has an object to add into.
        if (Objects.isNull(dependencies)) {
            JsonPsiUtil.addProperty(rootObj, generator.createProperty("dependencies", "{}"), false);
            dependencies = PsiJsonFileUtil.getPsiJsonObject(rootObj, "dependencies");
        }
        for (Map.Entry<String, String> entry : toInsert.entrySet()) {
            // Keys already present keep their existing value. The value is used as raw JSON text,
            // so a string version must arrive already quoted, as the generator quotes it before
            // calling.
            if (Objects.isNull(dependencies.findProperty(entry.getKey()))) {
                JsonPsiUtil.addProperty(dependencies, generator.createProperty(entry.getKey(), entry.getValue()), false);
            }
        }
        // The PSI file is looked up again from the same path for reformatting, which runs only if
        // it is found.
        Optional<PsiFile> npmPsiFile = npmPath
            .map(path -> PsiJsonFileUtil.findPsiFile(project, path));
        npmPsiFile.ifPresent(psi -> {
            // 格式化
            CodeStyleManager.getInstance(project).reformat(psi);
        });
    }

    /**
     * 注入模块级gradle依赖
     *
     * @param toInsert 需要添加的依赖
     * @param project 项目
     * @param file 文件
     */
    public void insertModuleGradleDependency(Map<String, String> toInsert, Project project, VirtualFile file) {
        // Nothing happens when the module or its build.gradle cannot be found; otherwise the
        // statements are inserted and the whole file is reformatted.
        Optional<PsiFile> gradleFile = getModuleGradleFile(project, file);
        gradleFile.ifPresent(gradle -> createGroovyDependencyCode(gradle, toInsert));
        gradleFile.ifPresent(gradle -> CodeStyleManager.getInstance(project).reformat(gradle));
    }

    /**
     * 添加模块级gradle插件
     *
     * @param toInsert 需要添加的插件语句
     * @param project a {@link com.intellij.openapi.project.Project} object
     * @param file a {@link com.intellij.openapi.vfs.VirtualFile} object
     */
    public void insertModuleGradlePlugin(String[] toInsert, Project project, VirtualFile file) {
        // The plugin step throws when the file lacks the anchor apply statement, and then the
        // reformat on the next line does not run.
        Optional<PsiFile> gradleFile = getModuleGradleFile(project, file);
        gradleFile.ifPresent(gradle -> createGroovyPluginCode(gradle, toInsert));
        gradleFile.ifPresent(gradle -> CodeStyleManager.getInstance(project).reformat(gradle));
    }

    /**
     * 添加工程级gradle依赖
     *
     * @param toInsert 需要添加的依赖
     * @param project a {@link com.intellij.openapi.project.Project} object
     */
    public void insertProjectGradleDependency(Map<String, String> toInsert, Project project) {
        // Uses the build.gradle directly under the project base path and its buildscript
        // dependencies block, where classpath statements go.
        Optional<PsiFile> gradleFile = getProjectGradleFile(project);
        gradleFile.ifPresent(gradle -> createGroovyBuildDependencyCode(gradle, toInsert));
        gradleFile.ifPresent(gradle -> CodeStyleManager.getInstance(project).reformat(gradle));
    }

    /**
     * 在指定类的指定方法中插入代码。
     *
     * @param className 类名，不为空。
     * @param methodName 要插入代码的方法名，不为空。
     * @param toInsert 要插入的代码语句，不为空。
     * @param project 项目
     */
    public void insertInMethod(String className, String methodName, String[] toInsert, Project project) {
        // 获取指定类的PsiClass对象
        Optional<PsiClass> psiClass = Optional
            .ofNullable(JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.projectScope(project)));

        // 获取PsiElementFactory对象，用于创建新的PsiStatement
        PsiElementFactory factory = JavaPsiFacade.getElementFactory(project);

        // 获取指定类的指定方法的PsiMethod对象
        Optional<PsiMethod[]> methods = psiClass
            .map(psi -> psi.findMethodsByName(methodName, true));

        // 获取指定方法的PsiCodeBlock对象
        Optional<PsiMethod> method = methods.map(list -> list.length > 0 ? list[0] : null);
        // Only the first method returned for that name is used; passing true also searches
        // superclasses. A method without a body yields empty, and nothing is inserted.
        Optional<PsiCodeBlock> body = method.map(PsiMethod::getBody);

        // 将要插入的代码语句转换为PsiStatement，并插入到方法体的最后一条语句之后
        HashSet<String> statements = new HashSet<>(List.of(toInsert));
        body.ifPresent(bodyPsi -> {
            // Statements whose text exactly equals an existing top-level statement of the body are
            // dropped, so repeated calls do not duplicate them; a whitespace difference counts as
            // a different statement.
            for (PsiStatement oriStatement : bodyPsi.getStatements()) {
                statements.remove(oriStatement.getText());
            }
            // The set has no defined order, so with several statements their order in the body is
            // not fixed. Each is appended after the last statement, and fully qualified names are
            // then shortened to simple names with imports.
            for (String statement : statements) {
                PsiStatement insertPsi = factory.createStatementFromText(statement, method.get());
                bodyPsi.add(insertPsi);
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(insertPsi);
            }
        });

        // 获取类的PsiFile对象
        Optional<PsiFile> psiFile = psiClass.map(PsiClass::getContainingFile);

        // 获取到类的PsiJavaFile对象
        Optional<PsiJavaFile> javaPsiFile = psiFile.map(file -> file instanceof PsiJavaFile ? (PsiJavaFile) file : null);

        // 重新格式化PsiJavaFile对象
        javaPsiFile.ifPresent(psi -> CodeStyleManager.getInstance(project).reformat(psi));
    }

    /**
     * refreshAndFindFileByNioFile refreshes the virtual file system for that path first, so a file
     * written to disk outside the IDE can still be found. A missing file gives null and therefore
     * an empty result.
     */
    private Optional<PsiFile> getModuleGradleFile(Project project, VirtualFile file) {
        return configProvider.getModulePath(file)
            .map(modelPath -> Paths.get(modelPath, GRADLE_FILE_NAME))
            .map(gradlePath -> LocalFileSystem.getInstance().refreshAndFindFileByNioFile(gradlePath))
            .map(gradleVirtualFile -> PsiManager.getInstance(project).findFile(gradleVirtualFile));
    }

    /**
     * Empty when the project has no base path or no build.gradle at its root.
     */
    private Optional<PsiFile> getProjectGradleFile(Project project) {
        return Optional.ofNullable(project.getBasePath())
            .map(basePath -> Paths.get(basePath, GRADLE_FILE_NAME))
            .map(path -> LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path))
            .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile));
    }

    /**
     * Does nothing if the file is not parsed as Groovy or has no dependencies closure.
     */
    private void createGroovyDependencyCode(PsiFile psiGradleFile, Map<String, String> dependencies) {
        if (psiGradleFile instanceof GroovyFile) {
            GroovyFile psiFile = (GroovyFile) psiGradleFile;
            Optional<GrClosableBlock> dependenciesMethodBlock = findGroovyDependency(psiFile);
            dependenciesMethodBlock.ifPresent(block -> generateDependency(dependencies, block));
        }
    }

    private void createGroovyBuildDependencyCode(PsiFile psiGradleFile, Map<String, String> dependencies) {
        if (psiGradleFile instanceof GroovyFile) {
            GroovyFile psiFile = (GroovyFile) psiGradleFile;
            Optional<GrClosableBlock> dependenciesMethodBlock = findBuildGroovyDependency(psiFile);
            dependenciesMethodBlock.ifPresent(block -> generateDependency(dependencies, block));
        }
    }

    /**
     * Duplicates are removed by exact text against top-level application statements such as apply
     * plugin lines. Each remaining statement is added right after the anchor, so several new lines
     * end up in the reverse of the set's iteration order.
     */
    private void createGroovyPluginCode(PsiFile psiGradleFile, String[] plugins) throws IllegalArgumentException {
        Set<String> insertCodes = new HashSet<>();
        Collections.addAll(insertCodes, plugins);
        for (PsiElement child : psiGradleFile.getChildren()) {
            if (child instanceof GrApplicationStatement) {
                insertCodes.remove(child.getText());
            }
        }
        // The anchor is the first top-level apply statement whose text contains the HAP plugin id.
        // The message uses the constant, while the search writes the same id inline.
        Optional<PsiElement> anchorOpt = findApplyPlugin(psiGradleFile, "com.huawei.ohos.hap");
        if (anchorOpt.isEmpty()) {
            throw new IllegalArgumentException("in createGroovyPluginCode, can not find " + TARGET_PLUGIN_NAME);
        }
        for (String statement : insertCodes) {
            GrStatement psiStatement = GroovyPsiElementFactory.getInstance(psiGradleFile.getProject())
                .createStatementFromText(statement, psiGradleFile.getContext());
            psiGradleFile.addAfter(psiStatement, anchorOpt.get());
        }
    }

    /**
     * Uses a substring test, so any statement text that contains pluginName matches; only direct
     * children of the file are searched.
     */
    private Optional<PsiElement> findApplyPlugin(PsiFile psiGradleFile, String pluginName) {
        for (PsiElement child : psiGradleFile.getChildren()) {
            if (child instanceof GrApplicationStatement && child.getText().contains(pluginName)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /**
     * Finds the first buildscript call, then the first dependencies call inside it, and takes that
     * call's first closure argument.
     */
    private Optional<GrClosableBlock> findBuildGroovyDependency(GroovyFile psiGradleFile) {
        return findMethodCall(psiGradleFile, "buildscript")
            .flatMap(script -> findMethodCall(script, "dependencies"))
            .map(GrCall::getClosureArguments)
            .flatMap(this::findFirst);
    }

    /**
     * Takes the first dependencies call in a depth-first search of the whole file, nested calls
     * included, so which block is picked depends on where the calls sit in the file.
     */
    private Optional<GrClosableBlock> findGroovyDependency(GroovyFile psiGradleFile) {
        return findMethodCall(psiGradleFile, "dependencies")
            .map(GrCall::getClosureArguments)
            .flatMap(this::findFirst);
    }

    /**
     * Pre-order search: the element itself is tested before its children, and the first match in
     * document order wins. A call with no explicit call reference is not matched, but its children
     * are still searched.
     */
    private Optional<GrMethodCallExpression> findMethodCall(PsiElement psiElement, String name) {
        if (psiElement instanceof GrMethodCallExpression) {
            GrMethodCallExpression res = (GrMethodCallExpression) psiElement;
            GroovyMethodCallReference callReference = res.getExplicitCallReference();
            if (callReference != null && callReference.getMethodName().equals(name)) {
                return Optional.of(res);
            }
        }
        for (PsiElement item : psiElement.getChildren()) {
            Optional<GrMethodCallExpression> res = findMethodCall(item, name);
            if (res.isPresent()) {
                return res;
            }
        }
        return Optional.empty();
    }

    /**
     * Empty for a call that has no closure argument.
     */
    private Optional<GrClosableBlock> findFirst(GrClosableBlock[] arr) {
        if (arr.length > 0) {
            return Optional.of(arr[0]);
        }
        return Optional.empty();
    }

    /**
     * Only the map's values are used, as full statement text; the keys play no part. Values that
     * exactly match a direct application statement of the block are skipped. Each remaining
     * statement is inserted before the block's last child, the closing brace, so it lands at the
     * end of the block.
     */
    private void generateDependency(Map<String, String> dependencies, GrClosableBlock dependenciesMethodBlock) {
        Set<String> insertCodes = new HashSet<>(dependencies.values());
        for (PsiElement child : dependenciesMethodBlock.getChildren()) {
            if (child instanceof GrApplicationStatement) {
                insertCodes.remove(child.getText());
            }
        }
        for (String statement : insertCodes) {
            GrStatement psiStatement = GroovyPsiElementFactory.getInstance(dependenciesMethodBlock.getProject())
                .createStatementFromText(statement, dependenciesMethodBlock.getContext());
            dependenciesMethodBlock.addBefore(psiStatement, dependenciesMethodBlock.getLastChild());
        }
    }
}
