/*
 * Holds the arguments of a cross-language jump: a symbol name, the strategy that produced it, and
 * a module name that the constructor wraps in a nested Extension object. Fields carry lsp4j
 * NonNull markers and getters are marked Pure; there are no setters, so values are fixed at
 * construction.
 */
package com.huawei.histudio.cpp.extended.params;

import org.eclipse.lsp4j.jsonrpc.validation.NonNull;
import org.eclipse.xtext.xbase.lib.Pure;

public class CrossLanguageJumpParams {
    @NonNull
    private String name;
    @NonNull
    private CrossStrategy strategy;
    @NonNull
    private Extension extension;

    public CrossLanguageJumpParams(@NonNull String name,
                                   @NonNull CrossStrategy strategy,
                                   @NonNull String moduleName) {
        this.name = name;
        this.strategy = strategy;
        this.extension = new Extension(moduleName);
    }

    @Pure
    @NonNull
    public Extension getExtension() {
        return extension;
    }

    public enum CrossStrategy {
        // 未知
        UNKNOWN,
        // 解析自napi文件
        NODEAPI
    }

    @Pure
    @NonNull
    public String getName() {
        return name;
    }

    @Pure
    public @NonNull CrossStrategy getStrategy() {
        return strategy;
    }

    public static class Extension {
        @NonNull
        private String moduleName;

        /**
         * Package-private, so code outside this package obtains an Extension only through
         * CrossLanguageJumpParams.
         */
        Extension(String module) {
            this.moduleName = module;
        }

        @Pure
        @NonNull
        public String getModuleName() {
            return moduleName;
        }
    }
}
