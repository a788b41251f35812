/*
 * Hands out one shared comparator through getInstance, with a private constructor so no other
 * copies exist. compare keeps no state between calls.
 */
package com.lanretro.slic;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator for LicenseDefinition objects, ordered by getEndDate(),
 * earliest first; entries without a date come last.
 */
final class ByStartDate
   implements Comparator<LicenseDefinition>
{
   private ByStartDate()
   {
   }

   static ByStartDate getInstance()
   {
      return (instance);
   }

   public int compare(LicenseDefinition object1,
                      LicenseDefinition object2)
   {
      int result = 0;

      // Neither argument may be null, because getEndDate is called on both.
      Date start1 = object1.getEndDate();
      Date start2 = object2.getEndDate();

      if ((null == start1) && (null == start2)) {
         result = 0;
      } else if (null == start1) {
         result = 1;
      } else if (null == start2) {
         result = -1;
      } else if (start1.after(start2)) {
         result = 1;
      } else if (start2.before(start1)) {
         result = 1;
      } else if (start2.after(start1)) {
         result = -1;
      } else if (start1.before(start2)) {
         result = -1;
      } else {
         result = 0;
      }

      return (result);
   }

   private static final ByStartDate instance = new ByStartDate();
}
