/*
 * Asks a remote service for the ranking of a score and signs each request with a MAC over a
 * canonical text. genScoreRanking checks the user region and builds the ak and authorization
 * headers. It then posts the score as JSON and reads body.rank from a reply whose text contains
 * code 200. generateSign hashes the body, picks a timestamp, joins the fields into
 * newline-separated canonical text, signs that text with the request value as key and formats the
 * header. buildPostResponseContent reads the reply and can post once more when the adapter asks
 * for a retry.
 */
package com.huawei.deveco.servicescoring.hos.testapp.service;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.util.GrsAddress;
import com.huawei.deveco.servicescoring.hos.testapp.model.DefaultRequest;
import com.huawei.deveco.servicescoring.hos.testapp.model.Request;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.testapp.utils.RequestAdapter;
import com.huawei.deveco.servicescoring.hos.testapp.utils.RequestUtil;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * score ranking service
 */
public class ScoreRankingService {
    private static final Logger LOG = Logger.getInstance(ScoreRankingService.class);
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String LINE_SEPARATOR = "\n";
    /**
     * Algorithm names and header labels are read from the message bundle once, at class load. Each
     * label is joined directly to its value in the authorization header.
     */
    private static final String ALGORITHM = ScoringToolMessageBundle.message("scoring.tool.algorithm");
    private static final String HASH = ScoringToolMessageBundle.message("scoring.tool.hash");
    private static final String SIGNED_HEADERS = ScoringToolMessageBundle.message("scoring.tool.signed.headers");
    private static final String TIMESTAMP = ScoringToolMessageBundle.message("scoring.tool.timestamp");
    private static final String ACCESS_ID = ScoringToolMessageBundle.message("scoring.tool.accessId");
    private static final String SIGNATURE = ScoringToolMessageBundle.message("scoring.tool.signature");
    private static final String CONTAIN_PATH = ScoringToolMessageBundle.message("scoring.tool.containPath");
    private static final String CONTAIN_BODY = ScoringToolMessageBundle.message("scoring.tool.containBody");
    private static final String CONTAIN_QUERY = ScoringToolMessageBundle.message("scoring.tool.containQuery");
    /**
     * Lower-case hex digits indexed by a nibble value from 0 to 15, for use by encodeHex.
     */
    private static final char[] HEX_CODES =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * generate score ranking
     *
     * @param score present score
     * @return the ranking
     */
    public Integer genScoreRanking(Integer score) {
        // -1 is returned on every path that gives no parsed rank: another region, an empty
        // signature, a bad reply, a missing or unparsable rank, or an I/O error.
        Integer rank = -1;
        // Only the CN region is served. Other regions get a warning and no request is made.
        // getInstance(null) returns the current manager, so the warning goes to that manager's
        // project.
        if (!"CN".equalsIgnoreCase(CountryRegionSetting.getInstance().getUserCountryRegion())) {
            DevEcoOutput.showWarningActivateDevEcoOutput(ToolTaskManager.getInstance(null).getProject(),
                    ScoringToolMessageBundle.message("scoring.tool.obtain.cn.ranking"));
            return rank;
        }
        Map<String, String> header = new HashMap<>();
        // The decrypted value is sent as the ak header and is also passed into the signed request,
        // including as its timestamp.
        String input = RequestUtil
                .getDecrypt(ScoringToolMessageBundle.message("scoring.tool.request.param") + "9E753E8DF119918107CAA9C506B7209D877E9459");
        // The signed body is literal text built apart from the posted JSON object. For a score of
        // 85 it is {"score":85}, and for a null score it is {"score":null}.
        String authorization = getAuthorizationCode("{\"score\":" + score + "}", input);
        // An empty value means signing threw a security exception, so no network request is made.
        if (StringUtils.isEmpty(authorization)) {
            return rank;
        }
        header.put("ak", input);
        header.put("authorization", authorization);

        // param carries the same score for the retry in buildPostResponseContent, which posts a
        // map rather than the JSON object.
        Map<String, Object> param = new HashMap<>();
        param.put("score", score);
        CloseableHttpResponse response = null;
        try {
            JSONObject jsonObjectParam = new JSONObject();
            jsonObjectParam.put("score", score);
            // The endpoint is the address resolved for SPACE_INTRODUCE followed by a path from the
            // bundle.
            String postUrl = GrsAddress.SPACE_INTRODUCE.getGrsAddress()
                    + ScoringToolMessageBundle.message("scoring.tool.score.rank");
            response = HttpClient.getInstance().doPost(postUrl, header, jsonObjectParam,
                    HttpClient.getInstance().getRequestConfig(false, postUrl), CONTENT_TYPE_JSON);
            String responseContent = buildPostResponseContent(response, postUrl, header, param);
            LOG.info(String.format(Locale.ROOT, "genScoreRanking_responseContent:%s", responseContent));
            // The success test is a plain text search for "code":200. A reply written with spaces
            // around the colon fails it and yields -1.
            if (StringUtils.isEmpty(responseContent) || !responseContent.contains("\"code\":200")) {
                return rank;
            }
            JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
            JSONObject body = jsonObject.getJSONObject("body");
            try {
                // A missing rank keeps -1. A rank that transferInt rejects is logged and also
                // keeps -1.
                if (body.get("rank") != null) {
                    rank = RequestUtil.transferInt(body.get("rank").toString());
                }
            } catch (NumberFormatException exception) {
                LOG.info("Number format error");
            }
            return rank;
        } catch (IOException exception) {
            LOG.info(String.format(Locale.ROOT, "developerSignAgr post IO error, url:%s", exception.getMessage()));
            return rank;
        }
    }

