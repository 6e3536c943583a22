/*
 * Stand-in for the host's standard arrangement tokens (the ones the plug-in's rearrangers use).
 */
package com.intellij.psi.codeStyle.arrangement.std;

public final class StdArrangementTokens {
    private StdArrangementTokens() {
    }

    private static ArrangementSettingsToken token(String id, String representation) {
        return new ArrangementSettingsToken(id, representation);
    }

    /** What a rule's condition is made of. */
    public static final class General {
        public static final ArrangementSettingsToken TYPE = token("TYPE", "type");
        public static final ArrangementSettingsToken MODIFIER = token("MODIFIER", "modifier");
        public static final ArrangementSettingsToken ORDER = token("ORDER", "order");

        private General() {
        }
    }

    /** The kinds of entries. */
    public static final class EntryType {
        public static final ArrangementSettingsToken CLASS = token("CLASS", "class");
        public static final ArrangementSettingsToken INTERFACE = token("INTERFACE", "interface");
        public static final ArrangementSettingsToken FIELD = token("FIELD", "field");
        public static final ArrangementSettingsToken METHOD = token("METHOD", "method");
        public static final ArrangementSettingsToken CONSTRUCTOR = token("CONSTRUCTOR", "constructor");
        public static final ArrangementSettingsToken PROPERTY = token("PROPERTY", "property");
        public static final ArrangementSettingsToken STATIC_INIT = token("STATIC_INIT", "static initializer");
        public static final ArrangementSettingsToken XML_ATTRIBUTE = token("XML_ATTRIBUTE", "XML attribute");

        private EntryType() {
        }

        /**
         * Only the eight entry types declared here count, and tokens are equal by id alone, so a
         * token with an id such as ENUM is not an entry type here, though IntelliJ's EntryType has
         * an ENUM token and counts it as one.
         */
        public static boolean is(ArrangementSettingsToken token) {
            return java.util.Set.of(CLASS, INTERFACE, FIELD, METHOD, CONSTRUCTOR, PROPERTY, STATIC_INIT, XML_ATTRIBUTE).contains(token);
        }
    }

    /** The modifiers of entries. */
    public static final class Modifier {
        public static final ArrangementSettingsToken PUBLIC = token("PUBLIC", "public");
        public static final ArrangementSettingsToken PROTECTED = token("PROTECTED", "protected");
        public static final ArrangementSettingsToken PRIVATE = token("PRIVATE", "private");
        public static final ArrangementSettingsToken STATIC = token("STATIC", "static");
        public static final ArrangementSettingsToken ABSTRACT = token("ABSTRACT", "abstract");
        public static final ArrangementSettingsToken READONLY = token("READONLY", "readonly");
        public static final ArrangementSettingsToken OVERRIDDEN = token("OVERRIDDEN", "overridden");

        private Modifier() {
        }
    }

    /** The groupings of entries. */
    public static final class Grouping {
        public static final ArrangementSettingsToken GROUP_PROPERTY_FIELD_WITH_GETTER_SETTER =
            token("GROUP_PROPERTY_FIELD_WITH_GETTER_SETTER", "keep property fields with their getters and setters");

        private Grouping() {
        }
    }

    /** The conditions on an entry's name. */
    public static final class Regexp {
        public static final ArrangementSettingsToken NAME = token("NAME", "name");
        public static final ArrangementSettingsToken XML_NAMESPACE = token("XML_NAMESPACE", "XML namespace");

        private Regexp() {
        }
    }

    /** How the entries a rule matches are ordered. */
    public static final class Order {
        public static final ArrangementSettingsToken KEEP = token("KEEP", "keep order");
        public static final ArrangementSettingsToken BY_NAME = token("BY_NAME", "order by name");

        private Order() {
        }
    }
}
