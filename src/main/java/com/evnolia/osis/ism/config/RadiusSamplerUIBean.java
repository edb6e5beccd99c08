package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.RadiusSampler;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * A RadiusSamplerUIBean is a UIBean which handles a single RADIUS sampler. It is a simple
 * extension of SamplerUIBean which provides RADIUS-specific configuration properties,
 * and overrides several of its parent methods to mate it into the framework.
 *
 */
public class RadiusSamplerUIBean extends SamplerUIBean {

  // Instance variables
  protected String secret = "";
  protected int authLoops = 1;

  /**
   * The default constructor calls the super class default constructor, then sets default values
   * for most properties.
   */
  public RadiusSamplerUIBean() {
    super();
    setSecret("");
    setAuthLoops("1");
    setDescription("RADIUS Sampler");
    setPort("1812");
    setSamplerType("RADIUS");
  }


  /**
   * Sets the secret to attempt to authenticate against the RADIUS server with.
   *
   * @param secret The RADIUS server secret
   */
  public void setSecret(String secret) {
    this.secret = secret;
  }


  /**
   * Sets the number of times to attempt to reach the RADIUS server before declaring failure.
   *
   * @param loops The number of authentication attempts to make
   */
  public void setAuthLoops(String loops) {
    try {
      authLoops = Integer.parseInt(loops);
    }
    catch (NumberFormatException nfe) {
      authLoops = 1;
    }
  }


  /**
   * Gets the secret to attempt to authenticate against the RADIUS server with.
   *
   * @return The RADIUS server secret
   */
  public String getSecret() {
    return (currentSampler == null) ? secret : ((RadiusSampler)currentSampler).getSecret();
  }


  /**
   * Gets the number of times to attempt to reach the RADIUS server before declaring failure.
   *
   * @return The number of authentication attempts to make
   */
  public String getAuthLoops() {
    return Integer.toString((currentSampler == null) ? authLoops :
      ((RadiusSampler)currentSampler).getAuthLoops());
  }


  /**
   * Validates the radius sampler properties.
   *
   * <br>A radius sampler must have a non-null secret, and the number of auth loops must be
   * greater than zero.
   *
   * @exception UIBeanException Thrown if properties are invalid
   */
  public void validateProperties() throws UIBeanException {

    // Validate the superclass properties
    super.validateProperties();

    // Validate that the secret was specified
    if (secret == null || secret.equals("")) {
      throw new UIBeanException(ConfigResult.FAILURE, "Must specify a non-null secret");
    }

    // Validate that the auth loops value is valid
    if (authLoops < 1) {
      throw new UIBeanException(ConfigResult.FAILURE, "Must set a valid number of retries");
    }
  }


  /**
   * Takes a sampler object and sets its configuration according to the values in the UIBean.
   *
   * @param rs The RadiusSampler to be configured
   */
  public void configureSampler(RadiusSampler rs) throws UIBeanException {
    super.configureSampler(rs);
    rs.setSecret(secret);
    rs.setAuthLoops(authLoops);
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
      RadiusSampler sampler = new RadiusSampler();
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
      RadiusSamplerUIBean test = new RadiusSamplerUIBean();
      test.processRequest(null);
    }
    catch (Exception e) {
      System.out.println("Exception caught: " + e);
    }
  }
}
