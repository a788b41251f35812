/*
 * Gathers fulfillment errors from a server response and merges errors that match into a single
 * entry whose serial-number set grows. readErrors parses each node through ServerResponseParser
 * and throws on a GeneralError. It turns any other non-fulfillment error into an internal
 * GeneralError, and it gives errors with no serial numbers the collector's own set. addAll pulls
 * in another collector's errors under the same merging rule, and getErrors exposes the live set.
 */
package com.lanretro.slic.ipl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ErrorCollector {
    private Set<FulfillmentError> errors = new HashSet<>();
    /**
     * Stays null when the no-argument constructor is used; readErrors then assigns null to errors
     * that arrive without serial numbers.
     */
    private Set<String> serialNumbers = null;
    /**
     * Placed before the error's simple class name in the message of the internal error raised by
     * readErrors.
     */
    private static final String messagePrefix;

    static {
        messagePrefix = decode("");
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; ++index) {
            int key;
            switch(index % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 36;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Scans the set in order; the first existing error that the new one matches absorbs its serial
     * numbers, and the new object is not stored. A null error returns false.
     */
    private final boolean mergeExisting(FulfillmentError error) {
        boolean merged = false;
        if(null != error) {
            Set<String> newSerialNumbers = error.getSerialNumbers();
            Iterator<FulfillmentError> iterator = this.errors.iterator();

            while(iterator.hasNext()) {
                FulfillmentError existing = iterator.next();
                if(error.matches(existing)) {
                    // Adds into the set that existing.getSerialNumbers() returns, so the stored
                    // error itself changes.
                    existing.getSerialNumbers().addAll(newSerialNumbers);
                    merged = true;
                    // Stops after the first match, so at most one stored error absorbs the new
                    // serial numbers.
                    break;
                }
            }
        }

        return merged;
    }

    private void addError(FulfillmentError error) {
        if(!this.mergeExisting(error)) {
            this.errors.add(error);
        }

    }

    ErrorCollector() {
    }

    ErrorCollector(Set<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    /**
     * The other collector's error objects go through the same merge. Unmatched ones are stored as
     * the same instances, so later merges change objects both collectors hold.
     */
    void addAll(ErrorCollector other) {
        Iterator<FulfillmentError> iterator = other.getErrors().iterator();

        while(iterator.hasNext()) {
            FulfillmentError error = iterator.next();
            if(null != error) {
                this.addError(error);
            }
        }

    }

    void readErrors(NodeList nodes) throws GeneralError {
        int count = nodes.getLength();

        for(int index = 0; index < count; ++index) {
            // The cast assumes every node in the list is an Element.
            Element element = (Element)nodes.item(index);
            DownloadError error = ServerResponseParser.parseDownloadError(element);
            if(null == error) {
                continue;
            }

            if(error instanceof GeneralError) {
                // Aborts the whole read; errors added from earlier nodes stay in the collector.
                throw (GeneralError)error;
            }

            if(!(error instanceof FulfillmentError)) {
                throw new GeneralError(GeneralError.Reason.INTERNAL_ERROR, messagePrefix + error.getClass().getSimpleName());
            }

            FulfillmentError fulfillmentError = (FulfillmentError)error;
            // Only an empty serial-number set is replaced; a non-empty one is kept as parsed.
            if(0 == fulfillmentError.getSerialNumbers().size()) {
                fulfillmentError.setSerialNumbers(this.serialNumbers);
            }

            this.addError(fulfillmentError);
        }

    }

    /**
     * Returns the field itself, so changes a caller makes show up in this collector.
     */
    final Set<FulfillmentError> getErrors() {
        return this.errors;
    }
}
