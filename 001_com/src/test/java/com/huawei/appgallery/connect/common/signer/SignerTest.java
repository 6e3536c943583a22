/*
 * Signatures are made with a fixed timestamp so two signatures of equal requests compare equal.
 * request() builds a POST with access key ak, a secret and two query parameters given as
 * "key=value", so tests vary only the parameter order, a parameter value or the body.
 */
package com.huawei.appgallery.connect.common.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The request signature covers the method, path, query and body; without a secret key nothing is signed.
 */
public class SignerTest {
    /**
     * Fixed so the signature depends only on the request; it also appears in the header that the
     * first assertion checks.
     */
    private static final String TIME = "20240101T000000Z";

    @Test
    public void theSignatureCoversTheRequestButNotTheOrderOfItsQuery() {
        String signed = Signer.sign(request("a=1", "b=2", "{}"), TIME);
        assertTrue(signed.startsWith("HMAC-SHA256 Access=ak, Timestamp=" + TIME + ", Signature="));
        assertEquals(signed, Signer.sign(request("b=2", "a=1", "{}"), TIME));
        assertNotEquals(signed, Signer.sign(request("a=1", "b=2", "{\"x\":1}"), TIME));
        assertNotEquals(signed, Signer.sign(request("a=1", "b=3", "{}"), TIME));
    }

    @Test
    public void aRequestWithoutSecretKeyIsNotSigned() {
        // Empty access key and secret; signing without a timestamp argument then throws
        // IllegalStateException.
        Request request = new DefaultRequest("", "");
        request.setMethod("POST");
        request.setUrl("/content-manager/v3/files");
        assertThrows(IllegalStateException.class, () -> Signer.sign(request));
    }

    private static Request request(String first, String second, String body) {
        Request request = new DefaultRequest("ak", "secret");
        request.setMethod("POST");
        request.setUrl("/content-manager/v3/files");
        // "a=1" splits into key a and value 1; a string without "=" would throw
        // ArrayIndexOutOfBoundsException.
        request.addQueryParam(first.split("=")[0], first.split("=")[1]);
        request.addQueryParam(second.split("=")[0], second.split("=")[1]);
        request.setBody(body);
        return request;
    }
}
