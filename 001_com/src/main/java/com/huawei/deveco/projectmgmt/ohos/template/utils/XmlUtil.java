/*
 * Parses XML strings into a DOM Document, through a caller-supplied SAX handler, or into a
 * JAXB-bound object. Each parser or builder comes from a new factory that rejects DOCTYPE
 * declarations and disables external entities and external DTD loading. A leading byte order mark
 * is stripped before DOM and SAX-handler parsing. JAXB contexts are cached per class name in a map
 * shared across all calls.
 */
package com.huawei.deveco.projectmgmt.ohos.template.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtil {

    /**
     * Keyed by Class.getName(), and entries are never removed.
     */
    private static final Map<String, JAXBContext> JAXB_CONTEXT_MAP = new ConcurrentHashMap<>();

    public static String stripBom(final String xml) {
        return !xml.isEmpty() && xml.charAt(0) == '\uFEFF' ? xml.substring(1) : xml;
    }

    public static SAXParser createSAXParser() throws SAXException, ParserConfigurationException {
        SAXParserFactory parseFactory = SAXParserFactory.newInstance();
        // With this feature set, a document that declares any DOCTYPE fails with SAXException.
        parseFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        parseFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parseFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parseFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return parseFactory.newSAXParser();
    }

    public static DocumentBuilder createDocumentBuilder(final boolean shouldSupportNamespace) throws ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(shouldSupportNamespace);
        factory.setValidating(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    public static Document parseDocument(String xml) throws ParserConfigurationException, IOException, SAXException {
        String stripedXml = stripBom(xml);
        return createDocumentBuilder(true).parse(new InputSource(new StringReader(stripedXml)));
    }

    public static <T> T convertToJavaBean(String xml, Class<T> clazz) throws TemplateRenderException, JAXBException {
        try {
            Source xmlSource = new SAXSource(createSAXParser().getXMLReader(), new InputSource(new StringReader(xml)));
            // The get-then-put is not atomic, so concurrent first calls for one class may each
            // build a context; the last put stays in the map.
            JAXBContext jaxbContext = JAXB_CONTEXT_MAP.get(clazz.getName());
            if (jaxbContext == null) {
                jaxbContext = JAXBContext.newInstance(clazz);
                JAXB_CONTEXT_MAP.put(clazz.getName(), jaxbContext);
            }
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            return unmarshaller.unmarshal(xmlSource, clazz).getValue();
        } catch (SAXException | ParserConfigurationException e) {
            // Parser setup and SAX errors surface as TemplateRenderException, while JAXBException
            // propagates unchanged.
            throw new TemplateRenderException(e);
        }
    }

    public static void parserXml(@NotNull String xmlStr, @NotNull DefaultHandler defaultHandler) throws IOException {
        try {
            SAXParser saxParser = createSAXParser();
            InputSource inputSource = new InputSource(new StringReader(stripBom(xmlStr)));
            saxParser.parse(inputSource, defaultHandler);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            // Every failure, including an IOException, is rethrown as a new IOException with the
            // original as its cause.
            throw new IOException(e);
        }
    }
}
