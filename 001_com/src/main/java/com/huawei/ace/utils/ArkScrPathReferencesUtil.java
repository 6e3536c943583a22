/*
 * Collects PSI references that point at a given directory from two kinds of JSON config: the
 * srcPath of each module in the project-root build-profile.json5, and the "file:" values under
 * dependencies and devDependencies in each oh-package.json5 or package.json found by walking the
 * project tree. Each candidate string is split into path-segment references by
 * ArkModuleSrcPathReferenceSet. A reference is kept only when the path prefix ending at that
 * segment resolves to the directory's own canonical path. The results are appended after a
 * caller-supplied list, skipping any reference whose element is already there, and PSI and VFS
 * reads run inside ApplicationUtils read actions.
 */
package com.huawei.ace.utils;

import com.huawei.ace.refactor.ArkModuleSrcPathReferenceSet;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Ark Compiler scenario module 路径 srcPath 工具
 */
public class ArkScrPathReferencesUtil {
    public static final String DOT_SLASH = "./";
    public static final String FILE_COLON = "file:";

    public static final String DOT = ".";
    public static final String BUILD_PROFILE_JSON_5 = "build-profile.json5";
    public static final String PACKAGE_JSON = "package.json";
    public static final String MODULES = "modules";
    public static final String DEPENDENCIES = "dependencies";
    public static final String DEV_DEPENDENCIES = "devDependencies";

    private static final Logger LOG = LogThreshold.getLogger(ArkScrPathReferencesUtil.class);

    /**
     * 将两个引用列表进行合并
     *
     * @param superReferenceList 第一个引用列表
     * @param referenceList 第二个引用列表
     * @return 合并后的列表
     */
    public static List<PsiReference> referencesListMerge(@NotNull List<PsiReference> superReferenceList,
        @NotNull List<PsiReference> referenceList) {
        // Starts from a copy of the first list, so its entries keep their order and take
        // precedence over the second list.
        List<PsiReference> references = new ArrayList<>(superReferenceList);
        referenceList.forEach(reference -> {
            // The check runs against the growing result, so two references from the second list on
            // the same element are also collapsed to the first one.
            if (!isContained(reference, references)) {
                references.add(reference);
            }
        });
        return references;
    }

    // 判断引用列表中是否已经包含
    private static boolean isContained(@NotNull PsiReference reference, @NotNull List<PsiReference> references) {
        // Duplicates are decided by the referencing element, not by the range inside it, so two
        // segment references on one JsonValue count as the same.
        return references.stream().anyMatch(ref -> ref.getElement().equals(reference.getElement()));
    }

    // 解析项目下的所有package.json，获取dependencies段的jsonValue
    private static List<JsonValue> getDependenciesJsonValueList(PsiDirectory element) {
        return ApplicationUtils.computableReadAction(() -> {
            List<JsonValue> valueList = new ArrayList<>();
            String projectPath = element.getProject().getBasePath();
            if (projectPath == null) {
                return valueList;
            }
            // An empty second segment makes Paths.get resolve to the project base path itself.
            PsiDirectory projectPsiFile = Optional.ofNullable(getVirtualFileByPath(projectPath, ""))
                .map(virtualFile -> PsiManager.getInstance(element.getProject()).findDirectory(virtualFile))
                .orElse(null);
            if (projectPsiFile == null) {
                return valueList;
            }

            // 递归遍历项目下的文件, 忽略node_modules，oh_modules和 . 开头文件夹
            getDependenciesValue(projectPsiFile, valueList);
            return valueList;
        });
    }

    /**
     * 获取包含此文件的引用列表
     *
     * @param element PsiDirectory
     * @param superReferenceList 原始列表
     * @return 合并后的列表
     */
    public static Collection<PsiReference> getReferenceList(@NotNull PsiDirectory element,
        @NotNull List<PsiReference> superReferenceList) {
        List<PsiReference> referenceList = new ArrayList<>();
        // 获取到所有的包含此文件名的srcPath
        addSrcPathReferences(element, referenceList);
        addDependenciesReferences(element, referenceList);
        // References already in superReferenceList win over newly found ones that share an
        // element.
        return referencesListMerge(superReferenceList, referenceList);
    }

    private static void addSrcPathReferences(@NotNull PsiDirectory element, @NotNull List<PsiReference> referenceList) {
        referenceList.addAll(getSrcPathPsiReferences(element));
    }

