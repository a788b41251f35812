package com.lanretro.slic.ipl;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.lanretro.codec.Decoder;

final class SslFactories {
   private static final boolean[] flags;
   private static GeneralError initError;
   private static String keyManagerAlgorithm;
   private static String trustManagerAlgorithm;
   private static String sslProtocol;
   private static SSLSocketFactory socketFactory;
   private static final String[] names;

   static {
      String[] table = new String[5];
      int count = unpack(table, 0, "", '\u001f');
      unpack(table, count, "", '\u0007');
      names = table;
      flags = null;
      initError = null;
      keyManagerAlgorithm = Security.getProperty(names[0]);
      trustManagerAlgorithm = Security.getProperty(names[1]);
      sslProtocol = names[2];
      socketFactory = null;

      try {
         socketFactory = createSocketFactory(createTrustManagerFactory());
      } catch (Exception e) {
         initError = new GeneralError(GeneralError.Reason.INTERNAL_ERROR, e);
      }
   }

   // Splits a packed string of length-prefixed encoded chunks into the table, starting at the given index.
   private static int unpack(String[] table, int index, String packed, int firstLength) {
      int length = packed.length();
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
               key = 5;
               break;
            case 1:
               key = 123;
               break;
            case 2:
               key = 5;
               break;
            case 3:
               key = 60;
               break;
            case 4:
               key = 64;
               break;
            case 5:
               key = 16;
               break;
            default:
               key = 47;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }

   private static TrustManagerFactory createTrustManagerFactory() throws Exception {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(null != trustManagerAlgorithm?trustManagerAlgorithm:names[4]);
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      char[] password = TrustStoreData.PASSWORD.toCharArray();
      keyStore.load(new ByteArrayInputStream(Decoder.decode(TrustStoreData.ENCODED)), password);
      factory.init(keyStore);
      return factory;
   }

   private static KeyManagerFactory createKeyManagerFactory() throws Exception {
      KeyManagerFactory factory = KeyManagerFactory.getInstance(null != keyManagerAlgorithm?keyManagerAlgorithm:names[3]);
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      char[] password = KeyStoreData.PASSWORD.toCharArray();
      keyStore.load(new ByteArrayInputStream(Decoder.decode(KeyStoreData.ENCODED)), password);
      factory.init(keyStore, password);
      return factory;
   }

   private static SSLSocketFactory createSocketFactory(TrustManagerFactory factory) throws Exception {
      SSLContext context = SSLContext.getInstance(sslProtocol);
      context.init(null, factory.getTrustManagers(), null);
      return context.getSocketFactory();
   }

   private SslFactories() {
   }

   static final SSLSocketFactory getSocketFactory() throws GeneralError {
      if(null != initError) {
         throw initError;
      } else {
         return socketFactory;
      }
   }
}
