/*
 * Inspects the "dependencies" and "devDependencies" entries of each accepted JSON file outside a
 * cloud program, reporting packages that are not installed, empty versions, bad local "file:"
 * paths and installed versions that do not satisfy the declared range. The install lookup searches
 * an install directory in the file's base directory and then in each ancestor. Version checks are
 * collected into a request list while properties are visited. The whole list is then passed to a
 * script engine, whose server object's isValid, isValidRange and doMatch functions decide each
 * match. Subclasses supply the accepted files, the install directory name, the per-package
 * configuration file name, the quick fix and the extension check for local non-directory paths.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ModuleType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This inspection checks the dependencies of a package configuration file against
 * the installed packages and their versions.
 */
public abstract class BasePackageJsonDependencyInspection extends LocalInspectionTool {
    private static final Logger LOGGER = LogLabelUtil.getLogger(BasePackageJsonDependencyInspection.class);

    /**
     * Names of the top-level sections whose child properties are checked; each property name is
     * treated as a package name.
     */
    private static final List<String> DEPENDENCIES = Arrays.asList("dependencies", "devDependencies");

    /**
     * Key read from an installed package's configuration file to obtain its installed version.
     */
    private static final String VERSION = "version";

    /**
     * Script function called with the installed version and the range; only a Boolean.TRUE result
     * counts as a match.
     */
    private static final String METHOD_DO_MATCH = "doMatch";

    /**
     * Script function called with the declared range alone; its String result is compared against
     * FALSE.
     */
    private static final String METHOD_IS_VALID_RANGE = "isValidRange";

    /**
     * Script function called with the installed version alone; its String result is compared
     * against FALSE.
     */
    private static final String METHOD_IS_VALID = "isValid";

    /**
     * Result text that marks a version or range as invalid; any other non-null String is accepted.
     */
    private static final String FALSE = "false";

