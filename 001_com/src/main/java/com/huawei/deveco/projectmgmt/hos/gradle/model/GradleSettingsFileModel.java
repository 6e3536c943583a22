/*
 * Reads a Groovy settings script through the IntelliJ PSI, reports the modules it includes,
 * resolves their directories and rewrites the script when a module is renamed or moved.
 * Construction caches the file's top-level method calls and assignments and maps each
 * `project("x").projectDir = call("path")` name to its path literal. `getModulePaths` turns the
 * literals of `include` calls into colon-prefixed module paths. The rename and move methods, and
 * `moduleDirectory`, first call `reloadStatements` so that the caches and the module list match
 * the current PSI. Edits build new statements with `GroovyPsiElementFactory` and replace, delete
 * or append PSI elements in place.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.model;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElementFactory;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrAssignmentExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrCall;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrMethodCall;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;

/**
 * gradle config file model
 *
 */
public class GradleSettingsFileModel {
    /**
     * Shared logger; every edit logs the text it inserts, replaces or deletes.
     */
    private static final Logger LOGGER = Logger.getInstance(GradleSettingsFileModel.class);
    private static final String INCLUDE = "include";
    private static final String PROJECT = "project";
    private static final String PROJECT_DIR = "projectDir";
    private static final String NAME = "name";

    @NotNull
    private final Project project;
    @NotNull
    private final PsiFile psiFile;
    /**
     * Top-level statements that are method calls, such as `include ':app'`; nested calls are not
     * collected.
     */
    private final List<GrMethodCall> grMethodCalls;
    /**
     * Top-level assignments, where `project(...).projectDir` and `project(...).name` statements
     * are looked up.
     */
    private final List<GrAssignmentExpression> grAssignmentExpressions;
    /**
     * Maps a colon-prefixed module name to the first literal argument of its projectDir right
     * side; `project(':lib').projectDir = file('../lib')` gives ":lib" -> "../lib".
     */
    private final Map<String, String> nameToPathMap;
    /**
     * Stays null until `getModulePaths` or `reloadStatements` runs; the public methods that read
     * it reload it first.
     */
    private List<String> modulePaths;

    /**
     * Private so that instances come only from `getInstance`, which has already resolved a
     * non-null PSI file.
     */
    private GradleSettingsFileModel(@NotNull Project project, @NotNull PsiFile psiFile) {
        this.project = project;
        this.psiFile = psiFile;
        this.grMethodCalls = new ArrayList<>();
        this.grAssignmentExpressions = new ArrayList<>();
        this.nameToPathMap = new HashMap<>();
        collectStatements();
    }

    /**
     * A file that is not a `GroovyFile` leaves both lists and the map empty, so the model then
     * reports no modules.
     */
    private void collectStatements() {
        if (!(psiFile instanceof GroovyFile)) {
            return;
        }
        GroovyFile groovyFile = (GroovyFile)psiFile;
        for (GrStatement statement : groovyFile.getStatements()) {
            if (statement instanceof GrMethodCall) {
                this.grMethodCalls.add((GrMethodCall)statement);
            }
            if (statement instanceof GrAssignmentExpression) {
                this.grAssignmentExpressions.add((GrAssignmentExpression)statement);
            }
        }
        // Must run after the loop, because the map is built from the assignments collected there.
        nameToPath();
    }

    /**
     * construct model instance by virtial file
     *
     * @param settingsGradle: settings.gradle file
     * @param project: project
     * @return GradleSettingsFileModel
     */
    public static GradleSettingsFileModel getInstance(@NotNull VirtualFile settingsGradle, @NotNull Project project) {
        // PSI lookups need read access, so the file is resolved inside a read action.
        PsiFile psiFile = ApplicationManager.getApplication()
            .runReadAction((Computable<PsiFile>)() -> PsiManager.getInstance(project).findFile(settingsGradle));
        // Callers get null here and must check it before use.
        if (psiFile == null) {
            LOGGER.warn("psiFile is null");
            return null;
        }
        return new GradleSettingsFileModel(project, psiFile);
    }

    /**
     * Clears every cache before collecting again, so that elements replaced or deleted by an
     * earlier edit are not matched or edited a second time.
     */
    private void reloadStatements() {
        this.grMethodCalls.clear();
        this.grAssignmentExpressions.clear();
        this.nameToPathMap.clear();
        collectStatements();
        this.modulePaths = getModulePaths();
    }

