/*
 * Static helpers for the login plugin. They resolve a cache directory under the IDE system path
 * and build HTTP helpers from the IDE proxy settings. They also compare version strings, format
 * times, check numeric text and read a saved login record. The login methods share the
 * LoginAccount singleton: readProperty fills its tokens, checkToken validates the token it holds,
 * getCountryRegionAboutLogin prefers its country code, and judgmentLogicContinue runs the login
 * and agreement prompts and then checks its flags again. getModuleBaseLocalPath builds on
 * getCachedBaseLocalPath, which creates the cache directory the first time it is needed.
 */
package com.huawei.deveco.hos.login.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.privacy.UserAgreement;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.hos.login.http.HttpHelpDeveco;
import com.huawei.deveco.hos.login.model.AgreementInfo;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.service.RealNameAuthService;
import com.huawei.deveco.hos.login.util.jwtcertified.JwtCertifiedService;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.net.HttpConfigurable;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CommonUtils extends BaseCommonUtils {

    private static final Logger LOG = Logger.getInstance(CommonUtils.class);

    /**
     * Used twice in getRelApplicationPath, once as the top folder and once as the file stem.
     */
    private static final String APP_STR = "application";

    /**
     * Alternatives of whitespace runs and tab, CR and LF; replaceAll("") with this pattern deletes
     * every whitespace character, so "a b\tc" becomes "abc".
     */
    private static Pattern sPattern = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * The relative path is normalized before joining and the joined result is normalized again, so
     * "a/./b" ends up as <base>/a/b.
     */
    public static Path getModuleBaseLocalPath(String relativePath) {
        Path basePath = getCachedBaseLocalPath();
        return Paths.get(basePath.toString(), FilenameUtils.normalize(relativePath)).normalize();
    }

    /**
     * When the IDE HTTP proxy is enabled, the helper gets its host, port, login and plain
     * password; otherwise it gets null host, port 0 and null credentials.
     */
    public static HttpHelpDeveco getHttpHelp() {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        if (httpConfigurable.USE_HTTP_PROXY) {
            return (new HttpHelpDeveco(httpConfigurable.PROXY_HOST,
                httpConfigurable.PROXY_PORT, httpConfigurable.getProxyLogin(),
                httpConfigurable.getPlainProxyPassword()));
        }
        return (new HttpHelpDeveco(null, 0, null, null));
    }
    /**
     * 获取基础路径
     *
     * @return 基础路径
     */
    public static Path getCachedBaseLocalPath() {
        // Falls back to the JVM temp directory both when user.home is unset and when creating the
        // cache directory throws, so every branch returns a path.
        String userHome = System.getProperty("user.home");
        if (userHome == null) {
            return Paths.get(FilenameUtils.normalize(System.getProperty("java.io.tmpdir")));
        }
        try {
            Path path = Paths.get(getBaseDirName());
            if (!Files.exists(path)) {
                Files.createDirectories(path);
            }
            return path;
        } catch (IOException e) {
            return Paths.get(FilenameUtils.normalize(System.getProperty("java.io.tmpdir")));
        }
    }

    /**
     * Builds <system path>/kits_caches and replaces each space with %20, so "/opt/my ide/system"
     * gives "/opt/my%20ide/system/kits_caches" as a literal directory name.
     */
    private static String getBaseDirName() {
        String baseDirName = PathManager.getSystemPath() + File.separator + "kits_caches";
        baseDirName = baseDirName.replace(" ", "%20");
        return baseDirName;
    }

    /**
     * Accepts null and logs an IOException instead of throwing it, so it can be used in finally
     * blocks; getFileSize and ImageUtils rely on this.
     */
    public static void closeStream(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                LOG.error("close resource error");
            }
        }
    }

    /**
     * 参数1版本号是否比参数2版本号大
     *
     * @param v1 参数1
     * @param v2 参数2
     * @return true:v1比v2版本号大
     */
    public static boolean compareVersion(@NotNull String v1, @NotNull String v2) {
        // Empty input and identical strings give false; otherwise both strings are split on '.' or
        // '_' and compared numerically, segment by segment.
        if (StringUtils.isEmpty(v1) || StringUtils.isEmpty(v2)) {
            return false;
        } else {
            if (v1.equals(v2)) {
                return false;
            } else {
                String[] version1Array = v1.split("[._]");
                String[] version2Array = v2.split("[._]");
                // Walks the shared segments while they are equal, and the first nonzero difference
                // decides: "1.2.10" vs "1.2.9" stops at index 2 with diff 1, so the result is
                // true.
                int index = 0;
                int minLen = Math.min(version1Array.length, version2Array.length);
                long diff = 0;
                try {
                    while (index < minLen
                        && (diff = Long.parseLong(version1Array[index])
                            - Long.parseLong(version2Array[index])) == 0) {
                        index++;
                    }
                    if (diff == 0) {
                        for (int i = index; i < version1Array.length; i++) {
                            if (Long.parseLong(version1Array[i]) > 0) {
                                return true;
                            }
                        }
                        for (int i = index; i < version2Array.length; i++) {
                            if (Long.parseLong(version2Array[i]) > 0) {
                                return false;
                            }
                        }
                        return false;
                    } else {
                        return diff > 0;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
    }

    /**
     * 获取当前时间，格式为" 小时:分钟:秒 "
     * @return 当前时间字符串
     */
    public static String getNow() {
        Calendar now = Calendar.getInstance();
        String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(now.get(Calendar.MINUTE));
        String sec = String.valueOf(now.get(Calendar.SECOND));
        // Pads each field to two digits, so 9:05:03 gives " 09:05:03 "; the leading and trailing
        // spaces are part of the result.
        hour = hour.length() == 1 ? "0" + hour : hour;
        min = min.length() == 1 ? "0" + min : min;
        sec = sec.length() == 1 ? "0" + sec : sec;
        return " " + hour + ":" + min + ":" + sec + " ";
    }

    /**
     * thread sleep
     * @param time 睡眠时间长度
     */
    public static void threadSleep(long time) {
        try {
            // An interrupt ends the sleep early; only its message is logged, and the method
            // returns normally.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * thread interrupt
     * @param thread 线程实例
     */
    public static void threadInterrupt(Thread thread) {
        // Interrupts only a non-null thread whose interrupt flag is not already set.
        if (null != thread && !thread.isInterrupted()) {
            thread.interrupt();
        }
    }

    /**
     * 去除字符串中的所有空白字符
     * @param str 源字符串
     * @return 去除空字符后的字符串
     */
    public static String replaceBlank(String str) {
        // Null input gives an empty string, not null.
        String dest = "";
        if (str != null) {
            Matcher matcher = sPattern.matcher(str);
            dest = matcher.replaceAll("");
        }
        return dest;
    }

    /**
     * set rendering hint to get a better quality image
     * @param graphics2D Graphics the current graphics
     */
    public static void setRenderingHint(Graphics2D graphics2D) {
        // All hints are collected into one map and passed in one call;
        // Graphics2D.setRenderingHints replaces the existing hints rather than adding to them.
        Map<RenderingHints.Key, Object> keyObjectHashMap = new HashMap<>();

        keyObjectHashMap.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        keyObjectHashMap.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
            RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        keyObjectHashMap.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        keyObjectHashMap.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        keyObjectHashMap.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        keyObjectHashMap.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

        graphics2D.setRenderingHints(keyObjectHashMap);
    }

    /**
     * 将以秒来记得计时时间转换成字符串的形式(Xhour Ymin Zsec)
     * @param second 以秒来记得计时时间
     * @return 计时时间的字符串表达形式
     */
    public static String timeToString(long second) {
        String times = "";
        // The comparisons are strict: 3725 gives "1hour2min5sec" and 90 gives "1min30sec", while
        // exactly 3600 gives "60min0sec" and exactly 60 gives "60sec".
        if (second > 60 * 60) {
            long hour = second / 3600;
            long min = (second - hour * 3600) / 60;
            long sec = second - hour * 3600 - min * 60;
            times = hour + "hour" + min + "min" + sec + "sec";
        } else if (second > 60) {
            long min = second / 60;
            long sec = second - min * 60;
            times = min + "min" + sec + "sec";
        } else {
            long sec = second;
            times = sec + "sec";
        }
        return times;
    }

    /**
     * 判断String是否是一个数字或小数
     * @param str 字符串
     * @return true:字符串是一个数字或小数
     */
    public static boolean isNumericOrFloat(String str) {
        int i = 0;
        int pointNum = 0;
        if (str == null) {
            return false;
        }
        // Only digits and at most one inner dot pass: "12.5" and "7" are true, while ".5", "5.",
        // "1.2.3" and "-1" are false.
        int sz = str.length();
        for (i = 0; i < sz; i++) {
            if ((Character.isDigit(str.charAt(i)) == false) && (str.charAt(i) != '.')) {
                return false;
            }
            if ((i == 0 || i == sz - 1) && str.charAt(i) == '.') {
                return false;
            }
            if (str.charAt(i) == '.') {
                pointNum++;
            }
        }
        if (pointNum > 1) {
            return false;
        }
        return true;
    }

    /**
     * 获取文件大小
     * @param file 文件
     * @return 文件大小，以字节为单位
     */
    public static long getFileSize(File file) {
        FileChannel fc = null;
        long filesize = 0;
        try {
            // A missing path, a directory and a read failure all return 0, the same as an empty
            // file, so 0 alone does not tell these cases apart.
            if (file.exists() && file.isFile()) {
                FileInputStream fis = new FileInputStream(file);
                fc = fis.getChannel();
                filesize = fc.size();
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
            return filesize;
        } finally {
            closeStream(fc);
        }
        return filesize;
    }

    /**
     * For plugin "kit" with the extension this gives "application/kit/application.xml"; a null
     * plugin name gives "application/application" or "application/application.xml".
     */
    public static String getRelApplicationPath(String pluginName, boolean shouldExtention) {
        StringBuffer localApplicationPath = new StringBuffer(APP_STR).append(File.separator);
        if (null != pluginName) {
            localApplicationPath.append(pluginName);
            localApplicationPath.append(File.separator);
        }
        localApplicationPath.append(APP_STR);
        if (shouldExtention) {
            localApplicationPath.append(".xml");
        }
        return localApplicationPath.toString();
    }

    /**
     * 获取login.properties文件内容中的token信息
     *
     * @return token
     */
    public static String readProperty() {
        Properties properties = new Properties();
        // Reads login.properties from the IDE options directory and expects the JSON login record
        // under the key loginInfo.
        String path = PathManager.getOptionsPath() + File.separator + "login.properties";
        try (InputStream fis = new FileInputStream(path)) {
            properties.load(fis);
            String login = properties.getProperty("loginInfo");
            LoginAccount loginAccount = JSON.parseObject(login, LoginAccount.class);
            if (loginAccount == null) {
                return "";
            }
            // Copies the access token, Hdxhdxwv, refresh token, token and user id into the shared
            // singleton, so later checks such as checkToken see the restored session.
            LoginAccount.getInstance().setAccessToken(loginAccount.getAccessToken());
            LoginAccount.getInstance().setHdxhdxwv(loginAccount.getHdxhdxwv());
            LoginAccount.getInstance().setRefreshToken(loginAccount.getRefreshToken());
            LoginAccount.getInstance().setToken(loginAccount.getToken());
            LoginAccount.getInstance().setUserId(loginAccount.getUserId());
            return loginAccount.getToken();
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    /**
     * 弹出项目被销毁的提示框，提示重启工程栏
     */
    public static void showProjectDisposedTip() {
        // Single-button modal dialog with no parent component; the button, message and title texts
        // come from CommonProperties.
        String[] options = {CommonProperties.getProperty("AI_MARKET_SURE")};
        JOptionPane.showOptionDialog(null, CommonProperties.getProperty("RESTART_TOOL"),
            CommonProperties.getProperty("ERROR"),
            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
    }

    /**
     * jwt认证
     *
     * @param project 项目
     * @return boolean
     */
    public static boolean checkToken(Project project) {
        String token = LoginAccount.getInstance().getToken();// 登录成功获取的token
        // The token stored by login is checked through JwtCertifiedService; on failure the user
        // gets both the invalid-token dialog and a warning in the DevEco output, and the method
        // returns false.
        if (!JwtCertifiedService.getInstance().authentication(token)) {
            TokenUtils.showTokenInvalidDialog(project);
            DevEcoOutput.showWarningActivateDevEcoOutput(project, CommonProperties.getProperty("TOKEN_EXPIRED"));
            return false;
        }
        return true;
    }

    /**
     * 获取登录关联区域
     * 如果用户登录成功，获取用户账户关联的国家地区
     * 如果用户未登录，获取用户设置的国家地区
     * @return String
     */
    public static String getCountryRegionAboutLogin() {
        // A non-empty account country code wins; an empty or null one falls back to the region set
        // by the user.
        if (StringUtils.isNotEmpty(LoginAccount.getInstance().getCountryCode())) {
            return LoginAccount.getInstance().getCountryCode();
        }
        return CountryRegionSetting.getInstance().getUserCountryRegion();
    }

    /**
     * 判断逻辑是否继续
     * @param project 项目
     * @return true：未登录或未同意协议，调用方应中止后续逻辑
     */
    public static boolean judgmentLogicContinue(Project project) {
        // Not logged in: starts the login and then checks the flag again, so a cancelled or failed
        // login returns true, meaning stop.
        if (!HiAiLoginService.getLoginFlag()) {
            HiAiLoginService hiAILoginService = HiAiLoginService.getInstance(project);
            hiAILoginService.vmallLogin();
            if (!HiAiLoginService.getLoginFlag()) {
                return true;
            } else {
                if (!LoginAccount.getInstance().isAgree()) {
                    return true;
                }
            }
        }
        // Logged in but agreement not accepted: shows the agreement dialog, and the caller is told
        // to stop unless the flag is set afterwards.
        if (!LoginAccount.getInstance().isAgree()) {
            // 未同意协议时，弹出合规性对话框，用户拒绝协议则直接return
            TmsUtils.getInstance(project).showPrivateDialog();
            if (!LoginAccount.getInstance().isAgree()) {
                return true;
            }
        }
        return false;
    }

    public static void showRealNameAuth(Project project) {
        RealNameAuthService realNameAuthService = RealNameAuthService.getInstance();
        realNameAuthService.showRealNameAuthDialog(project);
    }

    /**
     * 获取签约参数json
     * 入参agrType，country，branchId
     *
     * @return JSONObject
     */
    public static JSONObject getAgrParams() {
        // Builds the single agreement entry from agreement type 10109, branch 0 and the current
        // UserAgreement country code.
        AgreementInfo agreementInfo = new AgreementInfo();
        agreementInfo.setAgrType((short) 10109);
        agreementInfo.setBranchId(0);
        agreementInfo.setCountry(UserAgreement.getCountryCode());
        List<AgreementInfo> agreementInfoList = new ArrayList<>();
        agreementInfoList.add(agreementInfo);
        JSONArray agreementInfos = new JSONArray();
        for (AgreementInfo agreementInfo1 : agreementInfoList) {
            Short agrType = agreementInfo1.getAgrType();
            String country = agreementInfo1.getCountry();
            Integer branchId = agreementInfo1.getBranchId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agrType", agrType);
            jsonObject.put("country", country);
            jsonObject.put("branchId", branchId);
            agreementInfos.add(jsonObject);
        }
        // The result has the form
        // {"agrInfo":[{"agrType":10109,"country":...,"branchId":0}],"obtainVersion":true}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("agrInfo", agreementInfos);
        jsonObject.put("obtainVersion", true);
        return jsonObject;
    }
}
