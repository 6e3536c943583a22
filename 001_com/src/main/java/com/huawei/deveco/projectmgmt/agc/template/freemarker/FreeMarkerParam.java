/*
 * Holds string keys and three enums used during project generation: credential descriptors, a
 * version policy, and a catalog of SDK packages with versions. Client entries carry fixed
 * versions, while server entries get their newest version from a background lookup. Reading a
 * server entry's version waits on a future completed by setLatestVersion, so initLatestVersion
 * must run before such reads; client entries never wait. getDependencyStr and
 * assembleClientSdkVersion turn entries into JSON dependency fragments.
 */
package com.huawei.deveco.projectmgmt.agc.template.freemarker;

import com.huawei.deveco.projectmgmt.agc.template.utils.SDKUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class FreeMarkerParam {
    private static final Logger LOGGER = Logger.getInstance(FreeMarkerParam.class);
    public static final String ENABLE_CLOUD_DEV = "enableCloudDev";
    public static final String CLOUD_MODULE_NAME = "cloudModuleName";
    public static final String CLOUD_FUNCTION_ROOT_PATH_NAME = "cloudFunctionRootPathName";
    public static final String CLOUD_STORAGE_ROOT_PATH_NAME = "cloudStorageRootPathName";
    public static final String CLOUD_DB_ROOT_PATH_NAME = "cloudDBRootPathName";
    public static final String CREATE_CTK_PROJECT_APP_SELECTED_INFO = "cloudInfo";
    public static final String CREATE_CTK_PROJECT_APP_SELECTED_INFO_JSON_STR = "cloudInfoJsonStr";
    public static final String CLOUD_PROJECT_CONFIG_FILE = "cloudProjectConfigFile";
    public static final String CTK_PROJECT_PATH = "ctkProjectPath";
    public static final String APPLICATION_DIR_NAME = "Application";
    public static final String AGC_SERVICE_SDK_VERSIONS = "agcServiceSdkVersions";

    /**
     * Each constant holds two key strings and a default file name, and the getters return them
     * unchanged.
     */
    public enum AgcCredential {
        SERVICE_SDK(
            "agcServicesSDKCredentialContentFile",
            "agcServicesSDKCredentialContent",
            "agconnect-services.json");

        private final String fileName;
        private final String content;
        private final String defaultFileNamme;

        AgcCredential(String fileName, String content, String defaultFileNamme) {
            this.fileName = fileName;
            this.content = content;
            this.defaultFileNamme = defaultFileNamme;
        }

        public String getFileName() {
            return fileName;
        }

        public String getContent() {
            return content;
        }

        public String getDefaultFileNamme() {
            return defaultFileNamme;
        }
    }

    /**
     * GET_LATEST_VERSION is assigned by the one-argument AgcSdk constructor (server entries), and
     * FIXED_VERSION by the two-argument one (client entries).
     */
    public enum VersionPolicy {
        GET_LATEST_VERSION, FIXED_VERSION;
    }

    /**
     * Constants declared with a version are client entries. Those declared without one are server
     * entries whose default version is the tag latest.
     */
    public enum AgcSdk {
        SERVICES_API_OHOS("@hw-agconnect/api-ohos", "^1.0.10"),
        SERVICES_AUTH_OHOS("@hw-agconnect/auth-ohos", "^1.0.10"),
        SERVICES_FUNCTION_OHOS("@hw-agconnect/function-ohos", "^1.0.10"),
        SERVICES_CLOUDSTORAGE_OHOS("@hw-agconnect/cloudstorage-ohos", "^1.0.10"),
        SERVICES_BASE_OHOS("@hw-agconnect/base-ohos", "^1.0.10"),
        SERVICES_CORE_OHOS("@hw-agconnect/core-ohos", "^1.0.10"),
        SERVICES_CREDENTIAL_OHOS("@hw-agconnect/credential-ohos", "^1.0.10"),
        SERVICES_CRYPTO_OHOS("@hw-agconnect/crypto-ohos", "^1.0.10"),
        SERVICES_DATABASE_OHOS("@hw-agconnect/database-ohos", "^1.0.3"),
        SERVICES_AUTH_COMPONENT_OHOS("@ohos/agconnect-auth-component", "^1.0.5"),
        SERVICES_LONG("long", "5.2.1"),
        SERVER_AUTH_OHOS("@agconnect/auth-server"),
        SERVER_FUNCTION_OHOS("@agconnect/function-server"),
        SERVER_DB_OHOS("@agconnect/database-server"),
        SERVER_CLOUDSTORAGE_OHOS("@agconnect/cloudstorage-server"),;

        private final String name;
        private final String defaultVersion;
        /**
         * Completed by setLatestVersion. For fixed-version entries it is never completed and never
         * read.
         */
        private final CompletableFuture<String> latestVersion;
        private final boolean server;
        private final VersionPolicy versionPolicy;
        private static final int GET_VERSION_TIMEOUT = 10;
        /**
         * Ensures initLatestVersion starts its lookups at most once per class load. It is only
         * read and written inside that synchronized method.
         */
        private static boolean hasInit = false;

        AgcSdk(String name) {
            this.name = name;
            this.server = true;
            this.defaultVersion = "latest";
            this.versionPolicy = VersionPolicy.GET_LATEST_VERSION;
            this.latestVersion = new CompletableFuture<>();
        }

        AgcSdk(String name, String version) {
            this.name = name;
            this.defaultVersion = version;
            this.server = false;
            this.versionPolicy = VersionPolicy.FIXED_VERSION;
            this.latestVersion = new CompletableFuture<>();
        }

        /**
         * Returns null for fixed-version entries without touching the future. Otherwise get()
         * blocks until the future is completed, possibly with null when the lookup found nothing.
         * An interrupted or failed wait is logged and also yields null.
         */
        @Nullable
        public String getLatestVersion() {
            if (versionPolicy != VersionPolicy.GET_LATEST_VERSION) {
                return null;
            }
            try {
                return latestVersion.get();
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.warn("Failed to obtain the latest version of " + getName());
                return null;
            }
        }

        /**
         * Only the first call has an effect, because an already completed future ignores later
         * complete calls.
         */
        public void setLatestVersion(String latestVersion) {
            this.latestVersion.complete(latestVersion);
        }

        public String getName() {
            return name;
        }

        public boolean isServer() {
            return server;
        }

        public String getDefaultVersion() {
            return defaultVersion;
        }

        /**
         * Builds one JSON member string. For example, SERVICES_LONG has no latest version, so it
         * yields "long":"5.2.1". A server entry whose lookup returned 2.0.0 gets "^2.0.0", and one
         * whose lookup failed falls back to latest.
         */
        public String getDependencyStr() {
            String start = "\"" + getName() + "\":\"";
            String latestVersion = getLatestVersion();
            if (latestVersion != null) {
                return start + "^" + latestVersion + "\"";
            } else {
                return start + getDefaultVersion() + "\"";
            }
        }

        /**
         * Joins the client entries' members with commas in declaration order, ending with
         * "long":"5.2.1". Every client entry is fixed-version, so this never waits on lookups and
         * does not need initLatestVersion.
         */
        public static String assembleClientSdkVersion() {
            LOGGER.warn("assemble Client Sdk Version");
            return Arrays.stream(AgcSdk.values())
                .filter(agcSdk -> !agcSdk.isServer())
                .map(AgcSdk::getDependencyStr)
                .collect(Collectors.joining(","));
        }

        public VersionPolicy getVersionPolicy() {
            return versionPolicy;
        }

        /**
         * Starts one asynchronous lookup for each GET_LATEST_VERSION entry on a pool sized to the
         * processor count, and returns without waiting. Each lookup passes a timeout of 10 to
         * SDKUtil and completes the entry with the found version or with null. The pool is shut
         * down once all lookups finish, so its threads can end.
         */
        public static synchronized void initLatestVersion() {
            if (hasInit) {
                return;
            }
            LOGGER.warn("init Latest Version");
            hasInit = true;
            ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            List<CompletableFuture<Void>> futures = new ArrayList<>();
            Arrays.stream(AgcSdk.values()).forEach(agcSdk -> {
                if (agcSdk.getVersionPolicy() == VersionPolicy.GET_LATEST_VERSION) {
                    futures.add(CompletableFuture.runAsync(() -> {
                        Optional<String> version = SDKUtil.getLatestVersion(agcSdk.getName(), GET_VERSION_TIMEOUT);
                        version.ifPresentOrElse(agcSdk::setLatestVersion,
                            () -> agcSdk.setLatestVersion(null));
                    }, executor));
                }
            });
            CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .whenComplete((unused, throwable) -> executor.shutdown());
        }

        /**
         * Finds an entry by exact package name and returns its caret-prefixed latest version, or
         * its default version when none is known. An unknown name returns null. For example,
         * "long" gives "5.2.1". For a server name, this blocks like the instance method until the
         * lookup completes.
         */
        @Nullable
        public static String getLatestVersion(String name) {
            Optional<AgcSdk> sdk = Arrays.stream(AgcSdk.values())
                .filter(agcSdk -> agcSdk.getName().equals(name))
                .findFirst();
            if (sdk.isPresent()) {
                String latestVersion = sdk.get().getLatestVersion();
                if (latestVersion != null) {
                    return "^" + latestVersion;
                } else {
                    return sdk.get().getDefaultVersion();
                }
            }
            return null;
        }
    }
}
