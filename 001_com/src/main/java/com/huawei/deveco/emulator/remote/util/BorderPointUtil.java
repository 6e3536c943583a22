/*
 * Picks frame geometry and image paths for a device by reading a bundled JSON resource and
 * matching its entries against a model or device type. Every lookup reparses the resource into
 * fresh DeviceBorderPoint objects and then scans them in file order. Every matching pass ignores
 * entries whose boundsX is not positive. The single-device lookup returns the first hit of three
 * increasingly loose passes. The folding-screen lookup collects one entry per screen value into a
 * map. When nothing matches, a built-in default is returned instead.
 */
package com.huawei.deveco.emulator.remote.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.bean.DeviceBorderPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 类描述：边界点工具类
 *
 */
public class BorderPointUtil {
    /**
     * 方法描述: 根据手机型号获取手机边界点信息
     *
     * @param phoneModel phoneModel
     * @param deviceType deviceType
     * @return 手机边界点信息
     */
    public static DeviceBorderPoint getBorderPointByPhoneModel(String phoneModel, String deviceType) {
        // The list is rebuilt from the resource on each call, so changes made to a returned object
        // do not carry into later lookups.
        List<DeviceBorderPoint> deviceBorderPointList = getDeviceBorderPoints();
        DeviceBorderPoint borderPoint = null;
        if (deviceBorderPointList != null && deviceBorderPointList.size() > 0) {
            borderPoint = createPoint(deviceBorderPointList, phoneModel, deviceType);
        }
        // An empty list and a null from createPoint both end in the default entry.
        if (borderPoint == null) {
            return setDefaultBorderPoint();
        } else {
            return borderPoint;
        }
    }

    /**
     * Tries three passes and returns on the first hit: exact model, then the model part before the
     * first hyphen, then phone name against deviceType. Only the stored side is lowercased, so
     * phoneModel and deviceType must already be lowercase to match.
     */
    private static DeviceBorderPoint createPoint(List<DeviceBorderPoint> deviceBorderPointList, String phoneModel, String deviceType) {
        for (DeviceBorderPoint point : deviceBorderPointList) {
            if (point.getPhoneModel().toLowerCase(Locale.ENGLISH).equals(phoneModel)
                && point.getBoundsX() > 0) {
                return point;
            }
        }

        // Example: for phoneModel "xy-20" and an entry "XY-10", the exact pass fails, but here
        // both give "xy" and the entry is returned. A model without a hyphen splits to itself, so
        // it is its own prefix.
        for (DeviceBorderPoint point : deviceBorderPointList) {
            String[] pointModels = point.getPhoneModel().split("-");
            String[] phoneModels = phoneModel.split("-");
            if (pointModels.length > 0 && phoneModels.length > 0
                && pointModels[0].toLowerCase(Locale.ENGLISH).equals(phoneModels[0])
                && point.getBoundsX() > 0) {
                return point;
            }
        }

        // Used only when neither the exact model nor the prefix matched any entry.
        for (DeviceBorderPoint point : deviceBorderPointList) {
            if (point.getPhoneName().toLowerCase(Locale.ENGLISH).equals(deviceType)
                && point.getBoundsX() > 0) {
                return point;
            }
        }
        return null;
    }

