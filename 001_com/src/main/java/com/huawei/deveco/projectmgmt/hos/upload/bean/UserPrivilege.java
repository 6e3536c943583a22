/*
 * Keeps a process-wide flag for whether the logged-in user has a SaaS team, refreshed by one POST
 * to a check URL. The flag is set true only for a CN account whose request gets HTTP 200; access
 * goes through synchronized accessors.
 */
package com.huawei.deveco.projectmgmt.hos.upload.bean;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.hos.upload.util.GrsUtil;
import com.huawei.deveco.projectmgmt.hos.upload.util.HttpClientUtil;
import com.huawei.deveco.projectmgmt.hos.upload.util.HttpResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserPrivilege {
    private static boolean hasSaasTeam;
    private static final String CN = "CN";

    public static boolean checkSaasTeamPrivilege() {
        // Resetting first means a non-CN account, a null result or a non-200 reply all leave the
        // flag false.
        setHasSaasTeam(false);
        if (!CN.equals(LoginAccount.getInstance().getCountryCode())) {
            return false;
        }
        Map<String, String> headers = new HashMap<>();
        // A fresh random UUID per request is sent as the trace id header.
        headers.put("x-hag-trace-id", UUID.randomUUID().toString());
        headers.put("x-uid", LoginAccount.getInstance().getUserId());
        headers.put("Authorization", "Bearer " + LoginAccount.getInstance().getAccessToken());
        HttpResult msg = HttpClientUtil.post(GrsUtil.getSaaSCheckUrl(), headers, "");
        if (msg == null || msg.getStatusCode() != 200) {
            return false;
        }
        setHasSaasTeam(true);
        return true;
    }

    public static synchronized boolean isHasSaasTeam() {
        return hasSaasTeam;
    }

    public static synchronized void setHasSaasTeam(boolean hasSaasTeam) {
        UserPrivilege.hasSaasTeam = hasSaasTeam;
    }
}