    @NotNull
    private static List<PsiReference> getSrcPathPsiReferences(@NotNull PsiDirectory element) {
        List<PsiReference> newList = new ArrayList<>();
        ApplicationUtils.readAction(() -> {
            String projectPath = element.getProject().getBasePath();
            if (projectPath == null) {
                return;
            }

            // 获取项目下build-profile.json5中的srcPath的jsonValue即路径
            List<JsonValue> srcPathList = getSrcPathJsonValueList(element, projectPath);
            addNewList(element, newList, projectPath, srcPathList);
        });
        return newList;
    }

    private static void addNewList(@NotNull PsiDirectory element, @NotNull List<PsiReference> newList,
        @NotNull String projectPath, @NotNull List<JsonValue> srcPathList) {
        srcPathList.forEach(jsonValue -> {
            // The JSON text includes its quotes, so it is unquoted before being treated as a path.
            String filePath = StringUtil.unquoteString(jsonValue.getText());

            // 判断路径下或者路径包含顶层目录
            if (!isTargetUsageSrcPath(element, filePath, projectPath)) {
                return;
            }

            Arrays.stream(new ArkModuleSrcPathReferenceSet(filePath, jsonValue, 0, false, false).getAllReferences())
                    .forEach(reference -> {
                        // The end offset marks where this segment ends and is used to cut the
                        // srcPath down to the prefix the segment covers.
                        int endOffset = reference.getRangeInElement().getEndOffset();
                        String referencePath = Optional.ofNullable(
                                getVirtualFileByPath(projectPath, getSrcPathIndexPath(filePath, endOffset)))
                                .map(VirtualFile::getCanonicalPath)
                                .orElse(null);
                        String currentPath = Optional.of(element.getVirtualFile())
                                .map(VirtualFile::getCanonicalPath)
                                .orElse(null);
                        // Only the segment whose prefix resolves exactly to this directory is
                        // kept, so a srcPath normally contributes at most one reference.
                        if (referencePath != null && referencePath.equals(currentPath)) {
                            newList.add(reference);
                        }
                    });
        });
    }

    /**
     * 函数说明: 根据索引获取srcPath路径所包含的本级目录及上级目录的相对路径
     *
     * @param srcPath 输入的srcPath
     * @param endOffset 索引
     * @return 获取索引下srcPath中的路径
     */
    @NotNull
    private static String getSrcPathIndexPath(@NotNull String srcPath, int endOffset) {
        // Trace for srcPath "./entry/src" with endOffset 8: substring(0, 7) is "./entry", then the
        // leading "./" is dropped to give "entry". With endOffset 2 the prefix is ".", which maps
        // to "" and so to the project root.
        String indexPath = StringUtils.substring(srcPath, 0, endOffset - 1);
        if (DOT.equals(indexPath)) {
            return "";
        }
        // The first two characters are removed without checking them, so this assumes the prefix
        // starts with "./".
        return StringUtils.substring(indexPath, DOT_SLASH.length());
    }

    /**
     * 模块的路径拼接上与自身模块的相对路径生成新的路径对应的虚拟文件
     *
     * @param pathFirst 模块的路径
     * @param pathSecond 路径之二比如相对路径
     * @return VirtualFile 模块的路径拼接上与自身模块的相对路径生成新的路径对应的虚拟文件
     */
    @Nullable
    private static VirtualFile getVirtualFileByPath(@NotNull String pathFirst, @NotNull String pathSecond) {
        // Returns null when nothing exists at the joined path on the local file system.
        return LocalFileSystem.getInstance().findFileByNioFile(Paths.get(pathFirst, pathSecond));
    }

    // 遍历所有项目下的文件夹和层级文件夹，为package.json的子元素
    private static void getDependenciesValue(@NotNull PsiDirectory parent, @NotNull List<JsonValue> valueList) {
        ApplicationUtils.readAction(() -> {
            // Both sections are read from the same directory's config file, dependencies first,
            // then devDependencies.
            addDependenciesValue(valueList, parent, DEPENDENCIES);
            addDependenciesValue(valueList, parent, DEV_DEPENDENCIES);

            // 递归查找其他模块的 package.json 文件
            Arrays.stream(Optional.of(parent.getChildren()).orElse(new PsiElement[0]))
                .forEach(psiElement -> {
                    // Recurses only into subdirectories; files are ignored here because
                    // addDependenciesValue looks each config file up by name.
                    if (psiElement instanceof PsiDirectory && !isExcludedDirectory((PsiDirectory) psiElement)) {
                        getDependenciesValue((PsiDirectory) psiElement, valueList);
                        return;
                    }
                });
        });
    }