    /**
     * Prefix of a local dependency value; the text after it is the path, so "file:../lib" yields
     * "../lib".
     */
    private static final String FILE = "file:";

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly,
                                          @NotNull final LocalInspectionToolSession session) {
        // Work is done once per file rather than per element, because version requests must be
        // gathered across the whole file.
        return new JsonElementVisitor() {
            @Override
            public void visitFile(@NotNull PsiFile file) {
                if (isAccepted(file) && !PackageJsonUtil.isInCloudProgram(file)) {
                    annotate(file, holder);
                }
            }
        };
    }

    /**
     * Decides which files the visitor annotates at all.
     */
    protected abstract boolean isAccepted(@NotNull final PsiFile file);

    /**
     * Name of the subdirectory looked up in each ancestor directory to find installed packages.
     */
    protected abstract String getInstallDirName();

    /**
     * Name of the file inside an installed package directory whose "version" property gives the
     * installed version.
     */
    protected abstract String getConfigurationFileName();

    /**
     * Quick fix attached to the not-installed and version-mismatch problems.
     */
    protected abstract BasePmInstallQuickFix getQuickFix(@NotNull PsiFile file);

    // annotate 'dependencies' and 'devDependencies'
    private void annotate(@NotNull final PsiFile file, @NotNull final ProblemsHolder holder) {
        // Requests accumulate here so the script engine is consulted only after every property of
        // the file has been visited.
        List<VersionRangeMatchRequest> requests = new ArrayList<>();
        PackageJsonUtil.getPackageJsonProperty(file, DEPENDENCIES).stream()
                .filter(Objects::nonNull)
                .forEach(property -> checkProperties(holder, property, file, requests));
        // With no requests there is nothing to match, so the engine is not touched.
        if (!requests.isEmpty()) {
            handleJavaExecute(requests, holder, file);
        }
    }

    // Check a dependency against the installed package and collect its version check
    private void checkProperties(@NotNull final ProblemsHolder holder, @NotNull final JsonProperty property,
                                 @NotNull final PsiFile file, @NotNull final List<VersionRangeMatchRequest> requests) {
        JsonValue value = property.getValue();
        // An incomplete property such as "name": with no value cannot be checked.
        if (value == null) {
            return;
        }
        PsiDirectory directory = null;
        try {
            PsiDirectory baseDir = PackageJsonUtil.getBaseDir(file);
            // Walks upward until a package is found: for a base dir /p/a it tries
            // /p/a/<install>/<name>, then /p/<install>/<name>, and so on up to the root, and the
            // first hit wins.
            while (baseDir != null) {
                directory = findDependency(property, file, baseDir);
                if (directory != null) {
                    break;
                }
                baseDir = baseDir.getParent();
            }
        } catch (InvalidPathException exception) {
            LOGGER.warn("The property name cannot constitute a valid path.");
            String message = ResourceEditorBundle
                .message("harmony.editor.inspections.package.json.dependency.not.installed", property.getName());
            holder.registerProblem(value, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                new LocalQuickFix[]{getQuickFix(file)});
            // Each not-installed or mismatch problem also registers the file with the notifier.
            PackageJsonUpdateNotifier.getInstance(file.getProject()).addIsShowNotification(file);
            return;
        }
        // Handle local dependencies
        if (StringUtil.unquoteString(value.getText()).startsWith(FILE) && handleLocalDependency(holder, property)) {
            return;
        }
        if (directory == null) {
            String message = ResourceEditorBundle
                .message("harmony.editor.inspections.package.json.dependency.not.installed", property.getName());
            holder.registerProblem(value, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                new LocalQuickFix[]{getQuickFix(file)});
            PackageJsonUpdateNotifier.getInstance(file.getProject()).addIsShowNotification(file);
            return;
        }
        // try to warn if version is not specified
        String currentVersion = StringUtil.unquoteString(value.getText());
        // A value of "" is warned about without a quick fix, since there is no range to install
        // against.
        if (StringUtil.isEmpty(currentVersion)) {
            String message = ResourceEditorBundle
                .message("harmony.editor.inspections.package.json.dependency.version.not.specified");
            holder.registerProblem(value, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, new LocalQuickFix[0]);
            return;
        }

        // Local values reaching this point never produce a version request.
        if (currentVersion.startsWith(FILE)) {
            return;
        }
        // collect the version range match request: name, version range, installed version
        requests.add(
            new VersionRangeMatchRequest(property.getName(), currentVersion, getInstalledVersion(directory), value));
    }

    // Handle dependencies with file path
    private boolean handleLocalDependency(@NotNull final ProblemsHolder holder, @NotNull final JsonProperty property) {
        String valueText = ProfileUtils.getValueText(property);
        // Strips the "file:" prefix; a bare "file:" leaves an empty path.
        String filePath = StringUtils.substring(valueText, FILE.length());
        if (StringUtil.isEmpty(filePath)) {
            holder.registerProblem(property,
                ResourceEditorBundle
                    .message("harmony.editor.inspections.configured.file.path.cannot.be.empty", property.getName()));
            return true;
        }
        // Resolves an absolute path directly, or a relative one against the configuration file's
        // directory.
        VirtualFile virtualFile = getVirtualFile(filePath, property);
        if (virtualFile == null || !virtualFile.exists()) {
            holder.registerProblem(property,
                ResourceEditorBundle.message("harmony.editor.inspections.invalid.file.path", property.getName()));
            return true;
        }
        // Check file under current project
        Project project = property.getProject();
        // Local dependencies must resolve inside the current project.
        if (!PackageJsonUtil.isFileInProject(virtualFile, project)) {
            holder.registerProblem(property,
                ResourceEditorBundle
                    .message("harmony.editor.inspections.configured.file.path.must.in.current.project"));
            return true;
        }

        if (!virtualFile.isDirectory()) {
            // A non-directory target is judged by the subclass, and its result decides whether the
            // caller stops here.
            return checkFileExtension(virtualFile, property, holder);
        }

        // Check the file path independent of the operating system
        String fileReallyPath = virtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(fileReallyPath)) {
            // Returning false means no problem was registered, so the caller continues with its
            // remaining checks.
            return false;
        }
        fileReallyPath = FileUtil.toSystemIndependentName(fileReallyPath);
        if (StringUtil.isEmpty(fileReallyPath)) {
            return false;
        }
        return checkModules(project, fileReallyPath, property, holder);
    }

    protected abstract boolean checkFileExtension(@NotNull final VirtualFile virtualFile,
                                                  @NotNull final JsonProperty property, @NotNull final ProblemsHolder holder);

    /**
     * Get module model of file and prompt warn or error message
     *
     * @param project current project model
     * @param fileReallyPath file path from related configuration with system independent
     * @param property property to check
     * @param holder the problem holder
     * @return true if a problem was registered, else false
     */
    private boolean checkModules(@NotNull final Project project, @NotNull final String fileReallyPath,
                                 @NotNull final JsonProperty property, @NotNull final ProblemsHolder holder) {
        ModuleModel fileModule = PackageJsonUtil.getFileModuleModel(project, fileReallyPath);
        // A path that belongs to no module yields no problem.
        if (fileModule == null) {
            return false;
        }
        ModuleModel currentModule = ModuleUtils.findModuleModelByPsiElement(property);
        if (currentModule == null) {
            // A property outside any module still gets the module-type check, but only when its
            // file sits directly in the project base directory.
            if (isProjectPackageJson(project, property)) {
                return checkModuleType(fileModule, holder, property);
            } else {
                return false;
            }
        }
        // A module depending on its own path gets a warning.
        if (fileModule.equals(currentModule)) {
            holder.registerProblem(property,
                ResourceEditorBundle
                    .message("harmony.editor.inspections.configured.file.path.not.be.current.module.path"),
                ProblemHighlightType.WARNING);
            return true;
        }
        return checkModuleType(fileModule, holder, property);
    }

    private boolean isProjectPackageJson(@NotNull final Project project, @NotNull final JsonProperty property) {
        // True only when the canonical path of the file's parent directory equals the project base
        // path; any missing link gives false.
        return Optional.ofNullable(property.getContainingFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getParent)
                .map(VirtualFile::getCanonicalPath)
                .map(path -> StringUtil.equals(path, project.getBasePath()))
                .orElse(false);
    }

    private boolean checkModuleType(@NotNull final ModuleModel fileModule, @NotNull final ProblemsHolder holder,
                                    @NotNull final JsonProperty property) {
        String moduleType = fileModule.getModuleType();
        // Entry and feature modules are refused as local dependencies; every other module type
        // passes.
        if (ModuleType.ENTRY.getType().equals(moduleType) || moduleType.equals(ModuleType.FEATURE.getType())) {
            holder.registerProblem(property, ResourceEditorBundle
                    .message("harmony.editor.inspections.configured.file.path.must.in.har.package", property.getName()),
                ProblemHighlightType.WARNING);
            return true;
        }
        return false;
    }

    private VirtualFile getVirtualFile(String filePath, JsonProperty property) {
        // Only absolute paths are trimmed before lookup; relative ones are joined to the parent
        // directory's canonical path as given.
        if (FileUtil.isAbsolute(filePath.trim())) {
            return LocalFileSystem.getInstance().findFileByPath(filePath.trim());
        }
        return Optional.of(property).map(PsiElement::getContainingFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getParent)
                .map(VirtualFile::getCanonicalPath)
                .map(path -> FileExtensions.getFileWithPaths(path, filePath))
                .orElse(null);
    }

    @Nullable
    private PsiDirectory findDependency(@NotNull final JsonProperty property, @NotNull final PsiFile file,
                                        @NotNull final PsiDirectory baseDir) {
        // Builds <baseDir>/<installDir>/<name>, so a name like "@scope/pkg" becomes nested
        // directories. It returns null when the install subdirectory, the path or its VFS or PSI
        // directory is missing.
        return Optional.of(baseDir).map(parent -> parent.findSubdirectory(getInstallDirName()))
                .map(PsiDirectory::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .map(path -> Paths.get(path, property.getName()).toString())
                .map(File::new)
                .filter(File::exists)
                .map(ioFile -> LocalFileSystem.getInstance().findFileByIoFile(ioFile))
                .map(vf -> file.getManager().findDirectory(vf))
                .orElse(null);
    }

    private String getInstalledVersion(@NotNull final PsiDirectory directory) {
        // Yields "" when the file is absent, is not JSON, has no top-level object or has no
        // "version" property; otherwise it returns the unquoted version text.
        return Optional.ofNullable(directory.findFile(getConfigurationFileName()))
                .map(psiFile -> ObjectUtils.tryCast(psiFile, JsonFile.class))
                .map(JsonFile::getTopLevelValue)
                .map(jsonValue -> ObjectUtils.tryCast(jsonValue, JsonObject.class))
                .map(jsonObject -> jsonObject.findProperty(VERSION))
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse("");
    }

    /**
     * Check version matches with the script engine
     *
     * @param requests version match requests
     * @param holder tool problem show view
     * @param file the checked file
     */
    private void handleJavaExecute(@NotNull final List<VersionRangeMatchRequest> requests,
                                   @NotNull final ProblemsHolder holder, @NotNull final PsiFile file) {
        // Without a server object nothing is checked. A non-Invocable engine also skips every
        // check without a log entry.
        ScriptEngine engine = ScriptEngineGenerator.getEngine();
        Object server = ScriptEngineGenerator.getServer();
        if (server == null) {
            LOGGER.warn("The execution script is empty!");
            return;
        }
        if (engine instanceof Invocable) {
            Invocable invocable = (Invocable) engine;
            handleRequests(requests, invocable, holder, server, file);
        }
    }

    private void handleRequests(@NotNull final List<VersionRangeMatchRequest> requests,
                                @NotNull final Invocable invocable, @NotNull final ProblemsHolder holder, Object server,
                                @NotNull final PsiFile file) {
        try {
            for (VersionRangeMatchRequest request : requests) {
                String versionRange = request.getMyVersionRange();
                String installedVersion = request.getMyInstalledVersion();
                String isValid = ObjectUtils
                        .tryCast(invocable.invokeMethod(server, METHOD_IS_VALID, installedVersion), String.class);
                String isValidRange = ObjectUtils.tryCast(
                        invocable.invokeMethod(server, METHOD_IS_VALID_RANGE, versionRange), String.class);
                if (isValid == null || isValidRange == null || FALSE.equals(isValid) || FALSE.equals(isValidRange)) {
                    LOGGER.warn("The installedVersion or versionRange is invalid.");
                    continue;
                }
                Boolean isDoMatch = ObjectUtils
                        .tryCast(invocable.invokeMethod(server, METHOD_DO_MATCH, installedVersion, versionRange),
                                Boolean.class);
                if (!Boolean.TRUE.equals(isDoMatch)) {
                    String installVersion = String.format(Locale.ROOT, "%s@%s", request.getMyVersionName(),
                            installedVersion);
                    String message = ResourceEditorBundle
                            .message("harmony.editor.inspections.package.json.dependency.version.not.matched",
                                    installVersion, versionRange);
                    holder.registerProblem(request.getVersionValue(), message,
                            ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                            new LocalQuickFix[]{getQuickFix(file)});
                    PackageJsonUpdateNotifier.getInstance(file.getProject()).addIsShowNotification(file);
                }
            }
        } catch (ScriptException | NoSuchMethodException exception) {
            LOGGER.warn("execute fail");
        }
    }
}
