/*
 * Holds the node name, related document, node ID, URL path and document code for one catalog item,
 * all as strings read and written through plain accessors. Jackson reads the path from the JSON
 * key url_path and writes it back under that key. Unknown keys are skipped, so extra fields in a
 * response do not make deserialization fail. Every field stays null until set.
 */
package com.huawei.ohos.infocenter.bean.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Entity class, the type of the search keyword hit corresponding description information
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogItem {
    /**
     * Node name
     */
    private String nodeName;

    /**
     * Related document
     */
    private String relateDoc;

    /**
     * Node ID
     */
    private String nodeID;

    /**
     * Document path
     */
    @JsonProperty("url_path")
    private String urlPath;

    /**
     * Document ID
     */
    private String docCode;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getRelateDoc() {
        return relateDoc;
    }

    public void setRelateDoc(String relateDoc) {
        this.relateDoc = relateDoc;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }
}
