/*
 * Collects one Language per language element, in document order, as a SAX parser walks the list;
 * every other element is ignored.
 */
package com.huawei.bitfun.uidesigner.utils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the languages of the ISO 639-1 list: each {@code <language code="..." regions="..."/>} element
 */
public class SAXHandlerUtil extends DefaultHandler {
    private final List<Language> localeList = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("language".equals(qName)) {
            String regions = attributes.getValue("regions");
            // A missing regions attribute becomes an empty string, so getRegions never returns
            // null; a missing code stays null.
            localeList.add(new Language(attributes.getValue("code"), regions == null ? "" : regions));
        }
    }

    public List<Language> getLocaleList() {
        return localeList;
    }
}
