/*
 * Wraps the reply to a user-permission query: a ConnectRet result plus one TeamRolePermission.
 * Both fields start as null. @Valid on the getters makes validation cascade into the nested
 * objects.
 */
package com.huawei.deveco.projectmgmt.agc.model.ups;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import javax.validation.Valid;

/**
 * 获取用户角色权限，响应实体
 */
public class UserPermissionRsp {

    @JsonProperty("ret")
    private ConnectRet ret = null;

    @JsonProperty("permission")
    private TeamRolePermission permission = null;

    /**
     * The fluent setter returns this so a response can be built in one chain.
     */
    public UserPermissionRsp retSet(ConnectRet ret) {
        this.ret = ret;
        return this;
    }

    @Valid
    public ConnectRet getRet() {
        return ret;
    }

    public void setRet(ConnectRet ret) {
        this.ret = ret;
    }

    public UserPermissionRsp permissionSet(TeamRolePermission permission) {
        this.permission = permission;
        return this;
    }

    @Valid
    public TeamRolePermission getPermission() {
        return permission;
    }

    public void setPermission(TeamRolePermission permission) {
        this.permission = permission;
    }
}
