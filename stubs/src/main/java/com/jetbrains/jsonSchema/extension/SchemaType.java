// Stand-in for the JSON-schema plug-in's kinds of schema source, as a JsonSchemaFileProvider reports them.
package com.jetbrains.jsonSchema.extension;

public enum SchemaType {
    schema,
    userSchema,
    remoteSchema,
    embeddedSchema
}
