/*
 * Decides whether the running machine matches a HostId. matchesHost dispatches on the id's type
 * value, and a null host or an unknown type value yields false. Value 1 compares the id, ignoring
 * case, with each string from HostId.getMacAddresses. Value 2 compares it with the local
 * interfaces' addresses, either exactly or as a network and mask. A string table built once when
 * the class loads supplies the logging source name, method names and messages, plus the split
 * patterns used in address parsing. Socket and host lookup failures are logged at SEVERE and count
 * as no match.
 */
package com.lanretro.slic;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

final class HostMatcher
{

  /**
   * Thirteen slots filled by the static initializer; each index from 0 to 12 is read somewhere
   * below.
   */
  private static final String[] strings;
  static
  {
    //decode the packed string table, chunk by chunk
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 28;
    int pos = -1;
    boolean lastPart = false;
    if(0 == packedLength)
      java.util.Arrays.fill(decoded, ""); //no masked data: every entry stays blank
    else while(true)
    {
      // pos starts at -1 and is advanced here past the length character, so the first chunk begins
      // at 0. With length 28 the chunk spans 0 to 27 and pos ends at 28, where the character gives
      // the next chunk length, and the next pass starts at 29.
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do
      {
        int key;
        // The key cycles through seven values by position within the chunk, restarting for each
        // chunk, and each character is XORed with it.
        switch(k % 7)
        {
        case 0:
          key = 118;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 117;
          break;
        case 4:
          key = 36;
          break;
        case 5:
          key = 100;
          break;
        default:
          key = 21;
          break;
        }
        chars[k] = (char)(chars[k] ^ key);
        k++;
      } while(k < chars.length);
      // count grows by one per chunk, so the two packed strings together must hold no more than
      // thirteen chunks or the array index overflows.
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if(pos < packedLength)
      {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if(lastPart)
      {
        break;
      }
      // Once the first packed string is used up, the loop restarts on a second one with a first
      // chunk length of 33; lastPart makes the loop end when that one is used up.
      packed = "";
      packedLength = packed.length();
      chunkLength = 33;
      pos = -1;
      lastPart = true;
    }
    strings = decoded;
  }

  private HostMatcher()
  {
  }

  private static final String getSourceName()
  {
    return strings[11];
  }

  private static boolean matchesLocalInterface(String pattern, FileLogger logger)
  {
    boolean matches = false;
    try
    {
      // A null pattern is logged, only when a logger is present, and reported as no match.
      if(null == pattern)
      {
        if(null != logger)
        {
          logger.logp(Level.SEVERE,
                      getSourceName(),
                      strings[10],
                      strings[3]);
        }
        matches = false;
      }
      else
      {
        Vector addresses = new Vector();
        for(Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            interfaces.hasMoreElements(); )
        {
          NetworkInterface nif = (NetworkInterface)interfaces.nextElement();
          for(Enumeration intaddrs = nif.getInetAddresses();
              intaddrs.hasMoreElements(); )
          {
            InetAddress next = (InetAddress)intaddrs.nextElement();
            boolean isLoopBackAddr = next.isLoopbackAddress();
            // Loopback addresses are never collected.
            if(!isLoopBackAddr && !(next.getHostAddress().contains("")))
            {
              addresses.addElement(next);
            }
          }

        }
        InetAddress [] array = new InetAddress[addresses.size()];
        int index = 0;
        for(Enumeration elements = addresses.elements();
            elements.hasMoreElements(); )
        {
          array[index++] = (InetAddress)elements.nextElement();
        }
        int slash = pattern.indexOf('/');
        for(int i = 0; i < array.length; i++)
        {
          String readable = array[i].getHostAddress();
          matches = (-1 == slash) ? pattern.equals(readable) :
            sameNetwork(dottedToBinary(readable),
                        //take off left hand side
                        dottedToBinary(pattern.substring(0, slash)),
                        expandMaskBits(pattern.substring(slash + 1)));
          // The first matching interface ends the search; matches holds the result of the last
          // comparison made, or false if none was made.
          if(matches)
          {
            break;
          }
        }

      }
    }
    catch(SocketException e)
    {
      // Unlike the null-pattern branch, this log call does not check logger for null.
      logger.logp(Level.SEVERE,
                  getSourceName(),
                  strings[12],
                  strings[5] + e.toString());
      matches = false;
    }
    return matches;
  }

  /////////////////
  // CIDR utilities

  private static String dottedToBinary(String ip)
  {
    // Every part of the address is parsed as a decimal number, turned into binary and padded to
    // eight characters, so four parts give a 32-character string; a non-numeric part throws
    // NumberFormatException.
    String [] array = ip.split(strings[1]);
    int index = 0;
    StringBuffer binary = new StringBuffer();
    binary.append(padToEightBits(Integer.toBinaryString(Integer.parseInt(array[index++]))));
    for(int i = index; i < array.length; i++)
    {
       binary.append(padToEightBits(Integer.toBinaryString(Integer.parseInt(array[i]))));
    }
    String retval = binary.toString();
    return retval;
  }

  private static String padToEightBits(String represent)
  {
    String padded = represent;
    while(padded.length() < 8)
    {
      padded = "" + padded;
    }
    return padded;
  }

  private static String expandMaskBits(String bits)
  {
    StringBuffer expanded = new StringBuffer();
    // A single part after splitting is read as a bit count and expanded to 32 characters; several
    // parts are converted like a dotted address.
    String [] array = bits.split(strings[9]);
    int i = 0;
    if(array.length <= 1)
    {
      //mask given as a bit count
      for(int j = 0; j < Integer.parseInt(bits); j++)
      {
        expanded.append("");
      }
      for(; expanded.length() < 32; expanded.append(""))
      {
      }
      return expanded.toString();
    }
    else
    {
      expanded.append(padToEightBits(Integer.toBinaryString(Integer.parseInt(array[i++]))));
    }
    for(int j = i; j < array.length; j++)
    {
      expanded.append(padToEightBits(Integer.toBinaryString(Integer.parseInt(array[j]))));
    }
    String retval = expanded.toString();
    return retval;
  }

  private static boolean sameNetwork(String binaryIp, String binaryNetMask, String packed)
  {
    // Two addresses are on the same network when masking both with the same mask gives equal
    // strings.
    boolean retval = applyMask(binaryIp, packed).equals(applyMask(binaryNetMask, packed));
    return retval;
  }

  //maps every bit of binaryIp under the matching bit of maskBits
  private static String applyMask(String binaryIp, String maskBits)
  {
    char [] chars = binaryIp.toCharArray();
    char [] mask = maskBits.toCharArray();
    StringBuffer retval = new StringBuffer();
    // The loop stops at the shorter of the address and mask strings.
    for(int i = 0; i < mask.length && i < chars.length; i++)
    {
      if(mask[i] == '1')
      {
        if(chars[i] == '1')
        {
          retval.append("");
        }
        else
        {
          retval.append("");
        }
      }
      else
      {
        retval.append("");
      }
    }
    return retval.toString();

  }

  //
  /////////////////

  private static boolean matchesHostName(String id,
                                         FileLogger logger)
  {
    boolean matches = false;
    try
    {
        String [] macs = HostId.getMacAddresses(logger);
        for(int i = 0; i < macs.length; i++)
        {
          // Each address string is compared with the id, ignoring case, until one matches.
          matches = id.equalsIgnoreCase(macs[i]);
          if(matches)
          {
            break;
          }
        }
    }
    catch(UnknownHostException e)
    {
      // Both lookup failures are logged with the exception text and treated as no match; logger is
      // not checked for null here.
      logger.logp(Level.SEVERE,
                  getSourceName(),
                  strings[0],
                  strings[2] + e.toString());
      matches = false;
    }
    catch(SocketException e)
    {
      logger.logp(Level.SEVERE,
                  getSourceName(),
                  strings[6],
                  strings[7] + e.toString());
      matches = false;
    }

    return matches;
  }

  //returns true if this machine matches the given host id
  static final boolean matchesHost(HostId host,
                                   FileLogger logger)
  {
    boolean success = false;
    // A null host is logged, only when a logger is present, before returning false.
    if(null == host)
    {
      if(null != logger)
      {
        logger.logp(Level.SEVERE,
                    getSourceName(),
                    strings[8],
                    strings[4]);
      }
      return success;
    }
    int value = host.getType().getValue();
    switch(value)
    {
    default:
      success = false;
      break;
    case 1:
      success = matchesHostName(host.getHostId(), logger);
      break;
    case 2:
      success = matchesLocalInterface(host.getHostId(), logger);
      break;
    }
    return success;
  }
}
