/*
 * Turns a licence file or licence text into a DOM document through a new default DocumentBuilder
 * on each call. A builder configuration failure becomes a SlicException with the XML-parse status,
 * while parse and I/O errors reach the caller as SAXException and IOException.
 */
package com.lanretro.slic;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses licence files and licence texts into XML documents.
 */
final class XmlParser
{
    /**
     * The header of a licence file: its XML declaration.
     */
    static final String XML_HEADER = SlicStrings.XML_DECLARATION;

    private XmlParser()
    {
    }

    static Document parse(final File file)
            throws SAXException, IOException, SlicException
    {
        return newBuilder().parse(file);
    }

    static Document parse(final String text)
            throws SAXException, IOException, SlicException
    {
        return newBuilder().parse(new InputSource(new StringReader(text)));
    }

    /**
     * A fresh builder per parse means no builder is shared between threads or calls, since
     * DocumentBuilder instances are not thread-safe.
     */
    private static DocumentBuilder newBuilder() throws SlicException
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        }
        catch (final ParserConfigurationException pce)
        {
            throw new SlicException(SlicException.SLICSTATUS_XMLPARSEERR, pce.toString());
        }
    }
}
