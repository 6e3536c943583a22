/*
 * On each project startup, sets the stored user id to TraceUtils.UUID and then links it with
 * DevEcoXml's user id. When the two stores differ, the old DevEcoXml id is saved as devecoStudioId
 * and DevEcoXml takes the new id. A relatedId trace then records both ids as JSON.
 */
package com.huawei.ide.lemon.subscriptions;

import com.alibaba.fastjson.JSON;
import com.huawei.ide.lemon.persistence.DevEcoXml;
import com.huawei.ide.lemon.persistence.PersistentXml;
import com.huawei.ide.lemon.utils.TraceUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectStartup Event Subscribe
 */
public class ProjectStartupActivity implements StartupActivity {
    private static final Logger LOG = Logger.getInstance(ProjectStartupActivity.class);

    /**
     * Per-instance lock: it serialises calls on this object only, not across separate instances.
     */
    private final Object lock = new Object();

    @Override
    public void runActivity(@NotNull Project project) {
        LOG.info("plugin data get");
        persistentIntellijId();
    }

    private void persistentIntellijId() {
        PersistentXml persistentXml = PersistentXml.getInstance();
        synchronized (lock) {
            // The null test comes first, so a missing stored id is replaced instead of causing a
            // NullPointerException in equals.
            if (persistentXml.getUserId() == null || !persistentXml.getUserId().equals(TraceUtils.UUID)) {
                persistentXml.setUserId(TraceUtils.UUID);
            }
            checkRelatedId(persistentXml);
        }
    }

    private void checkRelatedId(PersistentXml persistentXml) {
        DevEcoXml devEcoXml = DevEcoXml.getInstance();
        // Filled before any update, so devecoStudioId records the DevEcoXml id as it was before
        // being overwritten below.
        Map<String, String> relateId = new HashMap<>();
        relateId.put("userId", persistentXml.getUserId());
        relateId.put("devecoStudioId", devEcoXml.getUserId());
        boolean isChange = false;
        if (!persistentXml.getUserId().equals(devEcoXml.getUserId())) {
            persistentXml.setDevecoStudioId(devEcoXml.getUserId());
            devEcoXml.setUserId(persistentXml.getUserId());
            isChange = true;
        }
        if (isChange) {
            TraceUtils.trace("10100", "relatedId", JSON.toJSONString(relateId));
        }
    }
}
