package com.huawei.histudio.cpp.lsp.clangd;

import com.intellij.openapi.options.SearchableConfigurable;

/**
 * Base of the settings pages of the C/C++ language (Languages > C/C++): each page has its own id and name.
 */
public abstract class CppLanguageConfigurable implements SearchableConfigurable {
}
