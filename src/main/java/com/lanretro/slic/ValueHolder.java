package com.lanretro.slic;

/**
*  Pairs a LicenseDefinition with the status of the lookup that found it.
*/
final class ValueHolder
{
  private LicenseDefinition definition = null;
  private int status = 0;

  ValueHolder(LicenseDefinition definition, int status)
  {
    this.definition = definition;
    this.status = status;
  }

  LicenseDefinition getDefinition()
  {
    return definition;
  }

  int getStatus()
  {
    return status;
  }
}
