/*
 * Loads every .hap file in a directory into the shared UnpackingEntrance lists, and offers helpers
 * for service detection, JSON parsing and zip entry limits. parseFile hands the directory to
 * parseHaps, which unpacks each hap through UncompressEntrance. It appends the first profile
 * object and its JSON text to one of two pairs of parallel lists, chosen by isParseGallery. It
 * then logs any bundle name mismatch. For the non-gallery lists only, more than one entry module
 * fills PROFILE_INFOS_CLASS and PROFILE_INFOS_STR_CLASS with one device-type group per entry hap.
 * Later lookups by position rely on each object list and its string list staying index-aligned.
 */
package com.huawei.deveco.staticanalysis.hos.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.UnpackingEntrance;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.Distro;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.UncomperssResult;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.UncompressEntrance;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;

public class CommonParseUtil {
    /**
     * 已解析的hap路径字符串
     */
    public static final StringBuilder HAP_PATH_BUILDER = new StringBuilder();

    private static final Logger LOG = Logger.getInstance(CommonParseUtil.class);

    /**
     * 最大支持文件数量
     */
    private static final int FILE_MAX_NUMBER = 1024;

    /**
     * 最大支持的文件大小
     */
    private static final int APP_FILE_SIZE_MAX_DOMESTIC = 2;

    /**
     *  解析hap操作
     * @param srcPath 解析hap的路径
     * @param isParseGallery 是否解析的公共分发
     * @return 解析结果
     */
    public static boolean parseFile(String srcPath, boolean isParseGallery) throws InterruptedException {
        File srcPathFile = new File(srcPath);
        // 进行文件夹中的hap解析
        return parseHaps(srcPathFile, isParseGallery);
    }

    /**
     * 解析hap
     *
     * @param srcPathFile 多hap及单hap路径
     * @param isParseGallery 是否解析的公共分发
     * @return 解析结果true多entry_Hap，false单entry_Hap
     */
    private static boolean parseHaps(File srcPathFile, boolean isParseGallery) throws InterruptedException {
        // listFiles returns null when the path is not a directory or cannot be read. The files
        // come in no guaranteed order, and that order becomes the order of the profile lists.
        File[] srcPathfiles = srcPathFile.listFiles();
        // Cleared before the null check, so an unreadable path leaves it empty. Each hap path is
        // followed by 、, including the last one.
        HAP_PATH_BUILDER.setLength(0);
        if (srcPathfiles == null) {
            return false;
        }
        for (File srcFile : srcPathfiles) {
            if (!srcFile.getName().endsWith(".hap")) {
                continue;
            }
            HAP_PATH_BUILDER.append(srcFile.getPath()).append("、");
            UncomperssResult uncomperssResult = UncompressEntrance.parseHap(srcFile.getPath());
            if (!uncomperssResult.getResult()) {
                // One failing hap aborts the whole scan; haps appended before it stay in the
                // shared lists, which this method adds to but does not clear.
                throw new InterruptedException("parseHap error hapPath = " + srcFile.getPath());
            }
            if (isParseGallery) {
                // 将获取到的profile对象添加到列表中
                UnpackingEntrance.GALLERY_PROFILE_INFO.add(uncomperssResult.getProfileInfos().get(0));
                UnpackingEntrance.GALLERY_PROFILE_INFOS_STR_HAP_LIST.add(uncomperssResult.getProfileInfosStr().get(0));
            } else {
                // 将获取到的profile对象添加到列表中
                UnpackingEntrance.PROFILE_INFO_LIST.add(uncomperssResult.getProfileInfos().get(0));
                UnpackingEntrance.PROFILE_INFOS_STR_HAP_LIST.add(uncomperssResult.getProfileInfosStr().get(0));
            }
        }
        // Runs on whichever list pair was just filled; it only logs and does not stop the parse.
        checkTheSameOneApp(isParseGallery);
        if (!isParseGallery) {
            return checkMulEntryHapCurrentApp(UnpackingEntrance.PROFILE_INFO_LIST,
                    UnpackingEntrance.PROFILE_INFOS_STR_HAP_LIST);
        } else {
            return false;
        }
    }

