/*
 * Maps known device installation failure strings to help content. Each constant pairs a failure
 * key with cause-and-solution text, a link label and a dotted url key. Callers find a constant
 * with the static getErrorMessage(String), which scans the constants in declaration order, and
 * then read its parts through the static getters. Those getters take the constant as an argument
 * rather than being called on it. Multi-line texts are joined with System.lineSeparator(), so
 * their exact line breaks follow the host system. All four fields are final and are set once by
 * the constructor.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

/**
 * Declaration order matters: lookup returns the first constant whose key contains the search text,
 * so a key fragment shared by several constants resolves to the earliest one.
 */
public enum ErrorMessage {
    /**
     * The first argument is the lookup key, here the failure text wrapped as Failure[...]; the
     * second, third and fourth are returned unchanged by getEventLogTips, getHyperLink and getUrl.
     */
    INSTALL_PARSE_FAILED_USESDK_ERROR("Failure[INSTALL_PARSE_FAILED_USESDK_ERROR]",
            "compileSdkVersion and releaseType of the app do not match the apiVersion and releaseType on the device.",
            "Troubleshooting guide", "ide.project.compatible.show.details.url"),
    INSTALL_FAILED_APP_SOURCE_NOT_TRUSTED("Failure[INSTALL_FAILED_APP_SOURCE_NOT_TRUSTED]",
            "The profile does not contain the udid of the device.", "Apply for a new profile.",
            "ide.project.install.failed.app.source.not.trusted.url"),
    /**
     * A search for INSTALL_FAILED_NO_BUNDLE_SIGNATURE also matches the key of
     * SEMI_CONTAINER_INSTALL_FAILED_NO_BUNDLE_SIGNATURE below, since that key contains it; this
     * constant is returned because it is declared first.
     */
    INSTALL_FAILED_NO_BUNDLE_SIGNATURE("Failure[INSTALL_FAILED_NO_BUNDLE_SIGNATURE]",
            "Sign the app before running it on a real device.",
            "the instructions to configure the signature information.", "ide.project.install.no.bundle.signature.url"),
    /**
     * Its key carries a MSG_ERR_ prefix, so search text without that prefix resolves to the
     * constant above, and only text that includes the prefix reaches this one.
     */
    SEMI_CONTAINER_INSTALL_FAILED_NO_BUNDLE_SIGNATURE("Failure[MSG_ERR_INSTALL_FAILED_NO_BUNDLE_SIGNATURE]",
            "Sign the app before running it on a real device.",
            "the instructions to configure the signature information.",
            "ide.project.use.real.device.for.debugging.help.url"),
    /**
     * The tip joins a cause line and a solution line with the platform line separator, so it
     * prints as two lines.
     */
    ERROR_GET_BUNDLE_INSTALLER_FAILED("Failure[ERROR_GET_BUNDLE_INSTALLER_FAILED]",
            "Cause: Unable to find the BMS service." + System.lineSeparator()
                    + "Solution: Try again later. If the issue persists, collect logs and go to Help > Contact Support.",
            "Troubleshooting guide", "ide.install.error.bundle.installer.failed.url"),
    INSTALL_FAILED_PROVISIONING_BUNDLE_NAME_INVALID("Failure[INSTALL_FAILED_PROVISIONING_BUNDLE_NAME_INVALID]",
            "Cause: The packageName of the signature file is inconsistent with the bundleName of the project."
                    + System.lineSeparator() + "Solution: Make sure the packageName set in AppGallery Connect is the " +
                    "same as the bundleName of the project.", "To do so, re-sign your app.",
            "ide.project.use.real.device.for.debugging.help.url"),
    INSTALL_FAILED_VERIFY_APP_PKCS7_FAIL("Failure[INSTALL_FAILED_VERIFY_APP_PKCS7_FAIL]",
            "Cause: The app certificate has expired or the certificate chain is invalid." + System.lineSeparator()
                    + "Solution:" + System.lineSeparator() + "1. Check the certificate validity." +
                    System.lineSeparator() + "· If the certificate is valid, check whether the device's system time " +
                    "is correct." + System.lineSeparator() + "· If the certificate has expired, apply for a new one." +
                    System.lineSeparator() + "2. If the certificate is valid, and the device's system time is correct, "
                    + "the certificate chain may be invalid. In this case, apply for a new certificate.",
            "Check the certificate validity", "check.certificate.file.expire.time.url"),
    INSTALL_FAILED_INCOMPATIBLE_SIGNATURE("Failure[INSTALL_FAILED_INCOMPATIBLE_SIGNATURE]",
            "Cause: The signature files in the HAPs are inconsistent between modules." + System.lineSeparator()
            + "Solution: Ensure that the signature files are consistent between modules. You are advised to use a " +
                    "project-wide signature file.", "Troubleshooting guide",
            "ide.install.failed.incompatible.signature.url"),
    /**
     * The key names a native-library parse failure that differs from the constant name; lookups go
     * by the key string only, never by the constant name.
     */
    LOCAL_EMULATOR_NOT_SUPPORT_API9_NATIVE_APP_ERROR("Failure[ERR_INSTALL_PARSE_NATIVE_SO_FAILED]",
            "Installation failed. Update the HarmonyOS and OpenHarmony SDKs to the latest version and modify the "
                    + "configuration file.", "For details, see FAQ.", "ide.local.emulator.not.support.native.app.url"),

