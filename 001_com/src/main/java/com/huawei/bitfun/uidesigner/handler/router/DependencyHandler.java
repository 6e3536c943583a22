/*
 * Adds login or pay dependencies to an IntelliJ project: default npm packages go into the root
 * package.json, classpath lines go into the buildscript dependencies block of the root
 * build.gradle, and plugin and dependency statements go into a module's build.gradle. Every
 * constructor call reloads the snippets from business.properties into static fields, so all
 * instances share the values loaded last. Each public method does its edits inside a
 * WriteCommandAction, records success in an AtomicBoolean and returns that flag after
 * runWriteCommandAction returns. The Gradle edits walk the Groovy PSI through nested visitors,
 * skip snippets already present and insert the rest before reformatting. Module injection deletes
 * its statements again when it fails.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.bitfun.uidesigner.exceptions.InjectGradleDependencyException;
import com.huawei.bitfun.uidesigner.utils.EtsPsiUtil;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyElementVisitor;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElementFactory;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrApplicationStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path.GrMethodCallExpression;

/**
 * 依赖注入处理类。
 */
public class DependencyHandler {
    private static final Logger logger = Logger.getInstance(DependencyHandler.class);

    private static final String NPM_FILE_NAME = "package.json";

    private static final String GRADLE_FILE_NAME = "build.gradle";

    /**
     * Module plugin statements are inserted after the first top-level apply statement whose text
     * contains this id; without one, module injection stops before any change.
     */
    private static final String TARGET_PLUGIN_NAME = "com.huawei.ohos.hap";

    // Gradle
    private static Map<String, String> businessGradleClasspath;

    /**
     * Full statement texts, split on commas from the property, so a single statement cannot itself
     * contain a comma; they are matched by exact text both when deduplicating and when rolling
     * back.
     */
    private static String[] loginGradlePluginCode;

    /**
     * Keys identify a dependency for getDependencyGroupName and must contain a colon, since
     * matching can read the part after it; values are the statement texts that get inserted.
     */
    private static Map<String, String> loginGradleDependencyCode;

    private static String[] payGradlePluginCode;

    private static Map<String, String> payGradleDependencyCode;

    // Npm
    private static String defaultPayNpmDependency;

    /**
     * Expected to be a JSON object of package name to version; when it is empty,
     * insertNpmDependencies returns package.json unchanged and it is rewritten as is.
     */
    private static String defaultLoginNpmDependency;

    @NotNull
    private final Project project;

    private final String moduleName;

    /**
     * Parses the configured snippet strings into Groovy PSI statements that can be added to build
     * files.
     */
    private final GroovyPsiElementFactory groovyPsiElementFactory;

    /**
     * Package-private; the module name is the directory under the project base path whose
     * build.gradle is edited by injectEntryGradleDependency.
     */
    DependencyHandler(@NotNull Project project, String moduleName) {
        this.project = project;
        this.moduleName = moduleName;
        this.groovyPsiElementFactory = GroovyPsiElementFactory.getInstance(project);
        // Overwrites the static configuration shared by every instance, so it must finish before
        // any inject method reads it.
        initProperties();
    }

    private void initProperties() {
        Properties properties = PluginFileUtil.getAllConfigProperties("business.properties");
        // Gradle
        businessGradleClasspath = new Gson().fromJson(properties.getProperty("business_gradle_classpath"),
                new TypeToken<Map<String, String>>() { }.getType());
        loginGradlePluginCode = properties.getProperty("login_gradle_plugin_code").split(",");
        loginGradleDependencyCode = new Gson().fromJson(properties.getProperty("login_gradle_dependency_code"),
                new TypeToken<Map<String, String>>() { }.getType());
        payGradlePluginCode = properties.getProperty("pay_gradle_plugin_code").split(",");
        payGradleDependencyCode = new Gson().fromJson(properties.getProperty("pay_gradle_dependency_code"),
                new TypeToken<Map<String, String>>() { }.getType());
        // Npm
        defaultPayNpmDependency = properties.getProperty("default_pay_npm_dependency");
        defaultLoginNpmDependency = properties.getProperty("default_login_npm_dependency");
    }

