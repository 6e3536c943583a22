package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of parsing one hap: whether it succeeded, why not, and the profiles read from its
 * config.json, each beside its raw JSON text at the same index.
 */
public class UncomperssResult {
    private boolean result = true;
    private String message = "";
    private final List<ProfileInfo> profileInfos = new ArrayList<>();
    private final List<String> profileInfosStr = new ArrayList<>();

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ProfileInfo> getProfileInfos() {
        return profileInfos;
    }

    public List<String> getProfileInfosStr() {
        return profileInfosStr;
    }

    /**
     * Adds a profile and its raw JSON text together, so that both lists stay aligned.
     *
     * @param profileInfo parsed profile
     * @param profileInfoStr raw config.json text
     */
    public void addProfile(ProfileInfo profileInfo, String profileInfoStr) {
        profileInfos.add(profileInfo);
        profileInfosStr.add(profileInfoStr);
    }
}
