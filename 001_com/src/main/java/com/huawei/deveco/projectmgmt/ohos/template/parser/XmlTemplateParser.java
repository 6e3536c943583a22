/*
 * Reads an XML template description, binds it through JAXB to an XmlTemplateBean, and maps the
 * bean onto a TemplateMetaDataImpl whose compile-SDK ranges are fixed at 5 to 7. parse loads the
 * file as UTF-8 and passes the bean to convertMetaData. It returns the result only when the
 * inherited validity check accepts it. convertMetaData builds the add-on API map through
 * convertApiTypeData, which gets its per-language entries from convertDevelopmentMode and
 * addUISyntax. The bean's support-mode code sets the multi-module flag and also decides whether
 * each language entry is enabled.
 */
package com.huawei.deveco.projectmgmt.ohos.template.parser;

import com.huawei.deveco.projectmgmt.ohos.template.bean.ApiTypeDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.bean.TemplateMetaDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.bean.UISyntaxDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.domain.ApiTypeData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.UISyntaxData;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.template.utils.XmlUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

public class XmlTemplateParser extends AbstractTemplateParser {
    private static final Logger LOGGER = Logger.getInstance(XmlTemplateParser.class);

    // template老版本工程的最小compileSdk和最大compileSdk
    private static final int LEGACY_SUPPORT_MIN_COMPILE_SDK = 5;
    private static final int LEGACY_SUPPORT_MAX_COMPILE_SDK = 7;

    // 模板生成的FA模式工程的最小compileSdk和最大compileSdk
    private static final int FA_MODE_MIN_COMPILE_SDK = 5;
    private static final int FA_MODE_MAX_COMPILE_SDK = 7;

    // 传统核心代码适配的最低sdk版本
    private static final int TRADITIONAL_CODE_MIN_COMPATIBLE_SDK = 5;
    // 传统核心代码适配的最高sdk版本
    private static final int TRADITIONAL_CODE_MAX_COMPATIBLE_SDK = 7;

    /**
     * String codes for the bean's support-mode field; only the two multi-module codes, "3" and
     * "4", are ever compared, by getIsMultiModule and convertDevelopmentMode.
     */
    private enum SupportMode {
        SINGLE_MODULE_SINGLE_DEVICE("1"),
        SINGLE_MODULE_MULTI_DEVICE("2"),
        MULTI_MODULE_SINGLE_DEVICE("3"),
        MULTI_MODULE_MULTI_DEVICE("4");

        private final String value;

        SupportMode(String value) {
            this.value = value;
        }
    }

    /**
     * Relative preview image path, resolved against the meta file by getImagePath; Paths.get joins
     * with the platform separator, so toString gives preview\default.png on Windows.
     */
    private final Path relativePreviewFilePath = Paths.get("preview", "default.png");

    /**
     * A read, binding or render failure is logged at error level and yields an empty result
     * instead of propagating; metadata that fails isValidMetaData also yields empty.
     */
    @Override
    public Optional<TemplateMetaData> parse(File metaFile, @NotNull String providerId) {
        Optional<TemplateMetaData> templateMetaData = Optional.empty();
        String xml;
        try {
            xml = FileUtil.loadFile(metaFile, StandardCharsets.UTF_8);
            XmlTemplateBean xmlTemplateBean = XmlUtil.convertToJavaBean(xml, XmlTemplateBean.class);
            TemplateMetaDataImpl metaData = convertMetaData(xmlTemplateBean, metaFile);
            if (isValidMetaData(metaData)) {
                templateMetaData = Optional.of(metaData);
            }
        } catch (IOException | TemplateRenderException | JAXBException e) {
            LOGGER.error(e);
            templateMetaData = Optional.empty();
        }
        return templateMetaData;
    }

    /**
     * Both id and display name come from the bean's name, and the category is lower-cased, so
     * "Feature" is stored as "feature".
     */
    private TemplateMetaDataImpl convertMetaData(XmlTemplateBean xmlTemplateBean, File metaFile) throws IOException {
        TemplateMetaDataImpl metaData = new TemplateMetaDataImpl();
        metaData.setId(xmlTemplateBean.getName());
        metaData.setDisplayName(xmlTemplateBean.getName());
        metaData.setDescription(xmlTemplateBean.getDescription());
        metaData.setCategory(StringUtil.toLowerCase(xmlTemplateBean.getCategory()));
        metaData.setFunctionType(xmlTemplateBean.getFunctionType());
        metaData.setMultiModule(getIsMultiModule(xmlTemplateBean.getSupportMode()));
        metaData.setParameterFile(xmlTemplateBean.getGlobalsFile());
        metaData.setCommandFile(xmlTemplateBean.getRecipeFile());
        metaData.setMinCompileSdk(LEGACY_SUPPORT_MIN_COMPILE_SDK);
        metaData.setMaxCompileSdk(LEGACY_SUPPORT_MAX_COMPILE_SDK);
        metaData.setAddOnMinCompileSdk(FA_MODE_MIN_COMPILE_SDK);
        metaData.setAddOnMaxCompileSdk(FA_MODE_MAX_COMPILE_SDK);

        // The plain API-type map stays empty; all language data goes only into the add-on map
        // built next.
        metaData.setApiTypeData(new HashMap<>());

        Map<String, ApiTypeData> addOnApiTypeData = convertApiTypeData(xmlTemplateBean);
        metaData.setAddOnApiTypeData(addOnApiTypeData);

        metaData.setTemplateRoot(getTemplateRoot(metaFile).normalize().toString());
        String imagePath = getImagePath(xmlTemplateBean.getThumb(true), metaFile);
        metaData.setTemplateIcon(imagePath);
        // One resolved thumbnail path serves as both the template icon and the add-on icon.
        metaData.setAddOnTemplateIcon(imagePath);
        metaData.setTemplatePreviewImage(getImagePath(relativePreviewFilePath.toString(), metaFile));
        return metaData;
    }

