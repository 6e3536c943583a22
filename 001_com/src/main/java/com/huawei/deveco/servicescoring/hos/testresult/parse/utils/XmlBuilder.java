/*
 * Unmarshals an XML string into an instance of the given JAXB class, reading it through a StAX
 * reader with external entities and DTD support turned off. A stream parse failure is logged and
 * yields an empty string instead of the object, while JAXB failures propagate as JAXBException.
 */
package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The type XML Builder
 *
 */
public class XmlBuilder {
    private static final Logger LOG = Logger.getInstance(XmlBuilder.class);

    /**
     * StrToObject
     *
     * @param clazz  Class< ? >
     * @param xmlStr String
     * @return Object xmlObject
     * @throws JAXBException JAXBException
     */
    public static Object xmlStrToObject(Class<?> clazz, String xmlStr) throws JAXBException {
        Object xmlObject;
        try {
            // A new context is built on every call from the requested class.
            JAXBContext context = JAXBContext.newInstance(clazz);
            XMLInputFactory xif = XMLInputFactory.newFactory();
            // Both properties are set before createXMLStreamReader, so the reader made from this
            // factory uses them.
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(new StringReader(xmlStr));
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // Errors during binding surface as JAXBException and leave the method.
            xmlObject = unmarshaller.unmarshal(xsr);
        } catch (XMLStreamException e) {
            LOG.info(String.format(Locale.ROOT, "Failed to import rule items from the XML file:%s", e.getMessage()));
            // Callers get a String here instead of the bound type, so a cast to clazz would fail;
            // check with instanceof first.
            xmlObject = "";
        }
        return xmlObject;
    }
}
