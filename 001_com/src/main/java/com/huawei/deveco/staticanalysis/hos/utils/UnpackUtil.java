/*
 * Copies the top-level .hap files of a source directory into a fresh sibling folder named
 * hap_classification and records each file's size in KB in HAP_SIZE_MAP. It then unpacks each copy
 * and adds the hap's name to XML_INFO when it carries 32-bit native library folders but no 64-bit
 * ones, either in its libs folder or inside its first .apk. The folder is then deleted.
 * classificationDir is shared static state set by createFolder, so createFolder must run before
 * copySrcFile and checkContains32So. getProfileData and checkCommandLine are separate helpers that
 * share none of this state.
 */
package com.huawei.deveco.staticanalysis.hos.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.commoninfo.XmlInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.JsonUtil;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileData;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.UncompressEntrance;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Unpacking package
 */
public class UnpackUtil {
    /**
     * Keyed by hap file name without ".hap", valued by size in whole KB as a string; static and
     * never cleared here, so repeated runs add to or overwrite it by name.
     */
    public static final Map<String, String> HAP_SIZE_MAP = new HashMap<>();
    /**
     * Collects names of haps that hold 32-bit but no 64-bit native libraries; filled by both check
     * methods below.
     */
    public static final XmlInfo XML_INFO = new XmlInfo();

    private static final Logger LOG = Logger.getInstance(UnpackUtil.class);
    private static final String FOLDER_CLASSIFICATION = "hap_classification";

    /**
     * Set by createFolder and read by every other private method, so it is only valid after
     * createFolder has run.
     */
    private static File classificationDir;

