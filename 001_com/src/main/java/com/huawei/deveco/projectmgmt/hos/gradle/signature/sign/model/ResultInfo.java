/*
 * Mutable result holder for a signing step. Every field starts in a usable state, so a fresh
 * instance reports success with empty text and empty collections. Callers either fill the returned
 * lists and maps in place or swap them out through the setters.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outcome of a signing step: success and its message, the lines or values it produced, the devices
 * (id to name), teams (id to name) and certificates it found, and whether the profile must be fetched again
 */
public class ResultInfo {
    /**
     * Starts true, so a step reports failure only once it calls setSuccess(false).
     */
    private boolean isSuccess = true;

    /**
     * Empty rather than null, so callers can show or concatenate it without a null check.
     */
    private String resultContent = "";

    private List<String> result = new ArrayList<>();

    private Map<String, String> deviceInfoMap = new HashMap<>();

    private Map<String, String> teamMap = new HashMap<>();

    private List<String> certList = new ArrayList<>();

    private List<String> deviceList = new ArrayList<>();

    /**
     * Starts false and changes only through setRefreshProfile.
     */
    private boolean isRefreshProfile;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public List<String> getResult() {
        return result;
    }

    /**
     * Stores the given list itself, not a copy; passing null makes later getResult calls return
     * null.
     */
    public void setResult(List<String> result) {
        this.result = result;
    }

    public Map<String, String> getDeviceInfoMap() {
        return deviceInfoMap;
    }

    public void setDeviceInfoMap(Map<String, String> deviceInfoMap) {
        this.deviceInfoMap = deviceInfoMap;
    }

    public Map<String, String> getTeamMap() {
        return teamMap;
    }

    public void setTeamMap(Map<String, String> teamMap) {
        this.teamMap = teamMap;
    }

    public List<String> getCertList() {
        return certList;
    }

    public void setCertList(List<String> certList) {
        this.certList = certList;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    public boolean isRefreshProfile() {
        return isRefreshProfile;
    }

    public void setRefreshProfile(boolean refreshProfile) {
        isRefreshProfile = refreshProfile;
    }
}
