/*
 * One API client of the developer: its id and name, two numeric attributes, and the roles and
 * products attached to it.
 */
package com.huawei.deveco.projectmgmt.agc.model.aps;

import java.util.ArrayList;
import java.util.List;

/**
 * An API client (credential) of the developer: its id, name, type, dimension, roles and products
 */
public class ClientInfo {
    private String clientId;

    private String name;

    /**
     * The type and dimension are primitive ints, so they read 0 whenever the source leaves them
     * out.
     */
    private int type;

    private int dimension;

    /**
     * Roles and products start as empty lists, so their getters return null only after a setter
     * has been given null.
     */
    private List<String> roles = new ArrayList<>();

    private List<String> products = new ArrayList<>();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }
}
