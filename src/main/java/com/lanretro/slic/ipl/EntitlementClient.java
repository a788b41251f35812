package com.lanretro.slic.ipl;

import static com.lanretro.slic.ipl.GeneralError.Reason.INTERNAL_ERROR;
import static com.lanretro.slic.ipl.GeneralError.Reason.INVALID_REQUEST;
import static com.lanretro.slic.ipl.GeneralError.Reason.SERVER_COMMUNICATION_FAILURE;
import static com.lanretro.slic.ipl.GeneralError.Reason.SERVER_CONNECTION_FAILURE;
import static com.lanretro.slic.ipl.GeneralError.Reason.SERVER_RESPONSE_INVALID;

import java.io.IOException;
import java.io.StringReader;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.soap.SOAPException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.lanretro.net.HttpsConnection;
import com.lanretro.xml.DocumentBuilderHolder;

public final class EntitlementClient {

    /**
     * Encoded string table, decoded once on class load.
     */
    private static final String[]                  STRINGS;

    static {
        String[] strings = new String[13];
        int count = decodeChunks("", '"', strings, 0);
        decodeChunks("", '\u001f', strings, count);
        STRINGS = strings;
    }
 
    /**
     * Default connection timeout in milliseconds
     */
    private static final int                       DEFAULT_CONNECT_TIMEOUT = 15000;
    
    /**
     * Default read timeout in milliseconds
     */
    private static final int                       DEFAULT_READ_TIMEOUT = 30000;
    
    /**
     * Maximum number of serial numbers that can be passed in one request
     */
    private static final int                       MAX_SERIALS_PER_REQUEST = 10;
    
    /**
     * Default character set to be used for request and response data.
     */
    private static final Charset                   DEFAULT_CHARSET = Charset.forName(STRINGS[7]);
    
    /**
     * Connection timeout in milliseconds.
     */
    private static int                             connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    
    /**
     * Read timeout in milliseconds.
     */
    private static int                             readTimeout = DEFAULT_READ_TIMEOUT;
    
    /** 
     * Character set for request and response data
     */
    private static Charset                         characterSet = DEFAULT_CHARSET;
    
    /**
     * Synchronization
     */
    private static final Object                    lock = new Object();
    
    /**
     * HTTPS Connection
     */
    private static HttpsConnection                 connection = null;
    
    /**
     * HTTP Headers for the connection.
     */
    private static String[]                        headers = null;

    /**
     * Parser
     */
    private static DocumentBuilder                 documentBuilder = DocumentBuilderHolder.getBuilder();
    
    /** 
     * Proxy 
     */
    private static Proxy                           proxy = Proxy.NO_PROXY;

    static {
        initHeaders();
    }

