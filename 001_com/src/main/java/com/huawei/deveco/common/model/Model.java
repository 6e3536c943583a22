package com.huawei.deveco.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * model object encapsulation class
 *
 */
public abstract class Model {
    /**
     * language
     */
    private String languageType;

    /**
     * supported plugin version （ ！= modelVersion ）
     */
    private String supportVersion;

    /**
     * model file name
     */
    private String modelZipName;

    /**
     * folder name after model decompression
     */
    private String unzipFolderName;

    /**
     * identifies a general-purpose default model
     */
    @SerializedName("default")
    private boolean isDefault;

    /**
     * supported file type
     */
    private List<String> suffixList = new ArrayList<>();

    /**
     * model version
     */
    private String modelVersion;

    /**
     * folder object under the model, to record the contents under the decompressed model folder
     */
    private Map<String, String> modelFiles;

    /**
     * maximum number of files permitted for decompression
     */
    private int maxFilesCount;

    /**
     * maximum permit decompressed file size
     */
    private long unzipFilesSize;

    /**
     * model download address
     */
    private String downloadUrl;

    /**
     * model validation information
     */
    private String checksum;

    /**
     * get model type
     *
     * @return model type
     */
    public abstract ModelType getModelType();

    /**
     * get model language type
     *
     * @return model language type
     */
    public String getLanguageType() {
        return languageType;
    }

    /**
     * get supported plugin version
     *
     * @return supported plugin version
     */
    public String getSupportVersion() {
        // Plugin version this model supports, separate from modelVersion. equals compares both.
        return supportVersion;
    }

    /**
     * get model file name
     *
     * @return model file name
     */
    public String getModelZipName() {
        return modelZipName;
    }

    /**
     * get model decompression folder name
     *
     * @return model decompression folder name
     */
    public String getUnzipFolderName() {
        return unzipFolderName;
    }

    /**
     * get general-purpose default model id
     *
     * @return whether this is the general-purpose default model
     */
    public boolean isDefault() {
        // Stored under the JSON key "default", since default is a Java keyword and cannot be the
        // field name.
        return isDefault;
    }

    /**
     * get supported file type
     *
     * @return supported file type
     */
    public List<String> getSuffixList() {
        // Returns the live list. Changing it changes this model's equality and hash code.
        return suffixList;
    }

    /**
     * get model version
     *
     * @return model version
     */
    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * get model file object
     *
     * @return model file object
     */
    public Map<String, String> getModelFiles() {
        // May be null; equals and hashCode both handle that.
        return modelFiles;
    }

    /**
     * get the maximum number of decompressed files allowed
     *
     * @return the maximum number of decompressed files allowed
     */
    public int getMaxFilesCount() {
        // Zero when never set.
        return maxFilesCount;
    }

    /**
     * get the maximum size of the decompressed file
     *
     * @return the maximum size of the decompressed file
     */
    public long getUnzipFilesSize() {
        return unzipFilesSize;
    }

    /**
     * get model download address
     *
     * @return model download address
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * get model validation information
     *
     * @return model validation information
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * set language type
     *
     * @param languageType language type
     */
    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    /**
     * set supported plugin version
     *
     * @param supportVersion supported plugin version
     */
    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    /**
     * set model file name
     *
     * @param modelZipName model file name
     */
    public void setModelZipName(String modelZipName) {
        this.modelZipName = modelZipName;
    }

    /**
     * set model decompression folder name
     *
     * @param unzipFolderName model decompression folder name
     */
    public void setUnzipFolderName(String unzipFolderName) {
        this.unzipFolderName = unzipFolderName;
    }

    /**
     * set general-purpose default model id
     *
     * @param aDefault general-purpose default model id
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * set supported file type
     *
     * @param suffixList list of supported file type
     */
    public void setSuffixList(List<String> suffixList) {
        // Accepts null, which replaces the empty default list.
        this.suffixList = suffixList;
    }

    /**
     * set model version
     *
     * @param modelVersion model version
     */
    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    /**
     * set model file object
     *
     * @param modelFiles model file object
     */
    public void setModelFiles(Map<String, String> modelFiles) {
        this.modelFiles = modelFiles;
    }

    /**
     * set the maximum number of decompressed files allowed
     *
     * @param maxFilesCount maximum number of files permitted for decompression
     */
    public void setMaxFilesCount(int maxFilesCount) {
        this.maxFilesCount = maxFilesCount;
    }

    /**
     * set the maximum size of the decompressed files
     *
     * @param unzipFilesSize maximum permitted decompressed file size
     */
    public void setUnzipFilesSize(long unzipFilesSize) {
        this.unzipFilesSize = unzipFilesSize;
    }

