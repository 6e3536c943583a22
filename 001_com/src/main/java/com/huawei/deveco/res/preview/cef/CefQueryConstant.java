/*
 * String names for the kinds of query the browser page can send: jump to the editor, load data,
 * modify a field, load dynamic data, and delete, add or swap array items.
 */
package com.huawei.deveco.res.preview.cef;

public class CefQueryConstant {
    public static final String GOTO_EDITOR_REQUEST = "GOTO_EDITOR_REQUEST";
    public static final String LOAD_DATA_REQUEST = "LOAD_DATA_REQUEST";
    public static final String MODIFY_FIELD_REQUEST = "MODIFY_FIELD_REQUEST";
    public static final String LOAD_DYNAMIC_DATA_REQUEST = "LOAD_DYNAMIC_DATA_REQUEST";
    public static final String DEL_ARRAY_ITEM_REQUEST = "DEL_ARRAY_ITEM_REQUEST";
    public static final String ADD_ARRAY_ITEM_REQUEST = "ADD_ARRAY_ITEM_REQUEST";
    public static final String SWAP_ARRAY_ITEMS_REQUEST = "SWAP_ARRAY_ITEMS_REQUEST";
}
