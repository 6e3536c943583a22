package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.intellij.json.JsonFileType;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resource module common utility class
 */
public class ResourceUtils {
    /**
     * Key of the common prefix in the resource reference in the json and xml files
     */
    public static final String MEDIA_REFERENCE_IN_JSON_XML = "$media:";
    /**
     * Key of the common prefix in resources referenced by ets code
     */
    public static final String MEDIA_REFERENCE_IN_ETS = "app.media.";
    /**
     * Key of the common prefix in the resource reference of the java file
     */
    public static final String MEDIA_REFERENCE_IN_JAVA = "Media_";

    private static final Logger LOG = LogLabelUtil.getLogger(ResourceUtils.class);

    /**
     * The regular expression that's matched against a resource references. An example is "$string:app_name".
     */
    private static final Pattern RESOURCE_REFERENCE_PATTERN = Pattern.compile("\\$[a-z]+:[0-9a-zA-Z_-]+");

    private ResourceUtils() {
    }

    /**
     * Check whether the value is a resource reference
     *
     * @param value a string value to be checked
     * @return Is it a resource reference
     */
    public static boolean isValidReference(@Nullable String value) {
        // Null and empty return false before the matcher runs. matches() tests the whole string:
        // "$string:app_name" passes, but "$String:app_name" or a reference with text around it
        // fails.
        return StringUtil.isNotEmpty(value)
            && RESOURCE_REFERENCE_PATTERN.matcher(value).matches();
    }

    /**
     * Obtain the resource file type based on the json file in the element directory
     * It is used to quickly determine whether the key is repeated
     *
     * @param psiFile json file to parse
     * @return resource file type
     */
    @Nullable
    public static ResourceType getTypeOfElementJson(@NotNull PsiFile psiFile) {
        if (psiFile instanceof JsonFile) {
            JsonFile jsonFile = (JsonFile) psiFile;
            PsiDirectory dir = jsonFile.getContainingDirectory();
            if (dir != null && StringUtil.equals(dir.getName(), ResourceFolderType.ELEMENT.getName())) {
                JsonValue jsonValue = jsonFile.getTopLevelValue();
                if (!(jsonValue instanceof JsonObject)) {
                    return null;
                }
                List<JsonProperty> properties = ((JsonObject) jsonValue).getPropertyList();
                // Exactly one top-level key is required, as in {"string": [...]}. An empty object,
                // or a file with both "string" and "color", yields null.
                if (properties.size() != 1) {
                    return null;
                }
                // Cannot fail, since the list has exactly one entry.
                JsonProperty jsonProperty = properties.stream().findFirst().get();
                String name = jsonProperty.getName();
                return ResourceType.fromTypeName(name);
            }
        }
        return null;
    }

    /**
     * Compare element resource files for display order
     * Json files come first. Files in folders without a qualifier come before files in qualifier folders,
     * qualifier folders are ordered by their folder configuration, and the file path decides the rest.
     *
     * @param file1 a file to be compared with file2
     * @param file2 a file to be compared with file1
     * @return negative, zero or positive as file1 sorts before, together with or after file2
     */
    public static int compareElementResourceFiles(VirtualFile file1, VirtualFile file2) {
        if (Objects.equals(file1, file2)) {
            return 0;
        }
        if (file1 == null || file2 == null) {
            // The case where both are null is handled above; a null file sorts after any non-null
            // file.
            return file1 != null ? -1 : 1;
        }
        return compareElementResourceFilesInternal(file1, file2);
    }

    @SuppressWarnings("ConstantConditions")
    private static int compareElementResourceFilesInternal(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
        boolean isJsonFile1 = file1.getFileType() == JsonFileType.INSTANCE;
        boolean isJsonFile2 = file2.getFileType() == JsonFileType.INSTANCE;
        // JSON files sort before files of every other type.
        if (isJsonFile1 != isJsonFile2) {
            return isJsonFile1 ? -1 : 1;
        }

        // The grandparent is the qualifier folder: for resources/base/element/string.json it is
        // "base". Each file is expected to have a parent directory here.
        VirtualFile parent1 = file1.getParent().getParent();
        VirtualFile parent2 = file2.getParent().getParent();
        // With the same qualifier folder, or one that has no parent, full path order decides.
        if (parent1 == null || parent2 == null || parent1.equals(parent2)) {
            // same or missing qualifier folder
            return file1.getPath().compareTo(file2.getPath());
        }

        String name1 = parent1.getName();
        String name2 = parent2.getName();
        // A '-' in the folder name marks a qualifier; plain names such as "base" sort first.
        boolean hasQualifier1 = name1.indexOf('-') != -1;
        boolean hasQualifier2 = name2.indexOf('-') != -1;
        if (hasQualifier1 != hasQualifier2) {
            return hasQualifier1 ? 1 : -1;
        }

        if (hasQualifier1) {
            FolderProperty folderOneProperty = FolderProperty.getConfigForFolder(name1);
            FolderProperty folderTwoProperty = FolderProperty.getConfigForFolder(name2);
            // Folders whose name parses to a configuration come before those that do not. Two
            // unparsed names fall back to name order, then path order.
            if (folderOneProperty != null && folderTwoProperty != null) {
                return folderOneProperty.compareTo(folderTwoProperty);
            }
            if (folderOneProperty != null) {
                return -1;
            }
            if (folderTwoProperty != null) {
                return 1;
            }
            int delta = name1.compareTo(name2);
            if (delta != 0) {
                return delta;
            }
        }

        return file1.getPath().compareTo(file2.getPath());
    }

