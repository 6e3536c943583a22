package com.huawei.deveco.common.model;

import com.google.common.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Jar Package Download Configuration File Information
 *
 */
public class JarDownloadConfig {
    /**
     * Static Singleton Object
     */
    private static final JarDownloadConfig INSTANCE = new JarDownloadConfig();

    /**
     * jar package hash value to check for file consistency
     */
    @SerializedName("jarHash")
    public String jarHash;

    /**
     * jar package download address
     */
    @SerializedName("jarDownloadUrl")
    public String jarDownloadUrl;

    /**
     * Constructor
     */
    private JarDownloadConfig() {
    }

    /**
     * get Static Singleton Instance
     *
     * @return Single Object
     */
    public static synchronized JarDownloadConfig getInstance() {
        // Created eagerly with the class, so there is one shared copy. Its fields stay null until
        // JarConfigAdapter.setJarDownloadConfig succeeds.
        return INSTANCE;
    }

    /**
     * get Hash Value
     *
     * @return validation value
     */
    public String getJarHash() {
        return jarHash;
    }

    /**
     * get jar package download address
     *
     * @return jar package download address
     */
    public String getJarDownloadUrl() {
        return jarDownloadUrl;
    }

    /**
     * Set the validation value of the jar package download configuration file.
     *
     * @param jarHash validation value of the jar package download configuration file
     */
    public void setJarHash(String jarHash) {
        // Holds the first archive's checksum. JarLoader compares it with the SHA-256 of the local
        // jar, and a null here never equals a computed digest string.
        this.jarHash = jarHash;
    }

    /**
     * Set the jar package download address.
     *
     * @param jarDownloadUrl jar package download address
     */
    public void setJarDownloadUrl(String jarDownloadUrl) {
        // The fields are also public, so they can change without going through these setters.
        this.jarDownloadUrl = jarDownloadUrl;
    }

    /**
     * common type of elements in the JarDownloadConfig collection
     * Gson Special Generic Object Generation
     * it is not anonymous, so the class must be an explicit, independent class, and generic parameters cannot be used.
     */
    public static class JarDownloadConfigTypeToken extends TypeToken<List<JarDownloadConfig>> {
        /**
         * Serialization UID
         */
        private static final long serialVersionUID = 0L;
    }

}
