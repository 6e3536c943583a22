package com.huawei.bitfun.search.engine.field.context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * Per-field indexing flags read from JSON. Unknown keys are ignored and absent keys keep the
 * defaults below. AbstractFieldParser reads only index, docValues and stored, and TextFieldParser
 * also reads tokenized.
 */
@Setter
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexFieldType {
    /**
     * whether document's doc field should be indexed/search
     */
    private boolean index = true;

    /**
     * whether document's doc field should be tokenized
     */
    private boolean tokenized = false;

    /**
     * whether document's doc field should be stored or not
     */
    private boolean stored = true;

    /**
     * whether document's doc field should use column-stride storage (expert)
     */
    private boolean docValues = false;

    /**
     * whether document's doc field should store term vectors
     */
    private boolean storeTermVectors = true;

    /**
     * whether document's doc field should store term vectors' offsets
     */
    private boolean storeTermVectorOffsets = true;

    /**
     * whether document's doc field should store term vectors' positions
     */
    private boolean storeTermVectorPositions = true;

    /**
     * whether document's doc field should store term vectors' payloads
     */
    private boolean storeTermVectorPayloads = true;

    /**
     * whether document's doc field should omit Norms (this saves memory
     * but at the expense of scoring quality (expert)
     */
    private boolean omitNorms = true;
}
