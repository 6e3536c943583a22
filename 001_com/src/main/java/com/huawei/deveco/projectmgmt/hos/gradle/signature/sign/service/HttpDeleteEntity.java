/*
 * A DELETE request that can carry a body: it reuses the entity-enclosing request base and reports
 * DELETE as its method.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteEntity extends HttpEntityEnclosingRequestBase {

    private static final String METHOD_NAME = "DELETE";

    public HttpDeleteEntity(final String uri) {
        super();
        // URI.create throws IllegalArgumentException on a malformed URL string.
        setURI(URI.create(uri));
    }

    /**
     * Description: get method.
     *
     * @return method type
     */
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