    // 判断是否为需要忽略的目录：node_modules、oh_modules 或以 . 开头的文件夹
    private static boolean isExcludedDirectory(@NotNull PsiDirectory psiElement) {
        // Any directory whose name starts with a dot is skipped, including hidden tool folders.
        return "node_modules".equals(psiElement.getName()) || "oh_modules".equals(psiElement.getName())
            || psiElement.getName().startsWith(DOT);
    }

    // 查找目录下的oh-package.json5/package.json文件，抽取dependencies子节点下的所有键值对
    private static void addDependenciesValue(@NotNull List<JsonValue> valueList, @NotNull PsiDirectory psiElement,
        @NotNull String dependencies) {
        // oh-package.json5 takes priority, and package.json is read only when it is absent from
        // this directory.
        PsiFile file = psiElement.findFile("oh-package.json5");
        if (file == null) {
            file = psiElement.findFile(PACKAGE_JSON);
        }
        // Only an object-valued section is used. Every property value is added whatever its form,
        // and values without the "file:" prefix are dropped later by isTargetDependenciesPath.
        Optional.ofNullable(file)
            .map(PsiFile::getVirtualFile)
            .map(virtualFile -> findFirstJsonObject(virtualFile, psiElement))
            .map(jsonObject -> jsonObject.findProperty(dependencies))
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonObject)
            .map(jsonValue -> (JsonObject) jsonValue)
            .map(jsonObject -> PsiTreeUtil.getChildrenOfTypeAsList(jsonObject, JsonProperty.class))
            .orElse(new ArrayList<>())
            .forEach(jsonProperty -> valueList.add(jsonProperty.getValue()));
    }

    @Nullable
    private static JsonObject findFirstJsonObject(VirtualFile virtualFile, PsiDirectory element) {
        // Takes the first top-level JsonObject of the file's PSI, and returns null when the file
        // has no PSI or no such object.
        return ApplicationUtils.computableReadAction(() ->
            Optional.ofNullable(PsiManager.getInstance(element.getProject()).findFile(virtualFile))
            .map(psiFile -> PsiTreeUtil.getChildrenOfTypeAsList(psiFile, JsonObject.class))
            .orElse(new ArrayList<>())
            .stream()
            .findFirst()
            .orElse(null));
    }

    @NotNull
    private static List<JsonValue> getSrcPathJsonValueList(@NotNull PsiDirectory element,
        @NotNull String projectPath) {
        // Only build-profile.json5 at the project root is read. Non-object entries of modules and
        // objects without srcPath are skipped.
        return ApplicationUtils.computableReadAction(() -> Optional.ofNullable(
                getVirtualFileByPath(projectPath, BUILD_PROFILE_JSON_5))
            .map(virtualFile -> findFirstJsonObject(virtualFile, element))
            .map(jsonObject -> jsonObject.findProperty(MODULES))
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(JsonArray::getValueList)
            .orElse(new ArrayList<>())
            .stream()
            .filter(jsonValue -> jsonValue instanceof JsonObject)
            .map(jsonValue -> (JsonObject) jsonValue)
            .map(jsonObject -> jsonObject.findProperty("srcPath"))
            .filter(Objects::nonNull)
            .map(JsonProperty::getValue)
            .collect(Collectors.toList()));
    }

    private static boolean isTargetDependenciesPath(PsiDirectory element, JsonValue jsonValue) {
        return ApplicationUtils.computableReadAction(() -> {
            // Only local-path dependencies are considered. For example, "\"file:../lib\"" is
            // unquoted and yields "../lib", while a version string such as "^1.0.0" yields null.
            String relativePath = Optional.ofNullable(jsonValue.getText())
                .map(StringUtil::unquoteString)
                .filter(text -> text.startsWith(FILE_COLON))
                .map(text -> StringUtils.substring(text, FILE_COLON.length()))
                .orElse(null);
            if (relativePath == null) {
                LOG.warn("jsonValue get relativePath is null");
                return false;
            }
            // Local dependency paths are relative to the directory holding the config file, not to
            // the project root.
            String modulePath = getModulePath(jsonValue);
            if (modulePath == null) {
                LOG.warn("jsonValue findModuleModelByPsiElement is null");
                return false;
            }
            VirtualFile relativeVirtualFile = getVirtualFileByPath(modulePath, relativePath);
            if (relativeVirtualFile == null) {
                LOG.warn("modulePath and relativePath get virtualFile is null");
                return false;
            }
            VirtualFile currentVfs = element.getVirtualFile();
            // Non-strict check, so a dependency pointing at this directory itself also matches, as
            // well as one pointing inside it.
            return VfsUtilCore.isAncestor(currentVfs, relativeVirtualFile, false);
        });
    }

    @Nullable
    private static String getModulePath(@NotNull JsonValue jsonValue) {
        // Returns the canonical path of the folder containing the JSON file, or null if any step
        // is missing.
        return Optional.ofNullable(jsonValue.getContainingFile())
            .map(PsiFile::getParent)
            .map(PsiDirectory::getVirtualFile)
            .map(VirtualFile::getCanonicalPath)
            .orElse(null);
    }

    // 函数说明：path 去掉 "./" 后拼接到项目路径下，判断得到的文件是否位于此文件夹内（含文件夹本身）
    // [element element对象，path 传入的路径字符串，projectPath 项目路径]
    // return boolean 此文件夹是否为 path 对应文件的上级目录或其本身
    private static boolean isTargetUsageSrcPath(@NotNull PsiDirectory element, @NotNull String path,
        @NotNull String projectPath) {
        // The first two characters are dropped unconditionally, so srcPath values are expected to
        // begin with "./"; "./entry" becomes "entry".
        String relativePath = StringUtils.substring(path, DOT_SLASH.length());
        VirtualFile relativeVirtualFile = getVirtualFileByPath(projectPath, relativePath);
        if (relativeVirtualFile == null) {
            return false;
        }
        VirtualFile currentVfs = element.getVirtualFile();
        // Passing false makes this directory count as an ancestor of itself.
        return VfsUtilCore.isAncestor(currentVfs, relativeVirtualFile, false);
    }

    private static void addDependenciesReferences(@NotNull PsiDirectory element,
        @NotNull List<PsiReference> referenceList) {
        referenceList.addAll(getDependenciesReferences(element));
    }

    @NotNull
    private static List<PsiReference> getDependenciesReferences(@NotNull PsiDirectory element) {
        // Runs the whole project scan inside one read action.
        return ApplicationUtils.computableReadAction(() -> {
            List<PsiReference> newList = new ArrayList<>();
            List<JsonValue> dependenciesPathList = getDependenciesJsonValueList(element);
            dependenciesPathList.forEach(jsonValue -> addDependenciesList(element, newList, jsonValue));
            return newList;
        });
    }

    private static void addDependenciesList(@NotNull PsiDirectory element, @NotNull List<PsiReference> newList,
        @NotNull JsonValue jsonValue) {
        // Filters out non-"file:" values and targets outside this directory before any references
        // are built.
        if (!isTargetDependenciesPath(element, jsonValue)) {
            return;
        }
        String filePath = StringUtil.unquoteString(jsonValue.getText());
        String strValue = StringUtils.substring(filePath, FILE_COLON.length());
        // The start offset FILE_COLON.length() tells the reference set that the path begins after
        // the "file:" prefix in the value text.
        Arrays.stream(
            new ArkModuleSrcPathReferenceSet(strValue, jsonValue, FILE_COLON.length(), false, false).getAllReferences()
        ).forEach(reference -> {
            // Looked up again for each reference. A null here skips every reference of this value.
            String modulePath = getModulePath(jsonValue);
            if (modulePath == null) {
                LOG.warn("jsonValue getModulePath is null");
                return;
            }
            // The segment end is shifted back by the five characters of "file:" so that it indexes
            // into strValue instead of the full value text.
            int endOffset = reference.getRangeInElement().getEndOffset() - FILE_COLON.length();
            String referencePath = Optional.ofNullable(
                    getVirtualFileByPath(modulePath, getDependenciesIndexPath(strValue, endOffset)))
                    .map(VirtualFile::getCanonicalPath)
                    .orElse(null);
            String currentPath = Optional.of(element.getVirtualFile())
                    .map(VirtualFile::getCanonicalPath)
                    .orElse(null);
            // As with srcPath, only the segment whose prefix resolves exactly to this directory is
            // kept.
            if (referencePath != null && referencePath.equals(currentPath)) {
                newList.add(reference);
            }
        });
    }

    @NotNull
    private static String getDependenciesIndexPath(@NotNull String filePath, int endOffset) {
        // Trace for strValue "../lib" with endOffset 7: substring(0, 6) is "../lib". It does not
        // start with "./", so it is returned unchanged and resolved against the module path.
        String indexPath = StringUtils.substring(filePath, 0, endOffset - 1);
        if (DOT.equals(indexPath)) {
            return "";
        }
        // Unlike getSrcPathIndexPath, the "./" is stripped only when present, because dependency
        // paths may start with "../" or a bare folder name.
        if (indexPath.startsWith(DOT_SLASH)) {
            return StringUtils.substring(indexPath, DOT_SLASH.length());
        }
        return indexPath;
    }
}
