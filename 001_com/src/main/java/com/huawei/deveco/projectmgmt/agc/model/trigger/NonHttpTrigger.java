/*
 * Models a non-HTTP trigger: its id, owning function, type, on/off switch, a mode field documented
 * as the region, a nested TriggerSpec configuration, its creation time, revision id and name, each
 * mapped to JSON through @JsonProperty. Each field has a plain setter plus a fluent xxxSet method
 * that returns this for chaining. Validation constraints sit on the getters for spec, revisionId
 * and triggerName, and a Bean Validation validator applies them. None of the setters check their
 * input.
 */
package com.huawei.deveco.projectmgmt.agc.model.trigger;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class NonHttpTrigger {

    /**
     * 触发器id
     */
    @JsonProperty("triggerId")
    private String triggerId = null;

    /**
     * 函数id
     */
    @JsonProperty("funcId")
    private String funcId = null;

    /**
     * 触发器类型
     */
    @JsonProperty("triggerType")
    private String triggerType = null;

    /**
     * 触发器状态，true启用，false禁用
     */
    @JsonProperty("triggerSwitch")
    private Boolean triggerSwitch = null;

    /**
     * 该字段含义：区域(region)
     */
    @JsonProperty("triggerMode")
    private String triggerMode = null;

    /**
     * 触发器对应的配置
     */
    @JsonProperty("spec")
    private TriggerSpec spec = null;

    /**
     * 创建时间
     */
    @JsonProperty("createTime")
    private String createTime = null;

    /**
     * 触发器版本号
     */
    @JsonProperty("revisionId")
    private String revisionId = null;

    /**
     * 触发器名字
     */
    @JsonProperty("triggerName")
    private String triggerName = null;


    /**
     * 触发器id
     *
     * @param triggerId String
     * @return NonHttpTrigger
     */
    public NonHttpTrigger triggerIdSet(String triggerId) {
        // Fluent setter: it stores the value and returns this, so calls chain, for example
        // triggerIdSet(id).funcIdSet(f).triggerNameSet(n). The other xxxSet methods follow the
        // same pattern.
        this.triggerId = triggerId;
        return this;
    }

    /**
     * Get triggerId
     *
     * @return triggerId
     **/
    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    /**
     * 函数id
     *
     * @param funcId funcId
     * @return NonHttpTrigger
     */
    public NonHttpTrigger funcIdSet(String funcId) {
        this.funcId = funcId;
        return this;
    }

    /**
     * Get funcId
     *
     * @return funcId
     **/
    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    /**
     * 触发器类型
     *
     * @param triggerType triggerType
     * @return NonHttpTrigger
     */
    public NonHttpTrigger triggerTypeSet(String triggerType) {
        this.triggerType = triggerType;
        return this;
    }

    /**
     * Get triggerType
     *
     * @return triggerType
     **/
    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * 触发器状态，true启用，false禁用
     *
     * @param triggerSwitch triggerSwitch
     * @return NonHttpTrigger
     */
    public NonHttpTrigger triggerSwitchSet(Boolean triggerSwitch) {
        this.triggerSwitch = triggerSwitch;
        return this;
    }

    /**
     * Get triggerSwitch
     *
     * @return triggerSwitch
     **/
    public Boolean isTriggerSwitch() {
        // Returns a boxed Boolean that is null until it is set, so callers that treat it as a
        // boolean must check for null first or risk a NullPointerException on unboxing.
        return triggerSwitch;
    }

    public void setTriggerSwitch(Boolean triggerSwitch) {
        this.triggerSwitch = triggerSwitch;
    }

    /**
     * 该字段含义：区域(region)
     *
     * @param triggerMode triggerMode
     * @return NonHttpTrigger
     */
    public NonHttpTrigger triggerModeSet(String triggerMode) {
        this.triggerMode = triggerMode;
        return this;
    }

    /**
     * Get triggerMode
     *
     * @return triggerMode
     **/
    public String getTriggerMode() {
        // This value is described as the region, despite the mode wording in its name.
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    /**
     * 触发器对应的配置
     *
     * @param spec spec
     * @return NonHttpTrigger
     */
    public NonHttpTrigger specSet(TriggerSpec spec) {
        this.spec = spec;
        return this;
    }

    /**
     * Get spec
     *
     * @return spec
     **/
    @Valid
    public TriggerSpec getSpec() {
        // @Valid makes validation cascade into the nested TriggerSpec, so constraints declared
        // there are checked along with this object. A null spec itself passes, because @Valid does
        // not require a value.
        return spec;
    }

    public void setSpec(TriggerSpec spec) {
        this.spec = spec;
    }

    /**
     * 创建时间
     *
     * @param createTime createTime
     * @return NonHttpTrigger
     */
    public NonHttpTrigger createTimeSet(String createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Get createTime
     *
     * @return createTime
     **/
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 触发器版本号
     *
     * @param revisionId revisionId
     * @return NonHttpTrigger
     */
    public NonHttpTrigger revisionIdSet(String revisionId) {
        this.revisionId = revisionId;
        return this;
    }

    /**
     * Get revisionId
     *
     * @return revisionId
     **/
    @Pattern(regexp = "")
    @Size(min = 0, max = 32)
    public String getRevisionId() {
        // @Size(min = 0, max = 32) limits revisionId to 32 characters when it is validated. A null
        // revisionId passes the size check.
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    /**
     * NON_HTTP触发器，名字
     *
     * @param triggerName triggerName
     * @return NonHttpTrigger
     */
    public NonHttpTrigger triggerNameSet(String triggerName) {
        this.triggerName = triggerName;
        return this;
    }

    /**
     * Get triggerName
     *
     * @return triggerName
     **/
    @NotNull
    @Size(min = 1)
    public String getTriggerName() {
        // TriggerName is required: validation rejects null and the empty string, so a name of at
        // least one character must be set.
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    /**
     * Appends each field in order. A null field prints as "null", and spec prints through its own
     * toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NonHttpTrigger [");
        sb.append("triggerId: ").append(triggerId).append(", ");
        sb.append("funcId: ").append(funcId).append(", ");
        sb.append("triggerType: ").append(triggerType).append(", ");
        sb.append("triggerSwitch: ").append(triggerSwitch).append(", ");
        sb.append("triggerMode: ").append(triggerMode).append(", ");
        sb.append("spec: ").append(spec).append(", ");
        sb.append("createTime: ").append(createTime).append(", ");
        sb.append("revisionId: ").append(revisionId);
        sb.append("triggerName: ").append(triggerName);
        sb.append("]");
        return sb.toString();
    }
}
