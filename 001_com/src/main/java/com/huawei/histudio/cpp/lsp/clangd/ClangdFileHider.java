/*
 * Gives ConfigurationFileHider a fixed, immutable list of the clangd, clang-tidy and clang-format
 * configuration file names.
 */
package com.huawei.histudio.cpp.lsp.clangd;

import com.huawei.histudio.cpp.utils.ConfigurationFileHider;

import java.util.List;

public class ClangdFileHider extends ConfigurationFileHider {

    @Override
    public List<String> getConfigurationFileNames() {
        return List.of(".clangd", ".clang-tidy", ".clang-format");
    }
}
