/*
 * Pairs a matcher URL and matcher parent name with the APIMethodDTO they belong to. It can be
 * built empty and filled through setters, or filled at once by the three-argument constructor.
 */
package com.huawei.ohos.infocenter.bean.api;

/**
 * matcher method dto
 *
 */
public class MatcherMethodDTO {
    private String matcherUrl;
    private String matcherParentName;
    /**
     * Stored by reference, so later changes to the passed APIMethodDTO show through getApiMethod.
     */
    private APIMethodDTO apiMethod;

    public MatcherMethodDTO() {

    }

    public MatcherMethodDTO(String matcherUrl, String matcherParentName, APIMethodDTO apiMethod) {
        this.matcherUrl = matcherUrl;
        this.matcherParentName = matcherParentName;
        this.apiMethod = apiMethod;
    }

    public void setMatcherParentName(String matcherParentName) {
        this.matcherParentName = matcherParentName;
    }

    public void setApiMethod(APIMethodDTO apiMethod) {
        this.apiMethod = apiMethod;
    }

    public void setMatcherUrl(String matcherUrl) {
        this.matcherUrl = matcherUrl;
    }

    public APIMethodDTO getApiMethod() {
        return apiMethod;
    }

    public String getMatcherParentName() {
        return matcherParentName;
    }

    public String getMatcherUrl() {
        return matcherUrl;
    }
}