    /**
     * Check whether its parent directory is a resource subdirectory
     *
     * @param psiFile            The file to be checked
     * @param resourceFolderType Resource subdirectory types, if null, as long as it is a resource subdirectory that conforms to the naming rules
     * @return whether the file is in a resource subdirectory
     */
    public static boolean isInResourceSubdirectory(@NotNull PsiFile psiFile, @Nullable ResourceFolderType resourceFolderType) {
        // The original file is used so that an in-memory copy still resolves to its directory on
        // disk.
        final PsiFile file = psiFile.getOriginalFile();
        PsiDirectory dir = file.getContainingDirectory();
        return dir != null && isResourceSubdirectory(dir, resourceFolderType);

    }

    /**
     * Check whether it is a resource subdirectory
     *
     * @param directory          The directory its being checked
     * @param resourceFolderType Resource subdirectory types, if null, as long as it is a resource subdirectory that conforms to the naming rules
     * @return Is it a resource subdirectory
     */
    public static boolean isResourceSubdirectory(@NotNull PsiDirectory directory, @Nullable ResourceFolderType resourceFolderType) {
        String dirName = directory.getName();
        // The directory itself must carry the type name, e.g. "element", and its parent must parse
        // as a folder configuration, e.g. "base".
        if (resourceFolderType != null && !StringUtil.equals(dirName, resourceFolderType.getName())) {
            return false;
        }
        PsiDirectory dir = directory.getParent();
        if (dir == null) {
            return false;
        }
        String name = dir.getName();
        return FolderProperty.getConfigForFolder(name) != null;
    }

