package com.lanretro.slic;

import java.io.File;
import java.io.FileFilter;

/**
 *
 * The {@code SuffixFileFilter} is a {@code FileFilter} accepting files whose
 * names end with {@link SlicFormats#licenseFileSuffix}.
 * 
 */
class SuffixFileFilter implements FileFilter {
  private SuffixFileFilter () { }
  
  private static SuffixFileFilter instance = null;
  static SuffixFileFilter getInstance() {
    if (null == instance)
      instance = new SuffixFileFilter();
    
    return instance;
  }

  /**
   * Returns <code>true</code> if and only if <code>file</code>'s name ends with the suffix
   *
   * @param file     file to be tested                  
   * 
   * @return         true iff the file name ends with the {@link SlicFormats#licenseFileSuffix} value
   */
  @Override
  public boolean accept(File file) {
    return file.getName().endsWith(SlicFormats.licenseFileSuffix);
  }
}