    /**
     * 是否为原子化服务
     *
     * @param profileInfos profileInfos
     * @return boolean
     */
    public static boolean isHMService(List<ProfileInfo> profileInfos) {
        // True when any one profile is an entry module, not a multi-framework bundle, and has
        // installationFree equal to 1. The loop does not stop early, but later profiles cannot
        // reset the flag. An empty list gives false.
        boolean isService = false;
        for (ProfileInfo profileInfo : profileInfos) {
            Distro distro = profileInfo.getHapInfo().getDistro();
            if (CommonConst.ENTRY.equals(distro.getModuleType()) && !profileInfo.getAppInfo().isMultiFrameworkBundle()
                    && CommonConst.INSTALLATION_FREE_TRUE == (distro.getInstallationFree())) {
                isService = true;
            }
        }
        return isService;
    }

    /**
     * 多entry-hap下各分类是否为原子化服务
     *
     * @param profileInfosClass profileInfosClass
     * @return 各分类的判断结果
     */
    public static List<Boolean> isHMServiceMulEntryHap(List<List<ProfileInfo>> profileInfosClass) {
        // The result is index-aligned with profileInfosClass: element i applies the same test as
        // isHMService to group i, and an empty group yields false.
        List<Boolean> isServiceList = new ArrayList<>();
        for (List<ProfileInfo> infosClass : profileInfosClass) {
            boolean isService = false;
            for (ProfileInfo profileInfo : infosClass) {
                Distro distro = profileInfo.getHapInfo().getDistro();
                if (CommonConst.ENTRY.equals(distro.getModuleType())
                        && !profileInfo.getAppInfo().isMultiFrameworkBundle()
                        && CommonConst.INSTALLATION_FREE_TRUE == (distro.getInstallationFree())) {
                    isService = true;
                }
            }
            isServiceList.add(isService);
        }
        return isServiceList;
    }

    /**
     * 检查是否是同一个应用
     *
     * @param isParseGallery isParseGallery
     */
    public static void checkTheSameOneApp(boolean isParseGallery) {
        List<ProfileInfo> profileInfos;
        if (isParseGallery) {
            profileInfos = UnpackingEntrance.GALLERY_PROFILE_INFO;
        } else {
            profileInfos = UnpackingEntrance.PROFILE_INFO_LIST;
        }
        String bundleNameFirst;
        if (profileInfos.size() > 0) {
            bundleNameFirst = profileInfos.get(0).getAppInfo().getBundleName();
            for (ProfileInfo profileInfo : profileInfos) {
                // A mismatch only writes one log line per differing profile. Nothing is returned
                // or thrown, so callers cannot detect it.
                if (!bundleNameFirst.equals(profileInfo.getAppInfo().getBundleName())) {
                    LOG.info(String.format(Locale.ROOT, "checkTheSameOneApp Failed"));
                }
            }
        }
    }

    /**
     * 检查是否为多entry-hap的工程
     *
     * @param profileInfos       profileInfos
     * @param profileInfosStr    profileInfosStr
     * @return boolean
     */
    private static boolean checkMulEntryHapCurrentApp(List<ProfileInfo> profileInfos, List<String> profileInfosStr) {
        int count = 0;
        for (ProfileInfo profileInfo : profileInfos) {
            Distro distro = profileInfo.getHapInfo().getDistro();
            if (CommonConst.ENTRY.equals(distro.getModuleType())) {
                count++;
            }
        }
        // Example: two entry haps and one hap of another type give count 2, so groups are built
        // and true is returned. A single entry hap gives false and no groups.
        if (count > 1) {
            entryHapClassification(profileInfos, profileInfosStr);
            return true;
        }
        return false;
    }

