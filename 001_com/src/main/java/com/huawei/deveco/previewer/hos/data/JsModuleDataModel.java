/*
 * Holds the settings for previewing a JS module as string fields with plain getters and setters
 * that store whatever they receive, null included. JSModuleDataController creates a new instance
 * whenever it binds a module. Its updateProperties fills seven fields: sdkPath, modulePath,
 * moduleName, apiVersion, deviceType, cardDimension and jsBundle. Of these, that controller reads
 * back only deviceType and jsBundle. Every other field starts as null and changes only through its
 * setter.
 */
package com.huawei.deveco.previewer.hos.data;

public class JsModuleDataModel {
    private String url;
    private String bali;
    private String aceType;
    /**
     * Comes from GradleSdkWrapper.getPreviewerPath applied to the module's getModule() result.
     */
    private String sdkPath;
    /**
     * Filled by GradlePreviewUtil.getJsBundle and exposed to callers by
     * JSModuleDataController.getJsBundle.
     */
    private String jsBundle;
    /**
     * Filled by GradlePreviewUtil.getDeviceType and exposed by
     * JSModuleDataController.getDeviceType.
     */
    private String deviceType;
    private String moduleName;
    /**
     * Text form of the SDK API version, e.g. "9"; sdkVersion below is a separate field that the
     * controller does not fill.
     */
    private String apiVersion;
    private String sdkVersion;
    private String previewerType;
    /**
     * Each updateProperties call sets this to "unsupported".
     */
    private String cardDimension;
    private String appResourcePath;
    private String jsComponentName;
    private String path;
    private String hapMode;
    private String img2bin;
    private String watchMode;
    private String appResource;
    private String aceModuleRoot;
    private String aceModuleBuild;
    private String aceProfilePath;
    private String aceModuleJsonPath;
    /**
     * Copied from HosModuleModel.getModulePath; srcPath on the next line is a separate value and
     * is not derived from it.
     */
    private String modulePath;
    private String srcPath;

    public String getSrcPath() {
        return this.srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getModulePath() {
        return modulePath;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBali() {
        return bali;
    }

    public void setBali(String bali) {
        this.bali = bali;
    }

    public String getAceType() {
        return aceType;
    }

    public void setAceType(String aceType) {
        this.aceType = aceType;
    }

    public String getSdkPath() {
        return sdkPath;
    }

    public void setSdkPath(String sdkPath) {
        this.sdkPath = sdkPath;
    }

    /**
     * Returns null if read before a controller has run updateProperties on this instance.
     */
    public String getJsBundle() {
        return jsBundle;
    }

    public void setJsBundle(String jsBundle) {
        this.jsBundle = jsBundle;
    }

    /**
     * Holds a single string, not the per-version lists kept in HosAcePreviewerDeviceType.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPreviewerType() {
        return previewerType;
    }

    public void setPreviewerType(String previewerType) {
        this.previewerType = previewerType;
    }

    /**
     * Holds the fixed text "unsupported" once the controller has filled the model.
     */
    public String getCardDimension() {
        return cardDimension;
    }

    public void setCardDimension(String cardDimension) {
        this.cardDimension = cardDimension;
    }

    public String getAppResourcePath() {
        return appResourcePath;
    }

    public void setAppResourcePath(String appResourcePath) {
        this.appResourcePath = appResourcePath;
    }

    public String getJsComponentName() {
        return jsComponentName;
    }

    public void setJsComponentName(String jsComponentName) {
        this.jsComponentName = jsComponentName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHapMode() {
        return hapMode;
    }

    public void setHapMode(String hapMode) {
        this.hapMode = hapMode;
    }

    public String getImg2bin() {
        return img2bin;
    }

    public void setImg2bin(String img2bin) {
        this.img2bin = img2bin;
    }

    public String getWatchMode() {
        return watchMode;
    }

    public void setWatchMode(String watchMode) {
        this.watchMode = watchMode;
    }

    public String getAppResource() {
        return appResource;
    }

    public void setAppResource(String appResource) {
        this.appResource = appResource;
    }

    public String getAceModuleRoot() {
        return aceModuleRoot;
    }

    public void setAceModuleRoot(String aceModuleRoot) {
        this.aceModuleRoot = aceModuleRoot;
    }

    public String getAceModuleBuild() {
        return aceModuleBuild;
    }

    public void setAceModuleBuild(String aceModuleBuild) {
        this.aceModuleBuild = aceModuleBuild;
    }

    public String getAceProfilePath() {
        return aceProfilePath;
    }

    public void setAceProfilePath(String aceProfilePath) {
        this.aceProfilePath = aceProfilePath;
    }

    public String getAceModuleJsonPath() {
        return aceModuleJsonPath;
    }

    /**
     * Like the other ace-prefixed paths, this is stored verbatim; nothing here checks that the
     * path exists.
     */
    public void setAceModuleJsonPath(String aceModuleJsonPath) {
        this.aceModuleJsonPath = aceModuleJsonPath;
    }
}
