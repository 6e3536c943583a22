/*
 * Decides whether the privacy agreement must be shown or can be signed silently. It compares the
 * locally stored region, accepted version and user id with the current state, and then with the
 * sign history the server returns. handlePrivacyAgreement is the entry point. checkSign asks the
 * server and retries once after a token refresh, and signStatus and dealVersion compare the signed
 * version. Each path ends in one of these: showing the dialog, rewriting the local preferences
 * (uploadLocalProtocol), posting a signature (signAgreement), or setting the LoginAccount agree
 * flag. The acceptedVersion field carries the local version from handlePrivacyAgreement into
 * dealVersion, so that method must run first.
 */
package com.huawei.deveco.hos.login.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.privacy.AgreementEventListener;
import com.huawei.deveco.common.privacy.PrivacyUtil;
import com.huawei.deveco.common.privacy.SignatureInfo;
import com.huawei.deveco.common.privacy.UserAgreement;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.model.UserSignatureStatus;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.util.hikeyutils.TimeUtil;
import com.intellij.ide.Prefs;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jetbrains.annotations.Nullable;

/**
 * Tms agent class, single instance and controlled by project
 *
 */
public class TmsUtils {
    /**
     * Huawei Prefs version key
     */
    private static final String PREF_AGREEMENT_VERSION = "accepted_version";

    /**
     * Huawei Prefs sigin time key
     */
    private static final String PREF_SIGNIN_TIME = "accepted_time";

    /**
     * Suffix of the preference holding the id of the user who last accepted locally. checkSign
     * compares it with the logged-in user to tell the user's own record from another user's.
     */
    private static final String PREF_AGREEMENT_USER_ID = "user_id";

    /**
     * Set by handlePrivacyAgreement to the stored version, then replaced by the latest version
     * once the stored one passes the check. dealVersion reads it as the locally signed version.
     */
    private String acceptedVersion;

    private static final Logger LOG = Logger.getInstance(TmsUtils.class);

    /**
     * plugin project
     */
    private final Project project;

    /**
     * Only one instance exists per JVM, not one per project, and it is created inside the
     * synchronized getInstance.
     */
    private static volatile TmsUtils instance;

    /**
     * Reset to null on each signStatus call and then filled from the first matching signInfo
     * entry.
     */
    private UserSignatureStatus userSignatureStatus;

    private TmsUtils(Project project) {
        this.project = project;
    }

    /**
     * getInstance
     *
     * @param project cureent project
     * @return TmsUtils
     */
    public static synchronized TmsUtils getInstance(Project project) {
        // The first caller's project is kept for warning output. Later calls return the same
        // instance whatever project they pass.
        if (instance == null) {
            instance = new TmsUtils(project);
        }
        return instance;
    }

    /**
     * handlePrivacyAgreement
     *
     * @param myProject project
     */
    public void handlePrivacyAgreement(Project myProject) {
        // The region check comes first. If no region is stored (null) or it differs from the
        // current civil version, the dialog is shown without looking at the stored version.
        if (!PrivacyUtil.getCivilVersion().equals(Prefs.get("Huawei.privacy_policy.regional_location", null))) {
            showPrivateDialog();
            return;
        }
        // The key is "Huawei.privacy_policy.accepted_version", and it defaults to "" when nothing
        // is stored.
        String agreementVer = Prefs.get(getAcceptedVersionKey(PREF_AGREEMENT_VERSION), "");

        acceptedVersion = agreementVer;

        if (CommonUtils.isEmpty(agreementVer)) {
            showPrivateDialog();
            return;
        }

        // check version
        UserAgreement userAgreement = new UserAgreement();
        int latestVer = userAgreement.getLatestPrivacyStatementVersion();
        String lastedVersion = String.valueOf(latestVer);

        // When CommonUtils.compareVersion returns true for the latest and the accepted version,
        // the user is asked again through the dialog.
        if (CommonUtils.compareVersion(lastedVersion, agreementVer)) {
            showPrivateDialog();
            return;
        }

        // From here on the local version counts as the latest one. signStatus passes it to
        // dealVersion to compare with the server's version.
        acceptedVersion = lastedVersion;

        String userid = Prefs.get(getAcceptedVersionKey(PREF_AGREEMENT_USER_ID), "");

        // With no stored user id, the local record is rewritten under the current user and the
        // agreement is signed on the server without a dialog.
        if (CommonUtils.isEmpty(userid)) {
            uploadLocalProtocol();
            signAgreement();
            return;
        }
        // A JSONException from parsing the server reply is only logged, so neither a dialog nor a
        // signature follows.
        try {
            checkSign(myProject, userid);
        } catch (JSONException e) {
            LOG.info("json error,check sign fail.");
        }
    }