    /**
     * 注入Npm依赖。
     *
     * @param type 业务类型
     * @return 注入结果
     */
    public boolean injectNpmDependency(BusinessComponentType type) {
        // With no base path, nothing is searched and no write action starts.
        String basePath = project.getBasePath();
        if (ObjectUtils.isEmpty(basePath)) {
            return false;
        }
        // The lambda cannot assign a local variable, so success is recorded through this holder
        // and read once the action returns.
        AtomicBoolean result = new AtomicBoolean(false);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            // Only the base directory itself is searched, not its subdirectories.
            Optional<File> npmFileOpt = findCurrentPathFile(new File(basePath), NPM_FILE_NAME);
            if (npmFileOpt.isEmpty()) {
                logger.error("in injectNpmDependency, npm package.json can not found.");
                return;
            }
            File npmFile = npmFileOpt.get();
            if (!npmFile.canRead() || !npmFile.canWrite()) {
                logger.error("in injectNpmDependency, npm package.json can not read or write.");
                return;
            }
            String npmFileContent;
            try {
                npmFileContent = Files.readString(Paths.get(npmFile.getCanonicalPath()));
            } catch (IOException e) {
                logger.error("in injectNpmDependency, read npm package.json content failed.", e);
                return;
            }
            // A type other than PAY or LOGIN leaves this empty, so the file is not rewritten and
            // the result stays false.
            Optional<String> modifiedContentOpt = Optional.empty();
            if (type == BusinessComponentType.PAY) {
                modifiedContentOpt = insertNpmDependencies(npmFileContent, defaultPayNpmDependency);
            }
            if (type == BusinessComponentType.LOGIN) {
                modifiedContentOpt = insertNpmDependencies(npmFileContent, defaultLoginNpmDependency);
            }
            if (modifiedContentOpt.isEmpty()) {
                return;
            }
            String modifiedContent = modifiedContentOpt.get();
            try {
                // The whole file is replaced with Gson's pretty-printed output, so its original
                // whitespace and indentation are not kept.
                Files.writeString(Paths.get(npmFile.getCanonicalPath()), modifiedContent);
                result.set(true);
            } catch (IOException e) {
                logger.error("in injectNpmDependency, write npm package.json content failed.", e);
            }
        });
        return result.get();
    }

    /**
     * Returns the first regular file directly inside the directory with exactly this name;
     * listFiles gives null for a non-directory or an I/O error, and that ends in an empty result.
     */
    private Optional<File> findCurrentPathFile(File file, String name) {
        if (ObjectUtils.isEmpty(file) || StringUtils.isEmpty(name)) {
            return Optional.empty();
        }
        File[] fs = file.listFiles();
        if (ObjectUtils.isEmpty(fs)) {
            return Optional.empty();
        }
        for (File f : fs) {
            if (f.isFile() && name.equals(f.getName())) {
                return Optional.of(f);
            }
        }
        return Optional.empty();
    }

    /**
     * Merges the default dependencies into the package's dependencies without overwriting
     * versions. Example: existing {"a":"1"} with defaults {"a":"2","b":"3"} becomes
     * {"a":"1","b":"3"}. An empty result means the file must not be written.
     */
    private Optional<String> insertNpmDependencies(String packageJsonStr, String agcDependenciesJsonStr) {
        if (StringUtils.isEmpty(packageJsonStr)) {
            logger.error("error packageJson file content.");
            return Optional.empty();
        }
        if (StringUtils.isEmpty(agcDependenciesJsonStr)) {
            logger.info("empty agcDependenciesJsonStr file content.");
            return Optional.of(packageJsonStr);
        }
        JsonObject packageJsonObj = null;
        try {
            packageJsonObj = new Gson().fromJson(packageJsonStr, JsonObject.class);
            JsonObject dependenciesJsonObj = packageJsonObj.getAsJsonObject("dependencies");
            if (ObjectUtils.isEmpty(dependenciesJsonObj)) {
                logger.info("empty packageJson dependencies.");
                // When the key is absent, an empty object is added and fetched again, so the loop
                // below always has a target to add to.
                packageJsonObj.add("dependencies", new Gson().fromJson("{}", JsonObject.class));
                dependenciesJsonObj = packageJsonObj.getAsJsonObject("dependencies");
            }
            // default dependency
            JsonObject agcDependenciesJsonObj = new Gson()
                    .fromJson(agcDependenciesJsonStr, JsonObject.class)
                    .getAsJsonObject();
            for (String key : agcDependenciesJsonObj.keySet()) {
                // Only names that are missing are added, which keeps the project's own version of
                // any package.
                if (ObjectUtils.isEmpty(dependenciesJsonObj.get(key))) {
                    dependenciesJsonObj.add(key, agcDependenciesJsonObj.get(key));
                }
            }
        } catch (JsonSyntaxException e) {
            // If the defaults string is what fails to parse, packageJsonObj is already set, so the
            // package content is still returned, possibly with an added empty dependencies object.
            logger.error("in insertNpmDependencies, get JsonSyntaxException when deserialization.");
        }
        // 解析失败时不覆盖原文件
        if (packageJsonObj == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(new GsonBuilder().setPrettyPrinting().create().toJson(packageJsonObj));
    }

    /**
     * 注入Entry的Gradle依赖。
     *
     * @param type 业务类型
     * @return 注入结果
     */
    public boolean injectEntryGradleDependency(BusinessComponentType type) {
        // A missing base path returns false without touching any file.
        String basePath = project.getBasePath();
        if (ObjectUtils.isEmpty(basePath)) {
            return false;
        }
        AtomicBoolean result = new AtomicBoolean(false);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            Optional<File> gradleFileOpt = findCurrentPathFile(
                    new File(basePath + File.separator.charAt(0) + this.moduleName), GRADLE_FILE_NAME);
            if (gradleFileOpt.isEmpty()) {
                logger.error("in injectEntryGradleDependency, build.gradle can not found.");
                return;
            }
            Optional<PsiFile> psiGradleFileOpt = EtsPsiUtil.getTargetPsiFile(gradleFileOpt.get(), project);
            if (psiGradleFileOpt.isEmpty()) {
                logger.error("in injectEntryGradleDependency, psiGradleFileOpt is empty.");
                return;
            }
            PsiFile psiGradleFile = psiGradleFileOpt.get();
            // The Groovy visitors below need the Groovy PSI tree, so any other file type is
            // rejected before edits start.
            if (!(psiGradleFile instanceof GroovyFile)) {
                logger.error("in injectEntryGradleDependency, error build.gradle file.");
                return;
            }
            // The injection exception is thrown before anything is inserted, so it returns without
            // rollback; any other failure leaves the result false, which triggers the rollback below.
            if (type == BusinessComponentType.LOGIN) {
                try {
                    generateModuleGradleCode((GroovyFile) psiGradleFile, loginGradlePluginCode,
                            loginGradleDependencyCode);
                    result.set(true);
                } catch (InjectGradleDependencyException e) {
                    logger.error("in injectEntryGradleDependency, get exception: " + e);
                    return;
                }
            } else if (type == BusinessComponentType.PAY) {
                try {
                    generateModuleGradleCode((GroovyFile) psiGradleFile, payGradlePluginCode, payGradleDependencyCode);
                    result.set(true);
                } catch (InjectGradleDependencyException e) {
                    logger.error("in injectEntryGradleDependency, get exception: " + e);
                    return;
                }
            } else {
                // An unknown type leaves the result false; the rollback below then logs the same
                // type and deletes nothing.
                logger.error("in injectEntryGradleDependency, unknown business type.");
            }
            // 注入不成功回滚
            if (!result.get()) {
                rollbackGroovyModification((GroovyFile) psiGradleFile, type);
            }
        });
        return result.get();
    }

    /**
     * 注入项目的Gradle依赖。
     *
     * @return 注入结果
     */
    public boolean injectProjectGradleDependency() {
        // The project-level edit has no rollback; a false result means no buildscript dependencies
        // block was found or the file could not be resolved.
        String basePath = project.getBasePath();
        if (ObjectUtils.isEmpty(basePath)) {
            return false;
        }
        AtomicBoolean result = new AtomicBoolean(false);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            Optional<File> gradleFileOpt = findCurrentPathFile(new File(basePath), GRADLE_FILE_NAME);
            if (gradleFileOpt.isEmpty()) {
                logger.error("in injectProjectGradleDependency, build.gradle can not found.");
                return;
            }
            Optional<PsiFile> psiGradleFileOpt = EtsPsiUtil.getTargetPsiFile(gradleFileOpt.get(), project);
            if (psiGradleFileOpt.isEmpty()) {
                logger.error("in injectProjectGradleDependency, psiGradleFileOpt is empty.");
                return;
            }
            PsiFile psiGradleFile = psiGradleFileOpt.get();
            if (!(psiGradleFile instanceof GroovyFile)) {
                logger.error("in injectProjectGradleDependency, error build.gradle file.");
                return;
            }
            boolean isCodegenSuccess = generateProjectGradleCode((GroovyFile) psiGradleFile);
            if (isCodegenSuccess) {
                // Reformatting runs only after a successful insert, so a failed attempt leaves the
                // file's layout as it was.
                CodeStyleManager.getInstance(project).reformat(psiGradleFile);
                result.set(true);
            } else {
                logger.error("in injectProjectGradleDependency, generateProjectGradleCode failed.");
            }
        });
        return result.get();
    }

    /**
     * Removes every application statement whose text exactly equals one of the type's configured
     * plugin or dependency snippets. A matched statement is not visited further, and deletion
     * waits until the traversal ends so the visitor never walks a tree that is being changed.
     */
    private boolean rollbackGroovyModification(GroovyFile psiGradleFile, BusinessComponentType type) {
        Set<String> statements = new HashSet<>();
        if (type == BusinessComponentType.LOGIN) {
            statements.addAll(loginGradleDependencyCode.values());
            Collections.addAll(statements, loginGradlePluginCode);
        } else if (type == BusinessComponentType.PAY) {
            statements.addAll(payGradleDependencyCode.values());
            Collections.addAll(statements, payGradlePluginCode);
        } else {
            logger.error("in rollbackGroovyModification, unknown BusinessComponentType.");
            return false;
        }
        Set<PsiElement> needDeleteElements = new HashSet<>();
        psiGradleFile.accept(new PsiRecursiveElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                if (!(element instanceof GrApplicationStatement)) {
                    super.visitElement(element);
                    return;
                }
                if (statements.contains(element.getText())) {
                    needDeleteElements.add(element);
                } else {
                    super.visitElement(element);
                }
            }
        });
        for (PsiElement element : needDeleteElements) {
            element.delete();
        }
        return true;
    }

    /**
     * Plugins go first because that step can throw before it changes anything; dependencies are
     * added afterwards, and the reformat runs only when neither step threw.
     */
    private void generateModuleGradleCode(GroovyFile psiGradleFile, String[] plugins, Map<String, String> deps) throws InjectGradleDependencyException {
        createGroovyPluginCode(psiGradleFile, plugins);
        createGroovyDependencyCode(psiGradleFile, deps);
        CodeStyleManager.getInstance(project).reformat(psiGradleFile);
    }

    /**
     * Visits the file's direct children. For each whose text starts with "buildscript" it follows
     * the chain buildscript call, its closure, the inner dependencies call and that closure; the
     * last match decides the result, which stays false if none is found.
     */
    private boolean generateProjectGradleCode(GroovyFile psiGradleFile) {
        boolean[] result = {false};
        psiGradleFile.acceptChildren(new GroovyElementVisitor() {
            @Override
            public void visitElement(@NotNull GroovyPsiElement element) {
                super.visitElement(element);
                if (element.getText().startsWith("buildscript")) {
                    result[0] = processProjectGradleBuildscriptTag(element);
                }
            }
        });
        return result[0];
    }

    /**
     * Each level of this chain reports the result of its last closure child and false when it has
     * none, so the final insert's true value only surfaces when every level is present.
     */
    private boolean processProjectGradleBuildscriptTag(GroovyPsiElement buildscriptMethod) {
        boolean[] result = {false};
        buildscriptMethod.acceptChildren(new GroovyElementVisitor() {
            @Override
            public void visitElement(@NotNull GroovyPsiElement element) {
                super.visitElement(element);
                if (element instanceof GrClosableBlock) {
                    result[0] = processProjectGradleBuildscriptTagBlock(element);
                }
            }
        });
        return result[0];
    }

    private boolean processProjectGradleBuildscriptTagBlock(GroovyPsiElement buildscriptMethodBlock) {
        boolean[] result = {false};
        buildscriptMethodBlock.acceptChildren(new GroovyElementVisitor() {
            @Override
            public void visitElement(@NotNull GroovyPsiElement element) {
                super.visitElement(element);
                if (element.getText().startsWith("dependencies")) {
                    result[0] = processProjectGradleDependenciesTag(element);
                }
            }
        });
        return result[0];
    }

    private boolean processProjectGradleDependenciesTag(GroovyPsiElement dependenciesMethod) {
        boolean[] result = {false};
        dependenciesMethod.acceptChildren(new GroovyElementVisitor() {
            @Override
            public void visitElement(@NotNull GroovyPsiElement element) {
                super.visitElement(element);
                if (element instanceof GrClosableBlock) {
                    result[0] = processProjectGradleDependenciesTagBlock(element);
                }
            }
        });
        return result[0];
    }

    /**
     * Starts with every configured classpath snippet and drops those whose key an existing
     * command-style statement already names. Example: key "com.x:plugin" and an existing line
     * "classpath 'com.x:plugin:0.9'" drop that snippet, so the present version is kept. Returns
     * true even when nothing is inserted.
     */
    private boolean processProjectGradleDependenciesTagBlock(GroovyPsiElement dependenciesMethodBlock) {
        Set<String> insertCodes = new HashSet<>(businessGradleClasspath.values());
        for (PsiElement child : dependenciesMethodBlock.getChildren()) {
            if (child instanceof GrApplicationStatement) {
                // remove exist dependencies code
                String dependencyGroupName = getDependencyGroupName(child.getText(), businessGradleClasspath);
                if (!StringUtils.isEmpty(dependencyGroupName)) {
                    insertCodes.remove(businessGradleClasspath.get(dependencyGroupName));
                }
            }
        }
        for (String statement : insertCodes) {
            PsiElement psiStatement = groovyPsiElementFactory.createStatementFromText(statement, dependenciesMethodBlock.getContext());
            // The last child of a closure is its closing brace, so each statement is appended at
            // the end of the block.
            dependenciesMethodBlock.addBefore(psiStatement, dependenciesMethodBlock.getLastChild());
        }
        return true;
    }

    /**
     * Only top-level calls starting with "dependencies" are handled, so the buildscript's inner
     * dependencies block is not touched here; every such top-level call is processed.
     */
    private void createGroovyDependencyCode(GroovyFile psiGradleFile, Map<String, String> deps) {
        psiGradleFile.acceptChildren(new GroovyElementVisitor() {
            @Override
            public void visitElement(@NotNull GroovyPsiElement element) {
                super.visitElement(element);
                if (!(element instanceof GrMethodCallExpression)) {
                    return;
                }
                if (element.getText().startsWith("dependencies")) {
                    processModuleGradleDependencies(element, deps);
                }
            }
        });
    }

    private void processModuleGradleDependencies(GroovyPsiElement dependenciesMethod, Map<String, String> deps) {
        dependenciesMethod.acceptChildren(new GroovyElementVisitor() {
            @Override
            public void visitElement(@NotNull GroovyPsiElement element) {
                super.visitElement(element);
                if (element instanceof GrClosableBlock) {
                    processModuleGradleDependenciesBlock(element, deps);
                }
            }
        });
    }

    /**
     * Same dedupe as the project block: only GrApplicationStatement children are compared, so a
     * dependency written in another form is not detected and its snippet is still inserted.
     */
    private void processModuleGradleDependenciesBlock(GroovyPsiElement dependenciesMethodBlock, Map<String, String> deps) {
        Set<String> insertCodes =  new HashSet<>(deps.values());
        for (PsiElement child : dependenciesMethodBlock.getChildren()) {
            if (child instanceof GrApplicationStatement) {
                // remove exist dependencies code
                String dependencyGroupName = getDependencyGroupName(child.getText(), deps);
                if (!(StringUtils.isEmpty(dependencyGroupName))) {
                    insertCodes.remove(deps.get(dependencyGroupName));
                }
            }
        }
        for (String statement : insertCodes) {
            GrStatement psiStatement = groovyPsiElementFactory.createStatementFromText(statement, dependenciesMethodBlock.getContext());
            dependenciesMethodBlock.addBefore(psiStatement, dependenciesMethodBlock.getLastChild());
        }
    }

    /**
     * Returns the first key whose full text, or both of its colon-separated parts, occur anywhere
     * in the code, and "" when none do. Example: key "com.a:b" matches "implementation group:
     * 'com.a', name: 'b'". Substring matching also lets it match "com.a:bc".
     */
    private String getDependencyGroupName(String code, Map<String, String> map) {
        for (String dep : map.keySet()) {
            String[] groupName = dep.split(":");
            if (code.contains(dep) || (code.contains(groupName[0]) && code.contains(groupName[1]))) {
                return dep;
            }
        }
        return "";
    }

    /**
     * Only top-level application statements are compared, by exact text, against the plugin
     * snippets. Each snippet is then added straight after the anchor, so a later one lands above
     * an earlier one, and set iteration gives no fixed order.
     */
    private void createGroovyPluginCode(GroovyFile psiGradleFile, String[] plugins)
            throws InjectGradleDependencyException {
        Set<String> insertCodes = new HashSet<>();
        Collections.addAll(insertCodes, plugins);
        // remove exist plugin code
        PsiElement[] children = psiGradleFile.getChildren();
        for (PsiElement child : children) {
            if (child instanceof GrApplicationStatement) {
                insertCodes.remove(child.getText());
            }
        }
        // The anchor is checked before anything is inserted, so a file without the target apply
        // statement is left unchanged here and the caller returns without a rollback.
        Optional<PsiElement> anchorOpt = findApplyPlugin(psiGradleFile, TARGET_PLUGIN_NAME);
        if (anchorOpt.isEmpty()) {
            throw new InjectGradleDependencyException("in createGroovyPluginCode, can not find " + TARGET_PLUGIN_NAME);
        }
        // 注入plugin信息
        for (String statement : insertCodes) {
            GrStatement psiStatement = groovyPsiElementFactory.createStatementFromText(statement, psiGradleFile.getContext());
            psiGradleFile.addAfter(psiStatement, anchorOpt.get());
        }
    }

    /**
     * Matches by substring, so any top-level command-style statement mentioning the id counts, not
     * only an apply plugin line.
     */
    private Optional<PsiElement> findApplyPlugin(GroovyFile psiGradleFile, String pluginName) {
        PsiElement[] children = psiGradleFile.getChildren();
        for (PsiElement child : children) {
            if ((child instanceof GrApplicationStatement) && (child.getText().contains(pluginName))) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }
}
