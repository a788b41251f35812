package com.lanretro.slic;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.lanretro.slic.crypto.SecureTokenCodec;

final class Feature extends LinkedNode
{
   private String version;
   private String message;
   private Element element;
   private boolean checked;
   private boolean active;
   private boolean trial;
   private HostId host;
   private LinkedList<LicenseDefinition> children;
   private FileLogger logger;

   private static final String[] labels;
   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u001e';
      int index = -1;
      if (0 == packedLength)
         java.util.Arrays.fill(decoded, ""); // no masked data: every entry stays blank
      else outer:
      while (true) {
         String part = packed.substring(++index, index + partLength);
         int stage = -1;
         while (true) {
            char[] chars = part.toCharArray();
            int pos = 0;
            do {
               int key;
               switch (pos % 7) {
               case 0:
                  key = 0x41;
                  break;
               case 1:
                  key = 0x0f;
                  break;
               case 2:
                  key = 0x69;
                  break;
               case 3:
                  key = 0x58;
                  break;
               case 4:
                  key = 0x16;
                  break;
               case 5:
                  key = 0x2e;
                  break;
               default:
                  key = 0x5e;
                  break;
               }
               chars[pos] = (char) (chars[pos] ^ key);
               pos++;
            } while (pos < chars.length);
            String text = new String(chars).intern();
            if (stage == 0) {
               decoded[count++] = text;
               if ((index += partLength) < packedLength) {
                  partLength = packed.charAt(index);
               } else {
                  break outer;
               }
            } else {
               decoded[count++] = text;
               if ((index += partLength) < packedLength) {
                  partLength = packed.charAt(index);
                  continue outer;
               }
               packed = "";
               packedLength = packed.length();
               partLength = '\u0002';
               index = -1;
            }
            part = packed.substring(++index, index + partLength);
            stage = 0;
         }
      }
      labels = decoded;
   }

   final HostId getHost()
   {
      return (host);
   }

   private void refresh()
   {
   }

   private void reset()
   {
      message = null;
      checked = false;
   }

   Feature(Element myNode, boolean complete, FileLogger logger)
      throws SlicException
   {
      reset();
      host = null;
      element = myNode;
      this.logger = logger;
      version = myNode.getAttribute(SlicStrings.VERSION_PART);
      NodeList myNodeList = myNode.getChildNodes();
      int myNodeListLength = myNodeList.getLength();
      children = new LinkedList<LicenseDefinition>();
      for (int myNodeListIndex = 0; myNodeListIndex < myNodeListLength;
           myNodeListIndex ++) {
         Node currentNode = myNodeList.item(myNodeListIndex);
         if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
            Element feature = (Element) currentNode;
            String name = feature.getTagName();
            if (name.equals(SlicStrings.LICENSE_TAG)) {
               children.add(new LicenseDefinition(feature, this));
               continue;
            }
            if (name.equals(SlicStrings.HOST_ID_TAG)) {
               host =
                  new HostId(XmlHelper.getElementText(feature, logger), logger);
               continue;
            }
            if (name.equals(SlicStrings.ACTIVE_TAG) && complete) {
               String flag = XmlHelper.getElementText(feature, logger);
               if (flag.equals(SlicStrings.TRUE)) {
                  active = true;
               }
            }
         }
      }
   }

   FileLogger getLogger()
   {
      return (logger);
   }

   void setVersion(String version)
   {
      this.version = version;
      refresh();
      return;
   }

   final String getVersion()
   {
      return (version);
   }

   SlicException failWith(String message)
   {
      SlicException result =
         new SlicException(SlicException.SLICSTATUS_LOGICERR);
      this.message = message;
      refresh();
      result.setStatus(0);
      return (result);
   }

   final String getMessage()
   {
      return (message);
   }

   LinkedList<LicenseDefinition> getChildren()
   {
      return (children);
   }

   final String getAttribute(String name)
      throws SlicException
   {
      String result = null;

      if (null == name) {
         return null;
      }
      Element child = XmlHelper.findChildElement(element, name);
      if (null == child) {
         result = null;
      } else if (name.equals(SlicStrings.ACTIVE_TAG) && active) {
         result = SlicStrings.EMPTY;
      } else {
         result = XmlHelper.getElementText(child, logger);
      }
      return (result);
   }

   long sumCheckouts(License owner, long initialSum)
   {
      long sum = initialSum;
      CheckoutOptions copts = new CheckoutOptions(63);
      ListIterator<LicenseDefinition> loop = children.listIterator();
      while (loop.hasNext()) {
         LicenseDefinition current = loop.next();
         if (0 != current.validate(owner, copts)) {
            continue;
         }
         long version = current.getMeterCount();
         if (Long.MAX_VALUE == version) {
            return (Long.MAX_VALUE);
         }
         if (0L < version) {
            if (Long.MAX_VALUE - sum < version) {
               return (Long.MAX_VALUE);
            }
            sum += version;
         } else 
            logger.logp(Level.SEVERE, this.toString(),
                        labels[4], labels[0] + version + labels[2] + owner.toString());
      }
      return (sum);
   }

   // Adds delta to value when the sum stays below ceiling; a negative delta
   // that wraps around gives 0, anything else gives fallback.
   long clampedAdd(long value, long delta, long ceiling, long fallback)
   {
      if (delta < 0L) {
         if (value + delta > value) {
            return (0L);
         }
      }
      if (delta != ceiling) {
         if (value < ceiling) {
            if (value + delta < ceiling) {
               return (value + delta);
            }
         }
      }

      return (fallback);
   }

   final boolean verify()
   {
      // An active feature is judged by its active tag alone.
      if (active) {
         synchronized (version) {
            active = false;
            try {
               String activeTag = getAttribute(SlicStrings.ACTIVE_TAG);
               if (activeTag.equals(SlicStrings.TRUE)) {
                  active = true;
                  return (true);
               }
            } catch (SlicException unexpected) {
            }
            active = true;
            return (false);
         }
      }
      String content = buildContent(false);
      boolean result = false;
      try {
         result =
            SecureTokenCodec.verify(content, version);
      } catch (SlicException unexpected) {
         result = false;
      }
      return (result);
   }

   final boolean allValid()
   {
      boolean flag = true;
      ListIterator<LicenseDefinition> loop = children.listIterator();
      while (loop.hasNext()) {
         LicenseDefinition current = loop.next();
         if (false != current.isExpired()) {
            continue;
         }
         flag = false;
         break;
      }

      return (flag);
   }

   final boolean hasMissing()
   {
      boolean flag = (0 == children.size());
      if (!flag) {
         ListIterator<LicenseDefinition> loop = children.listIterator();
         while (loop.hasNext()) {
            LicenseDefinition current = loop.next();
            if (null != current.getFeatureName()) {
               continue;
            }
            flag = true;
            break;
         }
      }
      return (flag);
   }

   final String buildContent(boolean excludeLui)
   {
      StringBuffer content = new StringBuffer();
      Element item = null;
      NodeList nl = element.getChildNodes();
      int nlLength = nl.getLength();
      for (int nextListIndex = 0; nextListIndex < nlLength; nextListIndex++) {
         Node nechild = nl.item(nextListIndex);
         if (nechild.getNodeType() == Node.ELEMENT_NODE) {
            item = (Element) nechild;
            if (excludeLui) {
               boolean active = this.active;
               if (active) {
                  active = true;
               } else {
                  active = false;
               }
               content.
                  append(XmlHelper.toXmlString(item, active));
            } else {
               content.
                  append(XmlHelper.toXmlString(item, excludeLui));
            }
         }
      }
      return (content.toString());
   }

   final String toXml(boolean excludeLui)
   {
      String content = SlicStrings.emptyPrefix + SlicStrings.FEATURE_TAG;
      if ((null != version) &&
          0 != version.length()) {
         content += " " + SlicStrings.VERSION_PART +
                    labels[3] +
                    version +
                    "";
      }
      if ((null != message) &&
          0 != message.length()) {
         content += " " + SlicStrings.MESSAGE_PART +
                    labels[1] +
                    message +
                    "";
      }
      content += SlicStrings.emptySuffix;
      content += buildContent(excludeLui);
      content += SlicStrings.FEATURE_END_TAG;
      return (content);
   }

   int childCount()
   {
      return (children.size());
   }

   void setTrial(boolean trial)
   {
      this.trial = trial;
   }

   boolean isTrial()
   {
      return (trial);
   }

   void setActive(boolean active)
   {
      this.active = active;
   }

   boolean isActive()
   {
      return (active);
   }

   void setChecked(boolean checked)
   {
      this.checked = checked;
   }

   final boolean isChecked()
   {
      return (checked);
   }
}
