package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.PopSampler;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

public class PopSamplerUIBean extends SamplerUIBean {

  public int numMessages;

  /**
   * The default constructor calls the super class default constructor, then sets default values
   * for most properties.
   */
  public PopSamplerUIBean() {
    super();
    setNumMessages("1");
    setDescription("POP Sampler");
    setPort("110");
    setSamplerType("POP3");
  }

 /**
   * Sets the number of messages which must exist in the POP message store in order for the
   * sample to pass.
   *
   * @param numMessages The number of messages which must be present
   */
  public void setNumMessages(String numMessages) {
    try {
      this.numMessages = Integer.parseInt(numMessages);
    }
    catch (NumberFormatException nfe) {
      this.numMessages = 0;   // not a number: refused by validateProperties
    }
  }


  /**
   * Gets the number of messages which must exist in the POP message store in order for the
   * sample to pass.
   *
   * @return The number of messages which must be present, or empty string if negative
   */
  public String getNumMessages() {
    int val = (currentSampler == null) ? numMessages : ((PopSampler)currentSampler).getNumMessages();
    return (val >= 0) ? Integer.toString(val) : "";
  }


  /**
   * Validates the input properties or raises an exception indicating the specific validation
   * error.
   */
  public void validateProperties() throws UIBeanException {

    // Call the superclass to validate the base sampler properties
    super.validateProperties();

    // Validate the number of messages
    if (numMessages < 1) {
      throw new UIBeanException(ConfigResult.FAILURE, "Must set a valid number of messages");
    }

    // Validate the username
    if (userName == null || userName.equals("")) {
      throw new UIBeanException(ConfigResult.FAILURE, "Must set a valid username");
    }
  }


  /**
   * Takes a sampler object and sets its configuration according to the values in the UIBean.
   * For simple samplers, the default behavior should do since the sampler class itself has
   * knowledge of what to do. For complex samplers, this method should be overridden to do
   * anything complicated, such as create arrays.
   *
   * @param ps The PopSampler to be configured
   */
  public void configureSampler(PopSampler ps) throws UIBeanException {
    super.configureSampler(ps);
    ps.setNumMessages(numMessages);
  }


  /**
   * Applies changes to the sampler to the data collection server.
   */
  public void commitOperation() throws UIBeanException {
    super.commitOperation();
  }


  /**
   * Performs the business methods, such as setting data in an associated bean or returning
   * a result if an error is encountered. One-stop-shopping for processing a request made by
   * this UIBean.
   *
   * @param req The request being processed, needed by some UIBeans to get post parameters
   * such as the contents of select boxes
   */
  public ConfigResult processRequest(HttpServletRequest req) throws RemoteException {
    try {

      // Validate the configuration attributes against the rules
      validateProperties();

      // Configure the sampler object
      PopSampler sampler = new PopSampler();
      configureSampler(sampler);

      // Commit the sampler to the DCS
      commitOperation();
    }
    catch (UIBeanException ube) {
      return new ConfigResult(ube.getStatus(), ube.getMessage());
    }
    catch (Exception e) {
      return new ConfigResult(ConfigResult.FAILURE, "Unexpected error: " + e.getMessage());
    }
    return new ConfigResult(ConfigResult.SUCCESS, "", samplerName);
  }

  /**
   * Used to test the stuff in this class.
   */
  public static void main(String argv[]) {
    try {
      PopSamplerUIBean test = new PopSamplerUIBean();
      test.processRequest(null);
    }
    catch (Exception e) {
      System.out.println("Exception caught: " + e);
    }
  }
}
