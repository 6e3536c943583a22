/*
 * Holds relative path strings, each starting with a slash, for the search config, the engine
 * metadata index, data, delete and slice-id files, the first-build marker, the FAQ static folder,
 * the bundle index and the Lucene documents.
 */
package com.huawei.ohos.infocenter.common;

/**
 * PathConstants
 */
public final class PathConstants {
    public static final String SEARCH_CONFIG_PATH = "/search/config";

    public static final String SEARCH_METADATA_INDEX_PATH = "/search/engine_metadata/index";
    public static final String SEARCH_METADATA_DATA_PATH = "/search/engine_metadata/data";

    public static final String SEARCH_METADATA_DELETE_PATH = "/search/engine_metadata/delete";

    public static final String SEARCH_METADATA_SLICE_ID_PATH = "/search/engine_metadata/sliceId.txt";

    public static final String SEARCH_FIRST_BUILD_PATH = "/search/firstBuilding";

    public static final String HOS_FAQ = "/static/hos/faq";

    /**
     * Same text as the BUNDLE index name in CacheType, with a leading slash added.
     */
    public static final String FAQ_INDEX = "/bundle_index";

    public static final String LUCENE_DOC = "/lucene_doc";
}
