// Stand-in for the JSON-schema plug-in's schema drafts that a provider can name.
package com.jetbrains.jsonSchema.impl;

public enum JsonSchemaVersion {
    SCHEMA_4,
    SCHEMA_7
}
