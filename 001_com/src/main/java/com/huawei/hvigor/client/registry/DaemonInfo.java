package com.huawei.hvigor.client.registry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * One daemon process as the hvigor daemon registry (daemon.json) records it. The keyId is the
 * registry key; the other fields are written by the daemon itself.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DaemonInfo {
    private String keyId;
    private int pid;
    private int port;
    private String cwdPath;
    private DaemonState state;
    private String hvigorVersion;
    private String nodeVersion;
    private long lastUsedTime;
    private String info;
    private String createdBy;
}