    /*
     * Splits an encoded string into length-prefixed chunks, decodes each chunk and stores it in
     * the target array starting at the given index. Returns the next free index.
     */
    private static int decodeChunks(String encoded, int firstLength, String[] target, int index) {
        int length = encoded.length();
        if (0 == length) {
            // no data: nothing is decoded and every entry left stays blank
            java.util.Arrays.fill(target, index, target.length, "");
            return target.length;
        }
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(encoded.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    /*
     * Decodes a single chunk of the string table.
     */
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ keyAt(position));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    /*
     * Rolling XOR key for the string table.
     */
    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 81;
            case 1:
                return 100;
            case 2:
                return 10;
            case 3:
                return 63;
            case 4:
                return 26;
            case 5:
                return 69;
            default:
                return 81;
        }
    }
    
    /**
     * Initialize the HTTPS headers
     */
    private static void initHeaders() {
        headers = new String[] {
            STRINGS[12],
            STRINGS[10] + characterSet.name(),
            STRINGS[9],
            STRINGS[2],
            STRINGS[1],
            ""
        };
    }
    
    /*
     * Splits the serial numbers into sets of at most MAX_SERIALS_PER_REQUEST
     */
    private static List<Set<String>> partitionSerials(Set<String> serialNumbers, int partitionCount) {
        List<String> list = new ArrayList<String>(serialNumbers);
        List<Set<String>> output = new ArrayList<Set<String>>();
        
        int start = 0;
        int batchCount = 0;
        for (batchCount = 0; batchCount < (partitionCount -1); batchCount++) {
            Set<String> partition = new HashSet<String>(list.subList(start, start + MAX_SERIALS_PER_REQUEST));
            output.add(partition);
            start = start + MAX_SERIALS_PER_REQUEST;
        }
        Set<String> partition = new HashSet<String>(list.subList(start, serialNumbers.size()));
        output.add(partition);
        
        return output;
    }

    /*
     * Helper for parseEntitlementList(). Determines whether the given entitlement string is a raw
     * XML entitlement or a String key.
     */
    private static final EntitlementType entitlementTypeOf(String key) {
        if (key.startsWith(STRINGS[6])) return EntitlementType.SYMXML;
        return EntitlementType.STRING_KEY;
    }
    
    /*
     * Retrieves error details from the response XML
     */
    private static ErrorCollector collectErrors(Document xmlResponse, Set<String> serialNumbers) throws GeneralError {
        ErrorCollector errorCollector = new ErrorCollector(serialNumbers);        
        NodeList errorNodes = xmlResponse.getElementsByTagName(XmlTags.ERROR_TAG);
        
        if (null != errorNodes) {
            errorCollector.readErrors(errorNodes);
        }
        errorNodes = xmlResponse.getElementsByTagName(XmlTags.SECONDARY_ERROR_TAG);
        if (null != errorNodes) {
            errorCollector.readErrors(errorNodes);
        }
        
        return errorCollector;
    }

    /**
     * Builds the SOAP request for the given request and contact details.
     */
    private static ContactInfoRequest buildRequestXml(Request request, CompanyInfo company,
            TechnicalContactInfo contactInfo) throws GeneralError {
        ContactInfoRequest xmlRequest = new ContactInfoRequest();
        
        xmlRequest.appendSourceType(request.getSourceType());
        xmlRequest.appendValues(request.getSerialNumbers());
        xmlRequest.appendLocale(request.getLocale());
        xmlRequest.appendReferences(request.getProductIDs());
        xmlRequest.appendVersion();
        xmlRequest.appendTechnicalContact(contactInfo);
        xmlRequest.appendCompanyInfo(company);
        
        try {
            xmlRequest.wrapInSoapBody();
        } catch (SOAPException se) {
            throw new GeneralError(INTERNAL_ERROR, se);
        }

        return xmlRequest;
    }
    
    private static String exchangeXml(String xmlRequest) throws GeneralError {
        if (null == connection) {
            throw new GeneralError(INTERNAL_ERROR, STRINGS[8]);
        }

        String xmlResponse;
        synchronized (lock) {
            try {
                connection.connect2(xmlRequest);
            } catch (IOException ioe) {
                throw new GeneralError(SERVER_CONNECTION_FAILURE, ioe);
            }
            try {
                xmlResponse = connection.readResponse();
            } catch (IOException ioe) {
                throw new GeneralError(SERVER_COMMUNICATION_FAILURE, ioe);
            }
        }

        return xmlResponse;
    }

    /*
     * Connection timeout
     * 
     * Specifies the timeout in milliseconds to establish a new connection to the server.
     */
    public static void setConnectTimeout(int timeoutInMilliseconds) {
        connectTimeout = timeoutInMilliseconds;
        if (null != connection) {
            synchronized (lock) {
                connection.setConnectTimeout(connectTimeout);
            }
        }
    }

    /*
     * Read timeout
     * 
     * Specifies the timeout in milliseconds to read data from an established connection 
     * (to the server).
     */
    public static void setReadTimeout(int timeoutInMilliseconds) {
        readTimeout = timeoutInMilliseconds;
        if (null != connection) {
            synchronized (lock) {
                connection.setReadTimeout(readTimeout);
            }
        }
    }
    
    /*
     * URL
     * 
     * Specifies the fully-qualified URL of the server.
     */
    public static void setURL(URL url) throws GeneralError {
        synchronized (lock) {
            connection = new HttpsConnection(url, connectTimeout, readTimeout, proxy, SslFactories.getSocketFactory());
            connection.setRequestCharset(characterSet);
            connection.setRequestProperties(headers);
        }
    }
    
    public static URL getURL() {
        return null == connection ? null : connection.getUrl();
    }
    
    public static void setProxy(Proxy proxyInstance) {
        proxy = proxyInstance;
        if (null == connection) return;
        synchronized (lock) {
            connection.setProxy(proxy);
        }
    }
    
    /*
     * Batch Manager
     * 
     * Partitions the input Request if it contains more than 10 serials or 
     * returns a singleton if it contains at most 10 serials
     */
    public static Request[] createRequestArray(Request request) {
        Set<String> serialNumbers = request.getSerialNumbers();
        int partitionCount = ((serialNumbers.size() - 1) / MAX_SERIALS_PER_REQUEST) + 1;
        Request[] requests = new Request[partitionCount];
        
        if (MAX_SERIALS_PER_REQUEST < serialNumbers.size()) {
            Set<String> refs = request.getProductIDs();
            Locale locale = request.getLocale();
            RequestSourceType sourceType = request.getSourceType();
            
            List<Set<String>> partitions = partitionSerials(serialNumbers, partitionCount);
            
            int batchNumber = 0;
            for (Set<String> serials : partitions) {
                requests[batchNumber++] = new Request(serials, refs, locale, sourceType);
            }
        } else {
            /* this single request is below the partition size. Treat it like an array */
            requests[0] = request;
        }
        return requests;
    }

    /*
     * Builds and sends the request, returning the raw response.
     */
    static String sendRequestXml(Request request, CompanyInfo company,
            TechnicalContactInfo contactInfo) throws GeneralError {             

        ContactInfoRequest xmlRequest = buildRequestXml(request, company, contactInfo);
        
        return exchangeXml(xmlRequest.toString());
    }
    
    /*
     * Sends each request to the server and aggregates the results
     */
    public static Response sendRequests(Request[] requestArray, CompanyInfo companyInfo, TechnicalContactInfo contactInfo) throws GeneralError {
        Set<Entitlement> aggregateEntitlements = new HashSet<Entitlement>();
        ErrorCollector aggregateErrors = new ErrorCollector();
        String xmlResponse;
        
        /* send the requests one at a time */
        for (Request request : requestArray) {
            xmlResponse = EntitlementClient.sendRequestXml(request, companyInfo, contactInfo);
            aggregateEntitlements.addAll(EntitlementClient.parseEntitlementList(xmlResponse));
            aggregateErrors.addAll(EntitlementClient.parseResponse(xmlResponse, request.getSerialNumbers()));
            if ((0 == aggregateEntitlements.size()) && (0 == aggregateErrors.getErrors().size())) {
                throw new GeneralError(SERVER_RESPONSE_INVALID, xmlResponse);
            }
        }
        
        /* assemble the results and return */
        return new Response(aggregateEntitlements, aggregateErrors.getErrors());
    }
    
    static final List<Entitlement> parseEntitlementList(String xmlResponse) throws GeneralError {
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        
        try {
            ResponseParser parser = new ResponseParser(xmlResponse);
            for (String serial : parser.getKeys()) {           
                String entitlementKey = parser.getValue(serial);
                EntitlementType entitlementType = entitlementTypeOf(entitlementKey);
                
                entitlements.add(new Entitlement(entitlementType, serial, entitlementKey));
            }
        } catch (Exception e) {
            throw new GeneralError(SERVER_RESPONSE_INVALID, e);
        }

        return entitlements;
    }

    public static void sendAck(Set<Entitlement> entitlements) {
        
        // if no one is providing a URL, just bail
        if (null == connection) return;
        
        // if no one cares about the entitlements, just bail
        if ((null == entitlements) || (0 >= entitlements.size())) return;
        
        // iterate thru the entitlements, and collect the serial numbers therein
        Set<String> ackSerials = new HashSet<String>();
        for (Entitlement entitlement : entitlements) {
            ackSerials.add(entitlement.getSerialNumber());
        }
        
        try {
            // Construct the XML Request
            AckXmlBuilder builder = new AckXmlBuilder(ackSerials);
            
            // Send the ack across the network
            synchronized (lock) {
                try {
                  connection.connect2(builder.toString());
                } finally {
                  connection.disconnect2();
                }
              }
        } catch (Exception e) {
            // failures to acknowledge are ignored
        }
    }
    
    /*
     * Retrieves error details from the response XML
     */
    static final ErrorCollector parseResponse(String xmlResponse, Set<String> serialNumbers) throws GeneralError {
        Document xmlResp;
        
        synchronized (documentBuilder) {
            try {
                xmlResp = documentBuilder.parse(new InputSource(new StringReader(xmlResponse)));
            } catch (SAXException e) {
                throw new GeneralError(SERVER_RESPONSE_INVALID, e);
            } catch (IOException e) {
                throw new GeneralError(INTERNAL_ERROR, e);
            }
        }

        return collectErrors(xmlResp, serialNumbers);
    }

    /*
     * Triage input
     * 
     */
    public static void validateRequest(Request request) throws GeneralError {
        /*
         * precondition: do not allow null Request
         */
        if (null == request) {
            throw new GeneralError(INVALID_REQUEST, STRINGS[3]);
        }

        /*
         * precondition: do not allow null or empty key collections
         */
        Set<String> serialNumbers = request.getSerialNumbers();
        if ((null == serialNumbers) || (0 == serialNumbers.size())) {
            throw new GeneralError(INVALID_REQUEST, STRINGS[0]);
        }

        Set<String> productRefs = request.getProductIDs();
        if ((null == productRefs) || (0 == productRefs.size())) {
            throw new GeneralError(INVALID_REQUEST, STRINGS[5]);
        }

        if (null == request.getLocale()) {
            throw new GeneralError(INVALID_REQUEST, STRINGS[4]);
        }

        if (null == request.getSourceType()) {
            throw new GeneralError(INVALID_REQUEST, STRINGS[11]);
        }
    }

    /**
     * Sets the character set to be used for encoding request data and for
     * decoding response data. A null value selects the platform default.
     * 
     * @param encoding
     */
    public static void setCharacterSet(Charset encoding) {
        characterSet = (null == encoding) ? Charset.defaultCharset() : encoding;
        initHeaders();
        if (null == connection) return;
        connection.setRequestCharset(characterSet);
        connection.setRequestProperties(headers);
    }

	private EntitlementClient() {} /* Restricts Instantiation */
}
