/*
 * Describes one team's role permissions: granted and forbidden permission codes, permission
 * display names, the apps and products they cover, and allApp/allProject flags, mapped to JSON
 * through @JsonProperty. The list fields start as empty ArrayLists, so the addXxxItem methods work
 * on a new instance without any setup. The getters hand back the live lists rather than copies, so
 * changes made through them alter this object.
 */
package com.huawei.deveco.projectmgmt.agc.model.ups;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队角色权限
 */
public class TeamRolePermission {

    /**
     * 团队Id
     */
    @JsonProperty("teamId")
    private String teamId = null;

    /**
     * 团队权限
     */
    @JsonProperty("permissions")
    private List<String> permissions = new ArrayList<>();

    /**
     * 权限名称
     */
    @JsonProperty("permissionNames")
    private List<String> permissionNames = new ArrayList<>();

    @JsonProperty("apps")
    private List<String> apps = new ArrayList<>();

    @JsonProperty("products")
    private List<String> products = new ArrayList<>();

    /**
     * AllApp and allProject are boxed and start as null, so "not set" stays distinct from false.
     * Code reading them through isAllApp/isAllProject must handle null.
     */
    @JsonProperty("allApp")
    private Boolean allApp = null;

    @JsonProperty("allProject")
    private Boolean allProject = null;

    /**
     * not allowed permissions
     */
    @JsonProperty("notAllowedPermissions")
    private List<String> notAllowedPermissions = new ArrayList<>();

    /**
     * Unlike the other lists, notAllowedPermissions has only a plain getter and setter, with no
     * fluent or add-item method.
     */
    public List<String> getNotAllowedPermissions() {
        return notAllowedPermissions;
    }

    public void setNotAllowedPermissions(List<String> notAllowedPermissions) {
        this.notAllowedPermissions = notAllowedPermissions;
    }

    public TeamRolePermission teamIdSet(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Replaces the whole list reference rather than copying it, so the caller's list becomes this
     * object's list. If null is passed, a later addPermissionsItem throws a NullPointerException.
     * The same holds for permissionNamesSet, appsSet, productsSet and their plain setters.
     */
    public TeamRolePermission permissionsSet(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Appends to whatever list is currently held and returns this, for example new
     * TeamRolePermission().addPermissionsItem("a").addPermissionsItem("b") gives [a, b].
     * Duplicates are kept, and the call fails if the held list is unmodifiable.
     */
    public TeamRolePermission addPermissionsItem(String permissionsItem) {
        this.permissions.add(permissionsItem);
        return this;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public TeamRolePermission permissionNamesSet(List<String> permissionNames) {
        this.permissionNames = permissionNames;
        return this;
    }

    public TeamRolePermission addPermissionNamesItem(String permissionNamesItem) {
        this.permissionNames.add(permissionNamesItem);
        return this;
    }

    public List<String> getPermissionNames() {
        return permissionNames;
    }

    public void setPermissionNames(List<String> permissionNames) {
        this.permissionNames = permissionNames;
    }

    public TeamRolePermission appsSet(List<String> apps) {
        this.apps = apps;
        return this;
    }

    public TeamRolePermission addAppsItem(String appsItem) {
        this.apps.add(appsItem);
        return this;
    }

    public List<String> getApps() {
        return apps;
    }

    public void setApps(List<String> apps) {
        this.apps = apps;
    }

    public TeamRolePermission productsSet(List<String> products) {
        this.products = products;
        return this;
    }

    public TeamRolePermission addProductsItem(String productsItem) {
        this.products.add(productsItem);
        return this;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public TeamRolePermission allAppSet(Boolean allApp) {
        this.allApp = allApp;
        return this;
    }

    public Boolean isAllApp() {
        return allApp;
    }

    public void setAllApp(Boolean allApp) {
        this.allApp = allApp;
    }

    public TeamRolePermission allProjectSet(Boolean allProject) {
        this.allProject = allProject;
        return this;
    }

    public Boolean isAllProject() {
        return allProject;
    }

    public void setAllProject(Boolean allProject) {
        this.allProject = allProject;
    }
}
