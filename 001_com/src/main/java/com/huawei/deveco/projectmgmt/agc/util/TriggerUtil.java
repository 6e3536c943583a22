/*
 * Converts between the generic Trigger model, which keeps its settings in a string-keyed property
 * map, and the typed HttpTrigger and NonHttpTrigger models. The to* methods copy chosen map
 * entries into the typed beans by reflection. Each TriggerPropertyEnum constant pairs a map key
 * with a bean property and a value kind, and setPlainProperty builds and invokes the matching
 * setter. The reverse methods fill a new property map directly from getters. Schedule and payload
 * go into a nested TriggerSpec instead of through reflection.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.model.Trigger;
import com.huawei.deveco.projectmgmt.agc.model.trigger.HttpTrigger;
import com.huawei.deveco.projectmgmt.agc.model.trigger.NonHttpTrigger;
import com.huawei.deveco.projectmgmt.agc.model.trigger.TriggerSpec;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 触发器工具箱
 *
 */
public class TriggerUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(TriggerUtil.class);

    /**
     * Value kinds used by TriggerPropertyEnum; setPlainProperty acts only on the string and
     * boolean kinds.
     */
    private static final String STRING_TYPE = "string";

    private static final String BOOLEAN_TYPE = "boolean";

    private static final String OBJECT_TYPE = "object";

    /**
     * Model to Model
     * 将Trigger转换为HttpTrigger
     *
     * @param trigger    触发器
     * @param functionId 函数ID
     * @return HttpTrigger
     */
    public static HttpTrigger toHttpTrigger(Trigger trigger, String functionId) {
        HttpTrigger httpTrigger = new HttpTrigger();
        httpTrigger.setFuncId(functionId);

        Map<String, Object> properties = trigger.getProperties();
        // Each call copies one map entry if present: absent or null keys leave the bean field
        // untouched, and conversion failures are logged, not thrown.
        setPlainProperty(TriggerPropertyEnum.RESOURCE_ID, properties, httpTrigger);
        // Here the "mode" key feeds the bean's mode property, whereas toNonHttpTrigger maps the
        // same key to triggerMode.
        setPlainProperty(TriggerPropertyEnum.HTTP_MODE, properties, httpTrigger);
        setPlainProperty(TriggerPropertyEnum.AUTH_FLAG, properties, httpTrigger);
        setPlainProperty(TriggerPropertyEnum.AUTH_ALGOR, properties, httpTrigger);
        setPlainProperty(TriggerPropertyEnum.AUTH_TYPE, properties, httpTrigger);
        setPlainProperty(TriggerPropertyEnum.ENABLE_URL_DECODE, properties, httpTrigger);
        setPlainProperty(TriggerPropertyEnum.PUBLISH_CLOUD_MAP, properties, httpTrigger);

        return httpTrigger;
    }

    /**
     * Model to Model
     * 将Trigger转换为NonHttpTrigger
     *
     * @param trigger    触发器
     * @param functionId 函数ID
     * @return NonHttpTrigger
     */
    public static NonHttpTrigger toNonHttpTrigger(Trigger trigger, String functionId) {
        NonHttpTrigger nonHttpTrigger = new NonHttpTrigger();
        nonHttpTrigger.setFuncId(functionId);
        // The type comes from the Trigger first; a "type" entry in the map, when present, then
        // overwrites it through TRIGGER_TYPE.
        nonHttpTrigger.setTriggerType(trigger.getType());

        Map<String, Object> properties = trigger.getProperties();
        setPlainProperty(TriggerPropertyEnum.TRIGGER_TYPE, properties, nonHttpTrigger);
        setPlainProperty(TriggerPropertyEnum.TRIGGER_SWITCH, properties, nonHttpTrigger);
        setPlainProperty(TriggerPropertyEnum.MODE, properties, nonHttpTrigger);
        setPlainProperty(TriggerPropertyEnum.TRIGGER_NAME, properties, nonHttpTrigger);

        // A spec object is always attached, even when neither schedule nor payload is present.
        TriggerSpec triggerSpec = new TriggerSpec();
        if (properties.get(TriggerPropertyEnum.SCHEDULE.jsonName) != null) {
            // Schedule is cast straight to String, so a non-string value here throws
            // ClassCastException.
            triggerSpec.setSchedule((String) properties.get(TriggerPropertyEnum.SCHEDULE.jsonName));
        }
        if (properties.get(TriggerPropertyEnum.PAYLOAD.jsonName) != null) {
            // The payload is flattened to string values: {"n": 1, "a": {"b": 2}} becomes n="1" and
            // a="{\"b\":2}".
            triggerSpec.setPayload(toHashMap(properties.get(TriggerPropertyEnum.PAYLOAD.jsonName)));
        }
        nonHttpTrigger.setSpec(triggerSpec);

        return nonHttpTrigger;
    }

    /**
     * HttpTrigger to Trigger
     *
     * @param httpTrigger http触发器
     * @return Trigger
     */
    public static Trigger httpTriggerToTrigger(HttpTrigger httpTrigger) {
        Trigger trigger = new Trigger();
        // Always typed "http", and only the auth and URL-decode fields are written back;
        // resourceId, mode and publishCloudMap are left out of the result.
        trigger.setType("http");

        Map<String, Object> properties = new HashMap<>();
        properties.put(TriggerPropertyEnum.AUTH_TYPE.jsonName, httpTrigger.getAuthType());
        properties.put(TriggerPropertyEnum.AUTH_ALGOR.jsonName, httpTrigger.getAuthAlgor());
        properties.put(TriggerPropertyEnum.AUTH_FLAG.jsonName, httpTrigger.getAuthFlag());
        properties.put(TriggerPropertyEnum.ENABLE_URL_DECODE.jsonName, httpTrigger.getEnableUrlDecode());

        trigger.setProperties(properties);
        return trigger;
    }

    /**
     * NoHttpTrigger to Trigger
     *
     * @param noHttpTrigger 触发器
     * @return Trigger
     */
    public static Trigger noHttpTriggerToTrigger(NonHttpTrigger noHttpTrigger) {
        Trigger trigger = new Trigger();
        trigger.setType(noHttpTrigger.getTriggerType());

        Map<String, Object> properties = new HashMap<>();
        // These keys are written even when the getter returns null.
        properties.put(TriggerPropertyEnum.TRIGGER_SWITCH.jsonName, noHttpTrigger.isTriggerSwitch());
        properties.put(TriggerPropertyEnum.TRIGGER_NAME.jsonName, noHttpTrigger.getTriggerName());

        // Without a spec, the schedule and payload keys are omitted entirely rather than set to
        // null.
        if (noHttpTrigger.getSpec() != null) {
            properties.put(TriggerPropertyEnum.SCHEDULE.jsonName, noHttpTrigger.getSpec().getSchedule());
            properties.put(TriggerPropertyEnum.PAYLOAD.jsonName, noHttpTrigger.getSpec().getPayload());
        }

        // Written under "mode", the same key that toNonHttpTrigger reads back into triggerMode
        // through MODE.
        properties.put(TriggerPropertyEnum.MODE.jsonName, noHttpTrigger.getTriggerMode());

        trigger.setProperties(properties);
        return trigger;
    }

    private static Map<String, String> toHashMap(Object object) {
        HashMap<String, String> data = new HashMap<>();
        // Round-trips the object through JSON text, so a map or a bean alike becomes a JSONObject
        // whose values can be read as strings.
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(object));
        Set<String> keySet = jsonObject.keySet();
        keySet.forEach(key -> data.put(key, jsonObject.getString(key)));
        return data;
    }

    /**
     * Works only when the bean's own class declares a one-argument setter named "set" plus the
     * capitalised bean property, taking String or Boolean; getDeclaredMethod does not see
     * inherited setters.
     */
    private static <T> void setPlainProperty(TriggerPropertyEnum propertyEnum, Map<String, Object> properties,
            T obj) {
        String propName = propertyEnum.jsonName;
        String beanPropName = propertyEnum.beanPropName;
        Object value = properties.get(propName);
        if (value != null) {
            // For example, beanPropName "triggerMode" gives setTriggerMode.
            String methodName = "set" + StringUtils.capitalize(beanPropName);
            try {
                if (STRING_TYPE.equals(propertyEnum.propClassType)) {
                    Method setMethod = obj.getClass().getDeclaredMethod(methodName, String.class);
                    // Any value is stored as its string form, so Integer 5 becomes "5".
                    setMethod.invoke(obj, String.valueOf(value));
                }
                if (BOOLEAN_TYPE.equals(propertyEnum.propClassType)) {
                    Method setMethod = obj.getClass().getDeclaredMethod(methodName, Boolean.class);
                    // The value goes through its string form: true or "TRUE" give true, while
                    // "yes" or 1 give false.
                    setMethod.invoke(obj, Boolean.parseBoolean(String.valueOf(value)));
                }
            } catch (Exception e) {
                // A missing setter or a failed invoke is logged and that property skipped, and the
                // conversion goes on with the others.
                LOGGER.error("set HttpTrigger prop error", e);
            }
        }
    }

    /**
     * Each entry lists the map key, the bean property, then the value kind. Keys may repeat (MODE
     * and HTTP_MODE both read "mode") because each converter uses only the constants it needs.
     */
    private enum TriggerPropertyEnum {
        MODE("mode", "triggerMode", STRING_TYPE),
        HTTP_MODE("mode", "mode", STRING_TYPE),
        RESOURCE_ID("resourceId", "resourceId", STRING_TYPE),
        AUTH_FLAG("authFlag", "authFlag", BOOLEAN_TYPE),
        AUTH_ALGOR("authAlgor", "authAlgor", STRING_TYPE),
        AUTH_TYPE("authType", "authType", STRING_TYPE),
        ENABLE_URL_DECODE("enableUrlDecode", "enableUrlDecode", BOOLEAN_TYPE),
        PUBLISH_CLOUD_MAP("publishCloudMap", "publishCloudMap", BOOLEAN_TYPE),
        TRIGGER_TYPE("type", "triggerType", STRING_TYPE),
        TRIGGER_SWITCH("triggerSwitch", "triggerSwitch", BOOLEAN_TYPE),
        SPEC("spec", "spec", OBJECT_TYPE),
        SCHEDULE("schedule", "schedule", STRING_TYPE),
        PAYLOAD("payLoad", "payLoad", STRING_TYPE),
        TRIGGER_NAME("triggerName", "triggerName", STRING_TYPE);

        String jsonName;
        String beanPropName;
        String propClassType;

        TriggerPropertyEnum(String jsonName, String beanPropName, String propClassType) {
            this.jsonName = jsonName;
            this.beanPropName = beanPropName;
            this.propClassType = propClassType;
        }
    }
}
