/*
 * Lucene adapter whose engine type is "lucene_doc".
 */
package com.huawei.bitfun.search.engine.adapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LuceneDocRequestAdapter
 */
public class LuceneDocRequestAdapter extends AbstractLuceneRequestAdapter {
    private static final Logger log = LoggerFactory.getLogger(LuceneDocRequestAdapter.class);

    @Override
    public String getEngineType() {
        // Called from the superclass constructor, so it must not rely on subclass fields.
        return "lucene_doc";
    }
}