    /**
     * Check whether the psi file belongs to a certain type of resource
     *
     * @param file       A Psi file to be checked
     * @param folderType Resource subdirectory type
     * @return the psi file belongs to the type of resource
     */
    public static boolean isResourceOfType(@NotNull PsiFile file, @NotNull ResourceFolderType folderType) {
        // PSI is read inside a read action. A disposed project reports false rather than touching
        // its PSI.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () -> {
            if (file.getProject().isDisposed()) {
                return false;
            }
            return isInResourceSubdirectory(file, folderType);
        });
    }

    /**
     * True only for a JSON file inside an element directory of a resource folder. A disposed
     * project or an invalid file gives no PSI file and so gives false.
     */
    public static boolean isElementResourceFile(Project project, VirtualFile file) {
        PsiFile psiFile = ApplicationManager.getApplication().runReadAction((Computable<PsiFile>) () -> {
            if (project.isDisposed()) {
                return null;
            }
            return file.isValid() ? PsiManager.getInstance(project).findFile(file) : null;
        });
        return psiFile instanceof JsonFile && isResourceOfType(psiFile, ResourceFolderType.ELEMENT);
    }

    /**
     * Whether the element is contained in the ohosTest directory
     *
     * @param psiElement the element will be checked
     * @return whether is contained in the ohosTest directory true or false
     */
    public static boolean isInOhosTestPsiElement(@NotNull PsiElement psiElement) {
        VirtualFile virtualFile = getVirtualFile(psiElement);
        if (virtualFile == null) {
            return false;
        }
        return isInOhosTestFile(virtualFile);
    }

    /**
     * Whether the virtual file is contained in the ohosTest directory
     *
     * @param virtualFile the virtual file will be checked
     * @return whether is contained in the ohosTest directory true or false
     */
    public static boolean isInOhosTestFile(@NotNull VirtualFile virtualFile) {
        Path ohosTestPath = Paths.get("src", "ohosTest");
        String path = virtualFile.getCanonicalPath();
        // Paths.get joins with the platform separator, and converting to '/' lets it match the
        // canonical path. This is a substring test anywhere in the path.
        return StringUtil.isNotEmpty(path) && StringUtil.contains(path, FileUtil.toSystemIndependentName(ohosTestPath.toString()));
    }

    /**
     * Gets the corresponding virtual file of the psi element
     *
     * @param psiElement the element to be acquired
     * @return the corresponding virtual file of the psi element
     */
    public static VirtualFile getVirtualFile(@NotNull PsiElement psiElement) {
        VirtualFile virtualFile;
        if (psiElement instanceof PsiDirectory) {
            PsiDirectory psiDirectory = (PsiDirectory) psiElement;
            virtualFile = psiDirectory.getVirtualFile();
        } else {
            PsiFile psiFile = psiElement.getContainingFile();
            if (psiFile == null) {
                return null;
            }
            // Elements in a copied file resolve to the original file's virtual file. An element
            // with no containing file gives null.
            virtualFile = psiFile.getOriginalFile().getVirtualFile();
        }
        return virtualFile;
    }

    /**
     * Keep one file per qualifier folder out of the given files
     * When coming from a file, the current file stands for its own qualifier folder and
     * a file with the same name as the current file is preferred in the other folders.
     *
     * @param result      the original file array
     * @param currentFile the current operation file
     * @param isFromFile  come from file.
     * @return the file to be returned
     */
    @NotNull
    public static List<PsiFile> filterSameNameFile(List<PsiFile> result, PsiFile currentFile, boolean isFromFile) {
        HashMap<PsiDirectory, List<PsiFile>> map = new HashMap<>();
        List<PsiFile> list = new ArrayList<>();
        if (isFromFile) {
            // Without a current file or its qualifier folder the result is an empty list.
            if (currentFile == null) {
                LOG.warn("Failed to obtain the file of the current operation.");
                return list;
            }
            PsiDirectory currentQualifier = getQualifierFolder(currentFile);
            if (currentQualifier == null) {
                LOG.warn("The parent qualifier folder of the current file does not exist.");
                return list;
            }
            // The current file alone stands for its own qualifier folder.
            map.put(currentQualifier, Collections.singletonList(currentFile));
            result.forEach(fileResult -> classifyByQualifier(map, currentQualifier, fileResult, true));
        } else {
            result.forEach(fileResult -> classifyByQualifier(map, null, fileResult, false));
        }

        // Iteration follows HashMap order, so the result holds one file per qualifier folder in no
        // set order.
        map.values().forEach(value -> filterValidFile(value, list, isFromFile, currentFile));
        return list;
    }

    private static void filterValidFile(@NotNull List<PsiFile> fileList, @NotNull List<PsiFile> result,
                                        boolean isFromFile, PsiFile file) {
        // Lists built in this class always hold at least one file, so this branch only logs.
        if (fileList.size() == 0) {
            LOG.warn("The resource file list is empty!");
        } else if (fileList.size() == 1) {
            result.add(fileList.get(0));
        } else {
            Optional.ofNullable(getPsiFile(fileList, isFromFile, file)).ifPresent(result::add);
        }
    }

    /**
     * When coming from a file, the first file named like the current file wins at once. Otherwise
     * the file with the greatest lowercased canonical path is kept, e.g. ".../b.json" over
     * ".../a.json".
     */
    private static PsiFile getPsiFile(@NotNull List<PsiFile> fileList, boolean isFromFile, PsiFile file) {
        PsiFile temp = null;
        for (PsiFile psiFile : fileList) {
            if (isFromFile && isSameExtension(psiFile, file)) {
                return psiFile;
            }
            if (temp == null) {
                temp = psiFile;
                continue;
            }
            temp = compareFile(temp, psiFile);
        }
        return temp;
    }

    private static boolean isSameExtension(PsiFile psiFile, PsiFile file) {
        // Compares whole file names, not extensions; null on either side is no match.
        return psiFile != null && file != null && StringUtil.equals(psiFile.getName(), file.getName());
    }

    private static PsiFile compareFile(@NotNull PsiFile origin, @NotNull PsiFile compare) {
        String pathOne = getFilePath(origin);
        String pathTwo = getFilePath(compare);
        if (StringUtil.isEmpty(pathOne) || StringUtil.isEmpty(pathTwo)) {
            LOG.warn("Cannot get the file path");
            // A file without a virtual file gives an empty path, and the file already held is
            // kept.
            return origin;
        }
        // Only a strictly greater path keeps origin, so on equal paths the later file replaces it.
        return pathOne.compareTo(pathTwo) > 0 ? origin : compare;
    }

    private static String getFilePath(@NotNull PsiFile origin) {
        // Lowercasing makes the path comparison ignore case.
        return Optional.ofNullable(origin.getVirtualFile())
            .map(VirtualFile::getCanonicalPath)
            .map(String::toLowerCase)
            .orElse("");
    }

    private static void classifyByQualifier(@NotNull HashMap<PsiDirectory, List<PsiFile>> map,
                                            PsiDirectory currentQualifier, @NotNull PsiFile fileResult,
                                            boolean isFromFile) {
        PsiDirectory qualifierFolder = getQualifierFolder(fileResult);
        if (qualifierFolder == null) {
            LOG.warn("Qualifier folder is null!");
            return;
        }
        // Directories are compared by identity. The current qualifier folder already holds only
        // the current file, so other results from that folder are dropped.
        if (isFromFile && qualifierFolder == currentQualifier) {
            return;
        }
        List<PsiFile> fileList = map.computeIfAbsent(qualifierFolder, key -> new ArrayList<>());
        fileList.add(fileResult);
    }

    private static PsiDirectory getQualifierFolder(@NotNull PsiFile psiFile) {
        // Null when the file or its directory has no parent.
        return Optional.ofNullable(psiFile.getParent())
            .map(PsiDirectory::getParent).orElse(null);
    }
}
