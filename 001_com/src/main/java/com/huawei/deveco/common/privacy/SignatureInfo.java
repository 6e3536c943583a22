package com.huawei.deveco.common.privacy;

/**
 * Signature BeanObject
 */
public class SignatureInfo {
    /**
     * The agreement type
     */
    private Short agrType;
    /**
     * The country code
     */
    private String country;
    /**
     * The branch id
     */
    private Integer branchId;
    /**
     * The document language
     */
    private String language;
    /**
     * Indicates if the user is agreed
     */
    private Boolean isAgree;

    /**
     * Setter of AgrType property
     *
     * @param agrType AgrType
     */
    public void setAgrType(Short agrType) {
        // Setters store the value as given, with no checks, so null is accepted.
        this.agrType = agrType;
    }

    /**
     * Setter of Country property
     *
     * @param country Country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Setter of BranchId property
     *
     * @param branchId BranchId
     */
    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * Setter of Language property
     *
     * @param language Language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Setter of Agree property
     *
     * @param isAgree Agree
     */
    public void setAgree(Boolean isAgree) {
        this.isAgree = isAgree;
    }

    /**
     * Getter of AgrType property
     *
     * @return Short
     */
    public Short getAgrType() {
        // The fields are boxed, so each getter returns null until its setter has run.
        return agrType;
    }

    /**
     * Getter of country property
     *
     * @return String
     */
    public String getCountry() {
        return country;
    }

    /**
     * Getter of BranchId property
     *
     * @return Integer
     */
    public Integer getBranchId() {
        return branchId;
    }

    /**
     * Getter of Language property
     *
     * @return String
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Getter of Agree property
     *
     * @return Boolean
     */
    public Boolean getAgree() {
        return isAgree;
    }

    /**
     * Every field is printed, null as the text null, with country and language in single quotes.
     */
    @Override
    public String toString() {
        return "SignatureInfo{" + "agrType=" + agrType + ", country='" + country + '\'' + ", branchId=" + branchId
            + ", language='" + language + '\'' + ", isAgree=" + isAgree + '}';
    }
}
