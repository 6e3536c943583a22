/*
 * Builds the parts of a cloud deployment package: component descriptors for cloud functions and
 * cloud databases, a template.yaml listing them, a zip of the package folder, and an npm install
 * run. getFunctionDesc and getCloudDbDesc return Component objects, the element type of the list
 * that generatePackageDescYaml writes into template.yaml under the package path.
 * parallelPackageZip then compresses a source folder into the named zip. The class holds no state
 * beyond constant property keys and defaults.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.projectmgmt.agc.exec.CmdExecParam;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.CmdResult;
import com.huawei.deveco.projectmgmt.agc.exec.ICmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.NpmCmdExecution;
import com.huawei.deveco.projectmgmt.agc.model.CloudFunctionInfo;
import com.huawei.deveco.projectmgmt.agc.model.Component;
import com.huawei.deveco.projectmgmt.agc.model.ComponentEnv;
import com.huawei.deveco.projectmgmt.agc.model.Template;
import com.huawei.deveco.projectmgmt.agc.model.Trigger;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.huawei.deveco.projectmgmt.agc.util.compress.ParallelZipCompressor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * 工具类，云函数打包为部署包过程中会用到相关方法
 *
 */
public class PackageUtil {

    private static final Logger LOGGER = Logger.getInstance(PackageUtil.class);

    /**
     * Appended to a component name to form its codeUri; for example, function "myFunc" gives
     * "myFunc.zip".
     */
    private static final String CODE_URI_SUFFIX = ".zip";

    private static final String CODE_URI = "codeUri";

    private static final String FUNCTION_TYPE = "Huawei::AGC::CloudFunctions";

    private static final String MEMORY_SIZE = "memorySize";

    /**
     * Every function descriptor gets this memory size, because only handler, env and events are
     * taken from the function's config.
     */
    private static final int DEFAULT_MEMORY_SIZE = 500;

    private static final String RUNTIME = "runtime";

    private static final String NODEJS_RUNTIME = "nodejs14.x";

    private static final String HANDLER = "handler";

    private static final String TIMEOUT = "timeout";

    private static final int DEFAULT_TIMEOUT = 60;

    private static final String INSTANCE_CONCURRENCY = "instanceConcurrency";

    private static final String DESC_FILE_NAME = "template.yaml";

    private static final int DEFAULT_INSTANCE_CONCURRENCY = 100;

    private static final String DEPLOY = "deploy";

    private static final String CLOUD_DB_TYPE = "Huawei::AGC::CloudDB";

    private static final String DESCRIPTION = "description";

    private static final String ZONE_NAMES = "zoneNames";

    /**
     * 构建各个相关云函数的Component
     *
     * @param functionName     云函数的名称
     * @param functionDescPath 云函数的虚拟路径
     * @return 包含云函数名称描述的Component
     */
    public static Component getFunctionDesc(String functionName, VirtualFile functionDescPath) {
        // Type, name and the properties map together form one entry of the template's component
        // list.
        Component component = new Component();
        component.setType(FUNCTION_TYPE);
        component.setName(functionName);
        CloudFunctionInfo functionConfigJson = FileUtil.getFunctionConfigJson(functionDescPath);
        Map<String, Object> properties = new HashMap<>();
        properties.put(CODE_URI, functionName + CODE_URI_SUFFIX);
        properties.put(MEMORY_SIZE, DEFAULT_MEMORY_SIZE);
        properties.put(RUNTIME, NODEJS_RUNTIME);
        properties.put(TIMEOUT, DEFAULT_TIMEOUT);
        properties.put(INSTANCE_CONCURRENCY, DEFAULT_INSTANCE_CONCURRENCY);
        // Without a readable config the handler falls back to "handler.myHandler" and no env or
        // events keys are written at all, so the YAML omits them instead of emitting empty values.
        if (functionConfigJson == null) {
            properties.put(HANDLER, "handler.myHandler");
        } else {
            properties.put(HANDLER, functionConfigJson.getHandler());
            properties.put("env", functionConfigJson.getEnv());
            // Only the triggers that FunctionService returns as valid end up under "events".
            properties.put("events",
                    FunctionService.getInstance().getValidTriggers(functionConfigJson.getTriggers()));
        }
        component.setProperties(properties);
        return component;
    }

