/*
 * Enumerates the kinds of operation the search engine layer handles.
 */
package com.huawei.bitfun.search.engine;

/**
 * Operator type.
 */
public enum OpType {
    /**
     * operatortype.
     */
    CREATE_INDEX, GET_INDEX, DELETE_INDEX, ADD_DATA, DELETE_DATA, UPDATE_DATA, GET_DATA, SEARCH,
    GET_ENGINE_HEALTH, MULTI_GET_DATA,
}