    /**
     * Handles only assignments whose left side is `project(<literal>).projectDir`; other
     * assignments add nothing to the map.
     */
    private void nameToPath() {
        for (GrAssignmentExpression grAssignmentExpression : this.grAssignmentExpressions) {
            GrExpression lValue = grAssignmentExpression.getLValue();
            PsiElement firstChild = lValue.getFirstChild();
            if (lValue instanceof GrReferenceExpression && firstChild instanceof GrMethodCall) {
                GrReferenceExpression grReferenceExpression = (GrReferenceExpression)lValue;
                GrMethodCall call = (GrMethodCall)firstChild;

                // get reference expression
                String referenceName = grReferenceExpression.getReferenceName();
                if (PROJECT.equals(call.getInvokedExpression().getText()) && PROJECT_DIR.equals(referenceName)) {
                    // Takes the last non-null literal argument of `project(...)`, standardised
                    // before it becomes the map key.
                    String lName = null;
                    for (GrLiteral grLiteral : getGrLiterals(call.getExpressionArguments())) {
                        Object value = grLiteral.getValue();
                        if (value != null) {
                            lName = value.toString();
                        }
                    }
                    Object rValue = getModulePathByGrExpression(grAssignmentExpression);
                    // A right side that yields no literal, such as a plain string or a variable,
                    // adds no entry.
                    if (rValue != null && lName != null) {
                        this.nameToPathMap.put(standardiseModulePath(lName), rValue.toString());
                    }
                }
            }
        }
    }

    /**
     * find target grMethod in psiFile
     *
     * @param targetName: target name
     * @return List<GrMethodCall>
     */
    public List<GrMethodCall> findTargetGrMethodCallList(String targetName) {
        if (this.grMethodCalls == null) {
            return new ArrayList<>();
        }
        // Matches the callee text exactly, so `include` is found but a qualified call such as
        // `settings.include` is not.
        return this.grMethodCalls.stream()
            .filter(call -> call.getInvokedExpression().getText().equals(targetName))
            .collect(Collectors.toList());
    }

    /**
     * get module paths
     *
     * @return List<String>
     */
    public List<String> getModulePaths() {
        // Builds a new list on each call instead of reusing the old one, so any list a caller kept
        // earlier is left unchanged.
        this.modulePaths = new ArrayList<>();
        List<GrMethodCall> includes = findTargetGrMethodCallList(INCLUDE);
        for (GrMethodCall grMethodCall : includes) {
            // Every non-null literal argument counts, so `include 'app', ':lib:core'` adds ":app"
            // and ":lib:core"; non-literal arguments are skipped.
            getGrLiterals(grMethodCall.getExpressionArguments()).stream()
                .filter(item -> item.getValue() != null)
                .forEach(argument -> this.modulePaths.add(standardiseModulePath(argument.getValue().toString())));
        }
        return this.modulePaths;
    }

    /**
     * replace module path
     *
     * @param oldPath: oldPath
     * @param newPath: newPath
     */
    public void replaceModulePath(String oldPath, String newPath) {
        LOGGER.info(String.format(Locale.ROOT, "settings.gradle, replaceModulePath, oldPath: %s, newPath: %s", oldPath,
            newPath));
        List<GrMethodCall> includes = findTargetGrMethodCallList(INCLUDE);
        for (GrMethodCall grMethodCall : includes) {
            // Both sides are standardised before comparing, so an oldPath of "app" matches the
            // literal ':app'.
            Optional<GrLiteral> literal = getGrLiterals(grMethodCall.getExpressionArguments())
                .stream()
                .filter(item -> item.getValue() != null)
                .filter(item -> standardiseModulePath(item.getValue().toString())
                    .equals(standardiseModulePath(oldPath)))
                .findFirst();
            // Include calls without a matching literal are passed over, and the search goes on to
            // the next call.
            if (!literal.isPresent()) {
                continue;
            }
            GroovyPsiElementFactory groovyPsiElementFactory = GroovyPsiElementFactory.getInstance(this.project);
            PsiElement statement = literal.get()
                .replace(groovyPsiElementFactory.createExpressionFromText("'" + newPath + "'"));
            LOGGER.info(String.format(Locale.ROOT, "settings.gradle, replaceModulePath: %s", statement.getText()));
            // Stops after the first match, so a later include of the same module is left
            // unchanged.
            return;
        }
    }

