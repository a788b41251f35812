package com.lanretro.slic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

/**
 *
 * The {@code FileUtil} type contains static methods for file operations.
 * 
 */
class FileUtil {
  private static int maxAttempts = 127;

  private static String lineSeparator;

  private static final String[] strings;
  static {
    int firstInterval = 3;
    int secondInterval = 19;
    String encrypted = ""; //$NON-NLS-1$
    int max = encrypted.length();
    int end = firstInterval;
    String[] data = new String[26];
    int i=-1;
    int k=0;
    int j=-1;
    if (0 == max) java.util.Arrays.fill(data, ""); else { // no masked data: every entry stays blank
    String substring = encrypted.substring(++i, i + end);
    for(;;) {
      char[] charArray = substring.toCharArray();
      char[] chars = charArray;
      int len = chars.length;
      int count = 0;
      do {
        char current = chars[count];
        switch (count%7) {
        case 0: current ^= 14; break;
        case 1: current ^= 109; break;
        case 2: current ^= 97; break;
        case 3: current ^= 84; break;
        case 4: current ^= 61; break;
        case 5: current ^= 122; break;
        default:current ^= 21; break; }
        chars[count] = current; } while (len > ++count);
      data[k++] = new String(chars).intern();
      if ( (i+=end) < max) {
        end = encrypted.charAt(i); }
      else if (j == 0) {
        break; }
      else {
        // first table exhausted, continue with the second one
        end = secondInterval;
        encrypted = ""; //$NON-NLS-1$
        max = encrypted.length();
        i=-1;
        j=0; }
      substring = encrypted.substring(++i, i + end); } }
    strings = data;
    maxAttempts = 127;
    lineSeparator = System.getProperty(strings[9]); //$NON-NLS-1$
  }
  private static String sourceClass() {
    return FileUtil.strings[18];
  }
  /**
   * Appends text to a file.
   * 
   * @param file    -- File receiving {@code text} to be appended
   * @param text    -- text to be appended
   * @param logger  -- Facility for logging warnings and errors, may be {@code null}
   * 
   * @throws IOException with details of the offense
   * @throws IllegalArgumentException if {@code file} is {@code null}
   */
 static final void writeFile(File file, String text, FileLogger logger) throws IOException {
    if (null == file) {
      if (null != logger) logger.logp(Level.SEVERE, sourceClass(), strings[15], strings[22]);
      throw new IllegalArgumentException(strings[14]); }
    FileWriter writer = new FileWriter(file, true);
    try {
      writer.write(text, 0, text.length());
    } finally {
      writer.close(); } }
  /**
   * Gets contents of a file, with each line followed by the value of a system property.
   *
   * @param file    -- File from which text is to be obtained
   * @param logger  -- Facility for logging warnings and errors, may be {@code null} 
   *
   * @throws SlicException if the file could not be found
   * @throws IllegalArgumentException if {@code file} is {@code null}
   * @return              -- text as a single string; a read failure returns the text read so far
   */
 static final String readFile(File file, FileLogger logger) throws SlicException {
    if (null == file) {
      if (null != logger) logger.logp(Level.SEVERE, sourceClass(), strings[11], strings[19]);
      throw new IllegalArgumentException(strings[5]); }
    String text = ""; //$NON-NLS-1$
    try {
      BufferedReader inputFile = new BufferedReader(new FileReader(file));
      boolean readAll = false;
      try {
        String line;
        while (null != (line = inputFile.readLine())) {
          text += line + System.getProperty(FileUtil.strings[10]); }
        readAll = true; }
      catch (IOException ex) {
        if (null != logger) logger.logp(Level.WARNING, sourceClass(), FileUtil.strings[16], FileUtil.strings[4] + file.getAbsolutePath() + lineSeparator + lineSeparator + FileUtil.strings[1] + lineSeparator + text ); }
      finally {
        try {
          inputFile.close(); }
        catch (IOException ex2) {
          // a complete read and an interrupted one report a failed close differently
          if (null != logger) {
            if (readAll) logger.logp(Level.WARNING, sourceClass(), FileUtil.strings[12], FileUtil.strings[2] + file.getAbsolutePath() );
            else logger.logp(Level.WARNING, sourceClass(), FileUtil.strings[7], FileUtil.strings[8] + file.getAbsolutePath() ); } } } }
    catch (FileNotFoundException ex3) {
      if (null != logger) logger.logp(Level.WARNING, sourceClass(), FileUtil.strings[7], FileUtil.strings[13] + file.getAbsolutePath()); 
      throw new SlicException(SlicException.SLICSTATUS_FILEREADERR, (FileUtil.strings[3] + file.getAbsolutePath() + FileUtil.strings[21])); }
    return text; }
  /**
   * Tries to create a temporary file name in the directory referenced by {@code aDirectory}.
   * 
   * @param aDirectory -- a {@code File} containing a handle to the base directory in which the
   * temporary file will be created, which must be a directory and be writable
   * @param logger    -- Facility for logging warnings and errors, may be {@code null} 
   *
   * @throws IllegalArgumentException if {@code aDirectory} is {@code null}
   * @throws IllegalArgumentException if {@code aDirectory} isn't a writable directory
   * 
   * @return {@code File} referencing a file not already there, or {@code null} if none was found
   *          after {@code maxAttempts} consecutive tries
   */
 static final File createTempFile(File aDirectory, FileLogger logger) {
    if (null == aDirectory) {
      if (null != logger) logger.logp(Level.SEVERE, sourceClass(), strings[23], strings[6]);
      throw new IllegalArgumentException(strings[20]); }
    if (! (aDirectory.isDirectory() && aDirectory.canWrite()) ) {
      if (null != logger)
        logger.logp(Level.SEVERE, sourceClass(), strings[24], aDirectory.getAbsolutePath() + strings[25]);
      throw new IllegalArgumentException(aDirectory.getAbsolutePath() + strings[17]); }
    String base = aDirectory.getAbsolutePath();
    File answer = null;
    for (int i=0; i<maxAttempts; i++) {
      String timeHex = Long.toHexString(System.currentTimeMillis());
      while (timeHex.length() < 8) timeHex = "" + timeHex; //$NON-NLS-1$
      String attemptHex = Integer.toHexString(i);
      while (attemptHex.length() < 2) attemptHex = "" + attemptHex; //$NON-NLS-1$
      answer = new File(base + File.separator + strings[0] + timeHex.substring(timeHex.length()-8) + attemptHex.substring(attemptHex.length() - 2) + SlicFormats.licenseFileSuffix);
      if (!answer.exists()) break; else
        answer = null; } 
    return answer; }}
