/*
 * Turns a fault log list entry name into a FaultLogEntry that has metadata but no content. It
 * strips everything up to the "HOS]" marker, splits the rest on hyphens into type, package, uid
 * and a yyyyMMddHHmmss timestamp, and stores the timestamp both as a display string and as an
 * Instant. The bracketed prefix sets the entry's Type.
 */
package com.huawei.ohos.log.faultlog.core.parser;

import com.huawei.ohos.log.core.utils.DateTimeUtil;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntryMeta;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.zone.ZoneRules;

/**
 * The parser for obtain special module of fault log.
 *
 */
public class FaultLogEntryParser {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogEntryParser.class);
    // DateTimeFormatter
    private static final DateTimeFormatter PARSE_FORMATTER = new DateTimeFormatterBuilder()
            .appendValue(ChronoField.YEAR, 4)
            .appendValue(ChronoField.MONTH_OF_YEAR, 2)
            .appendValue(ChronoField.DAY_OF_MONTH, 2)
            .appendValue(ChronoField.HOUR_OF_DAY, 2)
            .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
            .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
            .toFormatter();

    /**
     * The constructor only logs, since every parsing method is static.
     */
    public FaultLogEntryParser() {
        LOGGER.info("Fault log entry ctor.");
    }

    /**
     * The entry of fault log list from specified module name item.
     *
     * @param entryName the name of fault log list entry.
     * @return the FaultLogEntry of parsed fault log
     */
    public static FaultLogEntry parseEntryName(String entryName) {
        // For "[HOS]..." the indexOf result is 1, and adding 4 skips to index 5. For
        // "[HOS-OHOS]..." it is 6, giving 10. If the marker is absent, indexOf gives -1 and the
        // substring drops the first three characters.
        String flag = "HOS]";
        String parsedEntry = entryName.substring(entryName.indexOf(flag) + flag.length());

        String[] slots = parsedEntry.split("-");
        // A hyphen inside the package name or uid changes the slot count, so such names give null.
        if (slots.length != 4) {
            return null;
        }

        FaultLogEntryMeta meta = new FaultLogEntryMeta();
        meta.setUid(slots[2]);
        meta.setEntryName(parsedEntry);
        meta.setPackageName(slots[1]);
        meta.setType(slots[0]);
        // An unparseable timestamp throws DateTimeParseException here, before parseToInstant runs.
        String time = LocalDateTime.parse(slots[3], PARSE_FORMATTER).format(DateTimeUtil.Formatter.SEC_WITH_YEAR);
        meta.setTimeString(time);

        Instant instant = parseToInstant(slots[3]);
        meta.setInstant(instant);

        FaultLogEntry entry = new FaultLogEntry(meta, null);
        // "[HOS-OHOS]" never starts with "[HOS]", so the two checks cannot both match. Any other
        // prefix, or none, leaves the type as OHOS.
        if (entryName.startsWith("[HOS-OHOS]")) {
            entry.setType(FaultLogEntry.Type.HOS_OHOS);
        } else if (entryName.startsWith("[HOS]")) {
            entry.setType(FaultLogEntry.Type.HOS);
        } else {
            entry.setType(FaultLogEntry.Type.OHOS);
        }
        return entry;
    }

    private static final Instant parseToInstant(String strDate) {
        Instant instant;

        try {
            instant = (LocalDateTime.parse(strDate, PARSE_FORMATTER).toInstant(toOffset()));
        } catch (DateTimeParseException e) {
            // A null result is stored as the meta instant, and FaultLogEntry copies it as its
            // accurate instant.
            instant = null;
        }

        return instant;
    }

    /**
     * This uses the zone offset in effect now, not the offset at the parsed time. A timestamp from
     * across a daylight-saving change therefore gets the current offset.
     */
    private static final ZoneOffset toOffset() {
        ZoneId zoneId = ZoneId.systemDefault();
        ZoneRules rules = zoneId.getRules();
        Instant now = Instant.now();
        return rules.getOffset(now);
    }
}
