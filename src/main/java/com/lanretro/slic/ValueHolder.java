package com.lanretro.slic;

/**
*  Pairs a LicenseDefinition with an index.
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

  LicenseDefinition getKey()
  {
    return key;
  }

  int getIndex()
  {
    return index;
  }
}
