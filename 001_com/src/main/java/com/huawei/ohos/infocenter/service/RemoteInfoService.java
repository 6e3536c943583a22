/*
 * Fetches home menu, push image and sub-menu data from a remote repository whose base URL comes
 * from GrsUtil, posting a JSON body to a fixed endpoint path. Each public method builds its
 * parameters on the calling thread and runs the HTTP POST plus fastjson parsing on an IntelliJ
 * pooled thread. It then blocks in future.get() until that task ends, so the caller waits for the
 * full network round trip. A failure thrown inside the task, or an interruption while waiting, is
 * logged at info level and turned into an empty list.
 */
package com.huawei.ohos.infocenter.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.bean.index.PushItem;
import com.huawei.ohos.infocenter.bean.index.SubIndexItem;
import com.huawei.ohos.infocenter.common.Constants;
import com.huawei.ohos.infocenter.util.GrsUtil;
import com.huawei.ohos.infocenter.util.HttpUtil;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * 远程文档服务类
 *
 */
public class RemoteInfoService {

    private static final Logger LOGGER = Logger.getInstance(RemoteInfoService.class);

    /**
     * Path suffixes appended to GrsUtil.getRepoBaseUrl(); all three are used only with
     * HttpUtil.doPost.
     */
    private static final String GET_MENU_INFO_URL = "/competence/center/openApi/v1/getMenuInfo";

    private static final String GET_PUSH_INFO_URL = "/competence/center/openApi/v1/getPushInfo";

    private static final String GET_SUB_MENU_INFO_URL = "/competence/center/openApi/v1/getSubMenuInfo";

    /**
     * 远程获取菜单信息
     *
     * @param osType HOS/OHOS
     * @param id 菜单id，可为空
     *
     * @return 首页一级目录IndexModule列表
     */
    public static List<IndexModule> getRemoteMenuInfo(int osType, @Nullable String id) {
        try {
            String url = GrsUtil.getRepoBaseUrl() + GET_MENU_INFO_URL;
            JSONObject params = new JSONObject();
            params.put("osType", osType);
            // The id field is sent only when non-empty; a null or empty id omits it from the
            // request body.
            if (!StringUtils.isEmpty(id)) {
                params.put("id", id);
            }
            // Only menu requests carry FULL_VERSION; the push and sub-menu requests send no
            // version field.
            params.put("version", Constants.FULL_VERSION);

            // The lambda captures url and params, neither of which changes after this point, so
            // the pooled thread sees the finished request.
            Future<List<IndexModule>> future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
                String menuJson = HttpUtil.doPost(url, params.toJSONString());
                return JsonUtil.parseObject(menuJson, new TypeReference<>() {});
            });
            // Waits with no timeout, so a slow server holds the calling thread for as long as the
            // POST takes.
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            LOGGER.info(String.format("get menu info failed: %s", e.getMessage()));
            // Collections.emptyList() is immutable, so a caller that wants to add to the result
            // must copy it first.
            return Collections.emptyList();
        }
    }

    /**
     * 远程获取Push图片信息
     *
     * @param osType HOS/OHOS
     *
     * @return 首页Push图片信息PushItem列表
     */
    public static List<PushItem> getRemotePushInfo(int osType) {
        try {
            String url = GrsUtil.getRepoBaseUrl() + GET_PUSH_INFO_URL;
            JSONObject params = new JSONObject();
            params.put("osType", osType);

            Future<List<PushItem>> future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
                String pushInfo = HttpUtil.doPost(url, params.toJSONString());
                return JsonUtil.parseObject(pushInfo, new TypeReference<>() {});
            });
            // Like the other fetches, this returns whatever the parse produced; only the
            // exceptions caught below become an empty list.
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            LOGGER.info(String.format("get push info failed: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * 远程获取子菜单信息
     *
     * @param osType HOS/OHOS
     * @param id 菜单id
     *
     * @return 子菜单SubIndexItem列表
     */
    public static List<SubIndexItem> getSubMenuInfo(int osType, String id) {
        try {
            String url = GrsUtil.getRepoBaseUrl() + GET_SUB_MENU_INFO_URL;
            JSONObject params = new JSONObject();
            params.put("osType", osType);
            // Unlike getRemoteMenuInfo, id is added with no empty check.
            params.put("id", id);

            Future<List<SubIndexItem>> future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
                String subMenuInfo = HttpUtil.doPost(url, params.toJSONString());
                return JsonUtil.parseObject(subMenuInfo, new TypeReference<>() {});
            });
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            LOGGER.info(String.format("get sub menu info failed: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }
}
