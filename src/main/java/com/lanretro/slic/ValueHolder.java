package com.lanretro.slic;

/**
*  Pairs a LicenseDefinition with the status of the lookup that found it.
*/
final class ValueHolder
{
  private LicenseDefinition key = null;
  private int index = 0;

  ValueHolder(LicenseDefinition key, int index)
  {
    this.key = key;
    this.index = index;
  }

  LicenseDefinition getDefinition()
  {
    return key;
  }

  int getStatus()
  {
    return index;
  }
}
