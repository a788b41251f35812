/*
 * Wraps an int set once at construction and read by getValue. Any int is accepted, not only the
 * STATE_ codes.
 */
package com.lanretro.slic;

final class Status
{
   private int value;

   final static int STATE_NONE = 0;
   final static int STATE_ONE = 1;
   final static int STATE_TWO = 2;

   int getValue()
   {
      return (value);
   }

   Status(int value)
   {
      this.value = value;
   }
}
