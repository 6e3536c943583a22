/*
 * Collects every file that a set of visual files depends on, directly or through nested custom
 * components, along with the package versions those components need. The constructor does a
 * depth-first walk that shares one file set. For each visual file it adds the file to the set,
 * scans its text and its matching .ets source for resource references and imports, and walks each
 * "type" path that names another custom component as a .visual file. Paths under oh_modules are
 * not walked. Instead their names are looked up in the module's oh-package.json5, and any version
 * found is appended to a per-section string map. After construction, the two getters return what
 * was gathered.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.impl.JavaScriptFromClauseImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptImportSpecifierImpl;
import com.huawei.bitfun.uidesigner.extractor.Extractor;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.visitor.EtsPsiWalkingVisitor;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * this class is a util for search custom component dependency
 */
public class CustomCompUtil {
    /**
     * Name of the package manifest, read from the root directory of the module that holds the
     * visual file.
     */
    private static final String PACKAGE_FILE_NAME = "oh-package.json5";

    // save all the dependency files' virtualFile
    private final HashSet<VirtualFile> fileSet = new HashSet<>();

    /**
     * Maps each manifest section name to a comma-joined list of "name": "version" pairs found so
     * far. Both keys start as empty strings so updateDependenciesMap can append without a null
     * check.
     */
    private final HashMap<String, String> dependenciesMap = new HashMap<>() {
        {
            this.put("dependencies", "");
            this.put("devDependencies", "");
        }
    };

    /**
     * The whole traversal runs inside the constructor, so the instance is complete once built and
     * the getters only read the stored state.
     */
    public CustomCompUtil(Project project, VirtualFile[] files) {
        // based on the files list, continue more level dependency traverse
        findCustomCompFiles(project, files);
    }

    /**
     * Every root is walked with the same fileSet, so a file reachable from several roots is
     * visited only once.
     */
    private void findCustomCompFiles(Project project, VirtualFile[] files) {
        for (VirtualFile file : files) {
            searchCustomComp(project, file);
        }
    }

    /**
     * One recursive step. A null file, which is what an unresolved path produces, and a file with
     * no PSI are both skipped without error.
     */
    private void searchCustomComp(Project project, VirtualFile file) {
        if (file == null) {
            return;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            return;
        }

        // contain the current visual file; a file already visited is not traversed again
        if (!fileSet.add(file)) {
            return;
        }

        // Text of the visual file as parsed. Every regular expression scan below runs on this
        // text.
        String fileContent = psiFile.getText();

        // find the dependency resource files of the visual content
        findResourceFiles(file, fileContent, project);

        // parsing the corresponding ets file to obtain its resources and imported dependencies
        findResourceAndDependencyInETS(file, project);

        // match "type": "/path to custom Components" in visual content
        HashSet<String> typeSet = getRegularExpressionMatcher(fileContent, "(\"type\": \"/.*\")");

        // match "/path to custom Components" in visual content
        HashSet<String> customCompPathSet = new HashSet<>();
        for (String type : typeSet) {
            // Splitting a match such as "type": "/entry/src/main/supervisual/pages/Card" on quotes
            // gives "", "type", ": ", "/entry/src/main/supervisual/pages/Card" (split drops the
            // trailing empty string), so index 3 is the component path.
            String compPath = type.split("\"")[3];
            customCompPathSet.add(compPath);
        }

        // Component paths in "type" begin with a slash and are relative to the project base path.
        String basePath = project.getBasePath();
        for (String compPath : customCompPathSet) {
            // oh_modules/x/x/x maybe import dependencies, so we jump out oh_modules first
            if (compPath.startsWith("/oh_modules/")) {
                // find the corresponding dependency version in the oh-package.json5 file
                findDependencyInVisual(file, compPath);

                // since compPath is oh_modules, it can be skipped.
                continue;
            }

            // concat the component path with baseDir and the .visual suffix to get virtual file
            String absCompPath = basePath + compPath + ".visual";

            // For example, base /proj and path /entry/src/main/supervisual/pages/Card give
            // /proj/entry/src/main/supervisual/pages/Card.visual.
            VirtualFile virtualFile = getVirtualFile(absCompPath);
            // getVirtualFile returns null when nothing exists at the path, and the recursive call
            // then returns at once.
            searchCustomComp(project, virtualFile);
        }
    }

    /**
     * Returns each distinct whole match (group 0) of the pattern, compiling the pattern on every
     * call. Because the results go into a HashSet, their order is not kept.
     */
    private HashSet<String> getRegularExpressionMatcher(String fileContent, String Expression) {
        Pattern pattern = Pattern.compile(Expression);
        Matcher matcher = pattern.matcher(fileContent);
        HashSet<String> fieldsSet = new HashSet<>();
        while (matcher.find()) {
            String mediaResource = matcher.group();
            fieldsSet.add(mediaResource);
        }
        return fieldsSet;
    }

