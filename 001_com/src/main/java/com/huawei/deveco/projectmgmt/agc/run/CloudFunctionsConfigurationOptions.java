/*
 * Holds the options of a cloud functions run configuration: a base port, whether to search upward
 * for a free port, the bind address, environment values and the parsed function list. Port,
 * autoIncrement and ipAddress are annotated as XML attributes, and env as a flat map.
 * getAvailablePort records the port it settles on in validPort, which getValidPort later reports.
 * init must be called with a project before getFunctionConfigInfos reflects that project's
 * function configuration.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.dap.util.ShellUtils;
import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.intellij.execution.configurations.RunConfigurationOptions;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

public class CloudFunctionsConfigurationOptions extends RunConfigurationOptions {

    /**
     * Number of consecutive ports scanned from the base port when auto-increment is on.
     */
    private static final int PORT_RANGE = 100;

    @Attribute
    private int port = 18090;

    /**
     * Result of the last getAvailablePort call, or zero until that method has run.
     */
    private int validPort;

    @MapAnnotation(surroundWithTag = false, surroundKeyWithTag = false, surroundValueWithTag = false)
    private Map<String, String> env = new HashMap<>();

    private List<CloudProgramProjectService.FunctionConfig> functionConfigInfos = new ArrayList<>();

    @Attribute
    private boolean autoIncrement = true;

    @Attribute
    private String ipAddress = "127.0.0.1";

    public int getDefaultPort() {
        return port;
    }

    /**
     * With the default base of 18090 and auto-increment on, ports 18090 through 18189 are tried in
     * order and the first unoccupied one is returned. If none is free, the loop ends at 18190 and
     * that value is returned. With auto-increment off, the base port is returned without any
     * check.
     */
    public int getAvailablePort() {
        validPort = port;
        if (autoIncrement) {
            while (validPort < port + PORT_RANGE) {
                if (!ShellUtils.isPortOccupied(validPort)) {
                    return validPort;
                }
                ++validPort;
            }
        }
        return validPort;
    }

    public int getValidPort() {
        return validPort;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map<String, String> getEnv() {
        return env;
    }

    public void setEnv(Map<String, String> env) {
        // Each value that parses as a JSON object is rewritten so non-string values become strings
        // and double quotes are backslash-escaped; for example {"a":1} becomes {\"a\":\"1\"}.
        // Values that fail to parse are kept unchanged. A null map leaves env as a new empty map.
        Map<String, String> envs = new HashMap<>();
        if (env != null) {
            for (Map.Entry<String, String> entry : env.entrySet()) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(entry.getValue());
                    String json = JSON.toJSONString(jsonObject, SerializerFeature.WriteNonStringValueAsString);
                    json = json.replace("\"", "\\\"");
                    envs.put(entry.getKey(), json);
                } catch (Exception ex) {
                    envs.put(entry.getKey(), entry.getValue());
                }
            }
        }
        this.env = envs;
    }

    public List<CloudProgramProjectService.FunctionConfig> getFunctionConfigInfos() {
        return functionConfigInfos;
    }

    public void init(Project project) {
        CloudProgramProjectService cloudProgramProjectService =
            project.getService(CloudProgramProjectService.class);
        this.functionConfigInfos = cloudProgramProjectService.parsingFunctionsConfig();
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getIpAddressInURL() {
        // IPv6 literals need brackets inside a URL, so ::1 becomes [::1]. Any text that is not
        // IPv4 is bracketed the same way.
        if (InetAddressUtils.isIPv4Address(this.ipAddress)) {
            return this.ipAddress;
        }
        return "[" + this.ipAddress + "]";
    }
}
