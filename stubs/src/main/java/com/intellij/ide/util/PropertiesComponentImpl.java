/*
 * Stand-in for the IDE's store of simple settings values (PropertiesComponent): keeps them in a properties file
 * (the application's under the config folder, a project's under its .idea folder) and writes it on each change.
 */
package com.intellij.ide.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class PropertiesComponentImpl extends PropertiesComponent {
    private static final String LIST_SEPARATOR = "\n";

    private final Path file;
    private final Properties values = new Properties();

    public PropertiesComponentImpl(Path file) {
        this.file = file;
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                values.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read settings " + file, e);
            }
        }
    }

    private synchronized void save() {
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                values.store(writer, null);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write settings " + file, e);
        }
    }

    @Override
    public synchronized void unsetValue(String name) {
        if (values.remove(name) != null) {
            save();
        }
    }

    @Override
    public synchronized boolean isValueSet(String name) {
        return values.containsKey(name);
    }

    @Override
    public synchronized String getValue(String name) {
        return values.getProperty(name);
    }

    @Override
    public synchronized void setValue(String name, String value) {
        if (value == null) {
            unsetValue(name);
        } else {
            values.setProperty(name, value);
            save();
        }
    }

    @Override
    public void setValue(String name, String value, String defaultValue) {
        setValue(name, value == null || value.equals(defaultValue) ? null : value);
    }

    @Override
    public void setValue(String name, float value, float defaultValue) {
        setValue(name, value == defaultValue ? null : String.valueOf(value));
    }

    @Override
    public void setValue(String name, int value, int defaultValue) {
        setValue(name, value == defaultValue ? null : String.valueOf(value));
    }

    @Override
    public void setValue(String name, boolean value, boolean defaultValue) {
        setValue(name, value == defaultValue ? null : String.valueOf(value));
    }

    @Override
    public String[] getValues(String name) {
        List<String> list = getList(name);
        return list == null ? null : list.toArray(new String[0]);
    }

    @Override
    public void setValues(String name, String[] values) {
        setList(name, values == null ? null : Arrays.asList(values));
    }

    @Override
    public List<String> getList(String name) {
        String value = getValue(name);
        return value == null ? null : new ArrayList<>(Arrays.asList(value.split(LIST_SEPARATOR)));
    }

    /**
     * Lists share one string entry with plain values, joined by line breaks, so getValue sees them
     * and an element holding a line break comes back split; the host keeps lists apart from plain
     * values.
     */
    @Override
    public void setList(String name, Collection<String> values) {
        setValue(name, values == null || values.isEmpty() ? null : String.join(LIST_SEPARATOR, values));
    }

    @Override
    public boolean updateValue(String name, boolean newValue) {
        boolean changed = !String.valueOf(newValue).equals(getValue(name));
        setValue(name, String.valueOf(newValue));
        return changed;
    }
}
