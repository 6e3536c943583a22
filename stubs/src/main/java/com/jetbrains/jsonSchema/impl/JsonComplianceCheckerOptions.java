// Stand-in for the JSON-schema plug-in's options of a compliance check. Strict or not, the check
// here validates against the whole schema.
package com.jetbrains.jsonSchema.impl;

public class JsonComplianceCheckerOptions {
    public JsonComplianceCheckerOptions(boolean forceStrict) {
    }
}