    /**
     * Builds a one-entry map under the key "faMode", whose SDK range is 5 to 7 and whose
     * development modes come from convertDevelopmentMode.
     */
    private Map<String, ApiTypeData> convertApiTypeData(XmlTemplateBean xmlTemplateBean) {
        Map<String, ApiTypeData> apiTypeDataMap = new HashMap<>();
        ApiTypeDataImpl faApiTypeData = new ApiTypeDataImpl();
        faApiTypeData.setMinCompileSdk(FA_MODE_MIN_COMPILE_SDK);
        faApiTypeData.setMaxCompileSdk(FA_MODE_MAX_COMPILE_SDK);
        faApiTypeData.setDevelopmentMode(convertDevelopmentMode(xmlTemplateBean));
        apiTypeDataMap.put("faMode", faApiTypeData);
        return apiTypeDataMap;
    }

    /**
     * The "traditionalCode" list is created before any early return, so the returned map always
     * holds that key, even when no language applies. A single template type picks the language by
     * case-insensitive match and takes its devices from supportDevice. A comma list ignores the
     * listed names and instead adds one entry for each non-empty javaDevice, jsDevice or etsDevice
     * value.
     */
    private Map<String, List<UISyntaxData>> convertDevelopmentMode(XmlTemplateBean xmlTemplateBean) {
        Map<String, List<UISyntaxData>> developMode = new HashMap<>();
        List<UISyntaxData> traditionalLangs = developMode.computeIfAbsent("traditionalCode", k -> new ArrayList<>());
        String supportMode = xmlTemplateBean.getSupportMode();
        // Multi-module templates get disabled entries: supportMode "3" or "4" gives false, and any
        // other value, including null, gives true.
        boolean isEnable = !SupportMode.MULTI_MODULE_SINGLE_DEVICE.value.equals(supportMode)
                && !SupportMode.MULTI_MODULE_MULTI_DEVICE.value.equals(supportMode);
        String templateType = xmlTemplateBean.getTemplateType();
        if (StringUtil.isEmpty(templateType)) {
            return developMode;
        }
        String[] templateTypes = templateType.split(",");
        if (templateTypes.length == 1) {
            String language = templateTypes[0];
            String supportDevice = xmlTemplateBean.getSupportDevice();
            // A single type without supportDevice adds nothing, leaving the list empty.
            if (supportDevice == null) {
                return developMode;
            }
            // Matching ignores case but stores the enum's display name, so a type "java" with
            // supportDevice "phone,tablet" adds one JAVA entry with devices [phone, tablet].
            if (UISyntax.JAVA.getDisplayName().equalsIgnoreCase(language)) {
                addUISyntax(traditionalLangs, UISyntax.JAVA.getDisplayName(), supportDevice, isEnable);
            }
            if (UISyntax.JS.getDisplayName().equalsIgnoreCase(language)) {
                addUISyntax(traditionalLangs, UISyntax.JS.getDisplayName(), supportDevice, isEnable);
            }
            if (UISyntax.ETS.getDisplayName().equalsIgnoreCase(language)) {
                addUISyntax(traditionalLangs, UISyntax.ETS.getDisplayName(), supportDevice, isEnable);
            }
            return developMode;
        }

        // For a list such as "Java,JS" only the per-language device fields count, checked in the
        // fixed order Java, JS, ETS.
        String javaDevice = xmlTemplateBean.getJavaDevice();
        if (StringUtil.isNotEmpty(javaDevice)) {
            addUISyntax(traditionalLangs, UISyntax.JAVA.getDisplayName(), javaDevice, isEnable);
        }
        String jsDevice = xmlTemplateBean.getJsDevice();
        if (StringUtil.isNotEmpty(jsDevice)) {
            addUISyntax(traditionalLangs, UISyntax.JS.getDisplayName(), jsDevice, isEnable);
        }
        String etsDevice = xmlTemplateBean.getEtsDevice();
        if (StringUtil.isNotEmpty(etsDevice)) {
            addUISyntax(traditionalLangs, UISyntax.ETS.getDisplayName(), etsDevice, isEnable);
        }
        return developMode;
    }

    /**
     * Splits the comma-separated device string into the entry's device list, so "phone,tablet"
     * becomes [phone, tablet]. Arrays.asList gives a fixed-size list. Every caller passes a
     * non-null string.
     */
    private void addUISyntax(List<UISyntaxData> uiSyntaxDataList, String uiSyntax, String languageDevice,
            boolean isEnable) {
        UISyntaxDataImpl uiSyntaxData = new UISyntaxDataImpl();
        uiSyntaxData.setUISyntax(uiSyntax);
        uiSyntaxData.setDeviceType(Arrays.asList(languageDevice.split(",")));
        uiSyntaxData.setMinCompatibleSdk(TRADITIONAL_CODE_MIN_COMPATIBLE_SDK);
        uiSyntaxData.setMaxCompatibleSdk(TRADITIONAL_CODE_MAX_COMPATIBLE_SDK);
        uiSyntaxData.setEnable(isEnable);
        uiSyntaxDataList.add(uiSyntaxData);
    }

    /**
     * Null or empty gives false; "3" or "4" gives true, and any other code such as "1" gives
     * false.
     */
    private boolean getIsMultiModule(String supportMode) {
        if (StringUtil.isEmpty(supportMode)) {
            return false;
        }

        return SupportMode.MULTI_MODULE_SINGLE_DEVICE.value.equals(supportMode)
                || SupportMode.MULTI_MODULE_MULTI_DEVICE.value.equals(supportMode);
    }
}