    /**
     * build post response content
     *
     * @param response response
     * @param url      url
     * @param header   header
     * @param params   params
     * @return post response content
     */
    public String buildPostResponseContent(CloseableHttpResponse response, String url, Map<String, String> header,
                                            Map<String, Object> params) {
        // checkResponse returning true marks an unusable response, and the caller gets an empty
        // string rather than null.
        if (RequestAdapter.getInstance().checkResponse(response, "buildPostResponseContent")) {
            return "";
        }
        String responseContent = null;
        CloseableHttpResponse retryResponse = null;
        // The first body is read before the retry check, so it is returned unchanged when no retry
        // is needed.
        responseContent = HttpClient.getInstance().getString(response);
        // Only one retry is made. It uses the same url and header, sends params as the body and
        // passes no content type argument.
        if (RequestAdapter.getInstance().checkWhetherRetry(response)) {
            try {
                retryResponse = HttpClient.getInstance()
                        .doPost(url, header, params, HttpClient.getInstance().getRequestConfig(false, url));
                if (RequestAdapter.getInstance().checkResponse(retryResponse, "retry buildPostResponseContent")) {
                    LOG.info("buildPostResponseContent responseContent is null.");
                    return "";
                }
            } catch (IOException exception) {
                LOG.info(String.format(Locale.ROOT, "RequestAdapter post IO error, url:%s,message:%s", url,
                        exception.getMessage()));
            }
            // An I/O error on the retry leaves retryResponse null, and this check then turns that
            // into an empty string.
            if (retryResponse == null) {
                return "";
            }
            responseContent = HttpClient.getInstance().getString(retryResponse);
        }
        return responseContent;
    }

    /**
     * generate authorization code
     *
     * @param param request body
     * @param input input
     * @return the authorization code
     */
    private static String getAuthorizationCode(String param, String input) {
        // The second DefaultRequest argument is decrypted from a bundle message joined with a
        // fixed suffix. generateSign later passes request.getValue() to sign as the MAC key.
        String content = ScoringToolMessageBundle.message("scoring.tool.value") + "E47344BB8009465E9D";
        Request request = new DefaultRequest(input, RequestUtil.getDecrypt(content));
        // Because a timestamp is preset, buildTimestamp returns input rather than the clock
        // whenever input is non-empty. The same score then gives the same signature.
        request.setTimestamp(input);
        request.setBody(param);
        request.setMethod("POST");
        return generateSign(request);
    }

