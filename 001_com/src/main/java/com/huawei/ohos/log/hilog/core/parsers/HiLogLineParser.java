/*
 * Turns a raw log line into a HiLogMessage, choosing a route by device type: real-device lines go
 * through one regex, while previewer lines are tried against four previewer regexes in turn. Each
 * route reads time, pid, tid, level, domain, tag and message from regex groups and assembles a
 * HiLogHeader through its builder. Timestamps go through HiLogParserTime, and real-device package
 * names are looked up through the content page, so real-device parsing needs the constructor that
 * takes a page. Lines that match no pattern, or whose level is checked and unknown, give an empty
 * Optional and a warning.
 */
package com.huawei.ohos.log.hilog.core.parsers;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;
import com.huawei.ohos.log.core.utils.DateTimeUtil;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.NumberUtil;
import com.huawei.ohos.log.hilog.core.entities.HiLogHeader;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.huawei.ohos.log.hilog.core.entities.HiLogPattern;
import com.huawei.ohos.log.view.interfaces.IContentPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;

/**
 * 日志行匹配和解析
 */
public class HiLogLineParser {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogLineParser.class);
    /**
     * Source of the device process list used for pid-to-package lookups; stays null when the
     * no-argument constructor is used.
     */
    private IContentPage page = null;
    /**
     * Constructor
     *
     * @param page Plugin content instance
     */
    public HiLogLineParser(@NotNull IContentPage page) {
        this.page = page;
    }
    /**
     * Constructor
     */
    public HiLogLineParser() { }

    /**
     * Parse log line
     *
     * @param line Log line
     * @param deviceType LogDeviceTypeEnum object
     */
    public Optional<HiLogMessage> parseLogLine(String line, LogDeviceTypeEnum deviceType) {
        // Null or empty lines, and any device type other than real device or previewer, all give
        // an empty result.
        if (line == null || line.isEmpty()) {
            return Optional.empty();
        }

        if (deviceType == LogDeviceTypeEnum.REAL_DEVICE) {
            return parseRealDeviceLog(line);
        }

        if (deviceType == LogDeviceTypeEnum.PREVIEWER) {
            return parsePreviewerLog(line);
        }
        return Optional.empty();
    }

    private Optional<HiLogMessage> parseRichPreviewerLog(Matcher previewerMatcher, String line) {
        // Group 5 holds the priority text; an unrecognised level rejects the whole line before any
        // other field is read.
        Optional<HiLogLevel> logLevel = HiLogLevel.getByPriorityString(previewerMatcher.group(5));
        if (logLevel.isEmpty()) {
            LOGGER.warn("Previewer Match log level error, line: {}.", line);
            return Optional.empty();
        }
        // 设备类型
        String deviceType = previewerMatcher.group(1);
        // 时间
        HiLogParserTime timestamp = new HiLogParserTime();
        // A timestamp that fails to parse does not reject the line; HiLogParserTime keeps the raw
        // text instead of an instant.
        timestamp.toInstantOfLocalDateTime(previewerMatcher.group(2), DateTimeUtil.Formatter.MILLI_SEC_WITH_YEAR);

        // pid
        Integer pid = NumberUtil.tryParseInt(previewerMatcher.group(3));

        // tid
        Integer tid = NumberUtil.tryParseInt(previewerMatcher.group(4));

        // domain and tag
        String domainMsg = previewerMatcher.group(6);
        // Splits at the first slash only and then cuts the tag at the first colon, e.g.
        // "D001/MyTag: hi: there" gives domain "D001", tag "MyTag" and message "hi: there".
        String[] subStr = domainMsg.split("/", 2);
        String domain = subStr[0];
        int index = subStr[1].indexOf(":");
        // Without a colon the whole remainder becomes the tag and the message is empty.
        String tag = index < 0 ? subStr[1] : subStr[1].substring(0, index);

        // 消息内容
        String message = index < 0 ? "" : subStr[1].substring(index + 1).trim();
        HiLogHeader header = new HiLogHeader.Builder(pid, tid, domain, tag, timestamp).setDeviceType(deviceType)
                .setLogLevel(logLevel.get())
                .build();
        return Optional.of(new HiLogMessage(header, message));
    }

    private Optional<HiLogMessage> parsePreviewerLog(String line) {
        Matcher liteMatcher = HiLogPattern.PREVIEWER_PATTERN_LITE_LOG_LINE.matcher(line);
        // The first pattern that matches wins, checked in the order rich previewer, API 8, lite,
        // then ACE lite, so a line fitting several patterns is parsed by the earliest.
        Matcher previewerMatcher = HiLogPattern.PREVIEWER_PATTERN_LOG_LINE.matcher(line);
        Matcher aceLiteMatcher = HiLogPattern.PREVIEWER_PATTERN_ACE_LITE_LOG_LINE.matcher(line);
        Matcher api8Matcher = HiLogPattern.API8_PREVIEWER_PATTERN_LOG_LINE.matcher(line);

        if (previewerMatcher.matches()) {
            return parseRichPreviewerLog(previewerMatcher, line);
        }
        else {
            if (api8Matcher.matches()) {
                // 设备类型和日志等级
                String device = api8Matcher.group(1);
                Optional<HiLogLevel> logLevel = HiLogLevel.getApi8PreviewerLogLevel(api8Matcher.group(2));

                // 时间
                String time = api8Matcher.group(3);
                // Slashes become dashes so the time can be parsed with the same formatter the
                // other routes use.
                String formatTime = time.replace("/", "-");
                HiLogParserTime timestamp = new HiLogParserTime();
                timestamp.toInstantOfLocalDateTime(formatTime, DateTimeUtil.Formatter.MILLI_SEC_WITH_YEAR);

                // pid
                Integer pid = NumberUtil.tryParseInt(api8Matcher.group(4));

                // 消息内容
                String message = api8Matcher.group(5);

                // These lines carry no tid, domain or tag, so the header gets tid 0 and fixed
                // domain and tag strings.
                HiLogHeader header = new HiLogHeader.Builder(pid, 0, "A0c0d0",
                        "JSApp", timestamp).setDeviceType(device).setLogLevel(logLevel.get()).build();
                return Optional.of(new HiLogMessage(header, message));
            }

            if (liteMatcher.matches()) {
                String device = liteMatcher.group(1);
                Optional<HiLogLevel> logLevel = HiLogLevel.getLitePreviewerLogLevel(liteMatcher.group(2));
                String message = liteMatcher.group(3);
                // Lite lines carry only device, level and message, so pid and tid are 0 and
                // domain, tag and timestamp are null.
                HiLogHeader header = new HiLogHeader.Builder(0, 0, null, null, null).setDeviceType(device)
                        .setLogLevel(logLevel.get()).build();
                return Optional.of(new HiLogMessage(header, message));
            }
            //ace
            if (aceLiteMatcher.matches()) {
                // ACE lite lines are built like lite lines, with the same zero and null header
                // fields, but the message is taken from group 4.
                String device = aceLiteMatcher.group(1);
                Optional<HiLogLevel> logLevel = HiLogLevel.getAceLitePreviewerLogLevel(aceLiteMatcher.group(2));
                String message = aceLiteMatcher.group(4);
                HiLogHeader header = new HiLogHeader.Builder(0, 0, null, null, null).setDeviceType(device)
                        .setLogLevel(logLevel.get()).build();
                return Optional.of(new HiLogMessage(header, message));
            }
            else {
                LOGGER.warn("Previewer log match failed : {}", line);
                return Optional.empty();
            }
        }
    }

    private Optional<HiLogMessage> parseRealDeviceLog(String line) {
        Matcher matcher = HiLogPattern.PATTERN_LOG_LINE.matcher(line);
        if (!matcher.matches()) {
            LOGGER.warn("Match line error, line: {}", line);
            return Optional.empty();
        }

        // Group 4 holds the level; as on the previewer route, an unknown level rejects the line.
        Optional<HiLogLevel> logLevel = HiLogLevel.getByPriorityString(matcher.group(4));
        // 如果日志等级已知，继续查找消息
        if (logLevel.isEmpty()) {
            LOGGER.warn("Match log level error, line: {}.", line);
            return Optional.empty();
        }
        // 时间
        HiLogParserTime timestamp = new HiLogParserTime();
        timestamp.toInstantOfLocalDateTime(matcher.group(1), DateTimeUtil.Formatter.MILLI_SEC_WITH_YEAR);

        // pid and inter-pid
        String[] pidAndInterPid = matcher.group(2).split("\\s+");
        Integer pid = NumberUtil.tryParseInt(pidAndInterPid[0]);

        // tid
        Integer tid = NumberUtil.tryParseInt(matcher.group(3));

        // domain and tag
        String domainTag = matcher.group(5);
        // A two-element list means a domain was found, giving domain first and tag second; a
        // one-element list gives an empty domain and the whole text as tag.
        List<String> domainTagList = parseDomainTag(domainTag);
        String domain = getDomain(domainTagList);
        String tag = getTag(domainTagList);

        // 消息内容
        String message = matcher.group(9);

        // Real-device headers leave the device type null and are the only route that sets a
        // package name, resolved from the page's process list.
        HiLogHeader header = new HiLogHeader.Builder(pid, tid, domain, tag,
                timestamp).setDeviceType(null).setLogLevel(logLevel.get()).setPkgName(getPkgName(pid)).build();
        return Optional.of(new HiLogMessage(header, message));
    }

    /**
     *  Get pkgname by pid
     *
     * @param pid log pid
     *
     * @return pkgname
     */
    private String getPkgName(int pid) {
        // A pid with no known process yields "?" so the line is still shown.
        DeviceProcess process = page.getDeviceProcess(pid);
        if (process == null) {
            return "?";
        }
        return process.getName();
    }

    /**
     * Get domain from line split list.
     *
     * @param list line split list
     *
     * @return domain
     */
    private String getDomain(List<String> list) {
        if (list.size() >= 2) {
            return list.get(0);
        }
        return "";
    }

    /**
     * Get tag from line split list.
     *
     * @param list line split list
     *
     * @return tag
     */
    private String getTag(List<String> list) {
        // 如果有domain，则tag在后面
        if (list.size() >= 2) {
            return list.get(1);
        }
        // 如果没有domain，早期版本的hilog不区分domain,tag，直接存放在tag里
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return "";
    }

    /**
     * Parse domain and tag from log line.
     *
     * @param domainTag domain and tag string: "xxxx/tag"
     *
     * @return the list of domain(the first element) and tag(the second element)
     */
    private List<String> parseDomainTag(String domainTag) {
        // A match always gives two entries and a miss exactly one, which is how getDomain and
        // getTag tell whether a domain is present.
        List<String> list = new ArrayList<>();
        Matcher matcher = HiLogPattern.PATTERN_DOMAIN_TAG.matcher(domainTag);
        if (matcher.matches()) {
            list.add(matcher.group(1));
            list.add(matcher.group(2));
        }
        else {
            list.add(domainTag);
        }
        return list;
    }
}
