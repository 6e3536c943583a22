package com.huawei.bitfun.search.common.pojo;

import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.DelegatingAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

/**
 * Analyzes each field of an index with the analyzer its mapping names; fields without one get the
 * standard analyzer
 */
public class FieldNameAnalyzer extends DelegatingAnalyzerWrapper {
    private static final Analyzer DEFAULT_ANALYZER = new StandardAnalyzer();

    private final Map<String, Analyzer> analyzers;

    public FieldNameAnalyzer(Map<String, Analyzer> analyzers) {
        super(Analyzer.PER_FIELD_REUSE_STRATEGY);
        this.analyzers = analyzers;
    }

    @Override
    protected Analyzer getWrappedAnalyzer(String fieldName) {
        Analyzer analyzer = analyzers.get(fieldName);
        return analyzer == null ? DEFAULT_ANALYZER : analyzer;
    }
}
