/*
 * Form bean that updates the server's web access rules. Its setters turn form fields into host
 * arrays and a deny-first flag. processRequest validates, then commitOperation sends these values
 * to the server when submitAction is "updateWebAccess". Failures become UIBeanException and then a
 * ConfigResult.
 */
package com.evnolia.osis.ism.config;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

public class WebAccessUIBean extends UIBean {
   
  protected final static String updateWebAccess = "updateWebAccess";

  protected String[] hostsAllowed = null;
  protected String[] hostsDenied = null;
  protected boolean denyFirst = false;

  /**
   * Blank input stores null, not an empty array.
   */
  public void setHostsAllowed(String str) {
    hostsAllowed = makeHostArray(str);
  }

  public void setHostsDenied(String str) {
    hostsDenied = makeHostArray(str);
  }

  /**
   * Only the exact string "true" sets the flag; null, "TRUE" or any other value gives false.
   */
  public void setDenyFirst(String str) {
    denyFirst = false;
    if (str != null  &&  str.equals("true")) {
      denyFirst = true;
    }
  }

  public WebAccessUIBean() {
    super();
  }

  public void validateProperties()
    throws UIBeanException {
    super.validateProperties();
  }

  public void commitOperation()
    throws UIBeanException {

    String message = null;

    try {
      // Any other submitAction value does nothing here and still ends in SUCCESS.
      if (submitAction.equals(updateWebAccess)) {
        cfg.updateWebAccess(denyFirst,hostsAllowed,hostsDenied);
      }
    } catch (RemoteException ex) {
      String userMessage = "The data collection server reported the following error: ";
      // Prefers the message of the nested exception in detail, which carries the server-side
      // error, then its toString, then the wrapper's own text.
      if (ex.detail != null  &&  ex.detail.getMessage() != null) {
        message = userMessage + ex.detail.getMessage();
      } else if (ex.detail != null) {
        message = userMessage + ex.detail.toString();
      } else {
        message = userMessage + ex.toString();
      }
      throw new UIBeanException(ConfigResult.FAILURE, message);  // calling program will handle this
    } catch (Exception ex) {
      message = "Unexpected error: " + ex.toString();
      throw new UIBeanException(ConfigResult.FAILURE, message);  // calling program will handle this
    }
  }


  public ConfigResult processRequest(HttpServletRequest request)
    throws RemoteException {
    try {
      validateProperties();
      // The order matters: commitOperation dereferences submitAction and cfg, which
      // validateProperties has already checked for null.
      commitOperation();
    } catch (UIBeanException exc) {
      return new ConfigResult(exc.getStatus(), exc.getMessage());
    } catch (Exception exc) {
      return new ConfigResult(ConfigResult.FAILURE, "Unexpected error: " + exc.getMessage());
    }

    return new ConfigResult(ConfigResult.SUCCESS, "");
  }

  public static void main(String[] args) {
    try {
      // Get the RMI handle to the DataCollectionServer and then get a ConfigAPI from it.
      new WebAccessUIBean();
      System.out.println("Connected to the DCS");
    } catch (Exception e) {
      // We got an exception on the RPC of some sort
      System.out.println("Caught an exception: " + e);
    }
    System.out.println("Finished");
  }

}
