/*
 * Describes an HTTP trigger bound to a function, with its auth switch, signature algorithm, auth
 * type, URL-decode flag and cloud-map flag, mapped to JSON through @JsonProperty on each field.
 * Each field has a plain setter and a fluent xxxSet variant that returns this, so a caller can
 * build one in a single chained expression. The Bean Validation constraints sit on the getters and
 * only take effect when a validator checks the object. The setters accept any value, including
 * null.
 */
package com.huawei.deveco.projectmgmt.agc.model.trigger;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * http触发器
 */
public class HttpTrigger {
    /**
     * 资源Id
     */
    @JsonProperty("resourceId")
    private String resourceId = null;

    /**
     * 触发器模式
     */
    @JsonProperty("mode")
    private String mode = null;

    /**
     * 函数Id
     */
    @JsonProperty("funcId")
    private String funcId = null;

    /**
     * 是否启用鉴权
     */
    @JsonProperty("authFlag")
    private Boolean authFlag = null;

    /**
     * 签名算法
     */
    @JsonProperty("authAlgor")
    private String authAlgor = null;

    /**
     * 触发器鉴权认证类型
     */
    @JsonProperty("authType")
    private String authType = null;

    /**
     * 请求参数是否进行urlDecode
     */
    @JsonProperty("enableUrlDecode")
    private Boolean enableUrlDecode = null;

    @JsonProperty("publishCloudMap")
    private Boolean publishCloudMap = null;

    /**
     * Fluent setter: it assigns the field and returns the same instance, for example new
     * HttpTrigger().resourceIdSet(r).funcIdSet(f).authFlagSet(true). The same pattern is repeated
     * for every field below.
     */
    public HttpTrigger resourceIdSet(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /**
     * Get resourceId
     *
     * @return resourceId
     **/
    @NotNull
    @Size(min = 1)
    public String getResourceId() {
        // With @NotNull and @Size(min = 1), both null and "" fail validation for resourceId. A
        // single-character id passes.
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public HttpTrigger modeSet(String mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Get mode
     *
     * @return mode
     **/
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public HttpTrigger funcIdSet(String funcId) {
        this.funcId = funcId;
        return this;
    }

    /**
     * Get funcId
     *
     * @return funcId
     **/
    @NotNull
    @Size(min = 1)
    public String getFuncId() {
        // FuncId follows the same rule as resourceId: it must be present and at least one
        // character long when validated.
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public HttpTrigger authFlagSet(Boolean authFlag) {
        this.authFlag = authFlag;
        return this;
    }

    /**
     * Get authFlag
     *
     * @return authFlag
     **/
    @NotNull
    public Boolean getAuthFlag() {
        // AuthFlag is a boxed Boolean that starts as null. It must be set explicitly, either true
        // or false, or @NotNull validation fails. Unboxing it while it is null throws a
        // NullPointerException.
        return authFlag;
    }

    public void setAuthFlag(Boolean authFlag) {
        this.authFlag = authFlag;
    }

    public HttpTrigger authAlgorSet(String authAlgor) {
        this.authAlgor = authAlgor;
        return this;
    }

    /**
     * Get authAlgor
     *
     * @return authAlgor
     **/
    public String getAuthAlgor() {
        return authAlgor;
    }

    public void setAuthAlgor(String authAlgor) {
        this.authAlgor = authAlgor;
    }

    public HttpTrigger authTypeSet(String authType) {
        this.authType = authType;
        return this;
    }

    /**
     * Get authType
     *
     * @return authType
     **/
    @NotNull
    @Size(min = 1)
    public String getAuthType() {
        // AuthType is required and non-empty under validation, while authAlgor, mode and
        // enableUrlDecode carry no constraints and may stay null.
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public HttpTrigger enableUrlDecodeSet(Boolean enableUrlDecode) {
        this.enableUrlDecode = enableUrlDecode;
        return this;
    }

    /**
     * Get enableUrlDecode
     *
     * @return enableUrlDecode
     **/
    public Boolean getEnableUrlDecode() {
        return enableUrlDecode;
    }

    public void setEnableUrlDecode(Boolean enableUrlDecode) {
        this.enableUrlDecode = enableUrlDecode;
    }

    public HttpTrigger publishCloudMapSet(Boolean publishCloudMap) {
        this.publishCloudMap = publishCloudMap;
        return this;
    }

    /**
     * Get publishCloudMap
     *
     * @return publishCloudMap
     **/
    @NotNull
    public Boolean getPublishCloudMap() {
        // PublishCloudMap must be non-null under validation, just like authFlag.
        return publishCloudMap;
    }

    public void setPublishCloudMap(Boolean publishCloudMap) {
        this.publishCloudMap = publishCloudMap;
    }

    /**
     * Prints every field in declaration order, with null values shown as the text "null". The
     * bracketed label is the fixed text HttpTriggerCreateRequest, not this class name, so anyone
     * searching logs for this object should look for that label.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HttpTriggerCreateRequest [");
        sb.append("resourceId: ").append(resourceId).append(", ");
        sb.append("mode: ").append(mode).append(", ");
        sb.append("funcId: ").append(funcId).append(", ");
        sb.append("authFlag: ").append(authFlag).append(", ");
        sb.append("authAlgor: ").append(authAlgor).append(", ");
        sb.append("authType: ").append(authType).append(", ");
        sb.append("enableUrlDecode: ").append(enableUrlDecode).append(", ");
        sb.append("publishCloudMap: ").append(publishCloudMap);
        sb.append("]");
        return sb.toString();
    }
}
