/*
 * Holds one FTP step as three strings, a command, a directory and a filename, that can be
 * serialized and changed through setters; FtpSampler matches the command against these constants
 * with equals.
 */
package com.evnolia.osis.ism.sampler;

import java.io.Serializable;

/**
 * The FtpOperation class is used to hold information about
 *  an FTP operation.
 */

public class FtpOperation implements Serializable {

  public static String CD = "CD";
  public static String PWD = "PWD";
  public static String LS = "LS";
  public static String GET = "GET";
  /**
   * FtpSampler has no branch for SIZE, so it reports a SIZE step as an unknown command and stops
   * polling further steps.
   */
  public static String SIZE = "SIZE";  // Not used

  private String command;
  private String directory;
  private String filename;

  /**
   * No argument is checked here; FtpSampler.addOperation replaces a null directory or filename
   * with an empty string first.
   */
  public FtpOperation(String command, String directory, String filename) {
    this.command = command;
    this.directory = directory;
    this.filename = filename;
  }

  public String getCommand() {
    return command;
  }

  public String getDirectory() {
    return directory;
  }

  public String getFilename() {
    return filename;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

}
