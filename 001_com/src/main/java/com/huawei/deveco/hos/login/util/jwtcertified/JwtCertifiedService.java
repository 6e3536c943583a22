/*
 * Checks a JWT string against a remote token check and reduces the answer to true or false. The
 * single shared instance puts the token in a header map under the jwtToken key, passes it to the
 * HTTP helper's checkNewToken, and reads the status flag from the returned JSON.
 */
package com.huawei.deveco.hos.login.util.jwtcertified;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JwtCertifiedService {
    public static final String JWT_TOKEN = "jwtToken";
    private static final String FLAG_TRUE = "true";
    private static final Logger LOGGER = Logger.getInstance(JwtCertifiedService.class);
    private static final JwtCertifiedService INSTANCE = new JwtCertifiedService();
    private JwtCertifiedService() {
        // No code
    }

    /**
     * get instance
     *
     * @return jwtCertifiedService
     */
    public static JwtCertifiedService getInstance() {
        return INSTANCE;
    }

    /**
     * jwtAuthentication
     *
     * @param authorization authorization
     * @return boolean
     */
    public boolean authentication(String authorization) {
        // Null and empty strings are rejected before any request is made.
        if (authorization == null) {
            return false;
        }
        if (authorization.isEmpty()){
            return false;
        }
        try {
            Map<String,String> header = new HashMap<>();
            header.put("jwtToken", authorization);
            // An empty Optional from the helper becomes null here and counts as a failed check.
            JSONObject tokenInfo = CommonUtils.getHttpHelp().checkNewToken(header).orElse(null);
            if (tokenInfo == null) {
                return false;
            }
            // A missing status field gives false instead of unboxing null, which would throw
            // NullPointerException.
            return tokenInfo.getBoolean("status") == null ? false : tokenInfo.getBoolean("status");
        } catch (IOException e) {
            // Any IOException from the request is logged and treated as not authenticated.
            LOGGER.warn("close exception",e);
            return false;
        }
    }

}
