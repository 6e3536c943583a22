/*
 * Uploads a crash file to a content service and records the result as a trace event.
 * uploadCrashZipFile zips the file into the upload folder under the user home unless it already
 * ends in .zip. uploadCrashFile then checks the file and the stored auth status, asks the service
 * for an upload URL, posts the file there and calls the complete endpoint to set its expiry. A
 * successful upload is traced with its unique and file ids and the zip is deleted. A failed first
 * upload is moved into the failed folder, and an auth-failure response is persisted so that
 * getUploadToken blocks later uploads.
 */
package com.huawei.ide.lemon.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.ide.lemon.bean.CrashBean;
import com.huawei.ide.trace.App;
import com.huawei.ide.trace.factory.InitUtil;
import com.huawei.ide.trace.http.UploadHttpUtil;
import com.huawei.ide.trace.module.FileCompleteInfos;
import com.huawei.ide.trace.module.FileInfo;
import com.huawei.ide.trace.module.FilesCompleteReq;
import com.huawei.ide.trace.module.FilesCreateReq;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.ide.trace.util.FileUtils;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.io.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class TraceCrashFileUtils {
    private static final Logger LOG = Logger.getInstance(TraceCrashFileUtils.class);
    private static final String ERROR_FOLDER = "failed";
    private static final String UPLOAD_FOLDER = "upload";
    /**
     * JSON file holding upload_status; saveUploadStatus creates it on an auth failure and
     * getUploadToken reads it before each upload.
     */
    private static final String UPLOAD_TOKEN = TraceFileUtils.getUserHome() + "c.json";
    /**
     * 86400 * 30 = 2592000, the value sent as the expire date in updateFileTime.
     */
    private static final int DAY = 86400 * 30;
    private static final String FILE_TYPE = ".zip";
    private static final String AUTH_FAILED = "100401";
    private static final String SPACE_SERVICE_NAME = "com.huawei.devecostudio.region";
    private static final String SPACE_CONSOLE_NAME = "spaceconsole";
    private static final String ZIP_SEPARRATOR = "_";
    private static final int FILE_ACCESS_RIGTH = 1;
    private static final int CONTENT_TYPE = 900;
    private static final String APPCONTENTID = "1001";
    private static final String HEADERS = "headers";
    private static final String FILE_RSP_INFOS = "fileRspInfos";
    private static final String UPLOAD_INFO = "uploadInfo";
    private static final String URL = "url";
    private static final String FILE_ID = "fileId";
    private static final String UNIQUE_ID = "uniqueID";
    private static final String UPLOAD_STATUS = "upload_status";
    private static final String FLASE = "false";
    private static final String ERR_CODE = "errCode";
    private static final String INDEX = "trace_log";
    private static final String ACTION_SUFFIX = "_trace_log";
    private static final String UPLOAD_URL_PATH = "/content-manager/v3/files";
    private static final String COMLEE_URL_PATH = "/content-manager/v3/files/complete";


    /**
     * Returns true only when the crash file exists and uploadCrashFile succeeds; a missing file
     * returns false with no side effects. The path is absolutePath, a separator and fileName from
     * the bean.
     */
    public boolean uploadCrashZipFile(CrashBean crashBean) {
        File crashFile = FileUtils.getFile(crashBean.getAbsolutePath() +
                File.separator
                + crashBean.getFileName());
        String uploadFile = "";
        if (crashFile.exists()) {
            try {
                uploadFile = crashFile.getCanonicalPath();
            } catch (IOException e) {
                LOG.info("crashFile getCanonicalPath falied");
            }
            File zipCrashFile;
            boolean isFirstUplaod = true;
            // A file that is not yet zipped is compressed under a name built from module, IDE
            // version, sid and unique id; with module "m", version "V", sid "s" and id "u" the
            // name is "m_V_s_u.zip". A path already ending in .zip is uploaded as is and is not
            // treated as a first upload.
            if (!uploadFile.endsWith(FILE_TYPE)) {
                String zipFileName = crashBean.getModuleName() + ZIP_SEPARRATOR +
                        ApplicationInfo.getInstance().getFullVersion() + ZIP_SEPARRATOR
                        + crashBean.getSid() + ZIP_SEPARRATOR + crashBean.getUniqueId() + FILE_TYPE;
                zipCrashFile = zipCrashFile(uploadFile, zipFileName);
            } else {
                zipCrashFile = FileUtils.getFile(uploadFile);
                isFirstUplaod = false;
            }
            // resMap starts with uniqueID, uploadCrashFile adds fileId once the service returns
            // one, and the map is serialized as the trace detail.
            Map<String, String> resMap = Maps.newHashMap();
            resMap.put(UNIQUE_ID, crashBean.getUniqueId());
            boolean isState = false;
            isState = uploadCrashFile(zipCrashFile, resMap);
            if (isState) {
                // The action is the module name plus "_trace_log", e.g. "m_trace_log"; the zip is
                // deleted only after the trace call.
                TraceDataBean traceDataBean = new TraceDataBean(crashBean.getSid(), ApplicationInfo.getInstance().getFullVersion(),
                        crashBean.getModuleName() + ACTION_SUFFIX, JSONObject.toJSONString(resMap));
                App.trace(traceDataBean);
                FileUtil.delete(zipCrashFile);
            } else {
                // Only a zip made in this call is moved to the failed folder; a .zip given as
                // input stays in place and the failure is only logged.
                if (isFirstUplaod) {
                    removeUploadFile(zipCrashFile);
                    LOG.info("remove crashfile falied");
                } else {
                    LOG.info("Failed to upload files in the failed folder.");
                }
            }
            return isState;
        }
        return false;
    }

    /**
     * Two-step upload: a create request returns an upload URL and headers, the file is posted
     * there, and on success a complete request sets its expiry. Returns false if the checks fail,
     * if the create response has no file entries, or if the file post fails; after a successful
     * post, returns the complete call's result.
     */
    private boolean uploadCrashFile(File file, Map<String, String> resMap) {
        if (!(CheckCrashFileUtil.checkCrashFile(file) && getUploadToken())) {
            LOG.info("The authentication fails or the file verification is abnormal.");
            return false;
        }
        FilesCreateReq filesCreateReq = new FilesCreateReq();
        FileInfo fileInfo = instance(file);
        List<FileInfo> fileInfos = Lists.newArrayList();
        fileInfos.add(fileInfo);
        filesCreateReq.setFileInfos(fileInfos);
        // The base URL is resolved through the GRS factory from the region service name and the
        // spaceconsole key, and both endpoint paths are appended to it.
        String spaceConsoleUrl = IdeaGrsFactory.create(null, false)
                .getUrl(SPACE_SERVICE_NAME, SPACE_CONSOLE_NAME);
        String res = UploadHttpUtil.getIntance().postUploadUrl(spaceConsoleUrl + UPLOAD_URL_PATH,
                filesCreateReq);
        boolean isSucceeded = false;
        JSONArray fileRspInfos = getFileRspInfos(res);
        if (fileRspInfos != null && fileRspInfos.size() > 0) {
            // Only the first entry is used, matching the single FileInfo sent. Each nested level
            // is read as a string and parsed again: uploadInfo from the entry, then headers from
            // uploadInfo.
            JSONObject uploadInfos = JSONObject.parseObject(fileRspInfos.get(0).toString());
            JSONObject uploadInfo = JSONObject.parseObject(uploadInfos.getString(UPLOAD_INFO));
            JSONObject headers = JSONObject.parseObject(uploadInfo.getString(HEADERS));
            isSucceeded = UploadHttpUtil.getIntance().postUploadCrashFile(
                    file, uploadInfo.getString(URL), headers);
            // fileId is recorded before the post result is checked, so resMap holds it even when
            // the post fails.
            resMap.put(FILE_ID, uploadInfos.get(FILE_ID).toString());
            if (isSucceeded) {
                return updateFileTime(uploadInfos, spaceConsoleUrl + COMLEE_URL_PATH);
            }
        }
        return isSucceeded;
    }

    /**
     * Returns the fileRspInfos array from a create response. A response without that key goes to
     * saveUploadStatus to record an auth failure, and an empty array is returned so the caller
     * uploads nothing.
     */
    private JSONArray getFileRspInfos(String res) {
        JSONArray fileRspInfos = new JSONArray();
        if (res != null && res.contains(FILE_RSP_INFOS)) {
            JSONObject json = JSONObject.parseObject(res);
            if (json != null) {
                fileRspInfos = JSONArray.parseArray(getFileRspValue(json, FILE_RSP_INFOS));
            }
        } else {
            try {
                saveUploadStatus(res);
            } catch (IOException e) {
                LOG.info("Save UpaladStatus to file failed!");
            }
        }
        return fileRspInfos;
    }

    /**
     * Returns true unless the token file exists and its content is either empty or has
     * upload_status "false". A JSON parse error is logged and still yields true, so only a
     * readable stored failure blocks uploads.
     */
    public static boolean getUploadToken() {
        LOG.info("Verification and authentication");
        File file = new File(UPLOAD_TOKEN);
        boolean isAuth = true;
        if (file.exists() && StringUtils.isNotBlank(UPLOAD_TOKEN)) {
            try {
                String upalodStatus = InitUtil.readJsonFile(UPLOAD_TOKEN);
                if (!StringUtils.isEmpty(upalodStatus)) {
                    JSONObject json = JSON.parseObject(upalodStatus);
                    String uploadValue = json.get(UPLOAD_STATUS).toString();
                    if (FLASE.equals(uploadValue)) {
                        isAuth = false;
                    }
                } else {
                    return false;
                }
            } catch (JSONException e) {
                LOG.info("read UpaladStatus failed!");
            }
        }
        return isAuth;
    }

    /**
     * Writes {"upload_status":"false"} only when errCode is 100401. The file is the one named by
     * UPLOAD_TOKEN, which getUploadToken reads. createNewFile returns false if the file
     * exists, so an existing file is never overwritten.
     */
    private static void saveUploadStatus(String res) throws IOException {
        JSONObject json = JSONObject.parseObject(res);
        if (json != null) {
            String resCode = json.getString(ERR_CODE);
            if (resCode != null && resCode.equals(AUTH_FAILED)) {
                File file = new File(UPLOAD_TOKEN);
                String writeKeyFile = file.getCanonicalPath();
                boolean isSucceed = file.createNewFile();
                if (isSucceed) {
                    JSONObject component = new JSONObject();
                    component.put(UPLOAD_STATUS, FLASE);
                    InitUtil.writeData(writeKeyFile, InitUtil.formatJson(component.toString()));
                }
            }
        }
    }

    /**
     * Describes the zip for the create request. The name sent is a fresh random UUID plus ".zip",
     * not the local name, and size and SHA-256 come from the file. If hashing fails, setFileSha256
     * is skipped and the request is still built.
     */
    private FileInfo instance(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setIndex(INDEX);
        fileInfo.setFileName(UUID.randomUUID() + FILE_TYPE);
        fileInfo.setFileSize(file.length());
        fileInfo.setFileAccessRight(FILE_ACCESS_RIGTH);
        fileInfo.setAppContentId(APPCONTENTID);
        fileInfo.setContentType(CONTENT_TYPE);
        try {
            fileInfo.setFileSha256(SHA256Util.getSha256Hex(file));
        } catch (IOException e) {
            LOG.info("Failed to obtain the hash value of the file.");
        }
        return fileInfo;
    }

    /**
     * Returns the value under fileKey as a string, or "" when json is null or the value is missing
     * or blank.
     */
    private String getFileRspValue(JSONObject json, String fileKey) {
        String value = "";
        if (json == null) {
            return value;
        }
        if (StringUtils.isNotBlank(json.getString(fileKey))) {
            return json.getString(fileKey);
        }
        return value;
    }

    /**
     * Sends one complete entry with the uploaded fileId and expire date DAY, and returns the
     * boolean from postCompleteCrashFileTime.
     */
    private boolean updateFileTime(JSONObject uploadInfos, String completeUrl) {
        FilesCompleteReq filesCompleteReq = new FilesCompleteReq();
        FileCompleteInfos fileCompleteInfo = new FileCompleteInfos();
        fileCompleteInfo.setExpireDate(DAY);
        fileCompleteInfo.setFileId(uploadInfos.get(FILE_ID).toString());
        List<FileCompleteInfos> fileCompleteInfos = Lists.newArrayList();
        fileCompleteInfos.add(fileCompleteInfo);
        filesCompleteReq.setFileCompleteInfos(fileCompleteInfos);
        return UploadHttpUtil.getIntance().postCompleteCrashFileTime(completeUrl, filesCompleteReq);
    }

    /**
     * Moves a zip into the failed folder under the user home, creating the folder if needed. The
     * copy runs before the delete, so if copying throws, the source is kept and false is returned.
     */
    private static boolean removeUploadFile(File zipSrcFile) {
        boolean isRemoveResult = true;
        try {
            String targetFolder = TraceFileUtils.getUserHome() + File.separator + ERROR_FOLDER;
            if (!FileUtils.getFile(targetFolder).exists()) {
                if (FileUtil.createDirectory(FileUtils.getFile(targetFolder))) {
                    LOG.info("create failedFolder successed.");
                }
            }
            CheckCrashFileUtil.isUseSpace(FileUtils.getFile(targetFolder));
            FileUtil.copy(zipSrcFile, FileUtils.getFile(targetFolder + File.separator + zipSrcFile.getName()));
            FileUtil.delete(zipSrcFile);
        } catch (IOException e) {
            LOG.info("remove crashFile failed.");
            isRemoveResult = false;
        }
        return isRemoveResult;
    }

    /**
     * Compresses uploadFile into the upload folder as targetFile and returns that target path. A
     * compression error is only logged, so the returned file may not exist.
     */
    private static File zipCrashFile(String uploadFile, String targetFile) {
        String targetFolder = TraceFileUtils.getUserHome() + File.separator + UPLOAD_FOLDER;
        if (!FileUtils.getFile(targetFolder).exists()) {
            if (FileUtil.createDirectory(FileUtils.getFile(targetFolder))) {
                LOG.info("create uploadFolder successed.");
            }
        }
        try {
            ZipUtil.compressFile(FileUtils.getFile(uploadFile),
                    FileUtils.getFile(TraceFileUtils.getUserHome() + File.separator
                    + UPLOAD_FOLDER + File.separator + targetFile));
        } catch (IOException e) {
            LOG.info("ZipUtil File failed.");
        }
        return FileUtils.getFile(TraceFileUtils.getUserHome() + File.separator + UPLOAD_FOLDER
                + File.separator + targetFile);
    }
}
