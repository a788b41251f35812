package com.lanretro.slic;

final class Type
{
   private static final String[] names;
   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u0007';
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
                  key = 0x05;
                  break;
               case 1:
                  key = 0x36;
                  break;
               case 2:
                  key = 0x04;
                  break;
               case 3:
                  key = 0x23;
                  break;
               case 4:
                  key = 0x40;
                  break;
               case 5:
                  key = 0x56;
                  break;
               default:
                  key = 0x22;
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
               partLength = '\u0010';
               index = -1;
            }
            part = packed.substring(++index, index + partLength);
            stage = 0;
         }
      }
      names = decoded;
   }

   final static int CODE_ZERO = 0;
   final static int CODE_ONE = 1;
   final static int CODE_TWO = 2;
   final static int CODE_THREE = 3;
   int code;

   final int getCode()
   {
      return (code);
   }

   final boolean isSupported()
   {
      return (true);
   }

   public String toString()
   {
      String result;

      switch (code) {
         case CODE_ZERO:
            result = names[2];
            break;

         case CODE_ONE:
            result = names[3];
            break;

         case CODE_TWO:
            result = names[1];
            break;

         case CODE_THREE:
            result = names[4];
            break;

         default:
            result = names[0];
      }

      return (result);
   }

   Type(int code)
   {
      this.code = code;
   }
}
