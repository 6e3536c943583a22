/*
 * Serves a fixed, read-only set of Lucene analyzers by name, filled once in a static block with
 * "simple", "standard" and "keyword". Mutating calls throw UnsupportedOperationException, and
 * unknown names fall back to a separate StandardAnalyzer.
 */
package com.huawei.bitfun.search.store;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

/**
 * AnalyzerStore
 *
 */
public class AnalyzerStore implements Store<String, Analyzer> {
    /**
     * Returned for any name missing from ANALYZERS; a null name instead makes ConcurrentHashMap
     * throw NullPointerException.
     */
    private static final Analyzer DEFAULT_ANALYZER = new StandardAnalyzer();

    private static final Map<String, Analyzer> ANALYZERS = new ConcurrentHashMap<>();

    static {
        ANALYZERS.putIfAbsent("simple", new SimpleAnalyzer());
        ANALYZERS.putIfAbsent("standard", new StandardAnalyzer());
        ANALYZERS.putIfAbsent("keyword", new KeywordAnalyzer());
    }

    @Override
    public void addElement(String key, Analyzer value) {
        throw new UnsupportedOperationException("AnalyzerStore not support addElement(String, Analyzer)");
    }

    @Override
    public Analyzer updateElement(String key, Analyzer newValue) {
        throw new UnsupportedOperationException("AnalyzerStore not support updateElement(String, Analyzer)");
    }

    @Override
    public Analyzer deleteElement(String key) {
        throw new UnsupportedOperationException("AnalyzerStore not support deleteElement(String, Analyzer)");
    }

    @Override
    public Analyzer getElement(String key) {
        // Callers never get null: a lookup of "whitespace" returns DEFAULT_ANALYZER, a different
        // instance from the one stored under "standard".
        return ANALYZERS.getOrDefault(key, DEFAULT_ANALYZER);
    }

    @Override
    public Map<String, Analyzer> getAllEntries() {
        return Collections.unmodifiableMap(ANALYZERS);
    }

    @Override
    public boolean containsKey(String key) {
        // Reports false for names that getElement still answers with the default analyzer.
        return ANALYZERS.containsKey(key);
    }
}