    /**
     * replace module name by path
     *
     * @param oldName: oldName
     * @param path: path
     * @param newName: newName
     * @param curDirName: curDirName
     */
    public void replaceModuleNameByPath(String oldName, String path, String newName, String curDirName) {
        LOGGER.info("replaceModuleNameByPath");
        // The statements and the include list are read again before each edit.
        reloadStatements();
        // modulePaths holds colon-prefixed entries, so both lookups are standardised before
        // `contains`.
        String standardiseModuleName = standardiseModulePath(oldName);
        String standardiseModulePath = standardiseModulePath(path);
        // <module name, module name> <relative path, module name>
        if (this.modulePaths.contains(standardiseModuleName)) {
            // modify the module name corresponding to the path in the include field
            replaceModulePath(standardiseModuleName, standardiseModulePath(newName));
            // modify project.name and project.projectDir expressions
            GrAssignmentExpression replaceExpression = getReplaceExpressionByName(standardiseModuleName);
            // The new statement reuses the old right-side text, so an assignment without a right
            // side is left as it is.
            if (replaceExpression != null && replaceExpression.getRValue() != null) {
                String text = PROJECT
                    + "(\""
                    + standardiseModulePath(newName)
                    + "\")."
                    + PROJECT_DIR
                    + " = "
                    + replaceExpression.getRValue().getText();
                // The projectDir assignment is rewritten under the new name, or deleted when
                // curDirName equals newName.
                doReplaceExpression(replaceExpression, text, !curDirName.equals(newName));
            }
            // Returns so the path-based branch below is not also applied once the name matched.
            return;
        }

        // <module name, old path> <relative path, old path>
        if (this.modulePaths.contains(standardiseModulePath)) {
            // Here the include lists the path, so the `project("path").name` assignment carries
            // the module name and is always rewritten.
            GrAssignmentExpression replaceExpression = getReplaceExpressionByPath(standardiseModulePath);
            if (replaceExpression == null) {
                return;
            }
            // modify name and projectName expressions
            String text = replaceExpression.getLValue().getText() + " = \"" + newName + "\"";
            doReplaceExpression(replaceExpression, text, true);
        }
    }

    /**
     * replace module path by name
     *
     * @param relativePath: relative path
     * @param oldPath: old path
     * @param moduleName: module name
     * @param newPath: new path
     * @param isSame: isSame
     */
    public void replaceModulePathByName(String relativePath, String oldPath, String moduleName, String newPath,
        boolean isSame) {
        LOGGER.info("replaceModulePathByName");
        // The statements and the include list are read again before each edit.
        reloadStatements();
        // module name equals path, do different operating
        if (StringUtil.isEmpty(relativePath) || relativePath.length() < oldPath.length()) {
            return;
        }
        GroovyPsiElementFactory groovyPsiElementFactory = GroovyPsiElementFactory.getInstance(this.project);
        String standardiseName = standardiseModulePath(moduleName);
        // Swaps the trailing oldPath for newPath using only its length, so relativePath is
        // expected to end with oldPath: "modules/app", "app", "core" gives "modules/core".
        String newPathStr = relativePath.substring(0, relativePath.length() - oldPath.length()) + newPath;
        if (isSame) {
            // <module name, module name>  <relative path, old path>
            String text = PROJECT + "(\"" + standardiseName + "\"). " + PROJECT_DIR + " = file(\"" + newPathStr + "\")";
            // Appends a new projectDir statement at the end of the file without looking for an
            // existing one for the same module.
            this.psiFile.add(groovyPsiElementFactory.createStatementFromText(text));
            LOGGER.info(String.format(Locale.ROOT, "replaceModulePathByName, add: %s", text));
            return;
        }
        if (this.modulePaths.contains(standardiseName)) {
            // <module name, module name>  <relative path, new path>
            GrAssignmentExpression replaceExpression = getReplaceExpressionByName(standardiseName);
            if (replaceExpression == null) {
                return;
            }
            // modify projectDir expressions
            String text = replaceExpression.getLValue().getText() + " = file(\"" + newPathStr + "\")";
            // The assignment is rewritten with the new directory, or deleted when moduleName
            // equals newPath.
            doReplaceExpression(replaceExpression, text, !moduleName.equals(newPath));
            return;
        }
        String standardisePath = standardiseModulePath(oldPath);
        if (this.modulePaths.contains(standardisePath)) {
            // <module name, old path>  <relative path, new path>
            replaceModulePath(standardisePath, newPath);
            GrAssignmentExpression replaceExpression = getReplaceExpressionByPath(standardisePath);
            if (replaceExpression == null || replaceExpression.getRValue() == null) {
                return;
            }
            // modify name and projectName expressions
            String text = PROJECT
                + "(\""
                + standardiseModulePath(newPath)
                + "\")."
                + NAME
                + " = "
                + replaceExpression.getRValue().getText();
            doReplaceExpression(replaceExpression, text, true);
        }
    }

