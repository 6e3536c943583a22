/*
 * Scans directories for template metadata files, parses each one as JSON into a
 * MarketTemplateImpl, and keeps only the templates that pass validation. The static entry points
 * all route through one shared instance, so every warning goes to that instance's
 * DownloadProgress. findPotentialTemplates walks folders with an explicit stack and a per-folder
 * depth map, and it skips names starting with a temp prefix. parseTemplates maps each DTO with
 * convertToLocalTemplate and then applies the base-class checks and the meta-version check.
 * filterTemplates runs afterwards to filter, sort and page the loaded list for a search request.
 */
package com.huawei.deveco.projectmgmt.ohos.market.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.common.collect.ComparisonChain;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.dto.LocalTemplateDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateReqDto;
import com.huawei.deveco.projectmgmt.ohos.market.task.DownloadProgress;
import com.huawei.deveco.projectmgmt.ohos.market.ui.TemplateMarketDialog;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.market.util.TemplateMarketConstants;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class LocalTemplateLoader extends AbstractTemplateLoader {
    private static final Logger LOGGER = Logger.getInstance(LocalTemplateLoader.class);
    /**
     * Built eagerly at class load, so static helpers can use the instance methods and the
     * inherited progress without any setup call.
     */
    private static final LocalTemplateLoader INSTANCE = new LocalTemplateLoader(new DownloadProgress());

    /**
     * With depth 1 only the root is listed, so the scan finds <root>/<child>/bundle.json and
     * nothing deeper; a bundle.json placed directly in the root is not found either.
     */
    private static final int MAX_DEPTH = 1;

    /**
     * Matched with startsWith, so any folder named, say, ".temp-x" or ".deleted" is skipped along
     * with its whole subtree.
     */
    private static final Set<String> TEMP_PREFIX = Stream.of(".temp", ".delete")
            .collect(Collectors.toSet());

    private LocalTemplateLoader(Progress progress) {
        super(progress);
    }

    public static LocalTemplateLoader getInstance() {
        return INSTANCE;
    }

    public static MarketTemplate loadTemplateFromFile(File metaFile, boolean isEmbed, String providerId) {
        if (metaFile == null || !metaFile.isFile()) {
            LOGGER.warn("Failed to loadSingleTemplate, metaFile is empty");
            return null;
        }
        // Reuses the list parser on a one-element list and returns null when that file fails
        // parsing or validation.
        List<MarketTemplate> marketTemplates = INSTANCE.parseTemplates(Collections.singletonList(metaFile), isEmbed, providerId);
        return marketTemplates.stream().findFirst().orElse(null);
    }

    public static List<MarketTemplate> loadTemplatesFromFolder(File rootDir, boolean isEmbed, String providerId) {
        // Only "bundle.json" is looked for here, at the default depth.
        List<File> potentialTemplates = findPotentialTemplates(rootDir, "bundle.json");
        return INSTANCE.parseTemplates(potentialTemplates, isEmbed, providerId);
    }

    private List<MarketTemplate> parseTemplates(List<File> potentialMetaData, boolean isEmbed, String providerId) {
        List<MarketTemplate> locals = new ArrayList<>();
        for (File metaData : potentialMetaData) {
            // A failure on one file is caught per iteration, so the remaining files are still
            // parsed; only IOException and JSONException are caught.
            try (InputStream is = new FileInputStream(metaData)) {
                LocalTemplateDto templateDto = JSON.parseObject(is, StandardCharsets.UTF_8, LocalTemplateDto.class);
                if (templateDto == null) {
                    progress.warn("{} is null", "bundle.json");
                    continue;
                }
                // The folder holding the metadata file becomes the template's location.
                MarketTemplateImpl template = convertToLocalTemplate(templateDto, isEmbed, Paths.get(metaData.getParent()), providerId);
                if (!isValidMarketTemplate(template, isEmbed)) {
                    continue;
                }
                if (!isValidMetaVersion(template)) {
                    continue;
                }
                locals.add(template);
            } catch (IOException | JSONException e) {
                progress.warn("Parse {} failed", "bundle.json", e);
            }
        }
        return locals;
    }

    private boolean isValidMetaVersion(MarketTemplateImpl template) {
        String metaVersion = template.getMetaVersion();
        // An empty meta version is rejected without a warning.
        if (StringUtil.isEmpty(metaVersion)) {
            return false;
        }
        if (!TemplateMarketConstants.META_VERSION_PATTERN.matcher(metaVersion).matches()) {
            progress.warn("Illegal template {}, Incorrect meta version {}", template.getTemplateName(), metaVersion);
            return false;
        }
        // Accepts only a meta version numerically equal to 5.0.0: "5.0.0" passes, while "5.0.1"
        // and "4.0.0" are both rejected.
        return checkMetaVersion("5.0.0", metaVersion);
    }

    private boolean checkMetaVersion(@NotNull String metaVersion1, @NotNull String metaVersion2) {
        String[] metaVersionArr1 = metaVersion1.split("\\.");
        String[] metaVersionArr2 = metaVersion2.split("\\.");
        try {
            // ComparisonChain stops at the first unequal part, and the result is 0 only when all
            // three parts are equal.
            return ComparisonChain.start()
                    .compare(Integer.parseInt(metaVersionArr1[0]), Integer.parseInt(metaVersionArr2[0]))
                    .compare(Integer.parseInt(metaVersionArr1[1]), Integer.parseInt(metaVersionArr2[1]))
                    .compare(Integer.parseInt(metaVersionArr1[2]), Integer.parseInt(metaVersionArr2[2]))
                    .result() == 0;
        } catch (NumberFormatException exception) {
            // A part too large for an int ends up here and rejects the template instead of
            // aborting the load.
            return false;
        }
    }

    private MarketTemplateImpl convertToLocalTemplate(LocalTemplateDto templateDto, boolean isEmbed, Path metaDataPath, String providerId) {
        MarketTemplateImpl template = new MarketTemplateImpl();
        template.setCategoryId(MarketUtil.trimString(templateDto.getCategoryId()));
        template.setTemplateName(MarketUtil.trimString(templateDto.getName()));
        template.setApiVersion(templateDto.getApiVersion());
        template.setRuntimeOS(templateDto.getRuntimeOS());
        template.setProjectType(templateDto.getProjectType());
        template.setAuthor(templateDto.getAuthor() == null ? null : MarketUtil.trimString(templateDto.getAuthor().getName()));
        template.setDeviceType(templateDto.getDeviceType());
        List<String> keywords = templateDto.getKeywords();
        if (keywords != null) {
            // Keywords are joined with commas and left untrimmed, while the language list below is
            // trimmed after joining.
            template.setKeywords(String.join(",", keywords));
        }
        List<String> language = templateDto.getLanguage();
        if (language != null) {
            template.setLanguage(MarketUtil.trimString(String.join(",", language)));
        }
        template.setMetaVersion(MarketUtil.trimString(templateDto.getMetaVersion()));
        template.setDescription(MarketUtil.trimString(templateDto.getDescription()));
        template.setVersion(MarketUtil.trimString(templateDto.getVersion()));
        template.setLocation(metaDataPath);
        // For /r/Demo/bundle.json with the name Demo, a normal template gets /r/Demo/Demo and an
        // embedded one gets /r.
        template.setTemplateLocation(isEmbed ? metaDataPath.getParent() : metaDataPath.resolve(template.getTemplateName()));
        template.setIconUrl(getTemplateIconUrl(metaDataPath.toString()));
        template.setReleaseTime(MarketUtil.getReleaseTime(templateDto.getReleaseTime()));
        template.setBundleTemplate(isEmbed);
        template.setProviderId(providerId);
        return template;
    }

    public static String getTemplateIconUrl(String templateLocation) {
        // Only builds the string <location>/img/icon.png; whether the file exists is not checked.
        return Paths.get(templateLocation, "img", "icon.png").toString();
    }

    public static List<File> findPotentialTemplates(File root, String ... metaFileNames) {
        return findPotentialTemplates(root, MAX_DEPTH, metaFileNames);
    }

    public static List<File> findPotentialTemplates(File root, int maxDepth, String ... metaFileNames) {
        List<File> potentialTemplates = new ArrayList<>();
        if (root == null || !root.isDirectory()) {
            return potentialTemplates;
        }
        if (!needScan(root.getName())) {
            return potentialTemplates;
        }
        // Depth is stored per folder because the stack alone does not record how deep each popped
        // folder is.
        Map<File, Integer> depthMap = new HashMap<>();
        Deque<File> stack = new ArrayDeque<>();
        stack.push(root);
        depthMap.put(root, 1);

        while (!stack.isEmpty()) {
            File rootFile = stack.pop();
            int depth = depthMap.get(rootFile);
            // Folders pushed one level too deep are still popped but are dropped here without
            // being listed.
            if (depth > maxDepth) {
                continue;
            }
            if (!needScan(rootFile.getName())) {
                continue;
            }
            File[] files = rootFile.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            for (File file : files) {
                File templateMetaFile = judgeMetaFile(file, metaFileNames);
                // A child folder that holds a metadata file is recorded and not descended into;
                // other child folders are queued one level deeper.
                if (templateMetaFile != null && templateMetaFile.isFile()) {
                    potentialTemplates.add(templateMetaFile);
                } else if (file.isDirectory() && needScan(file.getName())) {
                    stack.push(file);
                    depthMap.put(file, depth + 1);
                }
            }
        }
        return potentialTemplates;
    }

    private static boolean needScan(String fileName) {
        for (String prefix : TEMP_PREFIX) {
            if (fileName.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    private static File judgeMetaFile(File templateDir, String ... metaFileNames) {
        for (String metaFileName : metaFileNames) {
            // The first name found as a regular file wins, so the order of the names sets the
            // priority.
            File templateMetaFile = new File(templateDir, metaFileName);
            if (templateMetaFile.isFile()) {
                return templateMetaFile;
            }
        }
        return null;
    }

    public static List<MarketTemplate> filterTemplates(List<MarketTemplate> allLocals, SearchTemplateReqDto reqDto) {
        if (reqDto == null) {
            // Without a request the input list is returned as it is, with no project-type filter
            // and no sorting.
            return allLocals;
        }
        Stream<MarketTemplate> stream = allLocals.stream().filter(TemplateMarketDialog::checkProjectType);
        if (StringUtil.isNotEmpty(reqDto.getCategoryName())) {
            // A case-insensitive substring test of the request's categoryName against the template
            // name, using Locale.ROOT so the result does not change with the platform locale.
            stream = stream.filter(localTemplate ->
                    localTemplate.getTemplateName().toLowerCase(Locale.ROOT)
                            .contains(reqDto.getCategoryName().toLowerCase(Locale.ROOT))
            );
        }
        // Uses the natural order from compareTo, so multi-device templates come first.
        stream = stream.sorted();
        int pageNum = reqDto.getPageNum();
        int pageSize = reqDto.getPageSize();
        if (pageNum >= 1 && pageSize > 0) {
            // Pages are 1-based: pageNum 3 with pageSize 10 skips 20 and keeps 10. The long cast
            // keeps the skip count from overflowing int; an invalid page number or size returns
            // every match.
            stream = stream.skip((long) (pageNum - 1) * pageSize).limit(pageSize);
        }
        return stream.collect(Collectors.toList());
    }
}