    /**
     * generate signature
     *
     * @param request request
     * @return signature
     */
    public static String generateSign(Request request) {
        try {
            // The signed header list is always empty text. It fills one canonical line and one
            // header field.
            String signedHeaders = buildEmpty();
            String bodyHash = calculateBodyHash(request);
            // The timestamp is computed once and passed to both the canonical text and the header,
            // so both carry the same value.
            String timestamp = buildTimestamp(request);
            String canonicalRequest = createCanonicalRequest(request, timestamp, signedHeaders, bodyHash);
            String signValue = sign(canonicalRequest, request.getValue());
            return buildAuthorizationHeader(request, timestamp, signedHeaders, signValue);
        } catch (GeneralSecurityException exception) {
            LOG.info(String.format(Locale.ROOT, "generateSign_error:%s", exception.getMessage()));
            return "";
        }
    }

    /**
     * build authorization header
     *
     * @param request request
     * @param time time
     * @param headers headers
     * @param signValue signValue
     * @return authorization header
     */
    private static String buildAuthorizationHeader(Request request, String time, String headers, String signValue) {
        // Produces text of the form SDK-HMAC-SHA256 <id label><id>,<time label><t>,<headers
        // label>,<signature label><hex>. A flag field is inserted before these only when its flag
        // is false, and it is then written as its label followed by false.
        StringBuilder authHeaderBuilder = new StringBuilder();
        authHeaderBuilder.append("SDK-HMAC-SHA256").append(" ");
        if (!request.isContainPath()) {
            authHeaderBuilder.append(CONTAIN_PATH + request.isContainPath()).append(",");
        }
        if (!request.isContainBody()) {
            authHeaderBuilder.append(CONTAIN_BODY + request.isContainBody()).append(",");
        }
        if (!request.isContainQuery()) {
            authHeaderBuilder.append(CONTAIN_QUERY + request.isContainQuery()).append(",");
        }
        authHeaderBuilder.append(ACCESS_ID + request.getAccessId()).append(",").append(TIMESTAMP + time).append(",")
                .append(SIGNED_HEADERS + headers).append(",").append(SIGNATURE + signValue);
        return authHeaderBuilder.toString();
    }

    /**
     * hash for text
     *
     * @param text text
     * @return hash code
     * @throws NoSuchAlgorithmException no such algorithm exception
     */
    private static String hash(String text) throws NoSuchAlgorithmException {
        // The digest name comes from the bundle. An unknown name throws to the caller, while an
        // encoding failure is logged and gives an empty hash.
        MessageDigest md = MessageDigest.getInstance(HASH);
        try {
            byte[] hash = md.digest(text.getBytes("UTF-8"));
            // Hex.encodeHexString gives lower-case hex, the same form encodeHex produces for the
            // signature.
            return Hex.encodeHexString(hash);
        } catch (IOException exception) {
            LOG.info(String.format(Locale.ROOT, "hash is failed:%s", exception.getMessage()));
        }
        return "";
    }

    /**
     * sign
     *
     * @param data content
     * @param value value
     * @return sign
     * @throws GeneralSecurityException security exception
     */
    private static String sign(String data, String value) throws GeneralSecurityException {
        // Both the data and the key are encoded as UTF-8. The Mac algorithm is taken from the key
        // spec, so the key and the Mac always agree.
        byte[] dataBytes = data.getBytes(UTF_8);
        byte[] valueBytes = value.getBytes(UTF_8);
        SecretKeySpec valueSpec = new SecretKeySpec(valueBytes, ALGORITHM);
        Mac mac = Mac.getInstance(valueSpec.getAlgorithm());
        mac.init(valueSpec);
        byte[] macData = mac.doFinal(dataBytes);
        // Each MAC byte becomes two hex characters, so 32 bytes give 64.
        return new String(encodeHex(macData));
    }