    private void checkSign(Project myProject, String userid) {
        String responseString;
        JSONObject resultJO;
        JSONArray singInfo;

        // An empty string means the query failed (checkSignHistory returns "" on IOException).
        // Only the local preferences are rewritten and nothing is signed.
        responseString = checkSignHistory();
        if (CommonUtils.isEmpty(responseString)) {
            uploadLocalProtocol();
            return;
        }
        resultJO = JSONObject.parseObject(responseString);

        // On a session timeout the token is refreshed once and the query repeated once. There is
        // no further retry.
        if ("session timeout".endsWith(String.valueOf(resultJO.get("error")))) {
            RefreshTokenService.getInstance().refresh(myProject);
            responseString = checkSignHistory();
            if (CommonUtils.isEmpty(responseString)) {
                uploadLocalProtocol();
                return;
            }
            resultJO = JSONObject.parseObject(responseString);
        }

        // A forbidden reply writes a warning and stops. The warning goes to DevEco output, or to
        // the log when the project is null.
        if ("access forbidden".equals(resultJO.getString("error"))) {
            outWarningText(project, "Permission denied");
            return;
        }

        // Reached only if the single retry still reports a timeout.
        if ("session timeout".endsWith(String.valueOf(resultJO.get("error")))) {
            outWarningText(project, "Session timeout");
            return;
        }

        // Any nonzero errorCode ends the check silently.
        if (resultJO.getInteger("errorCode").intValue() != 0) {
            return;
        }

        singInfo = resultJO.getJSONArray("signInfo");
        // For the user's own record, a missing server signature is signed silently. For another
        // user's record, the dialog is shown instead, and isSelf carries this choice into
        // dealVersion.
        if (userid.equals(LoginAccount.getInstance().getUserId())) {
            if (!userSigned(singInfo)) {
                uploadLocalProtocol();
                signAgreement();
                return;
            }
            signStatus(singInfo, true);
        } else {
            if (!userSigned(singInfo)) {
                showPrivateDialog();
                return;
            }
            signStatus(singInfo, false);
        }
    }

    private void outWarningText(@Nullable Project project, String content) {
        if (project == null) {
            LOG.info(content);
        } else {
            DevEcoOutput.outWarningTextToDevEcoOutput(project, content);
        }
    }