    /**
     * set model download address
     *
     * @param downloadUrl model download address
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * set model validation information
     *
     * @param checksum model validation information
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Compares every field of Model. getModelType is not part of it, so subclass identity only
     * matters through canEqual.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Also rejects null, since instanceof is false for null.
        if (!(o instanceof Model other)) {
            return false;
        }
        // Asked of the other object so that a subclass which narrows canEqual refuses equality in
        // both directions, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Primitive fields are compared first because they are cheapest.
        if (this.isDefault() != other.isDefault()) {
            return false;
        }
        if (this.getMaxFilesCount() != other.getMaxFilesCount()) {
            return false;
        }
        if (this.getUnzipFilesSize() != other.getUnzipFilesSize()) {
            return false;
        }
        final Object this$languageType = this.getLanguageType();
        final Object other$languageType = other.getLanguageType();
        // Two nulls count as equal; null against a value does not.
        if (this$languageType == null ? other$languageType != null : !this$languageType.equals(other$languageType)) {
            return false;
        }
        final Object this$supportVersion = this.getSupportVersion();
        final Object other$supportVersion = other.getSupportVersion();
        if (this$supportVersion == null ? other$supportVersion != null : !this$supportVersion.equals(other$supportVersion)) {
            return false;
        }
        final Object this$modelZipName = this.getModelZipName();
        final Object other$modelZipName = other.getModelZipName();
        if (this$modelZipName == null ? other$modelZipName != null : !this$modelZipName.equals(other$modelZipName)) {
            return false;
        }
        final Object this$unzipFolderName = this.getUnzipFolderName();
        final Object other$unzipFolderName = other.getUnzipFolderName();
        if (this$unzipFolderName == null ? other$unzipFolderName != null : !this$unzipFolderName.equals(other$unzipFolderName)) {
            return false;
        }
        final Object this$suffixList = this.getSuffixList();
        final Object other$suffixList = other.getSuffixList();
        // List equality, so ["java", "ts"] and ["ts", "java"] differ.
        if (this$suffixList == null ? other$suffixList != null : !this$suffixList.equals(other$suffixList)) {
            return false;
        }
        final Object this$modelVersion = this.getModelVersion();
        final Object other$modelVersion = other.getModelVersion();
        if (this$modelVersion == null ? other$modelVersion != null : !this$modelVersion.equals(other$modelVersion)) {
            return false;
        }
        final Object this$modelFiles = this.getModelFiles();
        final Object other$modelFiles = other.getModelFiles();
        // Map equality ignores entry order.
        if (this$modelFiles == null ? other$modelFiles != null : !this$modelFiles.equals(other$modelFiles)) {
            return false;
        }
        final Object this$downloadUrl = this.getDownloadUrl();
        final Object other$downloadUrl = other.getDownloadUrl();
        if (this$downloadUrl == null ? other$downloadUrl != null : !this$downloadUrl.equals(other$downloadUrl)) {
            return false;
        }
        final Object this$checksum = this.getChecksum();
        final Object other$checksum = other.getChecksum();
        if (this$checksum == null ? other$checksum != null : !this$checksum.equals(other$checksum)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that adds fields to equals must override this to test for its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Model;
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields equals compares. Adding a field to one without the other
        // breaks hash-based collections. int overflow wraps silently here.
        final int PRIME = 59;
        int result = 1;
        // Distinct constants for true and false.
        result = result * PRIME + (this.isDefault() ? 79 : 97);
        result = result * PRIME + this.getMaxFilesCount();
        final long $unzipFilesSize = this.getUnzipFilesSize();
        // Folds the long into an int: the high half is XORed into the whole value, then the cast
        // keeps the low 32 bits. Example: 0x1_0000_0005 gives 1 ^ 0x1_0000_0005 = 0x1_0000_0004,
        // which casts to 4.
        result = result * PRIME + (int) ($unzipFilesSize >>> 32 ^ $unzipFilesSize);
        final Object $languageType = this.getLanguageType();
        // A null field contributes 43, so it still shifts the result.
        result = result * PRIME + ($languageType == null ? 43 : $languageType.hashCode());
        final Object $supportVersion = this.getSupportVersion();
        result = result * PRIME + ($supportVersion == null ? 43 : $supportVersion.hashCode());
        final Object $modelZipName = this.getModelZipName();
        result = result * PRIME + ($modelZipName == null ? 43 : $modelZipName.hashCode());
        final Object $unzipFolderName = this.getUnzipFolderName();
        result = result * PRIME + ($unzipFolderName == null ? 43 : $unzipFolderName.hashCode());
        final Object $suffixList = this.getSuffixList();
        result = result * PRIME + ($suffixList == null ? 43 : $suffixList.hashCode());
        final Object $modelVersion = this.getModelVersion();
        result = result * PRIME + ($modelVersion == null ? 43 : $modelVersion.hashCode());
        final Object $modelFiles = this.getModelFiles();
        result = result * PRIME + ($modelFiles == null ? 43 : $modelFiles.hashCode());
        final Object $downloadUrl = this.getDownloadUrl();
        result = result * PRIME + ($downloadUrl == null ? 43 : $downloadUrl.hashCode());
        final Object $checksum = this.getChecksum();
        result = result * PRIME + ($checksum == null ? 43 : $checksum.hashCode());
        return result;
    }

}