    /**
     * encode hex
     *
     * @param data data
     * @return hex
     */
    private static char[] encodeHex(byte[] data) {
        int length = data.length;
        // Each byte yields two characters, so the output is twice the input length.
        char[] out = new char[length << 1];
        int j = 0;
        for (int i = 0; i < length; i++) {
            // Masking before shifting keeps the index in the range 0 to 15 even for negative
            // bytes. For byte 0xA7 (-89), 0xF0 & -89 is 0xA0, which shifts to 10 and gives 'a',
            // and the low nibble 7 gives '7'.
            out[j++] = HEX_CODES[(0xF0 & data[i]) >> 4];
            out[j++] = HEX_CODES[0xF & data[i]];
        }
        return out;
    }

    /**
     * calculate body hash
     *
     * @param request request
     * @return body hash
     * @throws NoSuchAlgorithmException no such algorithm exception
     */
    private static String calculateBodyHash(Request request) throws NoSuchAlgorithmException {
        String body = request.getBody();
        // A null or empty body, or a request that excludes its body, gives empty text rather than
        // the digest of an empty string.
        if (body != null && !body.isEmpty() && request.isContainBody()) {
            return hash(request.getBody());
        }
        return buildEmpty();
    }

    /**
     * create canonical request
     *
     * @param request request
     * @param timestamp timestamp
     * @param signedHeaders headers
     * @param bodyHash body hash
     * @return canonical request
     */
    private static String createCanonicalRequest(Request request, String timestamp, String signedHeaders,
                                                 String bodyHash) {
        StringBuilder canonicalRequestBuilder = new StringBuilder();
        // Each flag line appears only when its flag is false, and it then reads false. When all
        // three flags are true, the text starts with the timestamp.
        if (!request.isContainPath()) {
            canonicalRequestBuilder.append(request.isContainPath()).append(LINE_SEPARATOR);
        }
        if (!request.isContainBody()) {
            canonicalRequestBuilder.append(request.isContainBody()).append(LINE_SEPARATOR);
        }
        if (!request.isContainQuery()) {
            canonicalRequestBuilder.append(request.isContainQuery()).append(LINE_SEPARATOR);
        }
        // The timestamp is followed by the upper-cased method, the canonical path, two blank
        // lines, the signed headers and the body hash, all joined by newlines, and a null method
        // gives an empty line. With all flags true, timestamp t, method post and path /x, the
        // result is t\nPOST\n/x\n\n\n\nh.
        canonicalRequestBuilder.append(timestamp).append(LINE_SEPARATOR).append(
                        Optional.ofNullable(request.getMethod())
                        .map(method -> method.toUpperCase(Locale.ENGLISH)).orElse(buildEmpty()))
                .append(LINE_SEPARATOR).append(buildCanonicalPath(request)).append(LINE_SEPARATOR)
                .append(buildEmpty()).append(LINE_SEPARATOR).append(buildEmpty()).append(LINE_SEPARATOR)
                .append(signedHeaders).append(LINE_SEPARATOR).append(bodyHash);
        return canonicalRequestBuilder.toString();
    }

    /**
     * build timestamp
     *
     * @param request request
     * @return timestamp
     */
    private static String buildTimestamp(Request request) {
        // A preset non-empty timestamp wins. Otherwise the current epoch milliseconds are used, so
        // the signature changes from call to call.
        if (request.getTimestamp() != null && !request.getTimestamp().isEmpty()) {
            return request.getTimestamp();
        }
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * build canonical path
     *
     * @param request request
     * @return canonical path
     */
    private static String buildCanonicalPath(Request request) {
        // An excluded path gives empty text, and a null or empty path gives "/". Otherwise one
        // leading slash is added and one trailing slash is removed, so "api/rank/" becomes
        // "/api/rank" and a lone "/" becomes empty.
        if (!request.isContainPath()) {
            return buildEmpty();
        }
        String path = request.getPath();
        if (path == null || path.isEmpty()) {
            return "/";
        }

        if (!path.startsWith("/")) {
            path = "/".concat(path);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Single source of the empty text used for the signed header list, an absent body hash and the
     * blank canonical lines.
     */
    private static String buildEmpty() {
        return "";
    }
}