    /**
     * Resolves each $r('app.media.…') reference with ResourceUtil.parseRPath relative to the
     * visual file. References that do not resolve are dropped.
     */
    private void findMediaFile(VirtualFile file, String fileContent) {
        // match "$r('app.media.xx')" in visual content
        HashSet<String> mediaResourceSet = getRegularExpressionMatcher(fileContent, "\\$r\\('app\\.media\\..*'\\)");
        for (String mediaResource : mediaResourceSet) {
            Optional<String> mediaPath = ResourceUtil.parseRPath(file, mediaResource);
            if (mediaPath.isPresent()) {
                // gen media virtual file and add into the set
                VirtualFile virtualFile = getVirtualFile(mediaPath.get());
                fileSet.add(virtualFile);
            }
        }
    }

    /**
     * Uses the same scheme for $rawfile('…') references, which are resolved by
     * ResourceUtil.parseRawfilePath.
     */
    private void findRawFile(VirtualFile file, String fileContent) {
        HashSet<String> rawfileResourceSet = getRegularExpressionMatcher(fileContent, "\\$rawfile\\('.*'\\)");
        for (String rawfileResource : rawfileResourceSet) {
            Optional<String> rawfilePath = ResourceUtil.parseRawfilePath(file, rawfileResource);
            if (rawfilePath.isPresent()) {
                VirtualFile virtualFile = getVirtualFile(rawfilePath.get());
                fileSet.add(virtualFile);
            }
        }
    }

    /**
     * Matches relative or absolute paths ending in a listed image extension and resolves each with
     * ResourceUtil.parseSrcPath. The resolver also receives the literal "ets" and the module's
     * stage-mode flag from the project's ConfigProvider.
     */
    private void findSrcFile(VirtualFile file, Project project, String fileContent) {
        HashSet<String> srcResourceSet = getRegularExpressionMatcher(fileContent, "(\\.){0,2}\\/.*\\.(png|jpg|jpeg|svg|gif|bmp|webp)");
        ConfigProvider configProvider = VisualProjectManager.getProvider(project.getBasePath());
        boolean isStage = configProvider.isStageMode(file);
        for (String srcResource : srcResourceSet) {
            Optional<String> srcPath = ResourceUtil.parseSrcPath(file, srcResource, "ets", isStage);
            if (srcPath.isPresent()) {
                // gen src virtual file and add into the set
                VirtualFile virtualFile = getVirtualFile(srcPath.get());
                fileSet.add(virtualFile);
            }
        }
    }

    /**
     * Matches $r('app.<kind>.…') for plural, string, color, media and float, and resolves each to
     * the JSON file that declares it. Media references are therefore matched here as well as in
     * findMediaFile, and fileSet keeps a single copy of each file.
     */
    private void findJsonFile(VirtualFile file, String fileContent) {
        HashSet<String> jsonFileSet = getRegularExpressionMatcher(fileContent, "\\$r\\(\\'app\\.(?<name>plural|string|color|media|float)\\..*\\'.*\\)");
        for (String jsonFileResource : jsonFileSet) {
            Optional<String> jsonfilePath = ResourceUtil.parseJsonPath(file, jsonFileResource);
            if (jsonfilePath.isPresent()) {
                VirtualFile virtualFile = getVirtualFile(jsonfilePath.get());
                fileSet.add(virtualFile);
            }
        }
    }

    /**
     * Runs all four scanners on the same text. It is called for both the visual content and the
     * text taken from the .ets source, so resources found in either one end up in fileSet.
     */
    private void findResourceFiles(VirtualFile file, String fileContent, Project project) {
        // find media files
        findMediaFile(file, fileContent);
        // find rawfile
        findRawFile(file, fileContent);
        // find json files: element/color.json...
        findJsonFile(file, fileContent);
        // find src files
        findSrcFile(file, project, fileContent);
    }

