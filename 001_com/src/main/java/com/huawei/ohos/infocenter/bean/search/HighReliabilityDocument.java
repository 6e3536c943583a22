/*
 * Holds one document record: its id, OS type, cache type, OS root path and module, all as strings.
 * Jackson fills the id from the JSON key _id and ignores keys the class does not declare.
 */
package com.huawei.ohos.infocenter.bean.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * HighReliabilityDocument content
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HighReliabilityDocument {
    // document ID
    @JsonProperty("_id")
    private String id;

    // system type
    private String osType;

    // Cache type
    private String cacheType;

    // OS root directory path
    private String osRootPath;

    // module name
    private String module;

    /**
     * Returns the value read from _id; when Jackson serializes this object, it writes the value
     * back under _id as well.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Kept as a string here, while the API method classes hold osType as an Integer, so moving the
     * value between them needs a conversion.
     */
    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsRootPath() {
        return osRootPath;
    }

    public void setOsRootPath(String osRootPath) {
        this.osRootPath = osRootPath;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }
}
