package com.huawei.tools.idea.hvdmanager.model;

import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * System Image Info
 *
 */
public class SystemImage {
    /**
     * System Image Status
     */
    public enum SystemImageStatus {
        LOCAL, UPDATE, REMOTE
    }

    /**
     * System Name
     */
    private String myName;
    /**
     * System UUID
     */
    private String myUUID;
    /**
     * System Date
     */
    private String myDate;
    /**
     * System Version
     */
    private String myVersion;
    /**
     * System Size
     */
    private Integer myImageSize;
    /**
     * System Hash
     */
    private String myImageHash;
    /**
     * System image name
     */
    private String myImageName;
    /**
     * System EMUI version
     */
    private String emuiVersion;

    /**
     * System Harmony Version
     */
    private String myHarmonyVersion;
    /**
     * System Harmony API
     */
    private String myHarmonyApi;
    /**
     * System ABI
     */
    private String myAbi;
    /**
     * System Status
     */
    private SystemImageStatus myImageStatus;
    /**
     * System Description
     */
    private String myDescription;
    /**
     * System Image Root Path
     */
    private String mySystemImageRootPath;
    /**
     * Local System Path
     */
    private String path;

    /**
     * Constructor
     */
    public SystemImage() {
        // Name and API start as null, but the status is still set to LOCAL by the delegated
        // constructor.
        this(null, null);
    }

    /**
     * Constructor
     *
     * @param name System Name
     * @param api  System api
     */
    public SystemImage(String name, String api) {
        myName = name;
        myHarmonyApi = api;
        // Every new image starts as LOCAL. UPDATE and REMOTE are reached only through
        // setImageStatus.
        myImageStatus = SystemImageStatus.LOCAL;
    }

    /**
     * Get Local System Path
     *
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     * Set Local System Path
     *
     * @param path Local System Path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Get System Name
     *
     * @return String
     */
    public String getName() {
        return myName;
    }

    /**
     * Set System Name
     *
     * @param name System Name
     */
    public void setName(String name) {
        this.myName = name;
    }

    /**
     * Get System UUID
     *
     * @return String
     */
    public String getUUID() {
        return myUUID;
    }

    /**
     * Set System UUID
     *
     * @param UUID System UUID
     */
    public void setUUID(String UUID) {
        this.myUUID = UUID;
    }

    /**
     * Get System Date
     *
     * @return String
     */
    public String getDate() {
        return myDate;
    }

    /**
     * Set System Date
     *
     * @param date System Date
     */
    public void setDate(String date) {
        this.myDate = date;
    }

    /**
     * Get System Version
     *
     * @return String
     */
    public String getVersion() {
        return myVersion;
    }

    /**
     * Set System Version
     *
     * @param version System Version
     */
    public void setVersion(String version) {
        this.myVersion = version;
    }

    /**
     * Get System Image Size
     *
     * @return Integer
     */
    public Integer getImageSize() {
        // The size is boxed and stays null until it is set, so unboxing it before then throws
        // NullPointerException.
        return myImageSize;
    }

    /**
     * Set System Image Size
     *
     * @param imageSize System Image Size
     */
    public void setImageSize(Integer imageSize) {
        this.myImageSize = imageSize;
    }

    /**
     * Get System Image Hash
     *
     * @return String
     */
    public String getImageHash() {
        return myImageHash;
    }

    /**
     * Set System Image Hash
     *
     * @param imageHash System Image Hash
     */
    public void setImageHash(String imageHash) {
        this.myImageHash = imageHash;
    }

    /**
     * Get System Image Name
     *
     * @return String
     */
    public String getImageName() {
        return myImageName;
    }

    /**
     * Set System Image Name
     *
     * @param imageName System Image Name
     */
    public void setImageName(String imageName) {
        this.myImageName = imageName;
    }

    /**
     * Get EMUI Version
     *
     * @return String
     */
    public String getEmuiVersion() {
        return this.emuiVersion;
    }

    /**
     * Set EMUI Version
     *
     * @param emuiVersion EMUI Version
     */
    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    /**
     * Get Harmony Version
     *
     * @return String
     */
    public String getHarmonyVersion() {
        return myHarmonyVersion;
    }

    /**
     * Set Harmony Version
     *
     * @param harmonyVersion Harmony Version
     */
    public void setHarmonyVersion(String harmonyVersion) {
        myHarmonyVersion = harmonyVersion;
    }

    /**
     * Get Harmony API
     *
     * @return String
     */
    public String getHarmonyApi() {
        return myHarmonyApi;
    }

    /**
     * Set Harmony API
     *
     * @param harmonyApi Harmony API
     */
    public void setHarmonyApi(String harmonyApi) {
        myHarmonyApi = harmonyApi;
    }

    /**
     * Get ABI
     *
     * @return String
     */
    public String getAbi() {
        // A null ABI and an empty ABI both read back as "Unknown Abi", so this getter never
        // returns null or empty. Callers cannot tell an unset ABI from one stored with that
        // literal text.
        if (StringUtil.isEmpty(myAbi)) {
            return "Unknown Abi";
        }
        return myAbi;
    }

    /**
     * Set ABI
     *
     * @param abi ABI
     */
    public void setAbi(String abi) {
        this.myAbi = abi;
    }

    /**
     * Get System Description
     *
     * @return String
     */
    public String getDescription() {
        return myDescription;
    }

    /**
     * Set System Description
     *
     * @param description System Description
     */
    public void setDescription(String description) {
        myDescription = description;
    }

    /**
     * Judge Invalid
     *
     * @return boolean
     */
    public boolean isInvalid() {
        // Validity depends only on the UUID. A null or empty UUID marks the image invalid whatever
        // the other fields hold.
        return StringUtil.isEmpty(myUUID);
    }

    /**
     * Get Image Status
     *
     * @return SystemImageStatus
     */
    public SystemImageStatus getImageStatus() {
        return myImageStatus;
    }

    /**
     * SetSystemImageRootPath
     *
     * @param systemImageRootPath String
     */
    public void setSystemImageRootPath(String systemImageRootPath) {
        mySystemImageRootPath = systemImageRootPath;
    }

    /**
     * Get SystemImageRootPath
     *
     * @return String
     */
    public String getSystemImageRootPath() {
        return mySystemImageRootPath;
    }

    /**
     * Get System Image File Path
     *
     * @return String
     * @throws IOException IO
     */
    public String getSystemImageFilePath() throws IOException {
        // The root path must be set before this call, because the File constructor throws
        // NullPointerException for a null path.
        File root = new File(mySystemImageRootPath);
        // Any existing file system entry passes this check, whether it is a file or a directory,
        // and the stored string is returned unchanged.
        if (root.exists()) {
            return mySystemImageRootPath;
        } else {
            // A missing root gives an empty string rather than null, so callers should test for
            // empty.
            return "";
        }
    }

    /**
     * Set Image Status
     *
     * @param imageStatus Image Status
     */
    public void setImageStatus(SystemImageStatus imageStatus) {
        myImageStatus = imageStatus;
    }
}
