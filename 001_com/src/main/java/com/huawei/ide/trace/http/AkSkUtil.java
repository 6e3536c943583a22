/*
 * Builds a signed authorization value by decrypting an access key and a secret key and passing
 * them, with the method, path and body, to Signer.sign. Each call decrypts in two steps:
 * TRACE_WORK decrypted with InitUtil.getCacheRoot() as key gives a work key. That work key then
 * decrypts SIGN_PARAM for the secret key and TRACE_AK for the access key. Nothing is cached, so
 * every signature repeats both steps.
 */
package com.huawei.ide.trace.http;

import com.huawei.appgallery.connect.common.signer.DefaultRequest;
import com.huawei.appgallery.connect.common.signer.Request;
import com.huawei.appgallery.connect.common.signer.Signer;
import com.huawei.ide.trace.conf.AkProperties;
import com.huawei.ide.trace.factory.IProcess;
import com.huawei.ide.trace.factory.InitUtil;
import com.huawei.ide.trace.factory.ProcessFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AkSkUtil {

    public static final String SING_AK = AkProperties.getProperty("AK_TRACE");

    /**
     * Encrypted values read from AkProperties when the class loads; they become usable only after
     * the work-key step in buildDefaultSignRequest or getAkValue.
     */
    public static final String TRACE_WORK = AkProperties.getProperty("tracework");
    public static final String TRACE_AK = AkProperties.getProperty("traceakv");
    private static final String SIGN_PARAM = AkProperties.getProperty("SK_TRACE");

    /**
     * createSign
     *
     * @param method method
     * @param path path
     * @param body body
     * @return return String
     */
    public static String createSign(String method, String path, String body) {
        com.huawei.appgallery.connect.common.signer.Request request = buildDefaultSignRequest(method, path, body);
        return Signer.sign(request);
    }

    private static com.huawei.appgallery.connect.common.signer.Request buildDefaultSignRequest(String method,
        String path, String body) {
        IProcess aesCipher = ProcessFactory.getInstance().getCrypto(ProcessFactory.CryptType.AES);
        String work = aesCipher.decrypt(InitUtil.getCacheRoot(), TRACE_WORK);
        String sk = aesCipher.decrypt(work, SIGN_PARAM);
        // The map stays empty, so no query parameters join the request that gets signed.
        Map<String, String> queryParams = new HashMap<>();
        return buildSignRequest(sk, method, path, queryParams, body);
    }

    private static com.huawei.appgallery.connect.common.signer.Request buildSignRequest(String sk, String method,
        String path, Map<String, String> queryParams, String body) {
        com.huawei.appgallery.connect.common.signer.Request signRequest = new DefaultRequest(getAkValue(), sk);
        signRequest.setMethod(method);
        signRequest.setUrl(path);
        queryParams.forEach(signRequest::addQueryParam);
        // A blank body, null included, is left off the request rather than set as an empty string.
        if (StringUtils.isNotBlank(body)) {
            signRequest.setBody(body);
        }
        return signRequest;
    }

    private static String getAkValue() {
        IProcess aesCipher = ProcessFactory.getInstance().getCrypto(ProcessFactory.CryptType.AES);
        String work = aesCipher.decrypt(InitUtil.getCacheRoot(), TRACE_WORK);
        return aesCipher.decrypt(work, TRACE_AK);
    }

}
