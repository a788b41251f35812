/*
 * Base for XML request documents. The static block fills a string table with namespaces, prefixes
 * and the version. It also sets a shared DocumentBuilder, Locale.US and RequestSourceType.MANAGER
 * as defaults, and it tries to create a SOAP MessageFactory. Each constructor call makes a new
 * document whose root element sits in the main namespace and declares its prefix. Subclasses then
 * add children through the append methods, in call order. wrapInSoapBody moves the document into a
 * SOAP body and repoints document, so toString serializes the request alone before wrapping and
 * the whole envelope after.
 */
package com.lanretro.slic.ipl;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanretro.xml.DocumentBuilderHolder;
import com.lanretro.xml.ElementSerializer;

abstract class XmlRequest {
    /**
     * Shared by every instance; the constructor locks on it while making a new document.
     */
    private static DocumentBuilder documentBuilder;
    private static Locale defaultLocale;
    private static RequestSourceType defaultSourceType;
    private static MessageFactory messageFactory;
    /**
     * The alternative namespace and prefix are used only for the request header built by
     * appendSourceType.
     */
    private static String altNamespace;
    private static String altPrefix;
    protected static String namespace;
    protected static String prefix;
    private static String xmlnsPrefix;
    private static String xmlnsNamespace;
    private static String version;
    /**
     * Replaced by wrapInSoapBody with the SOAP message's document.
     */
    protected Document document;
    protected Element rootElement;
    /**
     * Ten entries, filled by the two unpack calls in the static block.
     */
    private static final String[] tagNames;

    static {
        String[] table = new String[10];
        // Each unpack call returns the next free index, so the second call continues where the
        // first stopped.
        int count = unpack(table, 0, "", '\u001e');
        unpack(table, count, "", '\u001d');
        tagNames = table;
        documentBuilder = DocumentBuilderHolder.getBuilder();
        defaultLocale = Locale.US;
        defaultSourceType = RequestSourceType.MANAGER;
        messageFactory = null;
        altNamespace = tagNames[0];
        altPrefix = tagNames[5];
        namespace = tagNames[2];
        prefix = tagNames[1];
        xmlnsPrefix = tagNames[6];
        xmlnsNamespace = tagNames[8];
        version = tagNames[3];

        // If creation fails, the factory stays null while every other static field is still set;
        // wrapInSoapBody is the only method that uses it.
        try {
            messageFactory = MessageFactory.newInstance();
        } catch (SOAPException e) {
            // messageFactory stays null
        }
    }

    // Splits a packed string of length-prefixed encoded chunks into the table, starting at the given index.
    private static int unpack(String[] table, int index, String packed, int firstLength) {
        int length = packed.length();
        // Empty input fills the rest of the table with empty strings and returns table.length, so
        // a following call starts at the end and fills nothing.
        if(0 == length) {
            // no data: nothing is decoded and every entry left stays blank
            java.util.Arrays.fill(table, index, table.length, "");
            return table.length;
        }

        int chunkLength = firstLength;
        int position = -1;

        while(true) {
            ++position;
            table[index++] = decode(packed.substring(position, position + chunkLength));
            position += chunkLength;
            if(position >= length) {
                return index;
            }

            chunkLength = packed.charAt(position);
        }
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; ++index) {
            int key;
            switch(index % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 31;
                    break;
                case 4:
                    key = 72;
                    break;
                case 5:
                    key = 20;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * The main prefix is tested first. A name starting with neither prefix gets a null namespace,
     * as do the unprefixed header children unless their tag itself begins with a prefix.
     */
    private static String namespaceFor(String name) {
        boolean matches = name.startsWith(prefix + "");
        if(!matches) {
            matches = name.startsWith(altPrefix + "");
            return !matches?null:altNamespace;
        } else {
            return namespace;
        }
    }

    protected void appendTextElement(String name, String text, Element parent) {
        // Null becomes empty, so every call creates an element with one text node.
        if(null == text) {
            text = "";
        }

        text = text.replace("", tagNames[9]);
        text = text.replace("", tagNames[4]);
        text = text.replace("", tagNames[7]);
        // The name is used as the qualified name, and its namespace is derived from its prefix.
        Element element = this.document.createElementNS(namespaceFor(name), name);
        element.appendChild(this.document.createTextNode(text));
        parent.appendChild(element);
    }

    protected void appendText(String name, String text) {
        this.appendTextElement(name, text, this.rootElement);
    }

    protected void appendElements(String name, Set<String> values, Element parent) {
        // A null set appends nothing; otherwise elements follow the set's iteration order.
        if(null != values) {
            Iterator<String> iterator = values.iterator();

            while(iterator.hasNext()) {
                String value = iterator.next();
                this.appendTextElement(name, value, parent);
            }
        }

    }

    protected void appendDefaultSourceType() {
        this.appendSourceType(defaultSourceType);
    }

    protected void appendDefaultLocale() {
        this.appendLocale(defaultLocale);
    }

    protected XmlRequest(String rootName) {
        // The lock guards the shared builder while it makes a document.
        synchronized(documentBuilder) {
            this.document = documentBuilder.newDocument();
        }

        this.rootElement = this.document.createElementNS(namespace, prefix + "" + rootName);
        // Declares the main prefix on the root so the prefixed child names resolve.
        this.rootElement.setAttributeNS(xmlnsNamespace, xmlnsPrefix + "" + prefix, namespace);
        this.document.appendChild(this.rootElement);
    }

    protected void appendSourceType(RequestSourceType type) {
        Element header = this.document.createElementNS(altNamespace, altPrefix + "" + XmlTags.REQUEST_HEADER);
        // The header declares the alternative prefix on itself, not on the root.
        header.setAttributeNS(xmlnsNamespace, xmlnsPrefix + "" + altPrefix, altNamespace);
        String name = XmlTags.REQUEST_ID;
        // A fresh random UUID on each call, so two calls add two headers with different IDs.
        String value = UUID.randomUUID().toString();
        this.appendTextElement(name, value, header);
        name = XmlTags.REQUEST_SOURCE;
        value = null;
        // A null type gives an empty request-source element.
        if(null != type) {
            value = type.toString();
        }

        this.appendTextElement(name, value, header);
        this.rootElement.appendChild(header);
    }

    protected void appendValues(Set<String> values) {
        Element list = this.document.createElementNS(namespace, prefix + "" + XmlTags.VALUE_LIST);
        this.appendElements(prefix + "" + XmlTags.VALUE, values, list);
        this.rootElement.appendChild(list);
    }

    protected void appendVersion() {
        this.appendText(prefix + "" + XmlTags.VERSION, version);
    }

    protected void appendLocale(Locale requestLocale) {
        String name = prefix + "" + XmlTags.LOCALE;
        String value = null;
        if(null != requestLocale) {
            // Uses Locale.toString, so the default Locale.US is written as "en_US"; a null locale
            // gives an empty element.
            value = requestLocale.toString();
        }

        this.appendText(name, value);
    }

    protected void wrapInSoapBody() throws SOAPException {
        SOAPMessage message = messageFactory.createMessage();
        SOAPBody body = message.getSOAPPart().getEnvelope().getBody();
        // SAAJ's addDocument moves the document's root element into the body; rootElement now sits
        // under the envelope.
        body.addDocument(this.document);
        // Repointing document keeps later appends and toString working on the envelope's document
        // instead of the old one.
        this.document = body.getOwnerDocument();
    }

    @Override
    public String toString() {
        // Serializes whatever the document element is at the time: the request root before
        // wrapInSoapBody, the SOAP envelope after it.
        return ElementSerializer.serialize(this.document.getDocumentElement());
    }
}