    /**
     * Unlike most entries the key has no Failure[...] wrapper, and its text equals the tip of
     * PERMISSION_DENIAL; this entry has an empty link label and a url of a single space.
     */
    EXCEPTION_PERMISSION_DENIAL("Security exception: Permission denied",
            "Cause: Permission denied." + System.lineSeparator() + "Solution:" + System.lineSeparator()
                    + "1. Check whether the visible field in the config.json file of the current module "
                    + "is set to true." + System.lineSeparator() + "2. Check whether required permissions have been "
                    + "granted for the called API.", "", " "),
    INSTALL_FAILED_RESTRICTED_PERMISSIONS_NOT_GRANTED("Failure[INSTALL_FAILED_RESTRICTED_PERMISSIONS_NOT_GRANTED]",
            "Cause: The debug profile does not have the permissions specified in the config.json file."
                    + System.lineSeparator() + "Solution: The solution varies according to the app signature scheme.",
            "For details, see the instructions.", "ide.install.failed.restricted.permissions.not.granted.help.url"),
    INSTALL_FAILED_BUNDLE_INFO_NOT_CONFIG("Failure[INSTALL_FAILED_BUNDLE_INFO_NOT_CONFIG]",
            "Cause: Key configurations are inconsistent across modules." + System.lineSeparator()
            + "Solution: Make sure the key configurations are consistent across the mutually dependent modules.",
            "For details, see the instructions.", "ide.install.failed.bundle.info.not.config.url"),
    SERVICE_UNAVAILABLE("Failure[SERVICE_UNAVAILABLE]",
            "Cause: A system exception occurred during the installation.", "Solution: Follow the troubleshooting tips.",
            "ide.install.service.unavailable.url"),
    ERROR_BUNDLE_PATH_OR_FILE("Failure[ERROR_BUNDLE_PATH_OR_FILE]",
            "Cause: The path of the HAP file is incorrect or you do not have the access permission to the path.",
            "Solution: Follow the troubleshooting tips.", "ide.install.error.bundle.path.or.file.url"),
    INSTALL_PARSE_FAILED_SYSCAP_NOT_SUPPORT("Failure[INSTALL_PARSE_FAILED_SYSCAP_NOT_SUPPORT]",
            "Cause: The capability defined by the deviceCapability field in the config.json file does not match the "
                    + "device capability.", "Solution: Follow the troubleshooting tips.",
            "ide.install.parse.failed.syscap.not.support.url"),
    INSTALL_PARSE_FAILED_REQPERMISSIONS_ERROR("Failure[INSTALL_PARSE_FAILED_REQPERMISSIONS_ERROR]",
            "Cause: Invalid settings of the reqPermissions field in the config.json file.",
            "Solution: Follow the troubleshooting tips.", "ide.install.parse.failed.reqpermissions.error.url"),
    INSTALL_FAILED_DEVICE_NOT_SUPPORT_ERROR("Failure[INSTALL_FAILED_DEVICE_NOT_SUPPORT_ERROR]",
            "Cause: The value of the deviceType field in the config.json file does not match the device type.",
            "Solution: Follow the troubleshooting tips.",
            "ide.install.failed.device.not.support.error.url"),
    INSTALL_PARSE_FAILED_BAD_PROFILE("Failure[INSTALL_PARSE_FAILED_BAD_PROFILE]",
            "Cause: The config.json file is not configured as required." + System.lineSeparator()
                    + "Choose Help > Show Log in Explorer to obtain logs, and then post your issue on the HarmonyOS "
                    + "Developer Forum for technical assistance.", "Troubleshooting guide",
            "ide.install.parse.failed.bad.profile.url"),
    INSTALL_PARSE_FAILED_INCONSISTENT_BUNDLE_VERSION("Failure[INSTALL_PARSE_FAILED_INCONSISTENT_BUNDLE_VERSION]",
            "Cause: The values of the version.code field are inconsistent among HAP files.",
            "Solution: Follow the troubleshooting tips",
            "ide.install.parse.failed.inconsistent.bundle.version.url"),
    INSTALL_EXTRA_FAILED_UPDATE_INCOMPATIBLE("Failure[INSTALL_EXTRA_FAILED_UPDATE_INCOMPATIBLE]",
            "Cause: The app signature information is inconsistent with the signature information of the installed app "
                    + "on the device.", "Solution: Follow the troubleshooting tips.",
            "ide.install.extra.failed.update.incompatible.url"),
    INSTALL_FAILED_INVALID_SIGNATURE_FILE_PATH("Failure[INSTALL_FAILED_INVALID_SIGNATURE_FILE_PATH]",
            "Cause: A system exception occurred during the installation." + System.lineSeparator()
                    + "Choose Help > Show Log in Explorer to obtain logs, and then post your issue on the HarmonyOS "
                    + "Developer Forum for technical assistance.", "Troubleshooting guide",
            "ide.install.failed.invalid.signature.file.path.url"),
    INSTALL_FAILED_BAD_BUNDLE_SIGNATURE_FILE("Failure[INSTALL_FAILED_BAD_BUNDLE_SIGNATURE_FILE]",
            "Cause: A system exception occurred during the installation." + System.lineSeparator()
                    + "Choose Help > Show Log in Explorer to obtain logs, and then post your issue on the HarmonyOS "
                    + "Developer Forum for technical assistance.", "Troubleshooting guide",
            "ide.project.install.failed.bad.bundle.signature.file.url"),
    INSTALL_FAILED_BUNDLE_INTEGRITY_VERIFICATION_FAILURE(
            "Failure[INSTALL_FAILED_BUNDLE_INTEGRITY_VERIFICATION_FAILURE]",
            "Cause: The HAP file is corrupted, and the integrity check failed." + System.lineSeparator()
                    + "Solution: Recompile the HAP file.", "Troubleshooting guide",
            "ide.install.failed.bundle.integrity.verification.failure.url"),
    INSTALL_FAILED_VERSION_DOWNGRADE("Failure[INSTALL_FAILED_VERSION_DOWNGRADE]",
            "Cause: The app version to install is earlier than the installed version.",
            "Solution: Follow the troubleshooting tips.",
            "ide.install.failed.version.downgrade.url"),
    INSTALL_FAILED_VERSION_INCONSISTENT("Failure[INSTALL_FAILED_VERSION_INCONSISTENT]",
            "Cause: The values of the version.code field are inconsistent among HAP files.",
            "Solution: Follow the troubleshooting tips.",
            "ide.install.failed.version.inconsistent.url"),
    INSTALL_FAILED_INVALID_BUNDLE_FILE("Failure[INSTALL_FAILED_INVALID_BUNDLE_FILE]",
            "Cause: The HAP file does not meet the specifications.",
            "Solution: Follow the troubleshooting tips.", "ide.install.failed.invalid.bundle.file.url"),
    INSTALL_FAILED_INVALID_BUNDLE_NAME("Failure[INSTALL_FAILED_INVALID_BUNDLE_NAME]",
            "Cause: The value of the bundleName field in the config.json file is incorrect." + System.lineSeparator()
                    + "Solution: Change the value according to the", "requirements for bundleName.",
            "ide.install.failed.invalid.bundle.name.url"),
    INSTALL_PARSE_FAILED_DEFPERMISSIONS_ERROR("Failure[INSTALL_PARSE_FAILED_DEFPERMISSIONS_ERROR]",
            "Cause: The value of the defPermissions field in the config.json file is incorrect."
                    + System.lineSeparator() + "Solution: Change the value according to the",
            "requirements for defPermissions.", "ide.install.parse.failed.defpermissions.error.url"),
    /**
     * Both link fields here are empty strings, while entries such as EXCEPTION_PERMISSION_DENIAL
     * use a single space for the url, so an isEmpty() check would treat the two differently.
     */
    INSTALL_PARSE_FAILED_DEFPERMISSIONGROUPS_ERROR("Failure[INSTALL_PARSE_FAILED_DEFPERMISSIONGROUPS_ERROR]",
            "Cause: The value of the defPermissionGroups field in the config.json file is incorrect."
            + System.lineSeparator() + " Solution: Change the value according to the requirements for "
            + "defPermissionGroups.", "", ""),
    INSTALL_PARSE_FAILED_MODULE_TYPE_ERROR("Failure[INSTALL_PARSE_FAILED_MODULE_TYPE_ERROR]",
            "Cause: The value of the moduleType field in the config.json file is incorrect." + System.lineSeparator()
                    + "Solution: Change the value of the moduleType field to feature or entry.",
            "Troubleshooting guide", "ide.install.parse.failed.module.type.error.url"),
    INSTALL_PARSE_FAILED_NO_MAINENTRY("Failure[INSTALL_PARSE_FAILED_NO_MAINENTRY]",
            "Cause: The HAP file to install is of the feature type and does not have a dependency HAP file of the "
                    + "entry type." + System.lineSeparator() + "Solution: Install an entry-type HAP file together with "
                    + "the feature-type HAP file.", "Troubleshooting guide", "ide.install.parse.failed.no.mainentry.url"),
    INSTALL_PARSE_FAILED_INCONSISTENT_BUNDLE_NAME("Failure[INSTALL_PARSE_FAILED_INCONSISTENT_BUNDLE_NAME]",
            "Cause: The values of the bundleName field are inconsistent among HAP files." + System.lineSeparator()
                    + "Solution: Open the config.json file of the entry and feature modules and set the same value "
                    + "for the bundleName field.", "Troubleshooting guide", "ide.install.parse.inconsistent.bundle.name.url"),
    INSTALL_PARSE_FAILED_INCONSISTENT_COMPRESS_NATIVE_LIBS(
            "Failure[INSTALL_PARSE_FAILED_INCONSISTENT_COMPRESS_NATIVE_LIBS]",
            "Cause: The values of the compressNativeLibs field are inconsistent among HAP files." + System.lineSeparator()
                    + "Solution: Open the config.json file of the entry and feature modules and set the same value "
                    + "for the compressNativeLibs field.", "Troubleshooting guide",
            "ide.install.parse.inconsistent.compress.native.libs.url"),
    /**
     * A search for INSTALL_PARSE_FAILED_USESDK_ERROR matches both this key and the first
     * constant's key; the first constant wins by order, so only text that includes the
     * ERR_APPEXECFWK_ prefix reaches this one.
     */
    ERR_APPEXECFWK_INSTALL_PARSE_FAILED_USESDK_ERROR("Failure[ERR_APPEXECFWK_INSTALL_PARSE_FAILED_USESDK_ERROR]",
            "Cause: The compileSdkVersion and releaseType in the HAP do not match the apiVersion and releaseType on" +
                    " the device.", "Solution: Follow the troubleshooting tips.",
            "ide.appexecfwk.install.parse.failed.usesdk.error.url"),
    /**
     * The tip is a single line with no link label.
     */
    INSTALL_FAILED_DIRECTORY_OPERATION_ERROR("Failure[INSTALL_FAILED_DIRECTORY_OPERATION_ERROR]",
            "Non-HarmonyOS devices not supported.", "", " "),

