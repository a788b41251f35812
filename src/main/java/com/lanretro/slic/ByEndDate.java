/*
 * Hands out one shared comparator through getInstance; the private constructor stops other code
 * from creating more. compare keeps no state and reads only its two arguments.
 */
package com.lanretro.slic;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator for LicenseDefinition objects, ordered by getStartDate(),
 * earliest first; entries without a date come first.
 */

final class ByEndDate
   implements Comparator<LicenseDefinition>
{
   private ByEndDate()
   {
   }

   static ByEndDate getInstance()
   {
      return (instance);
   }

   public int compare(LicenseDefinition object1,
                      LicenseDefinition object2)
   {
      int result = 0;

      // Both arguments must be non-null, since getStartDate is called on each before any check.
      Date lastDate1 = object1.getStartDate();
      Date lastDate2 = object2.getStartDate();

      if ((null == lastDate1) && (null == lastDate2)) {
         result = 0;
      } else if (null == lastDate1) {
         result = -1;
      } else if (null == lastDate2) {
         result = 1;
      } else if (lastDate1.after(lastDate2)) {
         result = 1;
      } else if (lastDate2.before(lastDate1)) {
         result = 1;
      } else if (lastDate2.after(lastDate1)) {
         result = -1;
      } else if (lastDate1.before(lastDate2)) {
         result = -1;
      } else {
         result = 0;
      }

      return (result);
   }

   private static final ByEndDate instance = new ByEndDate();
}
