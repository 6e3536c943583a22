// Stand-in for the spell checker's project service: keeps the words the project accepts.
package com.intellij.spellchecker;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SpellCheckerManager {
    private static final Map<Project, SpellCheckerManager> INSTANCES = new ConcurrentHashMap<>();

    private final Set<String> acceptedWords = ConcurrentHashMap.newKeySet();

    public static SpellCheckerManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, p -> new SpellCheckerManager());
    }

    /**
     * Only stores the word and ignores the project; the host adds it to a dictionary.
     */
    public void acceptWordAsCorrect(String word, Project project) {
        acceptedWords.add(word);
    }
}
