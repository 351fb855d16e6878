/*
 * Parses an XML stream with a namespace-aware SAX parser from the platform factory and sends its
 * events to the caller's handler.
 */
package org.apache.tika.utils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.tika.exception.TikaException;
import org.apache.tika.parser.ParseContext;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Namespace-aware SAX parsing.
 */
public final class XMLReaderUtils {

    private XMLReaderUtils() {
    }

    public static void parseSAX(InputStream stream, DefaultHandler handler, ParseContext context)
            throws IOException, SAXException, TikaException {
        // A new factory is built on each call, so no settings carry over from one parse to the
        // next.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.newSAXParser().parse(stream, handler);
        } catch (ParserConfigurationException e) {
            // Only parser-configuration failures are wrapped in TikaException; SAX and I/O errors
            // from parse pass through unchanged.
            throw new TikaException(e);
        }
    }
}