    /**
     * Returns true if at least one entry has isAgree true. A null or empty array gives false, and
     * an entry without isAgree reads as false through getBooleanValue.
     */
    private boolean userSigned(JSONArray singInfo) {
        // check signed
        if (singInfo != null && singInfo.size() > 0) {
            for (int i = 0; i < singInfo.size(); i++) {
                boolean isAgree = singInfo.getJSONObject(i).getBooleanValue("isAgree");
                if (isAgree) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for the first entry with agrType 10109, the same type that signAgreement sends. If no
     * entry matches, nothing further happens.
     */
    private void signStatus(JSONArray singInfo, boolean isSelf) {
        Integer agrType;
        userSignatureStatus = null;
        for (int i = 0; i < singInfo.size(); i++) {
            agrType = singInfo.getJSONObject(i).getInteger("agrType");
            if (agrType.intValue() == 10109L) {
                userSignatureStatus = JSONObject.toJavaObject(singInfo.getJSONObject(i), UserSignatureStatus.class);
                break;
            }
        }
        if (userSignatureStatus != null) {
            dealVersion(acceptedVersion, userSignatureStatus, isSelf);
        }
    }

    /**
     * There are four outcomes. If the version comparison is true, the user's own record is signed
     * again, while another user's record shows the dialog. Otherwise the user's own record just
     * marks the account agreed. Another user's record first copies the local preferences and the
     * server's sign time.
     */
    private void dealVersion(String localSignedVersion, UserSignatureStatus userSignatureStatus, boolean isSelf) {
        // check version
        if (CommonUtils.compareVersion(localSignedVersion, String.valueOf(userSignatureStatus.getVersion()))) {
            if (isSelf) {
                uploadLocalProtocol();
                signAgreement();
            } else {
                showPrivateDialog();
            }
        } else {
            if (isSelf) {
                LoginAccount.getInstance().setAgree(true);
            } else {
                // The server's sign time is stored as accepted_time, and the stored user id
                // becomes the current user.
                uploadLocalProtocol(userSignatureStatus.getSignTime());
                LoginAccount.getInstance().setAgree(true);
            }
        }
    }

    /**
     * check agreement signed or not
     */
    private String checkSignHistory() {
        // Posts the form fields nsp_svc "as.user.query", the agreement parameters and the access
        // token. It returns the response body, or "" on IOException.
        String agreementUrl = IdeProperties.getTmsUrl("user.url");
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("nsp_svc", "as.user.query");
            map.put("request", CommonUtils.getAgrParams().toString());
            map.put("access_token", LoginAccount.getInstance().getAccessToken());
            CloseableHttpResponse closeableHttpResponse = HttpClient.getInstance()
                .doPost(agreementUrl, null, map, HttpClient.getInstance().getRequestConfig(false, agreementUrl));
            return HttpClient.getInstance().getString(closeableHttpResponse);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * sign agreement http request
     */
    private void signAgreement() {
        // Builds a single signInfo entry: agrType 10109, branch 0, language en_gb and the country
        // code from UserAgreement. The request becomes {"signInfo":[{...}]}.
        int agrType = 10109;
        int branchId = 0;
        String language = "en_gb";
        SignatureInfo signatureInfo = new SignatureInfo();
        signatureInfo.setAgree(true);
        signatureInfo.setBranchId(branchId);
        signatureInfo.setAgrType((short) agrType);
        signatureInfo.setCountry(UserAgreement.getCountryCode());
        signatureInfo.setLanguage(language);
        List<SignatureInfo> signatureInfos = new ArrayList<>();
        signatureInfos.add(signatureInfo);
        JSONArray singInfoArray = new JSONArray();

        // Copies each field under the key names the server uses. userSigned and signStatus read
        // these same keys from the query reply.
        for (SignatureInfo signature : signatureInfos) {
            Short agrTypes = signature.getAgrType();
            String country = signature.getCountry();
            Integer branchIds = signature.getBranchId();
            String languages = signature.getLanguage();
            Boolean isAgree = signature.getAgree();
            JSONObject singInfo = new JSONObject();
            singInfo.put("agrType", agrTypes);
            singInfo.put("country", country);
            singInfo.put("branchId", branchIds);
            singInfo.put("language", languages);
            singInfo.put("isAgree", isAgree);
            singInfoArray.add(singInfo);
        }

        JSONObject singInfoObj = new JSONObject();
        singInfoObj.put("signInfo", singInfoArray);

        Map<String, Object> map = new HashMap<>();
        map.put("nsp_svc", "as.user.sign");
        map.put("request", singInfoObj.toString());
        map.put("access_token", LoginAccount.getInstance().getAccessToken());
        signAgreementTask(map);
    }

    /**
     * Posts synchronously on the calling thread. Success (errorCode 0) and failure differ only in
     * the log message.
     */
    private void signAgreementTask(Map<String, Object> map) {
        String agreementUrl = IdeProperties.getTmsUrl("user.url");
        try {
            CloseableHttpResponse closeableHttpResponse = HttpClient.getInstance()
                .doPost(agreementUrl, null, map, HttpClient.getInstance().getRequestConfig(false, agreementUrl));
            String string = HttpClient.getInstance().getString(closeableHttpResponse);

            JSONObject responseJO = JSONObject.parseObject(string);
            Integer errorCode = responseJO.getInteger("errorCode");
            if (errorCode != null && errorCode.intValue() == 0) {
                // Upload success
                LOG.info("Agreement signed successfully");
                LoginAccount.getInstance().setAgree(true);
            } else {
                LOG.info("Agreement signed Failed");
                LoginAccount.getInstance().setAgree(true);
            }
        } catch (IOException | JSONException e) {
            LOG.info(e.getMessage());
            DevEcoOutput.outWarningTextToDevEcoOutput(project, "Connect timeout or error!");
            LoginAccount.getInstance().setAgree(true);
        }
    }

    /**
     * The accepted time is formatted by TimeUtil and stored only when it is non-null. The version,
     * user and region are always written.
     */
    private void uploadLocalProtocol(Long acceptedTime) {
        uploadLocalProtocol();
        if (acceptedTime != null) {
            Prefs.put(getAcceptedVersionKey(PREF_SIGNIN_TIME), TimeUtil.formatTimeStamp(acceptedTime));
        }
    }

    /**
     * Writes the latest version, the current user id and the current region. These are exactly the
     * values handlePrivacyAgreement checks, so on the next run the region and version checks pass.
     */
    private void uploadLocalProtocol() {
        // Store the latest agreement version, user and region locally
        UserAgreement userAgreement = new UserAgreement();
        int latestVer = userAgreement.getLatestPrivacyStatementVersion();
        Prefs.put(getAcceptedVersionKey(PREF_AGREEMENT_VERSION), String.valueOf(latestVer));
        Prefs.put(getAcceptedVersionKey(PREF_AGREEMENT_USER_ID), LoginAccount.getInstance().getUserId());
        Prefs.put("Huawei.privacy_policy.regional_location", PrivacyUtil.getCivilVersion());

    }

    /**
     * showPrivateDialog
     */
    public void showPrivateDialog() {
        // The region picks the document. CN refreshes the cached content and uses the latest
        // bundled document, EU uses its own overseas document, and any other region falls back to
        // HK.
        if ("CN".equals(PrivacyUtil.getCivilVersion())) {
            UserAgreement.updateCachedContentToLatestBundledVersion();
            UserAgreement.Document agreement = UserAgreement.getLatestDocument();
            // The CN dialog opens on the calling thread, while overseas dialogs are deferred with
            // invokeLater.
            PrivacyUtil.showEndUserAgreementText(agreement.getText(), agreement.isPrivacyPolicy(), true,
                getAgreementEventListener());
        } else if ("EU".equals(PrivacyUtil.getCivilVersion())) {
            UserAgreement.Document agreement = UserAgreement.getOverseasDocument("EU");
            showDialogContent(agreement);
        } else {
            UserAgreement.Document agreement = UserAgreement.getOverseasDocument("HK");
            showDialogContent(agreement);
        }
    }

    private void showDialogContent(UserAgreement.Document agreement) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                PrivacyUtil.showOverseasEndUserAgreementText(agreement.getText(), agreement.isPrivacyPolicy(), true,
                    getAgreementEventListener());
            }
        });
    }

    /**
     * Agreeing stores the current time as the accepted time, rewrites the local preferences and
     * signs on the server. Disagreeing marks the account as not agreed.
     */
    private AgreementEventListener getAgreementEventListener() {
        return new AgreementEventListener() {
            @Override
            public void agree() {
                uploadLocalProtocol(System.currentTimeMillis());
                signAgreement();
            }

            @Override
            public void disagree() {
                LoginAccount.getInstance().setAgree(false);
            }

            @Override
            public String getAccessToken() {
                return LoginAccount.getInstance().getAccessToken();
            }
        };
    }

    /**
     * For example, "user_id" becomes "Huawei.privacy_policy.user_id".
     */
    private String getAcceptedVersionKey(String category) {
        return "Huawei.privacy_policy." + category;
    }
}