    /**
     * Established hap classification decompression folder; Store hap into
     * the folder; Traverse to get the correspondence between hap names and sizes.
     *
     * @param srcPath source directory containing the hap files
     */
    public static void appUnpack(String srcPath) {
        File srcPathFile = null;
        String srcCanonicalPath = null;
        try {
            // Canonical forms make getParent in createFolder return the real parent even for
            // relative input such as ".".
            srcPathFile = new File(srcPath).getCanonicalFile();
            srcCanonicalPath = new File(srcPath).getCanonicalPath();
        } catch (IOException ioException) {
            LOG.info(ioException.getMessage());
        }
        createFolder(srcCanonicalPath);
        copySrcFile(srcPathFile);
        try {
            // Catching the interrupt here clears the thread's interrupt flag; it is only logged.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LOG.info("Abnormal Interruption");
        }
        File[] files = classificationDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".hap")) {
                    // Integer division truncates, e.g. a 2,560,000-byte "entry.hap" gives key
                    // "entry" and value "2500", and any file under 1024 bytes gives "0".
                    HAP_SIZE_MAP.put(f.getName().replace(".hap", ""), String.valueOf(f.length() / 1024));
                }
            }
        }
        // Must run before deleteFile, because it unpacks into classificationDir; the delete then
        // removes the copies and all unpacked output together.
        checkContains32So();
        System.gc();
        deleteFile(classificationDir);
    }

    private static void copySrcFile(File srcPathFile) {
        // Only direct children are scanned; haps in subfolders are not copied.
        File[] srcFiles = srcPathFile.listFiles();
        if (srcFiles != null) {
            for (File srcFile : srcFiles) {
                if (srcFile.getName().endsWith(".hap")) {
                    copyFile(srcFile, classificationDir.getPath());
                }
            }
        }
    }

    private static void checkContains32So() {
        File[] files = classificationDir.listFiles();
        if (files == null) {
            return;
        }
        List<String> hapPathList = new ArrayList<>();
        for (File file : files) {
            if (file.getName().endsWith(".hap")) {
                hapPathList.add(file.getPath());
            }
        }
        if (hapPathList.size() <= 0) {
            return;
        }
        // Each hap is unpacked into a sibling folder named after it without its extension, and
        // only the top level of that folder is searched.
        for (String hapPath : hapPathList) {
            String outPath = unpackCurrentHap(hapPath);
            File apkFile = new File(outPath);
            File[] apkFiles = apkFile.listFiles();
            String libs = "";
            String apkPath = "";
            if (apkFiles == null) {
                continue;
            }
            for (File file : apkFiles) {
                // The first non-empty match is kept; later entries do not overwrite it, so only
                // one libs folder and one apk are checked per hap.
                libs = libs.isEmpty() ? getLibsPath(file) : libs;
                apkPath = apkPath.isEmpty() ? getApkPath(file) : apkPath;
            }
            // Both checks add independently, so one hap name can be added twice.
            checkHapContains32So(hapPath, libs);
            checkApkContains32So(hapPath, apkPath);
        }
    }

    /**
     * get apk File path
     *
     * @param file candidate file
     * @return canonical path of the apk, or an empty string
     */
    private static String getApkPath(File file) {
        String apkPath = "";
        // Any other file yields the empty string, which checkApkContains32So skips.
        if (file.getName().endsWith(".apk")) {
            try {
                apkPath = file.getCanonicalPath();
            } catch (IOException e) {
                LOG.info(String.format(Locale.ROOT, "IOException:%s", e.getMessage()));
            }
        }
        return apkPath;
    }

    /**
     * get lib File path
     *
     * @param file candidate file
     * @return canonical path of the file, or an empty string
     */
    private static String getLibsPath(File file) {
        // Returns the empty string unless the file is a folder named "libs". checkHapContains32So
        // returns early on the empty string.
        String libs = "";
        if (file.isDirectory() && file.getName().equals("libs")) {
            try {
                libs = file.getCanonicalPath();
            } catch (IOException e) {
                LOG.info(String.format(Locale.ROOT, "IOException:%s", e.getMessage()));
            }
        }
        return libs;
    }

    private static void checkApkContains32So(String hapPath, String apkPath) {
        // The keys from getZipInnerFileList include directory paths such as "lib/arm64-v8a", built
        // from entries like "lib/arm64-v8a/libfoo.so", so exact matches on those paths detect ABI
        // folders.
        if (!apkPath.isEmpty()) {
            LinkedHashMap<String, String> zipInnerFileList = ZipFIleUtil.getZipInnerFileList(new File(apkPath));
            if (zipInnerFileList == null) {
                return;
            }
            boolean isContains64So = false;
            boolean isContains32So = false;
            for (Map.Entry<String, String> entry : zipInnerFileList.entrySet()) {
                String name = entry.getKey();
                if (name.equals("lib/armeabi-v7a") || name.equals("lib/x86")) {
                    isContains32So = true;
                }
                if (name.equals("lib/arm64-v8a") || name.equals("lib/x86_64")) {
                    isContains64So = true;
                }
            }
            // Example: an apk holding only lib/armeabi-v7a/libx.so sets the 32-bit flag and not
            // the 64-bit one, so the hap is listed; an apk with no lib folders sets neither and is
            // not listed.
            if (isContains32So && !isContains64So) {
                XML_INFO.getDoesNotcontains64SoNames().add(new File(hapPath).getName());
            }
        }
    }

    private static void checkHapContains32So(String hapPath, String libs) {
        if (libs.isEmpty()) {
            return;
        }
        File libsDir = new File(libs);
        File[] abiDirs = libsDir.listFiles();
        if (abiDirs != null) {
            boolean isContains64So = false;
            boolean isContains32So = false;
            for (File abiDir : abiDirs) {
                // Only the names of the direct children of libs are compared; their contents are
                // not examined.
                String name = abiDir.getName();
                if (name.equals("arm64-v8a") || name.equals("x86_64")) {
                    isContains64So = true;
                }
                if (name.equals("armeabi-v7a") || name.equals("x86")) {
                    isContains32So = true;
                }
            }
            if (isContains32So && !isContains64So) {
                // The stored name keeps its extension, e.g. "entry.hap".
                XML_INFO.getDoesNotcontains64SoNames().add(new File(hapPath).getName());
            }
        }
    }

    private static String unpackCurrentHap(String hapPath) {
        // E.g. ".../hap_classification/entry.hap" gives ".../hap_classification/entry"; callers
        // pass only paths ending in ".hap", so a dot is always found.
        String outPath = hapPath.substring(0, hapPath.lastIndexOf("."));
        UncompressEntrance.unpackHap(hapPath, outPath, false);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LOG.info("Abnormal Interruption");
        }
        return outPath;
    }

    private static void createFolder(String srcPath) {
        // Example: source "/work/out" gives "/work/hap_classification"; separators are normalised
        // to "/" before the folder name is appended.
        String classificationPath = (new File(srcPath).getParent()).replace(File.separator, "/") + "/" + FOLDER_CLASSIFICATION;
        classificationDir = new File(classificationPath);
        // Removes leftovers of an earlier run first, so mkdirs creates an empty folder and the
        // size map sees only this run's haps.
        deleteFile(classificationDir);
        if (!classificationDir.mkdirs()) {
            LOG.info("Failed to create the folder.");
        }
    }

    /**
     * Delete folder
     *
     * @param file file or folder to delete recursively
     */
    public static void deleteFile(File file) {
        if (file.exists()) { // Determine whether the file exists
            // Children are deleted before their folder because File.delete fails on a non-empty
            // directory.
            if (file.isDirectory()) { // Determine whether it is a folder
                File[] files = file.listFiles(); // Obtain all the children of a folder
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            if (!file.delete()) {
                LOG.info("Failed to delete the folder.");
            }
        }
    }

    /**
     * copy file
     *
     * @param source file to copy
     * @param dest target directory
     */
    public static void copyFile(File source, String dest) {
        // The target keeps the source's name inside dest; FileOutputStream truncates an existing
        // file, so it is overwritten. Data is copied in 1024-byte chunks and failures are only
        // logged.
        try (FileInputStream fis = new FileInputStream(source)) {
            File file = new File(dest + "/" + source.getName());
            file = file.getCanonicalFile();
            if (!file.exists() && !file.createNewFile()) {
                LOG.info("Failed to create the folder.");
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] data = new byte[1024];
                int len;
                while ((len = fis.read(data)) != -1) {
                    fos.write(data, 0, len);
                }
            } catch (IOException e) {
                LOG.info("Abnormal Interruption");
            }
        } catch (IOException e) {
            LOG.info("Abnormal Interruption");
        }
    }

    /**
     * Receive configuration information objects
     *
     * @param profileInfo profile to look up
     * @param profileInfosStr json strings of all profiles
     * @param profileInfos all profiles
     * @return parsed profile data
     */
    public static ProfileData getProfileData(ProfileInfo profileInfo, List<String> profileInfosStr,
                                             List<ProfileInfo> profileInfos) {
        // Relies on profileInfosStr being parallel to profileInfos: the string at the same index
        // as profileInfo, found via equals, is parsed. When it is not found, the empty string is
        // parsed.
        int index = profileInfos.indexOf(profileInfo);
        String currentJsonString = "";
        if (index >= 0 && index < profileInfosStr.size()) {
            currentJsonString = profileInfosStr.get(profileInfos.indexOf(profileInfo));
        }
        JSONObject jsonObject = JsonUtil.parseJSONObject(currentJsonString);
        // The JSON must hold an "app" object with "bundleName" and a "module" object with
        // "mainAbility".
        JSONObject app = jsonObject.getJSONObject("app");
        String bundleName = app.getString("bundleName");
        JSONObject module = jsonObject.getJSONObject("module");
        String mainAbility = module.getString("mainAbility");
        return new ProfileData(currentJsonString, jsonObject, app,
                bundleName, module, mainAbility);
    }

    /**
     * Determine the parameters of the command line
     *
     * @param command command to check
     * @return false if the command contains illegal characters
     */
    public static boolean checkCommandLine(String command) {
        // Any one of & * ? < > | rejects the command, e.g. "hdc install a.hap" passes and "ls |
        // grep x" returns false.
        String regEx = "[&*?<>|]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(command).find()) {
            LOG.info("Invalid command: command contains illegal characters {&,:,*,?,<,>,|}");
            return false;
        }
        return true;
    }
}
