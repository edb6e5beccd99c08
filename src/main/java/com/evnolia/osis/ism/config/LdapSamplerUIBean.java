package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.LdapOperation;
import com.evnolia.osis.ism.sampler.LdapSampler;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * A LdapSamplerUIBean is a UIBean which handles a single LDAP sampler. It is a simple
 * extension of SamplerUIBean which provides ldap-specific configuration properties,
 * and overrides several of its parent methods to mate it into the framework.
 *
 */
public class LdapSamplerUIBean extends SamplerUIBean {

  // Instance variables
  protected String baseDN;
  protected String filter;
  protected String bindDN;
  protected String bindPW;

  /**
   * The default constructor calls the super class default constructor, then sets default values
   * for most properties.
   */
  public LdapSamplerUIBean() {
    super();
    setBaseDN("");
    setFilter("object=*");
    setBindDN("");
    setBindPW( "");
    setDescription("LDAP Sampler");
    setPort("389");
    setSamplerType("LDAP");
  }


  /**
   * Sets the base DN which is searched by the LDAP search operation.
   *
   * @param baseDN The base DN to use with the LDAP search
   */
  public void setBaseDN(String baseDN) {
    this.baseDN = baseDN;
  }


  /**
   * Sets the search filter which the LDAP search operation should use when searching the LDAP
   * directory.
   *
   * @param filter The search filter to use with the LDAP search
   */
  public void setFilter(String filter) {
    this.filter = filter;
  }


  /**
   * Sets the DN to use to bind to the LDAP directory.
   *
   * @param bindDN The bind DN to use with the LDAP search
   */
  public void setBindDN(String bindDN) {
    this.bindDN = bindDN;
  }


  /**
   * Sets the password to use to bind to the LDAP directory.
   *
   * @param bindPW The bind password to use with the LDAP search
   */
  public void setBindPW( String bindPW) {
    this.bindPW = bindPW;
  }


  /**
   * Gets the base DN which is searched by the LDAP search operation.
   *
   * @return The base DN to use with the LDAP search
   */
  public String getBaseDN() {
    return (currentSampler == null) ? baseDN : ((LdapSampler)currentSampler).getBaseDN();
  }


  /**
   * Gets the search filter which the LDAP search operation should use when searching the LDAP
   * directory, or the empty string if it is not set.
   *
   * @return The search filter to use with the LDAP search
   */
  public String getFilter() {
    // If we are not operating on an existing sampler, use the value set from the UI.
    if (currentSampler == null) {
      return filter;
    }
    else {
      LdapOperation ops[] = ((LdapSampler)currentSampler).getOperations();
      return (ops == null) ? "" : ops[0].getFilter();
    }
  }


  /**
   * Gets the DN which the LDAP bind operation should use when binding to the LDAP
   * directory.
   *
   * @return The bind DN to use with the LDAP bind
   */
  public String getBindDN() {
    return (currentSampler == null) ? bindDN : ((LdapSampler)currentSampler).getBindDN();
  }


  /**
   * Gets the Password which the LDAP bind operation should use when binding to the LDAP
   * directory.
   *
   * @return The bind Password to use with the LDAP bind
   */
  public String getBindPW() {
    return (currentSampler == null) ? bindPW : ((LdapSampler)currentSampler).getBindPW();
  }


  /**
   * Validates the properties in the UIBean.
   *
   * <br>For the Ldap sampler, an ldap search filter must be present in order for a sampler to
   * be valid.
   *
   * @exception UIBeanException Thrown if validation fails
   */
  public void validateProperties() throws UIBeanException {

    // Validate the superclass properties
    super.validateProperties();

    // Validate that a search filter is set
    if ((filter == null) || (filter.equals(""))) {
      throw new UIBeanException(ConfigResult.FAILURE, "Must specify a valid LDAP search filter");
    }
  }


  /**
   * Takes a sampler object and sets its configuration according to the values in the UIBean.
   *
   * @param ls The LdapSampler to be configured
   */
  public void configureSampler(LdapSampler ls) throws UIBeanException {
    super.configureSampler(ls);
    ls.setBaseDN(baseDN);
    ls.addSearchOperation(filter);
    ls.setBindDN(bindDN);
    ls.setBindPW(bindPW);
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
      LdapSampler sampler = new LdapSampler();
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
      LdapSamplerUIBean test = new LdapSamplerUIBean();
      test.processRequest(null);
    }
    catch (Exception e) {
      System.out.println("Exception caught: " + e);
    }
  }
}
