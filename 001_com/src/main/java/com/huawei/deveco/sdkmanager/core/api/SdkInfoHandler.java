package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;

import java.util.Map;
import java.util.Set;

/**
 * Entry point for querying installed SDK components and installing missing ones. In
 * CommonSdkInfoHandler all failures surface as the unchecked SdkException, and
 * SdkNotFoundException is used when a requested path and API version pair is absent remotely. Keys
 * pair a component path with an API version, and API version 0 means a component not tied to a
 * version.
 */
public interface SdkInfoHandler {

    /**
     * Get local SDKs, which have been installed in SDK_ROOT
     *
     * @return Map<PathAndApiVersion, Component> where the key represents the PathAndApiVersion object
     * containing the path and API version of the SDK component,
     * the value represents the Component object containing information about the SDK component,
     * including its name, version, etc.
     * @throws SdkException Exception when error occurs on getting sdk
     */
    Map<PathAndApiVersion, Component> getLocalSdks();

    /**
     * Check if the SDK exists locally, and if not,
     * download and install it from the remote server
     *
     * @param pathAndApiVersions A set of PathAndApiVersion objects representing the SDKs to check or download
     * @return Return a Map of the required SDKs
     *  where the key represents the PathAndApiVersion object
     *  containing the path and API version of the SDK component,
     *  the value represents the Component object containing information about the SDK,
     *  including its name, version, etc.
     * @throws SdkException Exception when error occurs on getting sdk
     *                      or downloading sdk
     */
    Map<PathAndApiVersion, Component> getOrDownload(Set<PathAndApiVersion> pathAndApiVersions);

    /**
     * Get the api versions
     *
     * @return Set<Integer> representing the available API versions
     */
    Set<Integer> getApiVersions();

    /**
     * Get all available remote sdks with the corresponding path
     * @param path String representing the path of the SDK component to query
     *
     * @return Set<UpdatableComponent> where each element represents an UpdatableComponent object
     *  containing information about an available remote SDK component with the specified path,
     *  including its name, version, etc.
     */
    Set<UpdatableComponent> getSdksByPath(String path);
}
