/*
 * Holds per-index field type meta data in a static map, loaded at class initialization from the
 * configured index meta directory. Each file there is named after its index and holds JSON mapping
 * field names to maps of type keys and values. Adds keep the first value for a key and only warn
 * on duplicates, deletes warn on a missing key, and reads return an empty map for unknown indexes.
 */
package com.huawei.bitfun.search.store;

import com.fasterxml.jackson.databind.type.MapType;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.settings.EngineSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IndexMetaData MemStore
 *
 */
public class IndexMetaDataStore implements Store<String, Map<String, Map<String, String>>> {
    private static final Logger log = LoggerFactory.getLogger(IndexMetaDataStore.class);

    /**
     * key: indexName
     * value: index field data type,key: fieldName, Map<dataTypeKey,dataTypeValue>
     */
    private static final Map<String, Map<String, Map<String, String>>> INDEX_MATA_DATA_INFO
            = new ConcurrentHashMap<>();

    static {
        // Only the outer key and value classes are given, so each field's inner map is read as a
        // plain HashMap.
        MapType mapType = JsonUtils.OBJECT_MAPPER.getTypeFactory()
                .constructMapType(HashMap.class, String.class, HashMap.class);
        File indexMetaDataPath = FileUtils.getFile(EngineSettings.INSTANCE.getIndexMetaPath());

        try {
            // A missing directory leaves the store empty without any error.
            if (indexMetaDataPath.exists()) {
                List<File> metaFiles;
                try (Stream<Path> files = Files.list(indexMetaDataPath.toPath())) {
                    // Only regular files are kept; Path.endsWith compares the last name element,
                    // so a file named .gitignore is excluded.
                    metaFiles = files
                            .filter(path -> Files.isRegularFile(path) && !path.endsWith(".gitignore"))
                            .map(Path::toFile).collect(Collectors.toList());
                }

                for (File file : metaFiles) {
                    // Files over FileUtils.ONE_MB (1,048,576 bytes) are skipped without a log
                    // entry.
                    if (file.exists() && file.length() <= FileUtils.ONE_MB) {
                        String fileToLine = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
                        // Blank files are skipped too, so such an index gets no meta data entry.
                        if (StringUtils.isNotBlank(fileToLine)) {
                            String indexName = file.getName();
                            Map<String, Map<String, String>> indexMetaData =
                                    JsonUtils.readValue(fileToLine, mapType);
                            INDEX_MATA_DATA_INFO.putIfAbsent(indexName, indexMetaData);
                        }
                    }
                }
            }
        } catch (IOException exception) {
            // An IOException while listing or reading fails the static initializer, which leaves
            // the class unusable for the rest of the run.
            throw ExceptionHelper.createBitFunException("init index meta data store failed");
        }
    }

    /**
     * addElement
     *
     * @param key index name
     * @param value index fields data info
     */
    @Override
    public void addElement(String key, Map<String, Map<String, String>> value) {
        // The existing entry is kept and the new value dropped with only a warning, whereas the
        // engine wrapper store throws on a duplicate.
        if (Objects.nonNull(INDEX_MATA_DATA_INFO.putIfAbsent(key, value))) {
            log.warn("already existed meta data for index={}", LoggerUtils.processCrlf(key));
        }
    }

    @Override
    public Map<String, Map<String, String>> updateElement(String key, Map<String, Map<String, String>> newValue) {
        throw new UnsupportedOperationException("IndexMetaDataStore not support update element");
    }

    @Override
    public Map<String, Map<String, String>> deleteElement(String key) {
        Map<String, Map<String, String>> removed = INDEX_MATA_DATA_INFO.remove(key);
        if (Objects.isNull(removed)) {
            // A missing key still returns null after the warning.
            log.warn("remove a index meta info does not exist");
        }
        return removed;
    }

    @Override
    public Map<String, Map<String, String>> getElement(String key) {
        // Unknown keys get a fresh empty HashMap that is not stored, so the result is never null
        // and edits to it are lost.
        return INDEX_MATA_DATA_INFO.getOrDefault(key, new HashMap<>());
    }

    @Override
    public Map<String, Map<String, Map<String, String>>> getAllEntries() {
        // Read-only view over the live map, so later changes show through.
        return Collections.unmodifiableMap(INDEX_MATA_DATA_INFO);
    }

    @Override
    public boolean containsKey(String key) {
        return INDEX_MATA_DATA_INFO.containsKey(key);
    }
}
