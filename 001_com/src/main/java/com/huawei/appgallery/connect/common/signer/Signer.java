package com.huawei.appgallery.connect.common.signer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.Map;
import java.util.StringJoiner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request with HMAC-SHA256 over its canonical form (method, path, sorted query, hash of the
 * body) and the time of signing. The result is the value of the authorization header:
 * {@code HMAC-SHA256 Access=AK, Timestamp=yyyyMMdd'T'HHmmss'Z', Signature=HEX}.
 */
public final class Signer {
    private static final String ALGORITHM = "HMAC-SHA256";

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");

    private Signer() {
    }

    /**
     * Signs the request.
     *
     * @param request request with its keys
     * @return the authorization header's value
     * @throws IllegalStateException when the request has no secret key or the signature can't be made
     */
    public static String sign(Request request) {
        return sign(request, ZonedDateTime.now(ZoneOffset.UTC).format(TIMESTAMP));
    }

    static String sign(Request request, String timestamp) {
        try {
            String canonical = request.getMethod() + "\n" + request.getUrl() + "\n"
                + canonicalQuery(request.getQueryParams()) + "\n" + sha256Hex(request.getBody());
            String toSign = ALGORITHM + "\n" + timestamp + "\n" + sha256Hex(canonical);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(nullToEmpty(request.getSecretKey()).getBytes(StandardCharsets.UTF_8),
                "HmacSHA256"));
            String signature = HexFormat.of().formatHex(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return ALGORITHM + " Access=" + request.getAccessKey() + ", Timestamp=" + timestamp
                + ", Signature=" + signature;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // an empty secret key can't key the MAC
            throw new IllegalStateException("The request can't be signed: " + e.getMessage(), e);
        }
    }

    private static String canonicalQuery(Map<String, String> params) {
        StringJoiner query = new StringJoiner("&");
        params.forEach((name, value) -> query.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
            + URLEncoder.encode(nullToEmpty(value), StandardCharsets.UTF_8)));
        return query.toString();
    }

    private static String sha256Hex(String text) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
            .digest(nullToEmpty(text).getBytes(StandardCharsets.UTF_8)));
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