    /**
     * 将所有函数部署相关内容输出到部署包中
     *
     * @param components  各个函数描述文件
     * @param packagePath 打包相关函数存放的位置
     * @param projectName 项目名称
     * @param name        拼接在项目名称后的模板名称
     */
    public static void generatePackageDescYaml(List<Component> components, String packagePath, String projectName,
            String name) {
        Template template = new Template();
        // Plain concatenation with no separator: "shop" and "Cloud" give "shopCloud".
        template.setName(projectName + name);
        template.setType("Application");
        template.setComponents(components);
        try {
            Constructor constructor = new Constructor(Template.class);
            // Makes this Yaml instance ignore unknown keys when reading into Template; it has no
            // effect on the dump below.
            constructor.getPropertyUtils().setSkipMissingProperties(true);

            Representer representer = new Representer();
            // Registering Tag.MAP for these classes makes them dump as plain maps instead of
            // carrying a Java class tag.
            representer.addClassTag(ComponentEnv.class, Tag.MAP);
            representer.addClassTag(Trigger.class, Tag.MAP);

            Yaml yaml = new Yaml(constructor, representer);
            // Dumping the root as Tag.MAP likewise keeps the Template class tag out, and BLOCK
            // style writes nested data as indented lines rather than inline braces.
            String yamlString = yaml.dumpAs(template, Tag.MAP, DumperOptions.FlowStyle.BLOCK);
            // Overwrites any existing template.yaml in the package folder, encoded as UTF-8.
            FileUtils.writeStringToFile(new File(packagePath + File.separator + DESC_FILE_NAME), yamlString,
                    StandardCharsets.UTF_8);
        } catch (IOException ioException) {
            LOGGER.error("create build dir exception:", ioException);
            // The failure is rethrown unchecked, so the caller stops instead of going on without a
            // descriptor.
            throw new IllegalStateException(ioException);
        }
    }

    /**
     * 将打包的全部文件并行压缩为部署要使用的部署包
     *
     * @param sourcePath 源文件夹
     * @param targetPath 部署包路径
     * @param zipName    部署包名称
     * @return 部署包文件
     */
    public static File parallelPackageZip(String sourcePath, String targetPath, String zipName) {
        LocalDateTime startTime = LocalDateTime.now();
        String zipOutName = targetPath + File.separator + zipName;
        ParallelZipCompressor.compressZip(sourcePath, zipOutName, new ArrayList<>());
        // toSeconds truncates, so a compression that takes less than one second logs "0 seconds".
        LOGGER.info("zip package cost " + Duration.between(startTime, LocalDateTime.now()).toSeconds() + " seconds.");
        // The File is built from the path string only, and its existence is not checked here.
        return new File(zipOutName);
    }

    /**
     * 执行npm install命令
     *
     * @param dir             要执行命令的根目录
     * @param project         项目
     * @param withRunWindow 是否需要显示run窗口
     * @return 执行结果
     */
    public static boolean execNpmInstall(String dir, Project project, boolean withRunWindow) {
        // The npm-specific execution wraps a CmdExecution bound to the given project.
        ICmdExecution cmdExec = new NpmCmdExecution(new CmdExecution(project));
        CmdExecParam cmdExecParam = new CmdExecParam();
        cmdExecParam.setTargetPath(dir);
        cmdExecParam.setCommand("npm");
        cmdExecParam.getCmdParams().add("install");
        // 60000 ms sets a one-minute limit on the install.
        cmdExecParam.setTimeoutInMilliseconds(60000L);
        CmdResult exec = cmdExec.exec(cmdExecParam, withRunWindow);
        LOGGER.info("npm install result is " + exec.getConsoleText());
        // Success means exit code 0 exactly; any other code returns false, after the console
        // output has been logged.
        return exec.getExitCode() == 0;
    }

    /**
     * 构建各个相关云数据库的Component
     *
     * @param cloudDbName 云数据库的名称
     * @param zones       zones
     * @return 包含clouddb名称描述的Component
     */
    public static Component getCloudDbDesc(String cloudDbName, List<String> zones) {
        Component component = new Component();
        component.setType(CLOUD_DB_TYPE);
        component.setName(cloudDbName);
        Map<String, Object> properties = new HashMap<>();
        // Cloud database components reuse the same codeUri naming ("orders" gives "orders.zip")
        // and use the name itself as the description.
        properties.put(CODE_URI, cloudDbName + CODE_URI_SUFFIX);
        properties.put(DESCRIPTION, cloudDbName);
        // The zone list is stored as given, so a null list yields a null zoneNames value.
        properties.put(ZONE_NAMES, zones);
        component.setProperties(properties);
        return component;
    }

}