    /**
     * Maps the visual file to its .ets source, e.g. /m/src/main/supervisual/pages/A.visual becomes
     * /m/src/main/ets/pages/A.ets, and returns quietly if that file or its PSI is missing. It then
     * makes two passes: EtsPsiWalkingVisitor fills the Extractor, whose output feeds the resource
     * scanners, and a second visitor collects the module names of the imports.
     */
    private void findResourceAndDependencyInETS(VirtualFile file, Project project) {
        String filePath = file.getPath();
        Extractor extractor = new Extractor();
        String etsPath = filePath.replace("src/main/supervisual", "src/main/ets").replace(".visual", ".ets");

        VirtualFile virtualFile = getVirtualFile(etsPath);
        if (virtualFile == null) {
            return;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        if (psiFile == null) {
            return;
        }
        Optional<PsiFile> pFile = Optional.of(psiFile);

        // parsing ets file
        pFile.get().accept(new EtsPsiWalkingVisitor(extractor, pFile.get(), true));

        // find resources in ets file
        String fileContent = extractor.getDataAndMethod();
        // The visual file, not the .ets file, is passed as the reference point for resource
        // resolution.
        findResourceFiles(file, fileContent, project);

        // find the dependency in the ets file
        HashSet<String> clauseList = new HashSet<>();
        pFile.get().accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                // The walk descends into every node except import declarations. Those are read
                // directly and not walked further.
                if (!(element instanceof JavaScriptImportDeclarationImpl)) {
                    super.visitElement(element);
                    return;
                }
                for (PsiElement childElement : element.getChildren()) {
                    if (childElement instanceof JavaScriptFromClauseImpl) {
                        JavaScriptImportSpecifier expression = ((JavaScriptFromClauseImpl) childElement).getImportSpecifier();
                        if (expression instanceof JavaScriptImportSpecifierImpl) {
                            PsiElement el = expression.getFirstChild();
                            // remove redundant characters
                            String clause = el.getText().replace("\"", "");
                            clauseList.add(clause);
                        }
                    }
                }
            }
        });
        // transfer hash set to json array
        Gson gson = new Gson();
        // The set is turned into a JSON array with Gson and then read back one string at a time.
        String clause = gson.toJson(clauseList);
        JsonArray clauseArray = new Gson().fromJson(clause, JsonArray.class);

        // look up each imported module in the oh-package.json5 file
        for (JsonElement element : clauseArray) {
            findDependencyInETS(file, element.getAsString());
        }
    }

    private void findPackageJsonDependency(VirtualFile file, String dependencyPath) {
        String filePath = file.getPath();
        // Everything from /src/main/supervisual/ onward is cut from the path, so
        // /p/lib/src/main/supervisual/pages/A.visual reads /p/lib/oh-package.json5.
        String modulePath = filePath.replaceFirst("/src/main/supervisual/.*", "");
        Path packageJsonPath = Paths.get(modulePath, PACKAGE_FILE_NAME);

        String targetPackageJson = DocumentUtil.getDocumentString(packageJsonPath);
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(targetPackageJson);
        // If the manifest text does not parse as a JSON object, nothing is recorded for this
        // dependency.
        if (jsonObjectOpt.isPresent()) {
            JsonObject jsonObj = jsonObjectOpt.get();
            // corresponding version of dependency could be both in dependencies and devDependencies, so both of them
            // are searched
            updateDependenciesMap(jsonObj, dependencyPath, "dependencies");
            updateDependenciesMap(jsonObj, dependencyPath, "devDependencies");
        }
    }

    // turns /oh_modules/<name>/src/main/supervisual/... into the dependency name @<name>
    private void findDependencyInVisual(VirtualFile file, String compPath) {
        // For example, /oh_modules/xyz/src/main/supervisual/pages/Card yields @xyz, which is then
        // looked up as a manifest key.
        String dependencyPath = compPath.replaceFirst("/oh_modules/", "@")
                .replaceFirst("/src/main/supervisual/.*", "");

        findPackageJsonDependency(file, dependencyPath);
    }

    // ohos/xxx - version
    private void findDependencyInETS(VirtualFile file, String dependencyPath) {
        // Module names taken from imports are already in manifest-key form, so they go straight to
        // the lookup.
        findPackageJsonDependency(file, dependencyPath);
    }

    private void updateDependenciesMap(JsonObject jsonObj, String dependencyPath, String key) {
        Optional<JsonElement> dependencyVersionEle = Optional.ofNullable(jsonObj.get(key))
                .map(JsonElement::getAsJsonObject)
                .map(depObj -> depObj.get(dependencyPath));
        if (dependencyVersionEle.isEmpty()) {
            return;
        }
        String version = dependencyVersionEle.get().getAsString();
        String dependencyValue = dependenciesMap.get(key);
        String newDependencyValue = "\"" + dependencyPath + "\":" + " \"" + version + "\"";
        if (dependencyValue.contains(newDependencyValue)) {
            return;
        }
        if (dependencyValue.isEmpty()) {
            dependenciesMap.put(key, dependencyValue + newDependencyValue);
        } else {
            dependenciesMap.put(key, dependencyValue + "," + newDependencyValue);
        }
    }

    private VirtualFile getVirtualFile(String filePath) {
        // Normalizes separators with FileUtil.normalize, then looks the path up in the local file
        // system. The result is null when no file is known at that path.
        File targetFile = new File(FileUtil.normalize(filePath));
        return LocalFileSystem.getInstance().findFileByIoFile(targetFile);
    }

    /**
     * Returns a new list holding the collected files in HashSet iteration order. The starting
     * visual files are included.
     */
    public ArrayList<VirtualFile> getCustomCompFileList() {
        return new ArrayList<>(fileSet);
    }

    /**
     * Returns the map itself rather than a copy. Its values are the comma-joined fragments, and a
     * value stays empty if nothing was found for that section.
     */
    public HashMap<String, String> getDependenciesMap() {
        return dependenciesMap;
    }
}