    /**
     * Key PermissionDenial has no Failure[...] wrapper; a search for Permission also matches the
     * earlier EXCEPTION_PERMISSION_DENIAL key and returns that constant instead.
     */
    PERMISSION_DENIAL("PermissionDenial", "Security exception: Permission denied", "", " "),
    ;

    /**
     * Lookup key compared against the search text in getErrorMessage(String).
     */
    private final String errorMessage;
    /**
     * Cause and solution text, possibly spanning several lines.
     */
    private final String eventLogTips;
    /**
     * Link label text; empty for some entries.
     */
    private final String hyperLink;
    /**
     * Dotted key string returned by getUrl; some entries hold an empty string or a single space
     * instead.
     */
    private final String url;

    ErrorMessage(String errorMessage, String eventLogTips, String hyperLink, String url) {
        this.errorMessage = errorMessage;
        this.eventLogTips = eventLogTips;
        this.hyperLink = hyperLink;
        this.url = url;
    }

    /**
     * Returns the first constant whose key contains the given text, or null if none does. Because
     * the test is key.contains(text), the argument must be a piece of a key; a longer output line
     * that merely embeds a key returns null. For example, both
     * Failure[INSTALL_FAILED_VERSION_DOWNGRADE] and VERSION_DOWNGRADE return
     * INSTALL_FAILED_VERSION_DOWNGRADE. A null argument throws NullPointerException from
     * String.contains.
     */
    public static ErrorMessage getErrorMessage(final String errorMessage) {
        for (ErrorMessage err : values()) {
            if (err.errorMessage.contains(errorMessage)) {
                return err;
            }
        }
        return null;
    }

    /**
     * Reads the tip of the passed constant; a null argument, such as an unmatched lookup result
     * passed straight through, throws NullPointerException.
     */
    public static String getEventLogTips(final ErrorMessage errorMessage) {
        return errorMessage.eventLogTips;
    }

    /**
     * Same null rule as getEventLogTips; the label may be empty.
     */
    public static String getHyperLink(final ErrorMessage errorMessage) {
        return errorMessage.hyperLink;
    }

    /**
     * Same null rule as getEventLogTips; the value may be empty or a single space.
     */
    public static String getUrl(final ErrorMessage errorMessage) {
        return errorMessage.url;
    }

    /**
     * Instance getter for the lookup key, for example Failure[SERVICE_UNAVAILABLE] for
     * SERVICE_UNAVAILABLE; it overloads the static lookup of the same name by having no parameter.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

}
