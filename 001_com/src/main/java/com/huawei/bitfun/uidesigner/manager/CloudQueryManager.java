/*
 * Serves cloud data queries for the embedded browser page: initMessageHandler registers handlers
 * that check for a module's agconnect-services.json, fetch lists and details of data models or
 * connectors, and generate a dependency. Each fetch builds a common JSON body from the region
 * check, the project and team ids in that file's client object, and LoginManager's user id and
 * token. It then posts the body asynchronously to the base URL from GrsServiceImpl plus an
 * endpoint path read from cloud.properties. Replies are checked for a success flag and returned as
 * JSON strings, and every failure reaches the page as message text.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.bitfun.uidesigner.handler.router.MessageOperator;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.HttpRequests;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.http.client.utils.URIBuilder;
import org.cef.callback.CefQueryCallback;

public class CloudQueryManager {
    private static final Logger logger = Logger.getInstance(CloudQueryManager.class);

    /**
     * Loaded from cloud.properties by the first getProperty call, which happens while the endpoint
     * constants below are initialized.
     */
    private static Properties properties;

    private final static String DATA_MODEL_LIST_URL = getProperty("data_model_list_url");
    private final static String DATA_MODEL_DETAIL_URL = getProperty("data_model_detail_url");
    private final static String CONNECTOR_LIST_URL = getProperty("connector_list_url");
    private final static String CONNECTOR_DETAIL_URL = getProperty("connector_detail_url");

    /**
     * 30 seconds in milliseconds, used only as the connect timeout.
     */
    private final static int TIME_OUT = 30 * 1000;

    private static String getProperty(String name) {
        if (properties == null) {
            properties = PluginFileUtil.getAllConfigProperties("cloud.properties");
        }
        return properties.getProperty(name);
    }

    /**
     * Resolves the service base URL for the lowcode entry; a null or empty result becomes an
     * IOException, and callers append the endpoint path to it as plain text.
     */
    private static String getBaseUrl() throws IOException {
        String grsUrl = GrsServiceImpl.getInstance().getUrl("com.huawei.devecostudio.region", "lowcode");
        if (Strings.isEmpty(grsUrl)) {
            logger.info("request grs failed");
            throw new IOException("Network error.");
        }
        logger.info("get GRS url");
        logger.info(grsUrl);
        return grsUrl;
    }

    private static boolean hasCloudQueryConfigFile(Project project, VirtualFile virtualFile) {
        Optional<JsonObject> cloudConfigFile = getConfigFile(project, virtualFile);
        return cloudConfigFile.isPresent();
    }

    /**
     * Empty when the file has no module model; otherwise reads agconnect-services.json in the
     * module's root, and a null lookup result also gives empty, since Optional.map drops nulls.
     */
    private static Optional<JsonObject> getConfigFile(Project project, VirtualFile virtualFile) {
        ConfigProvider provider = VisualProjectManager.getProvider(project.getBasePath());
        return provider
                .getModuleModel(virtualFile)
                .map(ModuleModel::getModulePath)
                .map(basePath -> Paths.get(basePath, "/agconnect-services.json"))
                .map(configPath -> PsiJsonFileUtil.findPsiFileJsonObject(project, configPath));
    }

    private static com.google.gson.JsonObject getCommonRequestBody(Project project, VirtualFile virtualFile) throws IOException, IllegalArgumentException {
        // Checks run in the order region, config file, ids, token, so login is only attempted once
        // the region is CN and the config file has both ids; the first two checks fail with
        // IOException types, the rest with IllegalArgumentException.
        if (!"CN".equals(LoginManager.getInstance().getCountryCode())) {
            throw new IOException("This service is currently not supported in your region.");
        }

        // 获取teamId和projectId
        Optional<JsonObject> cloudConfigFile = getConfigFile(project, virtualFile);
        if (cloudConfigFile.isEmpty()) {
            logger.info("No legal cloud query config file");
            throw new FileNotFoundException("No legal cloud query config file");
        }
        Optional<JsonObject> clientObject = cloudConfigFile.map(rootObject -> PsiJsonFileUtil.getPsiJsonObject(rootObject, "client"));
        Optional<String> userID = clientObject.map(obj -> PsiJsonFileUtil.getPsiJsonString(obj, "cp_id"));
        Optional<String> projectID = clientObject.map(obj -> PsiJsonFileUtil.getPsiJsonString(obj, "project_id"));
        if (userID.isEmpty() || projectID.isEmpty()) {
            logger.warn("Cloud query config file error");
            throw new IllegalArgumentException("Cloud query config file error");
        }

        // 从loginManager获取token
        Optional<String> accessToken = LoginManager.getInstance().loginAndGetToken(project);
        if (accessToken.isEmpty()) {
            logger.info("No access token");
            throw new IllegalArgumentException("No access token");
        }

        // 封装请求体
        com.google.gson.JsonObject reqBody = new com.google.gson.JsonObject();
        // cp_id is sent as teamId and project_id as projectId.
        reqBody.addProperty("projectId", projectID.get());
        reqBody.addProperty("teamId", userID.get());
        reqBody.addProperty("uid", LoginManager.getInstance().getUserId());
        reqBody.addProperty("oauth2Token", accessToken.get());
        return reqBody;
    }

    /**
     * A total of 0 returns an empty JSON array even if resultList is absent; a missing total falls
     * through to requiring resultList, which throws IOException when absent.
     */
    private static String getResultList(String responseBody) throws IOException, JsonSyntaxException {
        Optional<com.google.gson.JsonObject> reqBody = checkResponse(responseBody).map(root -> root.getAsJsonObject("body"));
        Optional<Integer> total = reqBody.map(body -> body.get("total")).map(JsonElement::getAsInt);
        if (total.isPresent() && total.get() == 0) {
            return "[]";
        }

        // 获取结果列表
        Optional<JsonArray> resultList = reqBody.map(body -> body.getAsJsonArray("resultList"));
        if (resultList.isEmpty()) {
            throw new IOException("Get cloud query failed");
        }

        return resultList.get().toString();
    }

    /**
     * Returns the whole body object as a JSON string; a response without body fails with
     * IOException.
     */
    private static String getDetail(String responseBody) throws IOException, JsonSyntaxException {
        Optional<com.google.gson.JsonObject> resultList = checkResponse(responseBody).map(root -> root.getAsJsonObject("body"));
        if (resultList.isEmpty()) {
            throw new IOException("Get cloud query failed");
        }
        return resultList.get().toString();
    }

    /**
     * Parses the response and requires a boolean success: false throws IOException with msg or a
     * default text, absent throws Illegal response, and only true returns the parsed root.
     */
    private static Optional<com.google.gson.JsonObject> checkResponse(String responseBody) throws IOException {
        Optional<com.google.gson.JsonObject> rootObject = Optional.ofNullable(JsonParser.parseString(responseBody))
                .map(JsonElement::getAsJsonObject);
        Optional<Boolean> isSuccess = rootObject.map(root -> root.get("success"))
                .map(JsonElement::getAsBoolean);
        if (isSuccess.isPresent() && !isSuccess.get()) {
            String errorMessage = rootObject.map(root -> root.get("msg"))
                    .map(JsonElement::getAsString)
                    .orElse("Unknown server error");
            throw new IOException(errorMessage);
        }
        if (isSuccess.isEmpty()) {
            throw new IOException("Illegal response");
        }
        return rootObject;
    }

    /**
     * Failures while building the body or base URL come back as an already failed future, so
     * callers handle them like request errors; only page 1 with up to 100 entries is requested.
     */
    private static CompletableFuture<String> getCloudQueryList(Project project, VirtualFile virtualFile, String url) {
        com.google.gson.JsonObject reqBody;
        String baseUrl;
        try {
            reqBody = getCommonRequestBody(project, virtualFile);
            baseUrl = getBaseUrl();
        } catch (IllegalArgumentException | IOException e) {
            return CompletableFuture.failedFuture(e);
        }
        reqBody.addProperty("currentPage", 1);
        reqBody.addProperty("pageSize", 100);
        return getResponseBodyFuture(project, URI.create(baseUrl + url), reqBody)
                .thenApply(body -> {
                    try {
                        return getResultList(body);
                    } catch (JsonSyntaxException | IOException e) {
                        // Wrapping in CompletionException keeps the original exception as the
                        // cause and its message as the text the caller finally shows.
                        throw new CompletionException(e.getMessage(), e);
                    }
                });
    }

    /**
     * The id goes into the query string under idName, such as modelId or connectorId, while the
     * common body is posted as JSON.
     */
    private static CompletableFuture<String> getCloudQueryDetail(String id, String idName, Project project, VirtualFile virtualFile, String url) {
        com.google.gson.JsonObject reqBody;
        URI uri;
        try {
            // 获取参数
            reqBody = getCommonRequestBody(project, virtualFile);

            // 设置url
            uri = new URIBuilder(getBaseUrl() + url)
                    .addParameter(idName, id)
                    .build();
        } catch (IllegalArgumentException | IOException | URISyntaxException e) {
            return CompletableFuture.failedFuture(e);
        }

        // 发送请求
        return getResponseBodyFuture(project, uri, reqBody)
                .thenApply(body -> {
                    try {
                        return getDetail(body);
                    } catch (JsonSyntaxException | IOException e) {
                        throw new CompletionException(e.getMessage(), e);
                    }
                });
    }

    private static HttpURLConnection convertConnection(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            return (HttpURLConnection) connection;
        } else {
            throw new IllegalStateException("An exception occurred when converting the HttpURLConnection object");
        }
    }

    /**
     * 为异步抛出带有http状态码的异常提供类支持，以便上层进行不同的处理
     */
    private static class StatusCodeException extends RuntimeException {
        private int statusCode;

        /**
         * Unchecked, so it can be thrown from inside the connect callback of getResponseBody and
         * caught apart from IOException in getResponseBodyFuture.
         */
        StatusCodeException(int statusCode) {
            super("Network error. Status Code: " + statusCode);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * Runs on the common fork-join pool, since no executor is given. An IOException fails at once
     * as Network Error, a status other than 401 fails with its code, and a 401 logs in again,
     * writes the new token into reqBody and retries.
     */
    private static CompletableFuture<String> getResponseBodyFuture(Project project, URI uri, com.google.gson.JsonObject reqBody) {
        return CompletableFuture.supplyAsync(() -> {
            final int maxRetries = 2;
            int numRetries = 0;
            // maxRetries caps the total number of requests: a first 401 sets numRetries to 1, a
            // second sets it to 2, the loop ends and a 401 failure is raised, so at most two
            // requests are made.
            while (numRetries < maxRetries) {
                try {
                    // 发送请求
                    return getResponseBody(uri, reqBody);
                } catch (IOException e) {
                    logger.info(e.getMessage());
                    IOException error = new IOException("Network Error");
                    throw new CompletionException(error.getMessage(), error);
                } catch (StatusCodeException e) {
                    if (e.getStatusCode() != 401) {
                        throw new CompletionException(e.getMessage(), e);
                    }

                    // 刷新token
                    Optional<String> accessToken = LoginManager.getInstance().loginAndGetToken(project);
                    if (accessToken.isEmpty()) {
                        IllegalArgumentException error = new IllegalArgumentException("No access token");
                        throw new CompletionException(error.getMessage(), error);
                    }
                    // reqBody is changed in place, so the retried request carries the new token.
                    reqBody.addProperty("oauth2Token", accessToken.get());

                    // 重新发起请求
                    numRetries++;
                }
            }

            // 超过重试次数还没有获取到
            StatusCodeException error = new StatusCodeException(401);
            throw new CompletionException(error.getMessage(), error);
        });
    }

    /**
     * Writes the JSON body before reading the status, and any status other than 200 is raised as
     * StatusCodeException instead of reading the body.
     */
    private static String getResponseBody(URI uri, com.google.gson.JsonObject reqBody) throws IOException {
        return HttpRequests.post(uri.toString(), "application/json")
                .productNameAsUserAgent()
                .connectTimeout(TIME_OUT)
                .connect(request -> {
                    request.write(reqBody.toString());

                    // 验证请求状态
                    HttpURLConnection connection = convertConnection(request.getConnection());
                    int statusCode = connection.getResponseCode();
                    if (statusCode != 200) {
                        throw new StatusCodeException(statusCode);
                    }

                    return request.readString();
                });
    }

    /**
     * Runs the dependency generation before replying, then reports success with an empty string.
     */
    private static void generateCloudQueryDependency(Project project, VirtualFile file, CefQueryCallback callback) {
        DependencyManager.getInstance().generateCloudQueryDependency(project, file);
        callback.success("");
    }

    /**
     * Registers handlers under fixed message names; each async handler maps a failure to its
     * message text with exceptionally, so the callback receives success with either the JSON
     * result or the error text.
     */
    public static void initMessageHandler(Map<String, MessageOperator> messageMap, Project project, VirtualFile file) {
        messageMap.put("hasCloudQueryConfigFile", (message, callback, currentDoc) ->
                callback.success(String.valueOf(hasCloudQueryConfigFile(project, file))));
        messageMap.put("getCloudQueryDBModelList", (message, callback, currentDoc) ->
                getCloudQueryList(project, file, DATA_MODEL_LIST_URL)
                        .exceptionally(Throwable::getMessage)
                        .thenAccept(callback::success));
        messageMap.put("getCloudQueryDBModelDetail", (message, callback, currentDoc) ->
                getCloudQueryDetail(message.getValue(), "modelId", project, file, DATA_MODEL_DETAIL_URL)
                        .exceptionally(Throwable::getMessage)
                        .thenAccept(callback::success));
        messageMap.put("getCloudQueryConnectorList", (message, callback, currentDoc) ->
                getCloudQueryList(project, file, CONNECTOR_LIST_URL)
                        .exceptionally(Throwable::getMessage)
                        .thenAccept(callback::success));
        messageMap.put("getCloudQueryConnectorDetail", (message, callback, currentDoc) ->
                getCloudQueryDetail(message.getValue(), "connectorId", project, file, CONNECTOR_DETAIL_URL)
                        .exceptionally(Throwable::getMessage)
                        .thenAccept(callback::success));
        messageMap.put("generateCloudQueryDependency", (message, callback, currentDoc) ->
                generateCloudQueryDependency(project, file, callback));
    }
}
