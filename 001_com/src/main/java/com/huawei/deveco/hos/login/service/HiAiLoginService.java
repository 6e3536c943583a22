/*
 * Runs an interactive sign-in from the IDE. A modal LoginTask binds a local receiver on
 * localLoginPort, opens the browser login page with that port, waits for a temporary token and
 * exchanges it for a three-part JWT. It then verifies the JWT with a token check and copies the
 * account data into the shared LoginAccount and HttpHeader singletons. myProject, hasLoginFlag,
 * isCancel and httpClient are static and shared process-wide, and getInstance overwrites myProject
 * on each call. A background watcher polls the progress indicator and stops the receiver on
 * cancel, while onSuccess and onCancel set or restore the user's country region and stop the
 * receiver.
 */
package com.huawei.deveco.hos.login.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.LogSubject;
import com.huawei.deveco.hos.login.extension.LoginActivity;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.http.HttpHelpDeveco;
import com.huawei.deveco.hos.login.thread.DefaultThreadPool;
import com.huawei.deveco.hos.login.ui.LoginCancelDialog;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.TmsUtils;
import com.huawei.deveco.hos.login.util.TraceUploadUtil;
import com.huawei.deveco.hos.login.util.VersionUtil;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.util.Base64;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HiAiLoginService {
    private static final Logger LOG = Logger.getInstance(HiAiLoginService.class);

    /**
     * Sent as the appid query parameter of the login page URL and again as the appid parameter of
     * the token exchange, so both requests carry the same id.
     */
    private static final int ARK_APP_ID = 1007;

    private static final int BUFFER_SIZE = 4096;

    /**
     * create ServerSocket timeout
     */
    private static final int SO_TIMEOUT = 10000;
    /**
     * A raw token request must be exactly this long; the token helpers then drop its first 10
     * characters, leaving 1033.
     */
    private static final int BODY_LENGTH = 1043;
    /**
     * runLogin rejects any received token longer than this limit, which is 1024 * 100 = 102400
     * characters.
     */
    private static final int BODY_MAX_LENGTH = 1024 * 100;
    private static final String POST_BODY_SEPARATE = "\r\n";
    private static final String LINE_SEPARATE = POST_BODY_SEPARATE.length() > 1 ? POST_BODY_SEPARATE.substring(1) : "";
    private static final String QUIT_LOGIN = "quit";
    private static final String CALL_BACK_METHOD = "post";
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final HiAiLoginService HI_AI_LOGIN_SERVICE = new HiAiLoginService();
    /**
     * Set to true by loginSuccess once the JWT payload checks pass, and reset to false by
     * RefreshTokenService when a refresh fails.
     */
    private static boolean hasLoginFlag = false;
    private static boolean isCancel = false;
    /**
     * Overwritten by every getInstance call, so the login task and its callbacks use whichever
     * project asked last; it may be null, and the output calls below check for that.
     */
    private static Project myProject;
    private static HttpClient httpClient;
    /**
     * Starts at 10101. When a bind fails, createServerSocketHandler replaces it with a random port
     * from 20000 to 20099, and because the field belongs to the singleton the new port is kept for
     * later logins.
     */
    private int localLoginPort = 10101;

    private HiAiLoginService() {
    }

    /**
     * Besides returning the shared instance, this records the project as a side effect for the
     * next vmallLogin.
     */
    public static HiAiLoginService getInstance(Project project) {
        myProject = project;
        return HI_AI_LOGIN_SERVICE;
    }

    public static void setHttpClient(HttpClient httpClient) {
        HiAiLoginService.httpClient = httpClient;
    }

    public static Boolean getLoginFlag() {
        return hasLoginFlag;
    }

    public static void setLoginFlag(Boolean hasLoginFlag) {
        HiAiLoginService.hasLoginFlag = hasLoginFlag;
    }

    public static Boolean getCancel() {
        return isCancel;
    }

    public static void setCancel(Boolean isCancel) {
        HiAiLoginService.isCancel = isCancel;
    }

    /**
     * A blank input gives "". Input that starts with quit, or whose length is not exactly 1043,
     * gives "quit". Otherwise the first 10 characters are dropped, so a 1043-character body yields
     * a 1033-character token.
     */
    private static String getBodyTempToken(String requestStr) {
        if (StringUtils.isBlank(requestStr)) {
            return "";
        }
        if (requestStr.startsWith(QUIT_LOGIN)) {
            return QUIT_LOGIN;
        }
        if (requestStr.length() != BODY_LENGTH) {
            return QUIT_LOGIN;
        }
        return requestStr.substring(10);
    }

    /**
     * Treats the text as an HTTP request line. The part after the first space is the target, and
     * the text after its first '?' is the query. For "GET /cb?q HTTP/1.1" the query is "q"; it is
     * too short, so the result is "quit". Only a 1043-character query that does not start with
     * quit loses its first 10 characters and is returned.
     */
    private static String getUrlTempToken(String requestStr) {
        if (StringUtils.isBlank(requestStr)) {
            return "";
        }

        String[] request = requestStr.split(" ");
        if (request.length < 2) {
            return QUIT_LOGIN;
        }

        String[] url = request[1].split("\\?");
        if (url.length < 2) {
            return QUIT_LOGIN;
        }
        if (url[1].startsWith(QUIT_LOGIN)) {
            return QUIT_LOGIN;
        }

        if (url[1].length() != BODY_LENGTH) {
            return QUIT_LOGIN;
        }
        return url[1].substring(10);
    }

    /**
     * Installs the shared HttpClient as the static client. handleLoginStatus calls this before
     * every token exchange.
     */
    public static void initVmall() {
        HttpClient instance = HttpClient.getInstance();
        setHttpClient(instance);
    }

    /**
     * Activates the output tool window first so that login messages are visible, then hands
     * LoginTask to the ProgressManager as a modal task.
     */
    public void vmallLogin() {
        if (myProject != null && !DevEcoOutput.getToolWindow(myProject).isActive()) {
            DevEcoOutput.getToolWindow(myProject).activate(null);
        }
        Task.Modal modal = new LoginTask(myProject);
        ProgressManager manager = ProgressManager.getInstance();
        manager.run(modal);
    }

    private void openLoginPage() {
        // The URL carries the current localLoginPort, so it has to be opened only after the
        // receiver is bound. runLogin does this after createServerSocket has run.
        CommonUtils.openURL(IdeProperties.getLoginWebDeveco("new.deveco.auth.url") + "?port=" + localLoginPort + "&appid=" + ARK_APP_ID);
    }

    /**
     * Modal task that holds the state of one login attempt. run performs the work off the UI
     * thread, and the platform then calls onSuccess or onCancel.
     */
    private class LoginTask extends Task.Modal {

        private final Random random = new Random();
        private String loginSuccessUrl;
        private String loginFailedUrl;
        private String originCountryCode;
        /**
         * Stays 0 unless a failure point sets it; the value is uploaded with the trace in
         * runLogin's finally block.
         */
        private int errorCode;
        private HttpHelpDeveco httpHelpDeveco;
        private boolean isLoginSuccessed = false;
        private CancellableServerReceiver serverSocket;
        private Socket socket;
        /**
         * Remaining bind attempts. It becomes 0 after a successful bind, which ends the retry
         * loop.
         */
        private int createTimes = 3;
        /**
         * Volatile because the task thread writes it while the watcher thread in executeCancelTask
         * reads it in its loop.
         */
        private volatile boolean isLoginFinished = false;

        public LoginTask(@Nullable Project project) {
            super(project, CommonProperties.getProperty("AI_LOGIN_PROCESS_TITLE"), true);
            this.loginSuccessUrl = IdeProperties.getLoginWebDeveco("new.login.success.redirect");
            this.loginFailedUrl = IdeProperties.getLoginWebDeveco("new.login.failed.redirect");
            // Captured at construction because getLoginParams overwrites the user region during
            // the attempt; onCancel and the failure branch of onSuccess restore this value.
            this.originCountryCode = CountryRegionSetting.getInstance().getUserCountryRegion();
        }

        /**
         * try port
         */
        private void createServerSocketHandler() {
            try {
                serverSocket = new CancellableServerReceiver(localLoginPort);
                serverSocket.startServer();
                // A successful start sets the counter to 0, so createServerSocket stops looping.
                createTimes = 0;
            } catch (Exception e) {
                // A failure uses up one attempt and picks a new random port, for example moving
                // from a busy 10101 to somewhere in 20000–20099, so the next attempt tries a
                // different port.
                createTimes--;
                serverSocket = null;
                localLoginPort = random.nextInt(100) + 20000;
                LOG.error("can not create socket");
            }
        }

        private void createServerSocket() {
            // Makes at most three attempts. If all of them fail, serverSocket stays null and run
            // skips the login entirely.
            while (createTimes > 0) {
                createServerSocketHandler();
            }
        }

        @Override
        public void onCancel() {
            LoginCancelDialog loggedDialog = new LoginCancelDialog(myProject);
            loggedDialog.show();
            if (myProject != null) {
                DevEcoOutput.showWarningActivateDevEcoOutput(myProject, "Login Cancel!");
            }
            // reset country code
            CountryRegionSetting.getInstance().setUserCountryRegion(originCountryCode);
            //socket close
            try {
                serverSocket.stop();
            } catch (IOException e) {
                LOG.info("login socket stop error,status:cancel");
            }
        }

        @Override
        public void onSuccess() {
            // onSuccess also runs when run finished without a login, because run swallows all
            // errors, so the outcome is taken from isLoginSuccessed.
            if (isLoginSuccessed) {
                // Login extensions are notified on a pooled thread, which keeps them off the
                // thread that runs this callback.
                ApplicationManager.getApplication().executeOnPooledThread(
                        () -> LoginActivity.EP.forEachExtensionSafe(LoginActivity::postLoginSuccess));
                // Uses the country code that loginSuccess last stored from the nationalCode field
                // of the token check.
                CountryRegionSetting.getInstance().setUserCountryRegion(LoginAccount.getInstance().getCountryCode());
                if (myProject != null) {
                    DevEcoOutput.outTextToDevEcoOutput(myProject, CommonProperties.getProperty("LOGIN_SUCCESS"));
                }
                LogSubject.handleLoginSuccess(isLoginSuccessed);
                // handle privacy agreement when login success
                TmsUtils.getInstance(myProject).handlePrivacyAgreement(myProject);
            } else {
                // reset country code
                CountryRegionSetting.getInstance().setUserCountryRegion(originCountryCode);
                if (myProject != null) {
                    DevEcoOutput.showWarningActivateDevEcoOutput(myProject, CommonProperties.getProperty("LOGIN_FAILED"));
                }
            }
            //socket close
            try {
                if (serverSocket != null) {
                    serverSocket.stop();
                }
            } catch (IOException e) {
                LOG.info("login socket stop error,status:success");
            }
        }

        @Override
        public void run(@NotNull final ProgressIndicator progressIndicator) {
            try {
                createServerSocket();
                if (serverSocket != null) {
                    progressIndicator.setText(CommonProperties.getProperty("AI_LOGIN_PROCESS_TIP1"));
                    progressIndicator.setText2(CommonProperties.getProperty("AI_LOGIN_PROCESS_TIP2"));
                    progressIndicator.setIndeterminate(true);
                    // Called only when a receiver is bound, because runLogin reads from
                    // serverSocket.
                    runLogin(progressIndicator);
                }
            } catch (Throwable t) {
                // Every Throwable is logged and swallowed here, so a failure surfaces only through
                // isLoginSuccessed and the trace upload.
                LOG.info("login error");
            } finally {
                try {
                    if (serverSocket != null) {
                        serverSocket.stop();
                    }
                } catch (IOException e) {
                    LOG.info("login socket stop error,status:cancel");
                }
            }
        }

        private void runLogin(@NotNull ProgressIndicator progressIndicator) {
            OutputStream out = null;
            InputStream is = null;
            InputStreamReader isr = null;
            // The start time is sent with the trace upload so the duration of the attempt can be
            // derived from it.
            long beginTime = System.currentTimeMillis();
            try {
                openLoginPage();
                // The watcher is started before the blocking wait so that a cancel can stop the
                // receiver while this thread is still waiting for the token.
                checkLoadingStatus(progressIndicator);
                String tempToken = serverSocket.waitForTemptoken();
                // Accepts only a non-blank token of at most 102400 characters; anything else ends
                // the attempt without an error code.
                if (StringUtils.isBlank(tempToken) || tempToken.length() > BODY_MAX_LENGTH) {
                    LOG.info("error request.");
                    return;
                }

                if (StringUtils.isBlank(tempToken)) {
                    LOG.info("tempToken is empty.");
                    return;
                }
                handleLoginStatus(out, tempToken);
            } catch (IOException | ArrayIndexOutOfBoundsException | JSONException e) {
                // Channel errors, index errors and JSON errors all map to code 203.
                errorCode = 203;
                LOG.info("user login channel cancelled or closed");
            } finally {
                // Set in finally so that the watcher loop ends on every exit path, including early
                // returns and errors.
                isLoginFinished = true;
                TraceUploadUtil.uploadLoginLog("DevEcoLogin",
                        TraceUploadUtil.getTraceDetailData(errorCode, beginTime, isLoginSuccessed));
                CommonUtils.closeStream(out);
                CommonUtils.closeStream(is);
                CommonUtils.closeStream(isr);
            }
        }

        private String getTempToken(StringBuilder builder) {
            String[] splits = builder.toString().split(POST_BODY_SEPARATE);
            if (splits.length < 2) {
                return "";
            }
            int index = 0;
            String tempToken;
            if (!splits[index].toLowerCase(Locale.ENGLISH).startsWith(CALL_BACK_METHOD)) {
                tempToken = getUrlTempToken(splits[index]);
            } else {
                index++;
                for (; splits[index].length() > 0; index++) {
                }
                String body = splits[index + 1];
                tempToken = getBodyTempToken(body);
            }
            return tempToken;
        }


        private void handleLoginStatus(OutputStream out, String tempToken) throws IOException {
            initVmall();
            httpHelpDeveco = CommonUtils.getHttpHelp();
            Map<String, String> params = getLoginParams(tempToken);
            String jwtToken = httpHelpDeveco.authNewDeveco(params);
            // Accepts the response as a JWT only if it is non-empty and splits on '.' into exactly
            // three parts, as in "h.p.s"; otherwise the attempt fails with code 205.
            if (StringUtils.isNotEmpty(jwtToken) && jwtToken.split("\\.").length == 3) {
                // When the check fails, isLoginSuccessed stays false and loginSuccess has already
                // set the error code.
                if (!loginSuccess(out, jwtToken, loginSuccessUrl)) {
                    return;
                }
                isLoginSuccessed = true;
            } else {
                loginFail(205);
                isLoginSuccessed = false;
            }
        }


        private void loginFail(int resultCode) throws IOException {
            errorCode = resultCode;
        }

        private Map<String, String> getLoginParams(String tempToken) {
            Map<String, String> params = new HashMap<>();
            // The exchanged tempToken is the text before the first '&', but the site id is taken
            // from the last character of the whole token. For "abc&s=1" the tempToken is "abc" and
            // the site id is "1", which selects CN and zh_CN.
            if (tempToken.contains("&")) {
                params.put("tempToken", tempToken.substring(0, tempToken.indexOf("&")));
            } else {
                params.put("tempToken", tempToken);
            }
            String siteId = "";
            if (!CommonUtils.isEmpty(tempToken)) {
                siteId = tempToken.substring(tempToken.length() - 1);
            }
            LoginAccount.getInstance().setSiteId(siteId);
            switch (siteId) {
                case "1":
                    LoginAccount.getInstance().setCountryCode("CN");
                    LoginAccount.getInstance().setCountryLanguage("zh_CN");
                    break;
                case "5":
                    LoginAccount.getInstance().setCountryCode("SG");
                    LoginAccount.getInstance().setCountryLanguage("zh_CN");
                    break;
                case "7":
                    LoginAccount.getInstance().setCountryCode("DE");
                    LoginAccount.getInstance().setCountryLanguage("de_DE");
                    break;
                case "8":
                    LoginAccount.getInstance().setCountryCode("RU");
                    LoginAccount.getInstance().setCountryLanguage("ru_RU");
                    break;
                // An unknown site id leaves the previously stored country code unchanged, and that
                // code is still sent as the site.
                default:
                    break;
            }
            String countryCode = LoginAccount.getInstance().getCountryCode();
            params.put("site", countryCode);
            params.put("version", VersionUtil.getCurrentVersion());
            params.put("appid", String.valueOf(ARK_APP_ID));
            // The user region changes here, before the exchange succeeds, which is why the
            // callbacks restore originCountryCode on failure.
            CountryRegionSetting.getInstance().setUserCountryRegion(countryCode);
            return params;
        }

        private boolean loginSuccess(OutputStream out, String jwtToken, String loginSuccessUrl)
                throws IOException {
            Map<String, String> header = new HashMap<>();
            header.put("refresh", "false");
            header.put("jwtToken", jwtToken);
            // refresh=false asks for a check of the new JWT. An empty result fails with code 206,
            // and a missing or false status fails with 207.
            JSONObject tokenInfo = httpHelpDeveco.checkNewToken(header).orElse(null);
            if (tokenInfo == null) {
                isLoginSuccessed = false;
                errorCode = 206;
                return false;
            } else if (tokenInfo.getBoolean("status") == null || !tokenInfo.getBoolean("status")) {
                isLoginSuccessed = false;
                errorCode = 207;
                return false;
            }

            JSONObject userInfo = tokenInfo.getJSONObject("userInfo");
            // The tokens and the headers are stored before the payload checks below, so a 208 or
            // 209 failure leaves them in place while the login flag stays unset.
            LoginAccount.getInstance().setAccessToken(userInfo.getString("accessToken"));
            HttpHeader.getInstance().getHeaders().put("accessToken", userInfo.getString("accessToken"));
            LoginAccount.getInstance().setRefreshToken(userInfo.getString("refreshToken"));
            LoginAccount.getInstance().setCountryCode(userInfo.getString("nationalCode"));
            LoginAccount.getInstance().setRealName(Boolean.valueOf(userInfo.getString("realName")));

            LoginAccount.getInstance().setToken(jwtToken);
            HttpHeader.getInstance().getHeaders().put("jwtToken", LoginAccount.getInstance().getToken());

            // Index 1 is the JWT payload, and handleLoginStatus has already ensured there are
            // three parts. It is Base64-decoded, read as UTF-8 and parsed as JSON.
            String userInfoCode = jwtToken.split("\\.")[1];
            String userInfo1 = new String(Base64.decodeBase64(userInfoCode), "UTF-8");

            // userName and userId must both be strings; otherwise the method fails with code 208
            // or 209 respectively.
            if (!(JSON.parseObject(userInfo1).get("userName") instanceof String)) {
                errorCode = 208;
                return false;
            }
            String userName = (String) JSON.parseObject(userInfo1).get("userName");
            if (!(JSON.parseObject(userInfo1).get("userId") instanceof String)) {
                errorCode = 209;
                return false;
            }
            String userId = (String) JSON.parseObject(userInfo1).get("userId");
            LoginAccount.getInstance().setHdxhdxwv(userName);
            LoginAccount.getInstance().setUserId(userId);
            HttpHeader.getInstance().getHeaders().put("xuid", userId);

            // The flag is set only after the JWT payload checks pass.
            setLoginFlag(true);
            return true;
        }

        private void checkLoadingStatus(@NotNull ProgressIndicator progressIndicator) {
            // Runs the cancel watcher on the shared pool, so the polling does not block the login
            // thread.
            Future<?> future = DefaultThreadPool.getExecutorService().submit(() ->
                    executeCancelTask(progressIndicator)
            );
            if (future == null) {
                LOG.info("Canceled executeTask failed");
            }
        }

        private void executeCancelTask(ProgressIndicator progressIndicator) {
            // Polls every 100 ms. It exits after the login finishes, the progress is cancelled or
            // stopping the receiver throws.
            while (!isLoginFinished) {
                boolean isCanceled = progressIndicator.isCanceled();
                try {
                    if (isCanceled) {
                        // On cancel the watcher stops the receiver and interrupts its own pool
                        // thread, then leaves the loop.
                        serverSocket.stop();
                        CommonUtils.threadInterrupt(Thread.currentThread());
                        break;
                    } else {
                        CommonUtils.threadSleep(100);
                    }
                } catch (IOException e) {
                    LOG.error("ServerSocket close error!");
                    break;
                }
            }

        }

    }
}
