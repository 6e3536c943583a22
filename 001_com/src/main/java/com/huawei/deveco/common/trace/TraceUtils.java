/*
 * Builds completion trace records from a model config adapter and posts them on the shared
 * EventCenter as ProjectEvents.TraceData, where a subscriber such as TraceListener turns them into
 * JSON. Both public senders first build a base record with plugin version, model version and
 * language. If that fails they return without posting; otherwise they add their own fields and
 * post. Each call makes a new record, so events share no state.
 */
package com.huawei.deveco.common.trace;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelConfigAdapter;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Optional;

/**
 * Utils for send trace event.
 */
public class TraceUtils {
    private static final Logger log = Logger.getInstance(TraceUtils.class);

    private TraceUtils() {
    }

    /**
     * Send complete trace data.
     *
     * @param modelConfigAdapter Model config adapter
     * @param traceAction        Trace action
     * @param status             Complete status
     * @param order              Which selected by user
     */
    public static void sendCompleteTraceData(
            ModelConfigAdapter<? extends Model> modelConfigAdapter,
            TraceAction traceAction, CompleteStatus status, Integer order) {
        // A missing suffix, an empty language or no current model means no record and no event;
        // duration stays null in these records.
        CompleteTraceDataBean traceDataBean = getTraceDataBean(modelConfigAdapter).orElse(null);
        if (traceDataBean == null) {
            return;
        }

        // Status and order are stored as given, even when null.
        traceDataBean.setStatus(status);
        traceDataBean.setTopSelected(order);
        sendTraceData(traceAction, traceDataBean);
    }

    /**
     * Send duration trace data.
     *
     * @param modelConfigAdapter Model config adapter
     * @param traceAction        Trace action
     * @param duration           The duration of get data
     */
    public static void sendDurationTraceData(
            ModelConfigAdapter<? extends Model> modelConfigAdapter,
            TraceAction traceAction, long duration) {
        // Same early exit as the complete path; status and topSelected stay null in duration
        // records.
        CompleteTraceDataBean traceDataBean = getTraceDataBean(modelConfigAdapter).orElse(null);
        if (traceDataBean == null) {
            return;
        }

        // The primitive long is boxed, so duration is never null in these records.
        traceDataBean.setDuration(duration);
        sendTraceData(traceAction, traceDataBean);
    }

    private static Optional<CompleteTraceDataBean> getTraceDataBean(
            ModelConfigAdapter<? extends Model> modelConfigAdapter) {
        // The language is the suffix with its first dot removed by regex: ".java" gives "java" and
        // "a.b" gives "ab", while "." gives an empty string and no record.
        String suffix = modelConfigAdapter.getSuffix();
        if (suffix == null) {
            return Optional.empty();
        }

        String language = suffix.replaceFirst("\\.", "");
        if ("".equals(language)) {
            return Optional.empty();
        }

        Model model = modelConfigAdapter.getCurrentModel();
        if (model == null) {
            return Optional.empty();
        }

        return Optional.of(CompleteTraceDataBean.builder()
                .pluginVersion(modelConfigAdapter.getPluginVersion())
                .modelVersion(model.getModelVersion())
                .modelLanguage(language)
                .build());
    }

    private static void sendTraceData(TraceAction traceAction, CompleteTraceDataBean traceDataBean) {
        // The event carries the action's string name from the enum, not the enum constant.
        EventCenter.INSTANCE.post(new ProjectEvents.TraceData(traceAction.getAction(), traceDataBean));
    }
}
