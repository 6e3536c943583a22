/*
 * Runs the Provisionsigntool.jar verify command on a profile file. The full result is written
 * beside the profile as a JSON file whose name is derived from the profile's name. The command is
 * started from the SDK's lib directory using the Java tool path from AutoGenerateKeyCSRUtil. It
 * returns true only when the command ran and its result was not a success. Every precondition
 * failure returns false without running anything.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.AutoSigningConfigsService;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AutoGenerateKeyCSRUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * This is a util class used to parse profile file and get permission info.
 */
public class ProfileParser {
    private static final Logger LOGGER = Logger.getInstance(ProfileParser.class);

    /**
     * Use provisionsigntool.jar to generate verify json info.
     *
     * @param profilePath file path
     * @return true if the verify command ran and its result is not successful, otherwise false.
     */
    public static boolean updateVerifyFile(String profilePath) {
        // Derived by ConvertUtil, for example …/sign/test.p7b becomes
        // …/sign/test_provision_verified.json. The path is absent if canonicalizing fails or the
        // file name has no dot.
        Optional<String> optionalVerifiedPath = ConvertUtil.getVerifyPath(profilePath);
        if (!optionalVerifiedPath.isPresent()) {
            LOGGER.warn("updateVerifyFile get canonical file failed.");
            return false;
        }

        String javaPath = AutoGenerateKeyCSRUtil.getJavaToolPath();
        // The Java path, the profile path and the output path must each pass checkCommandLine
        // before they become process arguments.
        if (StringUtils.isEmpty(javaPath) || !CommonUtil.checkCommandLine(javaPath)
                || !CommonUtil.checkCommandLine(profilePath)
                || !CommonUtil.checkCommandLine(optionalVerifiedPath.get())) {
            return false;
        }

        // The jar is named relative to the working directory, which is set to the SDK lib folder
        // below.
        ProcessBuilder processBuilder = new ProcessBuilder(javaPath, "-jar", "Provisionsigntool.jar",
                "verify", "--in", profilePath, "--out_all", optionalVerifiedPath.get());
        if (!CommonUtil.getSdkPath().isSuccess() || StringUtils.isEmpty(javaPath)) {
            LOGGER.warn("get sdk path failed.");
            return false;
        }
        // "lib" is appended directly to the returned SDK path with no separator added.
        String sdkPath = CommonUtil.getSdkPath().getResultContent() + "lib";
        File sdkFile = new File(sdkPath);
        processBuilder.directory(sdkFile);
        ResultInfo resultInfo = new AutoSigningConfigsService().runCommand(processBuilder, "");
        // Inverts the command's success flag: a successful run returns false.
        return !resultInfo.isSuccess();
    }
}
