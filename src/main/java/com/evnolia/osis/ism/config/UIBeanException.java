/*
 * Carries a ConfigResult status code with a message, from which processRequest builds its result.
 */
package com.evnolia.osis.ism.config;

public class UIBeanException extends java.lang.Exception
{

  private int status;

  public UIBeanException(int status, String message) {
    super(message);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

}
