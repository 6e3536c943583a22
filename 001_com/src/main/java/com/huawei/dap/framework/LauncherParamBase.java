/*
 * Collects the settings a debugger launch needs: the connection endpoint, build variant, product
 * and target, source and output roots, test roots, SDK details and a set of runtime flags. The
 * constructor picks a host, asks TCPConnector for a connectable port near a base port, and seeds
 * defaults. Callers chain the fluent setters, which return this, and then call resolveModule,
 * which fills the roots through four protected path hooks that return empty strings here. Several
 * flags can be written by both a void setter and a fluent setter that change the same field.
 */
package com.huawei.dap.framework;

import com.huawei.dap.connect.TCPConnector;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LauncherParamBase {
    private static final Logger LOG = Logger.getInstance(LauncherParamBase.class);

    /**
     * Starts empty; resolveModule or setSourceRoot replaces it.
     */
    @NotNull
    private String sourceRoot = "";

    @NotNull
    private String outputRoot = "";

    @NotNull
    private String packageName = "";

    /**
     * Never empty after construction, because the constructor falls back to the loopback address
     * when no host is given.
     */
    @NotNull
    private String host;

    /**
     * Holds the port chosen by getConnectablePort, not the base port passed to the constructor,
     * unless setPort later stores another value.
     */
    private int port;

    @NotNull
    private String instance;

    @NotNull
    private String variant;

    @NotNull
    private String product;

    @NotNull
    private String target;

    @NotNull
    private String aceType;

    /**
     * The only nullable field; the constructor gives it no default, so it stays null until setTid
     * is called.
     */
    @Nullable
    private String tid;

    private boolean useSourceMap;

    private int lineOffset;

    /**
     * Chooses whether resolveModule also fills testSrcRoot and testOutRoot, so it must be set
     * before resolveModule is called.
     */
    private boolean isOhosTest;

    @NotNull
    private String testSrcRoot;

    @NotNull
    private String testOutRoot;

    private boolean isEsModule;

    @NotNull
    private String mergedUrl;

    @NotNull
    private String hotReloadUrl;

    private boolean isDual;

    private boolean isJsAttach;

    private boolean isEts;

    private boolean isArk;

    private boolean isOhosModule;

    @NotNull
    private String sdkVersion;

    private int sdkCompileVersion;

    @NotNull
    private String sdkPath;

    public LauncherParamBase(int basePort, String defaultHost) {
        host = StringUtil.isEmpty(defaultHost) ? "127.0.0.1" : defaultHost;
        // getConnectablePort is public and not final, so a subclass override runs here, before
        // that subclass's own fields are initialized.
        port = getConnectablePort(basePort);
        instance = "";
        variant = "debug";
        product = "default";
        target = "default";
        aceType = "js";
        useSourceMap = true;
        lineOffset = 4;
        testSrcRoot = "";
        testOutRoot = "";
        mergedUrl = "";
        hotReloadUrl = "";
        isOhosModule = true;
        sdkVersion = "";
        sdkCompileVersion = 9;
        sdkPath = "";
    }

    /**
     * Passes the requested port to TCPConnector's companion getAvailablePort and returns its
     * result unchanged; the constructor uses this to pick the initial port.
     */
    public int getConnectablePort(int port) {
        return TCPConnector.Companion.getAvailablePort(port);
    }

    /**
     * Writes the same field as setOhosModule; the only difference is that this form returns this
     * for chaining.
     */
    @NotNull
    public final LauncherParamBase setIsOhosModule(boolean flag) {
        isOhosModule = flag;
        return this;
    }

    public final boolean getIsOhosModule() {
        return isOhosModule;
    }

    @NotNull
    public final LauncherParamBase setSdkVersion(@NotNull String version) {
        sdkVersion = version;
        return this;
    }

    @NotNull
    public final LauncherParamBase setSdkCompileVersion(int version) {
        sdkCompileVersion = version;
        return this;
    }

    @NotNull
    public final LauncherParamBase setSdkPath(@NotNull String path) {
        sdkPath = path;
        return this;
    }

    @NotNull
    public final String getHost() {
        return host;
    }

    /**
     * Stores the value without the constructor's emptiness check, so an empty string set here
     * stays empty.
     */
    public final void setHost(@NotNull String value) {
        host = value;
    }

    public final int getPort() {
        return port;
    }

    /**
     * Stores the port as given and skips getConnectablePort.
     */
    public final void setPort(int value) {
        port = value;
    }

    @NotNull
    public final String getInstance() {
        return instance;
    }

    public final void setInstance(@NotNull String value) {
        instance = value;
    }

    @NotNull
    public final String getVariant() {
        return variant;
    }

    @NotNull
    public final String getProduct() {
        return product;
    }

    @NotNull
    public final String getTarget() {
        return target;
    }

    @NotNull
    public final String getAceType() {
        return aceType;
    }

    @Nullable
    public final String getTid() {
        return tid;
    }

    public final boolean getUseSourceMap() {
        return useSourceMap;
    }

    public final void setUseSourceMap(boolean value) {
        useSourceMap = value;
    }

    public final int getLineOffset() {
        return lineOffset;
    }

    public final boolean isOhosTest() {
        return isOhosTest;
    }

    /**
     * Void twin of setIsOhosTest; both write isOhosTest, which resolveModule reads.
     */
    public final void setOhosTest(boolean value) {
        isOhosTest = value;
    }

    @NotNull
    public final String getTestSrcRoot() {
        return testSrcRoot;
    }

    public final void setTestSrcRoot(@NotNull String value) {
        testSrcRoot = value;
    }

    @NotNull
    public final String getTestOutRoot() {
        return testOutRoot;
    }

    public final void setTestOutRoot(@NotNull String value) {
        testOutRoot = value;
    }

    public final boolean isEsModule() {
        return isEsModule;
    }

    /**
     * Void twin of setIsEsModule; isEsModule and getIsEsModule both read the field it writes.
     */
    public final void setEsModule(boolean value) {
        isEsModule = value;
    }

    @NotNull
    public final String getMergedUrl() {
        return mergedUrl;
    }

    public final void setMergedUrl(@NotNull String value) {
        mergedUrl = value;
    }

    @NotNull
    public final String getHotReloadUrl() {
        return hotReloadUrl;
    }

    public final void setHotReloadUrl(@NotNull String value) {
        hotReloadUrl = value;
    }

    public final boolean isDual() {
        return isDual;
    }

    public final void setDual(boolean value) {
        isDual = value;
    }

    /**
     * Can only be set through the fluent setJsAttach; there is no void setter for this flag.
     */
    public final boolean isJsAttach() {
        return isJsAttach;
    }

    public final boolean isEts() {
        return isEts;
    }

    public final void setEts(boolean value) {
        isEts = value;
    }

    public final boolean isArk() {
        return isArk;
    }

    public final void setArk(boolean value) {
        isArk = value;
    }

    public final boolean isOhosModule() {
        return isOhosModule;
    }

    public final void setOhosModule(boolean value) {
        isOhosModule = value;
    }

    @NotNull
    public final String getSourceRoot() {
        return sourceRoot;
    }

    /**
     * Any value stored here is overwritten if resolveModule runs afterwards.
     */
    public final void setSourceRoot(@NotNull String value) {
        sourceRoot = value;
    }

    @NotNull
    public final String getOutputRoot() {
        return outputRoot;
    }

    public final void setOutputRoot(@NotNull String value) {
        outputRoot = value;
    }


    @NotNull
    public final String getPackageName() {
        return packageName;
    }

    @NotNull
    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final int getSdkCompileVersion() {
        return sdkCompileVersion;
    }

    @NotNull
    public final String getSdkPath() {
        return sdkPath;
    }

    @NotNull
    public final LauncherParamBase setIsEsModule(boolean value) {
        isEsModule = value;
        return this;
    }

    public final boolean getIsEsModule() {
        return isEsModule;
    }

    @NotNull
    public final LauncherParamBase setIsOhosTest(boolean value) {
        isOhosTest = value;
        return this;
    }

    @NotNull
    public final LauncherParamBase setIsDual(boolean value) {
        isDual = value;
        return this;
    }

    public final boolean getIsDual() {
        return isDual;
    }

    @NotNull
    public final LauncherParamBase setJsAttach(boolean value) {
        isJsAttach = value;
        return this;
    }

    public final boolean getIsJsAttach() {
        return isJsAttach;
    }

    @NotNull
    public final LauncherParamBase setIsEts(boolean value) {
        isEts = value;
        return this;
    }

    public final boolean getIsEts() {
        return isEts;
    }

    @NotNull
    public final LauncherParamBase setIsArk(boolean value) {
        isArk = value;
        return this;
    }

    public final boolean getIsArk() {
        return isArk;
    }

    @NotNull
    public final LauncherParamBase setVariant(@NotNull String value) {
        variant = value;
        return this;
    }

    @NotNull
    public final LauncherParamBase setTarget(@NotNull String value) {
        target = value;
        return this;
    }

    @NotNull
    public final LauncherParamBase setProduct(@NotNull String value) {
        product = value;
        return this;
    }

    /**
     * Replaces the constructor default of 4.
     */
    @NotNull
    public final LauncherParamBase setLineOffset(int value) {
        lineOffset = value;
        return this;
    }

    @NotNull
    public final LauncherParamBase setAceType(@NotNull String value) {
        aceType = value;
        return this;
    }

    /**
     * The parameter is marked NotNull, so once tid is set, this API gives no way to return it to
     * null.
     */
    @NotNull
    public final LauncherParamBase setTid(@NotNull String value) {
        tid = value;
        return this;
    }

    /**
     * This and the next three hooks return "" here; a subclass overrides them to map a module name
     * to its paths, and resolveModule is their only caller in this class.
     */
    @NotNull
    protected String getOutputPath(@NotNull String module) {
        return "";
    }

    @NotNull
    protected String getSourcePath(@NotNull String module) {
        return "";
    }

    @NotNull
    protected String getTestSourcePath(@NotNull String module) {
        return "";
    }

    @NotNull
    protected String getTestOutPath(@NotNull String module) {
        return "";
    }

    /**
     * Output root is computed before source root, and both are always overwritten, even with ""
     * when the hooks are not overridden. If isOhosTest is false, the test roots keep their earlier
     * values, which are "" unless they were set directly. For example,
     * setIsOhosTest(true).resolveModule("entry") fills all four roots, but resolveModule("entry")
     * followed by setIsOhosTest(true) leaves the test roots unfilled.
     */
    @NotNull
    public final LauncherParamBase resolveModule(@NotNull String module) {
        outputRoot = getOutputPath(module);
        sourceRoot = getSourcePath(module);
        if (isOhosTest) {
            testSrcRoot = getTestSourcePath(module);
            testOutRoot = getTestOutPath(module);
        }
        return this;
    }

    /**
     * Can be called before or after resolveModule, which never touches packageName.
     */
    @NotNull
    public final LauncherParamBase setPackageName(@NotNull String value) {
        packageName = value;
        return this;
    }
}
