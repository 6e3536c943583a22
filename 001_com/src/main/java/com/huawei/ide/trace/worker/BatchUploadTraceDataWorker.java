/*
 * Sends locally stored trace files to the cloud in batches. run walks the list of pending files
 * and deletes missing or empty ones, except the file currently being written. Each remaining file
 * is read under the shared read lock and an exclusive file lock. Its stored lines are decrypted
 * with the cached local key and regrouped into batches of up to 50 events. Each batch is encrypted
 * with a freshly refreshed key pair, compressed and posted to a URL resolved through GRS. The file
 * is truncated only when every batch is accepted; a failed post leaves it whole for the next
 * scheduled run.
 */
package com.huawei.ide.trace.worker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.ide.trace.conf.CommonProperties;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.factory.IProcess;
import com.huawei.ide.trace.factory.InitUtil;
import com.huawei.ide.trace.factory.ProcessFactory;
import com.huawei.ide.trace.http.WiseEyeHttpUtil;
import com.huawei.ide.trace.module.AllEventBean;
import com.huawei.ide.trace.module.EventBean;
import com.huawei.ide.trace.module.EventCommonBean;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.util.FileUtils;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BatchUploadTraceDataWorker implements Runnable {
    /**
     * Decides, once when the class loads, whether upload uses the development GRS service, key and
     * path.
     */
    public static final boolean IS_INNER = CommonProperties.isDev();

    private static final Logger LOG = Logger.getInstance(BatchUploadTraceDataWorker.class);

    // Constant setting
    private final String serviceName = "com.huawei.devecostudio.tracelog";

    private final String serviceKey = "ROOT";

    private final String serviceDevName = "com.huawei.devecostudio.region";

    private final String serviceDevKey = "devecostudio";

    /**
     * Uses the same cipher kind as the writer, so lines encrypted there with the cached local key
     * can be decrypted here.
     */
    private IProcess aesCipher = ProcessFactory.getInstance().getCrypto(ProcessFactory.CryptType.AES);

    private InitUtil rootKey = new InitUtil();

    /**
     * Replaced by refreshKey before every batch: element 0 encrypts the batch body, and element 1
     * is passed to getHeaderAndEvent together with the ciphertext.
     */
    private String[] chiefAndTranKey = new String[2];

    /**
     * Reused batch buffer, cleared at every index that is a multiple of 50; as an instance field
     * it is shared by all runs of the one scheduled worker.
     */
    private ArrayList<EventBean> array = new ArrayList<>();

    private String name;

    private Map<String, Object> eventProperties;

    public BatchUploadTraceDataWorker(String name) {
        this.name = name;
    }

    static class PropertiesReference extends TypeReference<Map<String, Object>> {
    }

    private static EventCommonBean eventCommonBean;

    static {
        // Built once per class load, so every batch from this process carries the same random uuid
        // and the same common properties.
        String uuid = UUID.randomUUID().toString();
        eventCommonBean = new EventCommonBean.Builder().androidid("").imei("").uuid(uuid)
            .udid("").oaid("").upid("").sn("").properties(CommonProperties.transformMap()).build();
    }

    @Override
    public void run() {
        List<String> fileList = TraceFileUtils.getNeedUploadFileList();
        // deleteOutDateFile runs inside the loop, once per listed file, before that file is
        // checked.
        for (String fileName : fileList) {
            // Process the log file that exceeds the configuration period limit
            TraceFileUtils.deleteOutDateFile();
            File file = FileUtils.getFile(fileName);
            // Missing or empty files are never uploaded; dealWithFileError deletes them unless
            // they are the file currently being written.
            if (file == null || file.length() <= 0) {
                dealWithFileError(file, fileName);
                continue;
            }
            uploadFile(file);
        }
    }

    private void uploadFile(File file) {
        try {
            // The read lock excludes WriteLocalTraceDataWorker.run, which holds the write lock
            // while appending; taking it before the try ensures the finally block only unlocks a
            // lock that is held.
            WriteLocalTraceDataWorker.lock.readLock().lock();
            try (RandomAccessFile readFiles = new RandomAccessFile(file, "rw");
                FileChannel fileChannelRead = readFiles.getChannel();
                FileLock fileLock = fileChannelRead.lock()) {
                // The length is checked again here because the file may have changed between
                // listing and locking.
                if (file == null || file.length() <= 0 || fileLock == null) {
                    return;
                }
                decryptAndEncrypt(file, readFiles);
            } catch (IOException e) {
                if (Entiy.isDebugSwitch()) {
                    LOG.error("Batch upload trace data happen error!");
                }
            }
        } finally {
            // unlock
            WriteLocalTraceDataWorker.lock.readLock().unlock();
        }
    }

    private void dealWithFileError(File file, String fileName) {
        // Process abnormal files. If the files are not null and are not current files, they are deleted
        try {
            // The current write file is kept even when empty, because the writer will append to
            // it.
            if (file != null && !fileName.equals(TraceFileUtils.getCurrentWriteFilePath())) {
                TraceFileUtils.forceDelete(file);
            }
        } catch (IOException e) {
            if (Entiy.isDebugSwitch()) {
                LOG.info("ForceDelete trace data happen error!");
            }
        }
    }

    private void decryptAndEncrypt(File file, RandomAccessFile readFiles) throws IOException {
        List<String> lines = new ArrayList<>(); //for read bin file
        String content;
        // RandomAccessFile.readLine maps each byte to one char, so re-encoding as ISO_8859_1
        // recovers the raw bytes, and decoding them as UTF-8 restores the text the writer stored.
        while ((content = readFiles.readLine()) != null) {
            String decodedLine = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            lines.add(decodedLine);
        }

        boolean isUpload = true;
        int lastIndex = lines.size() - 1;
        int lineLength = 0;
        for (int i = 0; i <= lastIndex; i++) {
            // Aes Decryption
            String aesDecodeLine = aesCipher.decrypt(InitUtil.getCacheLocalKey(), lines.get(i));
            // An empty decryption result truncates the file and stops the loop; isUpload stays
            // true, so the truncation after the loop runs too, and events already buffered for the
            // current batch are not posted.
            if ("".equals(aesDecodeLine)) {
                readFiles.setLength(0);
                break;
            }
            EventBean eventBean = parseEventBeanFromAesDecode(aesDecodeLine);
            // Construct multiple EventBean objects, each of which contains an eventBean object property.

            if (i % 50 == 0) {
                // Indexes 0, 50, 100 and so on start a new batch. With 120 lines, indexes 0-49 are
                // posted at i=49, 50-99 at i=99, and 100-119 at i=119 as the last index, with 20
                // events.
                array.clear();
                array.add(eventBean);
                lineLength = 1;
            } else {
                array.add(eventBean);
                lineLength++;
            }

            // [50,100,150,...]One line to upload
            if (lineLength >= 50 || i == lastIndex) {
                // A new key pair is fetched per batch, so each package is encrypted independently
                // of the others.
                chiefAndTranKey = rootKey.refreshKey();

                AllEventBean allEventBean = new AllEventBean.Builder().eventsCommon(eventCommonBean).events(array).build();
                String maxLinesData = JSON.toJSONString(allEventBean);

                byte[] compresssData = InitUtil.getBitZip(maxLinesData.getBytes("UTF-8"));
                String cipherInfo = aesCipher.encrypt(chiefAndTranKey[0], compresssData);

                // The ciphertext and the second key are combined into one package, which is
                // compressed again before posting.
                String allPackageFile = rootKey.getHeaderAndEvent(cipherInfo, chiefAndTranKey[1]);
                // gizp Compress the compressed content of the body part
                byte[] lastCompressedDta = InitUtil.getBitZip(allPackageFile.getBytes(StandardCharsets.UTF_8));

                if (Entiy.isDebugSwitch()) {
                    LOG.info("begin to upload");
                }

                isUpload = upload(lastCompressedDta);
                // A failed post stops the loop and skips the final truncation, so the file is kept
                // whole, and the next run sends it again from the first line, including batches
                // already accepted.
                if (!isUpload) {
                    LOG.info("upload data failed");
                    break;
                }
            }
        }

        if (isUpload) {
            // Log all deletions, or keep them if the upload fails and wait for the next upload operation
            readFiles.setLength(0);
        }
    }

    private EventBean parseEventBeanFromAesDecode(String aesDecodeLine) {
        // Each decrypted line must be a JSON object with event, eventtime, type and a properties
        // object; properties are parsed again into a Map through PropertiesReference.
        JSONObject jsonObject = JSONObject.parseObject(aesDecodeLine);
        String event = jsonObject.getString("event");
        String eventtime = jsonObject.getString("eventtime");
        String type = jsonObject.getString("type");
        eventProperties = (Map) JSONObject.parseObject(jsonObject.getJSONObject("properties").toJSONString(),
            new PropertiesReference().getType(), new Feature[0]);
        return new EventBean.Builder().event(event).type(type).eventtime(eventtime).properties(eventProperties).build();
    }

    /**
     * Uploads the compressed and encrypted package to the address obtained from GRS
     *
     * @param uploadContent package to upload
     * @return true if the upload succeeded
     */
    public boolean upload(byte[] uploadContent) {
        boolean isUpload = false;
        String returnGrsUrlAddress = "";
        // In development mode the region service is resolved and /ide/data/traceLog is appended;
        // otherwise the tracelog service with key ROOT is resolved and /common/ plus the
        // configured service ID is appended.
        if (IS_INNER) {
            returnGrsUrlAddress = IdeaGrsFactory.create(null, false).getUrl(serviceDevName, serviceDevKey);
        } else {
            returnGrsUrlAddress = IdeaGrsFactory.create(null, false).getUrl(serviceName, serviceKey);
        }

        // A null or empty GRS address skips the post and returns false, which leaves the file for
        // the next run.
        if (returnGrsUrlAddress != null && !"".equals(returnGrsUrlAddress)) {
            LOG.info("Trace-sdk get GRS Address succeed! ");
            String allReturnGrsUrlAddress = "";
            if (IS_INNER) {
                allReturnGrsUrlAddress = returnGrsUrlAddress + "/ide/data/traceLog";
            } else {
                allReturnGrsUrlAddress = returnGrsUrlAddress + "/common/" + Configuration.getServiceID();
            }
            isUpload = WiseEyeHttpUtil.getIntance().postBodyToCloudDragon(allReturnGrsUrlAddress, uploadContent);
        }
        return isUpload;
    }
}