    /**
     * 多entry-hap分类处理
     *
     * @param profileInfos       profileInfos
     * @param profileInfosStr    profileInfosStr
     */
    private static void entryHapClassification(List<ProfileInfo> profileInfos,
                                               List<String> profileInfosStr) {
        List<ProfileInfo> entryProfiles = new ArrayList<>();
        for (ProfileInfo profileInfo : profileInfos) {
            Distro distro = profileInfo.getHapInfo().getDistro();
            if (CommonConst.ENTRY.equals(distro.getModuleType())) {
                entryProfiles.add(profileInfo);
            }
        }
        // Builds one group per entry profile, in list order, so PROFILE_INFOS_CLASS gains as many
        // groups as there are entry haps.
        for (ProfileInfo entryProfile : entryProfiles) {
            setTypeHapListProfileInfo(profileInfos, entryProfile, profileInfosStr);
        }
    }

    /**
     * 设置相同类型的hap的ProfileInfo
     *
     * @param profileInfos    profileInfos
     * @param entryProfile    entryProfile
     * @param profileInfosStr profileInfosStr
     */
    private static void setTypeHapListProfileInfo(List<ProfileInfo> profileInfos, ProfileInfo entryProfile,
                                                  List<String> profileInfosStr) {
        List<ProfileInfo> typeHapListProfileInfo = new ArrayList<>();
        List<String> typeHapListProfileInfosStr = new ArrayList<>();
        for (ProfileInfo profileInfo : profileInfos) {
            List<String> deviceType = profileInfo.getHapInfo().getDeviceType();
            List<String> entryDeviceType = entryProfile.getHapInfo().getDeviceType();
            // A profile joins the group if it shares at least one device type with the entry
            // profile, so one profile can land in several groups. break keeps it from being added
            // twice to the same group.
            for (String type : entryDeviceType) {
                if (deviceType.contains(type)) {
                    typeHapListProfileInfo.add(profileInfo);
                    // indexOf returns the first equal element, so the paired string sits at that
                    // profile's first position in profileInfos.
                    typeHapListProfileInfosStr.add(profileInfosStr.get(profileInfos.indexOf(profileInfo)));
                    break;
                }
            }
        }
        // Both class lists receive one element per call, keeping each group and its strings at
        // matching indexes.
        UnpackingEntrance.PROFILE_INFOS_CLASS.add(typeHapListProfileInfo);
        UnpackingEntrance.PROFILE_INFOS_STR_CLASS.add(typeHapListProfileInfosStr);
    }

    /**
     * 解析json对象
     *
     * @param jsonContent jsonContent
     * @return jsonObject
     */
    public static JSONObject parseProcess(String jsonContent) {
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(jsonContent);
        } catch (JSONException e) {
            // Malformed text yields an empty JSONObject instead of an exception; any other result
            // of parseObject is passed through unchanged.
            LOG.info("Failed to parse data.");
            return new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 校验文件最大数量1024和累计过大判断
     *
     * @param srcPath         文件路径
     * @param zipEntry        zipEntry
     * @param currentSizeCount currentSizeCount
     * @param fileNumber      文件数量
     * @return 文件大小
     */
    public static long checkZipEntrySize(String srcPath, ZipEntry zipEntry,
                                         long currentSizeCount, int fileNumber) {
        long sizeCount = currentSizeCount;
        // A path containing ../ is rejected before its size is counted.
        if (srcPath.contains("../")) {
            return CommonConst.VALUE_0 - CommonConst.VALUE_1;
        }
        sizeCount = sizeCount + zipEntry.getSize();
        // The limit is 2 * 1024 * 1024 * 1024 = 2147483648 bytes. The long cast comes first
        // because that product is one more than Integer.MAX_VALUE and would overflow as int.
        if (sizeCount > (long) APP_FILE_SIZE_MAX_DOMESTIC * CommonConst.VALUE_1024 * CommonConst.VALUE_1024
                * CommonConst.VALUE_1024) {
            return CommonConst.VALUE_0 - CommonConst.VALUE_1;
        }
        // fileNumber up to 1024 is allowed, and 1025 returns -1. Callers must treat -1 as
        // rejection and pass a returned total back as currentSizeCount for the next entry.
        if (fileNumber > FILE_MAX_NUMBER) {
            return CommonConst.VALUE_0 - CommonConst.VALUE_1;
        }
        return sizeCount;
    }
}
