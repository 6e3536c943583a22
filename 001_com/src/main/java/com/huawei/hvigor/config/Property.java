package com.huawei.hvigor.config;

import org.jetbrains.annotations.NotNull;

/**
 * ide properties
 *
 */
public enum Property {
    /**
     * hvigor loglevel
     */
    LOG_LEVEL {
        // Each constant needs its own key; two constants with the same key would read and write
        // one stored value.
        @Override
        @NotNull
        public String getStringName() {
            return PropertyCacheKey.HVIGOR_LOG_LEVEL_CACHE_KEY;
        }

        @Override
        @NotNull
        public String getDefault() {
            // The level is text, so it must be used only with the string accessors.
            return "Info";
        }
    },

    /**
     * whether to use loglevel
     */
    USE_LOG_LEVEL {
        @Override
        @NotNull
        public String getStringName() {
            return PropertyCacheKey.HVIGOR_USE_LOG_LEVEL_CACHE_KEY;
        }

        @Override
        @NotNull
        public String getDefault() {
            // Boolean defaults must be exactly "true" or "false" because the boolean accessors
            // compare the text with "true".
            return "false";
        }
    },

    /**
     * whether to enable parallel
     */
    IS_ENABLE_PARALLEL {
        @Override
        @NotNull
        public String getStringName() {
            return PropertyCacheKey.HVIGOR_ENABLE_PARALLEL_CACHE_KEY;
        }

        @Override
        @NotNull
        public String getDefault() {
            return "true";
        }
    },

    /**
     * whether to enable incremental
     */
    IS_ENABLE_INCREMENTAL {
        @Override
        @NotNull
        public String getStringName() {
            return PropertyCacheKey.HVIGOR_ENABLE_INCREMENTAL_CACHE_KEY;
        }

        @Override
        @NotNull
        public String getDefault() {
            return "true";
        }
    },

    /**
     * whether to use hvigor type check
     */
    IS_ENABLE_HVIGOR_TYPE_CHECK {
        @Override
        @NotNull
        public String getStringName() {
            return PropertyCacheKey.HVIGOR_ENABLE_TYPECHECK_CACHE_KEY;
        }

        @Override
        @NotNull
        public String getDefault() {
            return "false";
        }
    },

    /**
     * whether to use daemon
     */
    IS_ENABLE_DAEMON {
        @Override
        @NotNull
        public String getStringName() {
            return PropertyCacheKey.HVIGOR_ENABLE_DAEMON_CACHE_KEY;
        }

        @Override
        @NotNull
        public String getDefault() {
            return "true";
        }
    };

    /**
     * get name defined by setting page
     *
     * @return set value name
     */
    @NotNull
    public abstract String getStringName();

    /**
     * get default value set by setting page
     *
     * @return default value
     */
    @NotNull
    public abstract String getDefault();
}
