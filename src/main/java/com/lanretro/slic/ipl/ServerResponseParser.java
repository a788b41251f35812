/*
 * Turns a server download-error XML element into a typed error object. parseDownloadError reads
 * the code, message and details children through getChildText and the set of ITEM texts through
 * getChildTexts. It returns a GeneralError for general codes and hands other codes to
 * createFulfillmentError. Error-message fragments come from a static table filled once at class
 * load. A nonzero MailingAddressError.controlFlag skips the single-match check, stops item
 * collection and makes parseDownloadError return null.
 */
package com.lanretro.slic.ipl;

import java.util.HashSet;
import java.util.Set;

import com.lanretro.xml.TextElement;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Methods to parse server's response messages.
 */
final class ServerResponseParser {
   private static final String[] messages;

   static {
      // Only two entries are held, so at most two chunks can be decoded.
      String[] decoded = new String[2];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // The first chunk is 27 characters; each later length is the character just after the
      // previous chunk.
      char chunkLength = '\u001b';
      int offset = -1;

      if (0 == length) {
         // no data: nothing is decoded and every entry stays blank
         java.util.Arrays.fill(decoded, "");
         messages = decoded;
      } else
      while (true) {
         // Steps past the length character. Trace: offset goes from -1 to 0 and reads chars 0 to
         // 26, then becomes 27, whose character gives the next length, and here moves to 28.
         ++offset;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         // Each chunk is XOR-ed with a repeating 7-value key.
         do {
            int key;
            // Key value depends on index modulo 7, so the key pattern repeats every seven
            // characters.
            switch (index % 7) {
            case 0:
               key = 74;
               break;
            case 1:
               key = 71;
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = 1;
               break;
            case 4:
               key = 66;
               break;
            case 5:
               key = 102;
               break;
            default:
               key = 56;
               break;
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
         } while (index < chars.length);

         // Interning shares one instance for identical strings.
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < length) {
            chunkLength = encoded.charAt(offset);
            continue;
         }

         messages = decoded;
         break;
      }
   }

   private ServerResponseParser() {
   }

   /**
    * getElementsByTagName matches all descendants, not only direct children, so a nested tag with
    * the same name also counts toward the required single match.
    */
   private static String getChildText(Element element, String tagName) throws IllegalArgumentException {
      NodeList nodes = element.getElementsByTagName(tagName);
      int flag = MailingAddressError.controlFlag;

      if (flag == 0) {
         if (nodes.getLength() != 1) {
            throw new IllegalArgumentException(messages[0] + tagName + messages[1]);
         }
      }

      return TextElement.textOf((Element) nodes.item(0));
   }

   private static Set<String> getChildTexts(Element element) throws IllegalArgumentException {
      int flag = MailingAddressError.controlFlag;
      Set<String> texts = new HashSet<>();
      NodeList nodes = element.getElementsByTagName(ResponseTags.ITEM);
      if (null != nodes) {
         int length = nodes.getLength();
         int index = 0;

         while (index < length) {
            if (flag != 0) {
               break;
            }

            // The HashSet drops duplicate item texts and keeps no document order.
            texts.add(TextElement.textOf((Element) nodes.item(index)));
            ++index;
         }
      }

      return texts;
   }

   private static FulfillmentError createFulfillmentError(Set<String> serialNumbers, int code, String codeText, String message, String details) {
      if (FulfillmentError.isFulfillmentErrorCode(code)) {
         return new FulfillmentError(serialNumbers, code, codeText, message, details);
      }

      // Codes that are not fulfillment codes try the user-input subtype first; if its constructor
      // throws NoSuchFieldException, a FulfillmentError is built without the numeric code.
      try {
         return new UserInputFulfillmentError(serialNumbers, code, codeText, message, details);
      } catch (NoSuchFieldException e) {
         return new FulfillmentError(serialNumbers, codeText, message, details);
      }
   }

   static DownloadError parseDownloadError(Element element) {
      int flag = MailingAddressError.controlFlag;

      try {
         String codeText = getChildText(element, ResponseTags.ERROR_CODE);
         if (flag != 0) {
            return null;
         }

         if (null == codeText) {
            return null;
         }

         if (codeText.length() == 0) {
            return null;
         }

         // The parsed number is mapped through ErrorCodes before any type check, so the later
         // checks use the mapped status code.
         int code = ErrorCodes.toStatusCode(Integer.parseInt(codeText));
         String message = getChildText(element, ResponseTags.ERROR_MESSAGE);
         String details = getChildText(element, ResponseTags.ERROR_DETAILS);

         if (GeneralError.isGeneralErrorCode(code)) {
            return new GeneralError(code, codeText, message, details);
         }

         return createFulfillmentError(getChildTexts(element), code, codeText, message, details);
      } catch (NumberFormatException e) {
         // Non-numeric code text and a tag missing or repeated outside the control-flag case both
         // yield an invalid-response error that carries the cause.
         return new GeneralError(GeneralError.Reason.SERVER_RESPONSE_INVALID, e);
      } catch (IllegalArgumentException e) {
         return new GeneralError(GeneralError.Reason.SERVER_RESPONSE_INVALID, e);
      }
   }
}