    /**
     * Reads the resource as UTF-8 and turns each object of its "list" array into a
     * DeviceBorderPoint, keeping file order and skipping null elements. An IOException yields an
     * empty list, which callers treat the same as finding no match.
     */
    private static List<DeviceBorderPoint> getDeviceBorderPoints() {
        try (InputStream inputStream = BorderPointUtil.class.getResourceAsStream("/config/RemoteDevices.txt");
             StringWriter writer = new StringWriter()) {
            IOUtils.copy(inputStream, writer, StandardCharsets.UTF_8.name());
            String models = writer.toString();
            JSONObject modelOj = JSONObject.parseObject(models);
            List<DeviceBorderPoint> deviceBorderPoints = new ArrayList<>();
            JSONArray modelArray = modelOj.getJSONArray("list");
            for (int i = 0; i < modelArray.size(); ++i) {
                JSONObject js = modelArray.getJSONObject(i);
                if (js != null) {
                    DeviceBorderPoint deviceBorderPoint = new DeviceBorderPoint();
                    deviceBorderPoint.setPhoneName(js.getString("phoneName"));
                    deviceBorderPoint.setPhoneModel(js.getString("phoneModel"));
                    deviceBorderPoint.setIconPath(js.getString("icon"));
                    deviceBorderPoint.setIconBgPath(js.getString("bgIcon"));
                    deviceBorderPoint.setIconBgReversePath(js.getString("bgReverseIcon"));
                    deviceBorderPoint.setIconBgReversePath2(js.getString("bgReverseIcon2"));
                    deviceBorderPoint.setIconBgReversePath3(js.getString("bgReverseIcon3"));
                    deviceBorderPoint.setIconZipPath(js.getString("iconDownloadUrl"));
                    // getIntValue gives 0 for a missing key, so an entry without boundsX is later
                    // skipped by every matcher.
                    deviceBorderPoint.setBorderLeft(js.getIntValue("borderLeft"));
                    deviceBorderPoint.setBorderRight(js.getIntValue("borderRight"));
                    deviceBorderPoint.setBorderTop(js.getIntValue("borderTop"));
                    deviceBorderPoint.setBorderBottom(js.getIntValue("borderBottom"));
                    deviceBorderPoint.setBoundsX(js.getIntValue("boundsX"));
                    deviceBorderPoint.setBoundsY(js.getIntValue("boundsY"));
                    deviceBorderPoint.setScreen(js.getString("screen"));
                    // Corner values are set only when both keys are present; if either key is
                    // absent, neither setter is called.
                    if (js.containsKey("cornerX") && js.containsKey("cornerY")) {
                        deviceBorderPoint.setCornerX(js.getDouble("cornerX"));
                        deviceBorderPoint.setCornerY(js.getDouble("cornerY"));
                    }
                    deviceBorderPoints.add(deviceBorderPoint);
                }
            }
            return deviceBorderPoints;
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Builds a new fallback entry on each call, with the default images and fixed border and
     * bounds sizes. Phone name, icon path and screen are not set here.
     */
    private static DeviceBorderPoint setDefaultBorderPoint() {
        DeviceBorderPoint borderPoint = new DeviceBorderPoint();
        borderPoint.setPhoneModel("default");
        borderPoint.setIconBgPath("icons/phone/default/default_bg.png");
        borderPoint.setIconBgReversePath("icons/phone/default/default_r_bg.png");
        borderPoint.setIconBgReversePath2("icons/phone/default/default_r_bg2.png");
        borderPoint.setIconBgReversePath3("icons/phone/default/default_r_bg3.png");
        borderPoint.setBorderLeft(14);
        borderPoint.setBorderRight(14);
        borderPoint.setBorderTop(32);
        borderPoint.setBorderBottom(36);
        borderPoint.setBoundsX(12);
        borderPoint.setBoundsY(31);
        return borderPoint;
    }

    /**
     * 方法描述: 根据手机型号获取折叠屏手机三个状态边界点信息
     *
     * @param phoneModel 手机型号
     * @return 手机边界点信息 Map<String, DeviceBorderPoint>
     */
    public static Map<String, DeviceBorderPoint> getFoldingScreenBorderPointByModel(String phoneModel) {
        // Keys the result by each entry's screen value, so the map holds at most one entry per
        // screen.
        List<DeviceBorderPoint> deviceBorderPointList = getDeviceBorderPoints();
        Map<String, DeviceBorderPoint> borderPointMap = new HashMap<>();
        if (deviceBorderPointList != null && deviceBorderPointList.size() > 0) {
            for (DeviceBorderPoint point : deviceBorderPointList) {
                // Entries without a screen value are skipped because the screen is the map key. A
                // later exact entry for the same screen replaces an earlier one.
                if (point.getPhoneModel().toLowerCase(Locale.ENGLISH).equals(phoneModel)
                    && point.getBoundsX() > 0
                    && !StringUtils.isEmpty(point.getScreen())) {
                    borderPointMap.put(point.getScreen(), point);
                }
            }
            // The prefix pass keeps, for each screen, the last prefix-matching entry in file order;
            // an exact-model entry for a screen then takes precedence over it.
            Map<String, DeviceBorderPoint> exactPointMap = new HashMap<>(borderPointMap);
            for (DeviceBorderPoint point : deviceBorderPointList) {
                putBorderPointMap(point, phoneModel, borderPointMap);
            }
            // Exact entries are restored over prefix ones. An exact entry also passes the prefix
            // test, so without the copy a later entry of the same prefix and screen would replace
            // it.
            borderPointMap.putAll(exactPointMap);
        }
        // Applies only when no screen matched at all; a partial map is returned as it is. All
        // three keys "1", "2" and "3" share one object, so a change made through one key shows
        // under every key.
        if (borderPointMap.isEmpty()) {
            DeviceBorderPoint point = setDefaultBorderPoint();
            borderPointMap.put("1", point);
            borderPointMap.put("2", point);
            borderPointMap.put("3", point);
        }
        return borderPointMap;
    }

    /**
     * Puts the entry under its screen when its first hyphen segment equals phoneModel's, replacing
     * any earlier value, so the last match in file order stays.
     */
    private static void putBorderPointMap(DeviceBorderPoint point, String phoneModel, Map<String, DeviceBorderPoint> borderPointMap) {
        String[] pointModels = point.getPhoneModel().split("-");
        String[] phoneModels = phoneModel.split("-");
        if (pointModels.length > 0 && phoneModels.length > 0
            && pointModels[0].toLowerCase(Locale.ENGLISH).equals(phoneModels[0])
            && point.getBoundsX() > 0
            && !StringUtils.isEmpty(point.getScreen())) {
            borderPointMap.put(point.getScreen(), point);
        }
    }
}
