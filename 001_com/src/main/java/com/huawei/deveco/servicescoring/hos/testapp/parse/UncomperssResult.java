package com.huawei.deveco.servicescoring.hos.testapp.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of reading a hap's config.json for installing it: whether it succeeded, why not, the
 * profile read and the raw texts.
 */
public class UncomperssResult {
    private boolean result = true;
    private String message = "";
    private ProfileInfo profileInfo;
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

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public List<String> getProfileInfosStr() {
        return profileInfosStr;
    }

    public void addProfileInfoStr(String profileInfoStr) {
        profileInfosStr.add(profileInfoStr);
    }
}