    /**
     * isReplace true swaps the whole assignment for the parsed new statement; false deletes it.
     */
    private void doReplaceExpression(GrAssignmentExpression replaceExpression, String newText, boolean isReplace) {
        if (isReplace) {
            GroovyPsiElementFactory groovyPsiElementFactory = GroovyPsiElementFactory.getInstance(this.project);
            replaceExpression.replace(groovyPsiElementFactory.createStatementFromText(newText));
            LOGGER.info(String.format(Locale.ROOT, "doReplaceExpression, replace: %s", newText));
            return;
        }
        // Logged before deletion, while the element can still give its text.
        LOGGER.info(String.format(Locale.ROOT, "doReplaceExpression, delete: %s", replaceExpression.getText()));
        replaceExpression.delete();
    }

    /**
     * Returns the first `project(<literal>).projectDir` assignment whose literal equals the name
     * as written, so the literal must already have its leading colon to match.
     */
    private GrAssignmentExpression getReplaceExpressionByName(String standardiseName) {
        for (GrAssignmentExpression grAssignmentExpression : this.grAssignmentExpressions) {
            GrExpression lValue = grAssignmentExpression.getLValue();
            // The second check guards the cast below.
            if (!isMatchProjectDir(lValue) || !(lValue.getFirstChild() instanceof GrMethodCall)) {
                continue;
            }
            for (GrLiteral literal : getGrLiterals(((GrMethodCall)lValue.getFirstChild()).getExpressionArguments())) {
                if (literal.getValue() == null) {
                    continue;
                }
                if (standardiseName.equals(literal.getValue().toString())) {
                    return grAssignmentExpression;
                }
            }
        }
        return null;
    }

    /**
     * Like the name lookup, but for `project(<literal>).name` assignments that have a right side;
     * the literal is compared as written.
     */
    private GrAssignmentExpression getReplaceExpressionByPath(String standardisePath) {
        for (GrAssignmentExpression grAssignmentExpression : this.grAssignmentExpressions) {
            GrExpression lValue = grAssignmentExpression.getLValue();
            if (!isMatchName(lValue) ||  !(lValue.getFirstChild() instanceof GrMethodCall)) {
                continue;
            }
            for (GrLiteral literal : getGrLiterals(((GrMethodCall)lValue.getFirstChild()).getExpressionArguments())) {
                Object value = literal.getValue();
                GrExpression rValue = grAssignmentExpression.getRValue();
                if (value == null || rValue == null) {
                    continue;
                }
                if (standardisePath.equals(value.toString())) {
                    return grAssignmentExpression;
                }
            }
        }
        return null;
    }

    /**
     * True only when the left side is `<call>.projectDir` and the call's callee text is exactly
     * `project`.
     */
    private boolean isMatchProjectDir(GrExpression lValue) {
        PsiElement firstChild = lValue.getFirstChild();
        if (lValue instanceof GrReferenceExpression && firstChild instanceof GrMethodCall) {
            GrReferenceExpression grReferenceExpression = (GrReferenceExpression)lValue;
            GrMethodCall call = (GrMethodCall)firstChild;

            // get reference expression
            String referenceName = grReferenceExpression.getReferenceName();
            return PROJECT.equals(call.getInvokedExpression().getText()) &&
                PROJECT_DIR.equals(referenceName);

        }
        return false;
    }

    /**
     * Same shape test as `isMatchProjectDir`, but for the `name` property.
     */
    private boolean isMatchName(GrExpression lValue) {
        PsiElement firstChild = lValue.getFirstChild();
        if (lValue instanceof GrReferenceExpression && firstChild instanceof GrMethodCall) {
            GrReferenceExpression grReferenceExpression = (GrReferenceExpression)lValue;
            GrMethodCall call = (GrMethodCall)firstChild;

            // get reference expression
            String referenceName = grReferenceExpression.getReferenceName();
            return PROJECT.equals(call.getInvokedExpression().getText()) && NAME.equals(referenceName);
        }
        return false;
    }

