/*
 * Reads and edits JSON and JSON5 project files through the IDE's PSI tree, and separately scans
 * one file as plain text for a bundle name. Lookups chain together: findPsiFile resolves a path to
 * a PsiFile, findJsonPsiFile narrows it to a JsonFile, and findPsiFileJsonObject takes that file's
 * top-level object. The getPsiJson* accessors then read single properties from such an object
 * through getPsiJsonValue. Reads run inside read actions, and a missing or mistyped value comes
 * back as null, "" or false rather than as an exception. The delete and add helpers keep the
 * commas between PSI entries consistent when an entry is removed from or appended to a list.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.huawei.deveco.projectmodel.ohos.InitProjectStartUpActivity;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.json5.Json5FileType;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.util.ui.EDT;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class PsiJsonFileUtil {
    private static final Logger LOGGER = Logger.getInstance(PsiJsonFileUtil.class);
    /**
     * The quotes are part of the key, so only the exact property name matches, not text such as
     * "my-bundle-name".
     */
    private static final String BUNDLE_NAME_TEMPLATE = "\"bundle-name\"";

    /**
     * find file Psi
     *
     * @param project Project
     * @param fileStr String
     * @return PsiFile
     */
    public static PsiFile findPsiFile(@NotNull Project project, @NotNull String fileStr) {
        // The string is parsed with Paths.get, so a malformed path throws InvalidPathException
        // before any lookup is made.
        return findPsiFile(project, Paths.get(fileStr));
    }

    /**
     * find file Psi
     *
     * @param project  Project
     * @param filePath Path
     * @return PsiFile
     */
    public static PsiFile findPsiFile(@NotNull Project project, @NotNull Path filePath) {
        // A disposed project returns null with a warning, before any read action is started.
        if (project.isDisposed()) {
            LOGGER.warn("find PsiFile error. Cause: project is  Disposed" + filePath.getFileName());
            return null;
        }

        return ApplicationManager.getApplication().runReadAction((Computable<PsiFile>) () -> {
            // While the project-open flag is set, the file is refreshed synchronously so the VFS
            // reflects what is on disk, but only when this call runs on the EDT.
            if (Boolean.TRUE.equals(project.getUserData(InitProjectStartUpActivity.OPEN_PROJECT_FLAG))) {
                if (EDT.isCurrentThreadEdt()) {
                    VfsUtil.markDirtyAndRefresh(false, false, false, filePath.toFile());
                }
            }

            // A path the VFS does not know, or a file that has been deleted and invalidated,
            // yields null rather than an exception.
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(filePath);
            if (virtualFile == null || !virtualFile.isValid()) {
                return null;
            }

            // Null is also returned when no PSI exists for the file or when that PSI has become
            // invalid.
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile == null || !psiFile.isValid()) {
                return null;
            }

            return psiFile;
        });
    }

    /**
     * get file content but not depends on local file system.
     *
     * @param project  project.
     * @param filePath file path.
     * @return file content.
     */
    public static String getPsiFileContent(@NotNull Project project, @NotNull Path filePath) {
        // Returns "" when the file cannot be resolved, so callers cannot tell a missing file from
        // an empty one.
        PsiFile psiFile = findPsiFile(project, filePath);
        if (psiFile == null) {
            return "";
        }
        // During project opening the file is refreshed again here, this time on any thread.
        if (Boolean.TRUE.equals(project.getUserData(InitProjectStartUpActivity.OPEN_PROJECT_FLAG))) {
            VfsUtil.markDirtyAndRefresh(false, false, false, filePath.toFile());
        }

        try {
            // The element can be invalidated between the lookup and this read; that case is logged
            // and mapped to "".
            return ApplicationManager.getApplication().runReadAction((Computable<String>) psiFile::getText);
        } catch (PsiInvalidElementAccessException e) {
            LOGGER.warn("get file content error. Cause: " + e.getMessage());
            return "";
        }
    }

    /**
     * get JsonFile psi
     *
     * @param project  Project
     * @param filePath Path
     * @return JsonFile
     */
    public static JsonFile findJsonPsiFile(@NotNull Project project, @NotNull Path filePath) {
        // Null covers both a missing file and a file whose PSI is not a JsonFile.
        return ApplicationManager.getApplication().runReadAction((Computable<JsonFile>) () -> {
            PsiFile psiFile = findPsiFile(project, filePath);
            if (!(psiFile instanceof JsonFile)) {
                return null;
            }
            return (JsonFile) psiFile;
        });
    }

    /**
     * get JsonFile content
     *
     * @param project  Project
     * @param filePath Path
     * @return JsonObject
     */
    public static JsonObject findPsiFileJsonObject(@NotNull Project project, @NotNull Path filePath) {
        // Only an object at the top level is accepted; a file that holds a top-level array, a
        // single literal or nothing returns null.
        return ApplicationManager.getApplication().runReadAction((Computable<JsonObject>) () -> {
            JsonFile jsonFile = findJsonPsiFile(project, filePath);
            if (jsonFile == null) {
                return null;
            }
            JsonValue topLevelValue = jsonFile.getTopLevelValue();
            if (!(topLevelValue instanceof JsonObject)) {
                return null;
            }
            return (JsonObject) topLevelValue;
        });
    }

    /**
     * Get Json Object
     *
     * @param jsonObject JsonObject
     * @param key        String
     * @return JsonObject
     */
    public static JsonObject getPsiJsonObject(@NotNull JsonObject jsonObject, @NotNull String key) {
        // Null both when the key is absent and when its value is not an object, so "module": "x"
        // gives null.
        return ApplicationManager.getApplication().runReadAction((Computable<JsonObject>) () -> {
            JsonValue jsonValue = getPsiJsonValue(jsonObject, key);

            if (!(jsonValue instanceof JsonObject)) {
                return null;
            }
            return (JsonObject) jsonValue;
        });
    }

    /**
     * Get JSON array
     *
     * @param jsonObject JsonObject
     * @param key        String
     * @return JsonArray
     */
    public static JsonArray getPsiJsonArray(@NotNull JsonObject jsonObject, @NotNull String key) {
        // Same contract as getPsiJsonObject but for arrays, so "deps": {} gives null.
        return ApplicationManager.getApplication().runReadAction((Computable<JsonArray>) () -> {
            JsonValue jsonValue = getPsiJsonValue(jsonObject, key);

            if (!(jsonValue instanceof JsonArray)) {
                return null;
            }

            return (JsonArray) jsonValue;
        });
    }

    /**
     * Get Json Integer
     *
     * @param jsonObject JsonObject
     * @param key        String
     * @return Integer
     */
    public static Integer getPsiJsonInteger(@NotNull JsonObject jsonObject, @NotNull String key) {
        // Parses the literal's source text with Integer.valueOf, so only plain decimal integers
        // within int range succeed. For example, 42 gives 42, while 1.5, 1e3, 0x10 or 3000000000
        // throw NumberFormatException, are logged and give null.
        return ApplicationManager.getApplication().runReadAction((Computable<Integer>) () -> {
            JsonValue jsonValue = getPsiJsonValue(jsonObject, key);

            if (!(jsonValue instanceof JsonNumberLiteral)) {
                return null;
            }

            try {
                return Integer.valueOf(jsonValue.getText());
            } catch (NumberFormatException exception) {
                LOGGER.warn("get json int error " + key + " " + jsonValue.getText());
            }

            return null;
        });
    }

    /**
     * Get Json String
     *
     * @param jsonObject JsonObject
     * @param key        String
     * @return String
     */
    public static String getPsiJsonString(@NotNull JsonObject jsonObject, @NotNull String key) {
        // A missing key and a non-string value both give "", so an empty string value cannot be
        // told apart from absence; getValue returns the content without its quotes.
        return ApplicationManager.getApplication().runReadAction((Computable<String>) () -> {
            JsonValue jsonValue = getPsiJsonValue(jsonObject, key);

            if (!(jsonValue instanceof JsonStringLiteral)) {
                return "";
            }

            return ((JsonStringLiteral) jsonValue).getValue();
        });
    }

    /**
     * Get Json Boolean
     *
     * @param jsonObject JsonObject
     * @param key        String
     * @return Boolean
     */
    public static boolean getPsiJsonBoolean(@NotNull JsonObject jsonObject, @NotNull String key) {
        // A missing key and a non-boolean value both read as false, so "enabled": "true" (a
        // string) is false.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () -> {
            JsonValue jsonValue = getPsiJsonValue(jsonObject, key);
            if (!(jsonValue instanceof JsonBooleanLiteral)) {
                return false;
            }

            return ((JsonBooleanLiteral) jsonValue).getValue();
        });
    }

    /**
     * Get Json Value
     *
     * @param jsonObject JsonObject
     * @param key        String
     * @return JsonValue
     */
    public static JsonValue getPsiJsonValue(@NotNull JsonObject jsonObject, @NotNull String key) {
        // A null object returns null here instead of relying on the annotation. findProperty
        // searches only direct properties, so a nested key has to be reached by chaining
        // getPsiJsonObject calls.
        if (jsonObject == null) {
            return null;
        }

        return ApplicationManager.getApplication().runReadAction((Computable<JsonValue>) () -> {
            final JsonProperty targetProperty = jsonObject.findProperty(key);
            if (targetProperty == null) {
                return null;
            }

            // getValue is null for a property written without a value, and callers then treat it
            // like a missing key.
            return targetProperty.getValue();
        });
    }

    /**
     * Get str list from json array
     *
     * @param jsonArray JsonArray
     * @return List<String>
     */
    public static List<String> getStrListFromJsonArray(@NotNull JsonArray jsonArray) {
        // Entries that are not strings are dropped silently, so ["a", 1, "b"] yields [a, b], and
        // an empty result can also mean the array held no strings.
        return ApplicationManager.getApplication().runReadAction((Computable<List<String>>) () -> {
            List<String> stringList = new ArrayList<>();
            for (JsonValue value : jsonArray.getValueList()) {
                if (!(value instanceof JsonStringLiteral)) {
                    continue;
                }

                stringList.add(jsonStringLiteralToString(value));
            }

            return stringList;
        });
    }

    /**
     * Get integer list from json
     *
     * @param jsonArray JsonArray
     * @return List<Integer>
     */
    public static List<Integer> getIntegerListFromJsonArray(@NotNull JsonArray jsonArray) {
        // Entries follow the same Integer.valueOf rule as getPsiJsonInteger, so [1, "2", 2.5, 3]
        // yields [1, 3]. A warning is logged for 2.5, while the string is skipped without one.
        return ApplicationManager.getApplication().runReadAction((Computable<List<Integer>>) () -> {
            List<Integer> interList = new ArrayList<>();
            for (JsonValue value : jsonArray.getValueList()) {
                if (!(value instanceof JsonNumberLiteral)) {
                    continue;
                }

                try {
                    Integer integer = Integer.valueOf(value.getText());
                    interList.add(integer);
                } catch (NumberFormatException exception) {
                    LOGGER.warn("parser integer error");
                }
            }
            return interList;
        });
    }

    /**
     * JsonStringLiteral to string
     *
     * @param value JsonValue
     * @return String
     */
    public static String jsonStringLiteralToString(JsonValue value) {
        // Null or non-string input returns "" without entering a read action.
        if (!(value instanceof JsonStringLiteral)) {
            return "";
        }

        return ApplicationManager.getApplication().runReadAction((Computable<String>) ((JsonStringLiteral) value)::getValue);
    }

    /**
     * Create Psi\Json5 Object
     *
     * @param project  Project
     * @param fileName String
     * @param content  String
     * @return JsonObject
     */
    public static JsonObject createPsiJson5Object(@NotNull Project project, @NotNull String fileName, @NotNull String content) {
        // Builds an in-memory PSI file from content and parses it as JSON5 whatever extension
        // fileName has; nothing is written to disk.
        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText(fileName, Json5FileType.INSTANCE, content);
        if (!(psiFile instanceof JsonFile)) {
            return null;
        }

        JsonValue topLevelValue = ((JsonFile) psiFile).getTopLevelValue();
        // Content whose top level is not an object, such as "[]", returns null.
        if (!(topLevelValue instanceof JsonObject)) {
            return null;
        }

        return (JsonObject) topLevelValue;
    }

    /**
     * Delete Json Psi
     *
     * @param jsonElement JsonElement
     */
    public static void deleteJsonPsiElement(JsonElement jsonElement) {
        // Removes an entry together with one adjacent comma so the surrounding list stays well
        // formed. The comma is deleted first because it is found through the element's own
        // neighbouring nodes.
        if (jsonElement == null) {
            return;
        }
        PsiElement parent = jsonElement.getParent();

        // With siblings present, the first entry drops the comma after it and every other entry
        // drops the comma before it. Deleting b from [a, b, c] removes ", b" to leave [a, c];
        // deleting a removes "a," to leave [ b, c].
        if (parent != null && parent.getChildren().length > 1) {
            final PsiElement firstPsiElement = parent.getChildren()[0];
            if (firstPsiElement == null) {
                jsonElement.delete();
                return;
            }

            if (firstPsiElement == jsonElement) {
                deleteNextComma(jsonElement.getNode());
                jsonElement.delete();
            } else {
                deletePreComma(jsonElement.getNode());
                jsonElement.delete();
            }
        } else {
            // A sole entry, or an element without a parent, is deleted on its own with no comma
            // handling.
            jsonElement.delete();
        }
    }

    /**
     * Delete Pre Comma
     * <p>
     * skip 'space' and delete the previous comma
     *
     * @param astNode ASTNode
     */
    private static void deletePreComma(ASTNode astNode) {
        if (astNode == null) {
            return;
        }

        ASTNode treePrev = astNode.getTreePrev();

        // Only WHITE_SPACE nodes are skipped, so if a comment or any other node sits between the
        // element and the comma, no comma is deleted.
        while (treePrev != null && treePrev.getElementType() == TokenType.WHITE_SPACE) {
            treePrev = treePrev.getTreePrev();
        }

        if (treePrev != null && treePrev.getElementType() == JsonElementTypes.COMMA) {
            treePrev.getPsi().delete();
        }
    }

    /**
     * Delete Next Comma
     * <p>
     * skip 'space' and delete the next comma
     *
     * @param astNode ASTNode
     */
    private static void deleteNextComma(ASTNode astNode) {
        if (astNode == null) {
            return;
        }

        ASTNode treeNext = astNode.getTreeNext();

        // Mirror of deletePreComma, walking forward over whitespace instead of backward.
        while (treeNext != null && treeNext.getElementType() == TokenType.WHITE_SPACE) {
            treeNext = treeNext.getTreeNext();
        }

        if (treeNext != null && treeNext.getElementType() == JsonElementTypes.COMMA) {
            treeNext.getPsi().delete();
        }
    }

    /**
     * Add Json Element To Json Array
     *
     * @param targetJsonArray JsonArray
     * @param jsonElement     JsonElement
     * @param project         Project
     */
    public static void addJsonElementToJsonArray(@NotNull JsonArray targetJsonArray, @NotNull JsonElement jsonElement,
                                                 @NotNull Project project) {
        // lastChild is the array's final child node, normally the closing bracket, and every
        // insertion goes just before it.
        PsiElement lastChild = targetJsonArray.getLastChild();

        ASTNode treePrev = lastChild.getNode().getTreePrev();

        // For a non-empty array a comma is added only when the last non-whitespace node before the
        // bracket is not already a comma. So [1, 2] becomes [1, 2,X], while [1, 2,] keeps its
        // trailing comma and gets no second one.
        if (!targetJsonArray.getValueList().isEmpty()) {
            while (treePrev != null && treePrev.getElementType() == TokenType.WHITE_SPACE) {
                treePrev = treePrev.getTreePrev();
            }

            if (treePrev != null && treePrev.getElementType() != JsonElementTypes.COMMA) {
                JsonElementGenerator jsonElementGenerator = new JsonElementGenerator(project);
                targetJsonArray.addBefore(jsonElementGenerator.createComma(), lastChild);
            }
        }

        // An empty array receives the element alone, and no formatting whitespace is added around
        // it.
        targetJsonArray.addBefore(jsonElement, lastChild);
    }

    /**
     * Copy Psi element
     *
     * @param psiElement psiElement
     * @return copy object
     */
    public static PsiElement copyPsiElement(PsiElement psiElement) {
        // copy() produces a detached copy, so edits to the result do not reach the file the
        // original came from; a null input gives null.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiElement>) () -> {
            if (psiElement == null) {
                return null;
            }
            return psiElement.copy();
        });
    }

    /**
     * Copy PsiJsonObject
     *
     * @param psiJsonObject Json
     * @return Copy Object
     */
    public static JsonObject copyPsiJsonObject(JsonObject psiJsonObject) {
        // Returns null unless the copy is a JsonObject, which also covers a null input.
        PsiElement copyPsiElement = copyPsiElement(psiJsonObject);
        if (!(copyPsiElement instanceof JsonObject)) {
            return null;
        }

        return (JsonObject) copyPsiElement;
    }

    /**
     * Get bundleName
     *
     * @param profilePath profilePath
     * @param projectPath projectPath
     * @return String
     */
    public static String getBundleName(String profilePath, String projectPath) {
        // Scans the file as plain text rather than PSI. Lines are appended without separators
        // until the first line that contains the quoted key, and the value is then taken from
        // between the next pair of quotes.
        String filePath = convertAbsolutePath(profilePath, projectPath);
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        // A profile that cannot be found, even after resolving against projectPath, returns "".
        if (!file.exists()) {
            return "";
        }
        try (InputStreamReader reader = new InputStreamReader(new BufferedInputStream(Files.newInputStream(file.toPath())),
            StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line = bufferedReader.readLine();
            while (line != null) {
                stringBuilder.append(line);
                if (line.contains(BUNDLE_NAME_TEMPLATE)) {
                    break;
                }
                line = bufferedReader.readLine();
            }
        } catch (IOException exception) {
            LOGGER.info(String.format(Locale.ROOT, "getBundleName:%s", exception.getMessage()));
            return "";
        }
        String profile = stringBuilder.toString();
        // A file without the key returns "".
        int bundleNameIndex = profile.indexOf(BUNDLE_NAME_TEMPLATE);
        if (bundleNameIndex < 0 || profile.length() < profile.lastIndexOf("\"")) {
            return "";
        }
        // For the line "bundle-name": "demo.app", the text after the key is : "demo.app", ;
        // skipping past the first quote leaves demo.app", and cutting at the next quote returns
        // demo.app. If the value sits on a later line, reading has already stopped, no closing
        // quote is found and "" is returned.
        String bundleNameStr = profile.substring(bundleNameIndex + BUNDLE_NAME_TEMPLATE.length());
        String bundleNameBegin = bundleNameStr.substring(bundleNameStr.indexOf("\"") + 1);
        int bundleNameEnd = bundleNameBegin.indexOf("\"");
        return bundleNameEnd < 0 ? "" : bundleNameBegin.substring(0, bundleNameEnd);
    }

    /**
     * A path that already exists as given, whether absolute or relative to the working directory,
     * is kept. Otherwise it is resolved against projectPath and made canonical, so
     * build/profile.json with projectPath /work/app becomes /work/app/build/profile.json. An empty
     * projectPath or a failed canonicalisation leaves the path unchanged.
     */
    private static String convertAbsolutePath(String storeFile, String projectPath) {
        String newStoreFile = storeFile;
        if (storeFile != null && !new File(storeFile).exists()) {
            try {
                if (StringUtil.isNotEmpty(projectPath)) {
                    newStoreFile = new File(new File(projectPath), storeFile).getCanonicalPath();
                }
            } catch (IOException ioException) {
                LOGGER.info(String.format(Locale.ROOT, "convertAbsolutePath fail:%s", ioException.getMessage()));
            }
        }
        return newStoreFile;
    }
}
