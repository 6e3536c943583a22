/*
 * Names of the query types the web UI can send; each constant's value is identical to its own
 * name.
 */
package com.huawei.deveco.res.stringeditor.cef;

/**
 * cef query const param define
 */
public interface CefQueryConstant {
  String LOAD_STRINGS = "LOAD_STRINGS";

  String ADD_STRING_ACTION = "ADD_STRING_ACTION";

  String ADD_QUALIFIER_DIR_ACTION = "ADD_QUALIFIER_DIR_ACTION";

  String DELETE_STRING_ITEM = "DELETE_STRING_ITEM";

  String UPDATE_STRING_ITEM = "UPDATE_STRING_ITEM";

  String DELETE_STRING_ITEMS_BY_KEY = "DELETE_STRING_ITEMS_BY_KEY";

  String GOTO_DECLARATION = "GOTO_DECLARATION";
}
