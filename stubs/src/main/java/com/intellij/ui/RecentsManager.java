// Stand-in for the host's store of recently entered values of a field, a list a key, newest first, per project.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Entries are kept only in memory, per project; the IDE's RecentsManager persists them with the
 * project's workspace.
 */
public final class RecentsManager {
    private static final int MAX_ENTRIES = 5;

    private static final Map<Project, RecentsManager> MANAGERS = new HashMap<>();

    private final Map<String, LinkedList<String>> entries = new HashMap<>();

    public static synchronized RecentsManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, key -> new RecentsManager());
    }

    public synchronized List<String> getRecentEntries(String key) {
        LinkedList<String> list = entries.get(key);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void registerRecentEntry(String key, String entry) {
        LinkedList<String> list = entries.computeIfAbsent(key, ignored -> new LinkedList<>());
        list.remove(entry);
        list.addFirst(entry);
        while (list.size() > MAX_ENTRIES) {
            list.removeLast();
        }
    }
}
