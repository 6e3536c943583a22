package com.huawei.deveco.common.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.introspector.PropertyUtils;

/**
 * Reads YAML files into beans: from the plug-in's resources or from the disk. A file that is
 * missing or does not fit the bean gives an empty Optional; keys the bean has no property for are skipped.
 */
public enum YamlUtils {
    INSTANCE;

    private static final Logger LOG = Logger.getInstance(YamlUtils.class);

    /**
     * Reads a resource of the plug-in.
     *
     * @param resource path of the resource, relative to the class path's root
     * @param type bean class
     * @param <T> bean type
     * @return the bean, or empty
     */
    public <T> Optional<T> readResourceFile(String resource, Class<T> type) {
        InputStream in = YamlUtils.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            LOG.warn("YAML resource not found: " + resource);
            return Optional.empty();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return read(reader, type);
        } catch (IOException e) {
            LOG.warn("Cannot read YAML resource " + resource, e);
            return Optional.empty();
        }
    }

    /**
     * Reads a file of the disk.
     *
     * @param path path of the file
     * @param type bean class
     * @param <T> bean type
     * @return the bean, or empty
     */
    public <T> Optional<T> readLocalFile(String path, Class<T> type) {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return read(reader, type);
        } catch (IOException e) {
            LOG.warn("Cannot read YAML file " + path, e);
            return Optional.empty();
        }
    }

    private <T> Optional<T> read(Reader reader, Class<T> type) {
        try {
            // a key the bean has no property for is skipped (the search engine's settings file has more keys than
            // its bean)
            Constructor constructor = new Constructor(type);
            PropertyUtils properties = new PropertyUtils();
            properties.setSkipMissingProperties(true);
            constructor.setPropertyUtils(properties);
            return Optional.ofNullable(new Yaml(constructor).loadAs(reader, type));
        } catch (YAMLException e) {
            LOG.warn("YAML does not fit " + type.getName() + ": " + e.getMessage());
            return Optional.empty();
        }
    }
}
