package com.huawei.deveco.res.rrm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicFileHosResourceItem;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.common.item.BasicValueHosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the files of a resource directory (resources/QUALIFIER/FOLDER/FILE) without PSI: an element file gives an
 * item per entry, another file one item, and an XML file of an id-generating folder the ids it declares. The items go
 * to the repository through {@link #addResourceItem}.
 *
 * @param <T> the repository loaded
 */
public abstract class RepositoryLoader<T extends LoadableResourceRepository> {
    private static final Pattern NEW_ID = Pattern.compile(Pattern.quote(HarmonyConstants.NEW_ID_PREFIX) + "(\\w+)");

    @NotNull
    protected final Path resourceDirectory;

    private final Map<FolderProperty, RepositoryConfiguration> myConfigurations = new HashMap<>();

    protected RepositoryLoader(@NotNull Path resourceDirectory) {
        this.resourceDirectory = resourceDirectory;
    }

    /**
     * The file name with forward slashes, as resource paths are kept.
     *
     * @param fileName a file name or path
     * @return the path with forward slashes
     */
    @NotNull
    public static String portableFileName(@NotNull String fileName) {
        return fileName.replace('\\', '/');
    }

    protected static boolean isXmlFile(@NotNull String fileName) {
        return StringUtil.endsWithIgnoreCase(fileName, ".xml");
    }

    protected static boolean isXmlFile(@NotNull PathString file) {
        return isXmlFile(file.getFileName());
    }

    protected static boolean isJsonFile(@NotNull String fileName) {
        return StringUtil.endsWithIgnoreCase(fileName, ".json");
    }

    protected static boolean isJsonFile(@NotNull PathString file) {
        return isJsonFile(file.getFileName());
    }

    /**
     * The resource name of a file: its name without extensions.
     *
     * @param file the file
     * @return the name
     */
    @NotNull
    protected static String getResourceName(@NotNull PathString file) {
        return StringUtil.trimExtensions(file.getFileName());
    }

    /**
     * The path of a file relative to the resource directory, with forward slashes.
     *
     * @param file the file
     * @return the relative path
     */
    @NotNull
    protected String getResRelativePath(@NotNull PathString file) {
        String base = portableFileName(resourceDirectory.toString()) + "/";
        String path = file.getPortablePath();
        return path.startsWith(base) ? path.substring(base.length()) : path;
    }

    /**
     * One configuration per folder configuration of the repository.
     *
     * @param repository the repository loaded
     * @param folderConfiguration the configuration of a qualifier folder
     * @return the configuration its items share
     */
    @NotNull
    protected RepositoryConfiguration getConfiguration(@NotNull T repository,
        @NotNull FolderProperty folderConfiguration) {
        return myConfigurations.computeIfAbsent(folderConfiguration,
            folder -> new RepositoryConfiguration(repository, folder));
    }

    @NotNull
    protected abstract ResourceSourceFile createResourceSourceFile(@NotNull PathString file,
        @NotNull RepositoryConfiguration configuration);

    @NotNull
    protected BasicFileHosResourceItem createFileResourceItem(@NotNull PathString file, @NotNull ResourceType type,
        @NotNull String name, @NotNull RepositoryConfiguration configuration) {
        return new BasicFileHosResourceItem(type, name, configuration, getResRelativePath(file));
    }

    /**
     * Reads an element file {"TYPE": [{"name": ..., "value": ...}, ...]}: an item per entry of a known type.
     *
     * @param file the file
     * @param configuration the configuration of its folder
     */
    @SuppressWarnings("unchecked")
    protected void parseElementResourceFile(@NotNull PathString file, @NotNull RepositoryConfiguration configuration) {
        try (Reader reader = new InputStreamReader(getInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                return;
            }
            ResourceSourceFile sourceFile = createResourceSourceFile(file, configuration);
            for (Map.Entry<String, JsonElement> typeEntry : root.getAsJsonObject().entrySet()) {
                ResourceType type = ResourceType.fromTypeName(typeEntry.getKey());
                if (type == null || !typeEntry.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement entry : typeEntry.getValue().getAsJsonArray()) {
                    JsonElement name = entry.isJsonObject() ? entry.getAsJsonObject().get("name") : null;
                    if (name == null || !name.isJsonPrimitive()) {
                        continue;
                    }
                    BasicHosResourceItem item = new BasicValueHosResourceItem(type, name.getAsString(), sourceFile,
                        getValue(entry.getAsJsonObject()));
                    addResourceItem(item, (T) configuration.getRepository());
                }
            }
        } catch (IOException | RuntimeException ex) {
            handleParsingError(file, ex);
        }
    }

    @Nullable
    private static String getValue(@NotNull JsonObject entry) {
        JsonElement value = entry.get("value");
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * Reads the ids ({@code $+id:NAME}) an XML file declares: an id item each.
     *
     * @param file the file
     * @param configuration the configuration of its folder
     */
    @SuppressWarnings("unchecked")
    protected void parseIdGeneratingResourceFile(@NotNull PathString file,
        @NotNull RepositoryConfiguration configuration) {
        try (InputStream stream = getInputStream(file)) {
            Matcher matcher = NEW_ID.matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            ResourceSourceFile sourceFile = createResourceSourceFile(file, configuration);
            while (matcher.find()) {
                addResourceItem(new BasicValueHosResourceItem(ResourceType.ID, matcher.group(1), sourceFile, null),
                    (T) configuration.getRepository());
            }
        } catch (IOException ex) {
            handleParsingError(file, ex);
        }
    }

    @NotNull
    protected abstract InputStream getInputStream(@NotNull PathString file) throws IOException;

    protected abstract void handleParsingError(@NotNull PathString file, @NotNull Exception ex);

    protected abstract void addResourceItem(@NotNull BasicHosResourceItem item, @NotNull T repository);

    /**
     * What a folder of a qualifier holds: its folder type, the type of its file resources (none for element
     * folders), whether its XML files declare ids, and the configuration of its qualifier.
     */
    protected static final class FolderInfo {
        @NotNull
        public final ResourceFolderType folderType;

        @Nullable
        public final ResourceType resourceType;

        public final boolean isIdGenerating;

        @NotNull
        public final FolderProperty configuration;

        private FolderInfo(@NotNull ResourceFolderType folderType, @NotNull FolderProperty configuration) {
            this.folderType = folderType;
            this.configuration = configuration;
            resourceType = folderType == ResourceFolderType.ELEMENT
                ? null : FolderTypeRelationship.getNonIdRelatedResourceType(folderType);
            isIdGenerating = FolderTypeRelationship.isIdGeneratingFolderType(folderType);
        }

        /**
         * The folder's info, or none for a folder or qualifier that is not a resource one.
         *
         * @param qualifier the qualifier folder's name (base, zh_CN ...)
         * @param folderName the folder's name (element, layout ...)
         * @param configCache the configurations of the qualifiers read so far
         * @return the info
         */
        @NotNull
        public static Optional<FolderInfo> create(@NotNull String qualifier, @NotNull String folderName,
            @NotNull Map<String, FolderProperty> configCache) {
            ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(folderName);
            if (folderType == null) {
                return Optional.empty();
            }
            FolderProperty configuration = configCache.computeIfAbsent(qualifier, FolderProperty::getConfigForFolder);
            return configuration == null ? Optional.empty() : Optional.of(new FolderInfo(folderType, configuration));
        }
    }
}