    /**
     * Keeps only literal arguments in their order; null or empty input gives an empty list.
     */
    private List<GrLiteral> getGrLiterals(GrExpression[] grExpressions) {
        if (grExpressions == null || grExpressions.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.stream(grExpressions)
            .filter(item -> item instanceof GrLiteral)
            .map(item -> ((GrLiteral)item))
            .collect(Collectors.toList());
    }

    /**
     * add modules
     *
     * @param names: module names
     */
    public void addModules(List<String> names) {
        // Each string is parsed as a whole Groovy statement, such as "include ':feature'", and
        // appended at the end of the file.
        GroovyPsiElementFactory groovyPsiElementFactory = GroovyPsiElementFactory.getInstance(this.project);
        for (String name : names) {
            GrStatement statement = groovyPsiElementFactory.createStatementFromText(name);
            // The caches are not updated here, so the new statements only show up after the next
            // reload.
            this.psiFile.add(statement);
        }
    }

    /**
     * get module directory, format like :abc:def
     *
     * @param moduleName: moduleName, format like :abc:def
     * @return File
     */
    public File moduleDirectory(String moduleName) {
        // Reloads so that modules added or renamed since construction are recognised; a module not
        // in the include list gives null.
        reloadStatements();
        String name = standardiseModulePath(moduleName);
        return this.modulePaths.contains(name) ? moduleDirectoryNoCheck(name) : null;
    }

    /**
     * make module path standard, like :abc:def
     *
     * @param modulePath: modulePath
     * @return String
     */
    private String standardiseModulePath(String modulePath) {
        // Throws on null; a path that already starts with ":" is returned unchanged, otherwise one
        // colon is prefixed, so "lib:core" becomes ":lib:core".
        Objects.requireNonNull(modulePath, "modulePath should not be null");
        return modulePath.startsWith(":") ? modulePath : ":" + modulePath;
    }

    /**
     * Resolves a module directory from the root, honouring projectDir overrides at every level:
     * with no overrides ":lib:core" becomes root/lib/core.
     */
    private File moduleDirectoryNoCheck(String path) {
        String modulePath = path;
        // The root is the directory that holds the settings file.
        File rootDirPath = VfsUtilCore.virtualToIoFile(this.psiFile.getVirtualFile().getParent());
        if (":".equals(modulePath)) {
            return rootDirPath;
        }
        // A projectDir override replaces the colon path with its file path; ":app" mapped to
        // "modules/app" has no colon past index 0, its parent resolves to ":" and so to root, and
        // the result is root/modules/app.
        String moduleRealPath = this.nameToPathMap.get(modulePath);
        modulePath = moduleRealPath == null ? modulePath : moduleRealPath;
        File parentDir;
        // A single top-level segment such as ":app" sits directly under the root.
        if (modulePath.lastIndexOf(':') == 0) {
            parentDir = rootDirPath;
        } else {
            String parentModule = parentModuleNoCheck(modulePath);
            // Null when the path has no parent, and the whole lookup then returns null.
            if (parentModule == null) {
                return null;
            }
            // Recursion resolves the parent the same way, so an override on the parent module also
            // moves its children.
            parentDir = moduleDirectoryNoCheck(parentModule);
        }
        // Holds the last segment, the text after the final colon, or the whole path when it has no
        // colon.
        String parentModule = modulePath.substring(modulePath.lastIndexOf(':') + 1);
        return new File(parentDir, parentModule);
    }

    /**
     * Returns the first non-null literal argument of a call on the right side, so
     * `file('modules/app')` gives "modules/app"; any other right side gives null.
     */
    private Object getModulePathByGrExpression(GrAssignmentExpression grAssignmentExpression) {
        if (grAssignmentExpression == null) {
            return null;
        }
        GrExpression rValue = grAssignmentExpression.getRValue();
        if (rValue instanceof GrCall) {
            // get method call
            GrCall grCallExpression = (GrCall)rValue;
            Optional<GrLiteral> literal = getGrLiterals(grCallExpression.getExpressionArguments())
                .stream()
                .filter(item -> item.getValue() != null)
                .findFirst();
            if (literal.isPresent()) {
                return literal.get().getValue();
            }
        }
        return null;
    }

    /**
     * Drops the last segment: ":a:b" gives ":a", ":a" gives the root ":", and ":" itself gives
     * null.
     */
    private String parentModuleNoCheck(String modulePath) {
        Objects.requireNonNull(modulePath, "modulePath should not be null");
        String path = standardiseModulePath(modulePath);
        if (":".equals(path)) {
            return null;
        }
        int lastPathElementIndex = path.lastIndexOf(':');
        return lastPathElementIndex == 0 ? ":" : path.substring(0, lastPathElementIndex);
    }
}
