package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.NntpSampler;

import java.rmi.RemoteException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * A NntpSamplerUIBean is a UIBean which handles a single NNTP sampler. It is a simple
 * extension of SamplerUIBean which provides nntp-specific configuration properties,
 * and overrides several of its parent methods to mate it into the framework.
 *
 */
public class NntpSamplerUIBean extends SamplerUIBean {

  // Instance variables
  protected String groups[];

  /**
   * The default constructor calls the super class default constructor, then sets default values
   * for most properties.
   */
  public NntpSamplerUIBean() {
    super();
    setDescription("NNTP Sampler");
    setPort("119");
    setSamplerType("NNTP");
  }


  /**
   * Sets the names of the newsgroups to check for reachability. This property is set as a comma-
   * delimited string, which is broken into a string array.
   *
   * @param groups The newsgroup names, as a comma-delimited string
   */
  public void setGroups(String groups) {
    if (groups == null || groups.equals("")) {
      this.groups = null;
    }
    else {
      StringTokenizer tokens = new StringTokenizer(groups, ",");
      int numTokens = tokens.countTokens();
      if (numTokens > 0) {
        this.groups = new String[numTokens];
        int i = 0;
        while (tokens.hasMoreTokens()) {
          this.groups[i++] = tokens.nextToken();
        }
      }
      else {
        this.groups = null;
      }
    }
  }


  /**
   * Gets the names of the newsgroups to check for reachability, or null if none are set.
   *
   * @return The array of newsgroup names, or null if none are set
   */
  public String[] getGroupsArray() {
    return (currentSampler == null) ? groups : ((NntpSampler)currentSampler).getGroups();
  }


  public String getDefaultGroup() {
    // Suggest a default newsgroup only when no existing sampler is being edited
    return (currentSampler == null) ? "news.announce.newusers" : "";
  }


  /**
   * Validates the sampler options for internal consistency. Must have a non-null, non-empty
   * newsgroup list.
   *
   * @exception UIBeanException Thrown if sampler config is invalid
   */
  public void validateProperties() throws UIBeanException {

    // Validate the superclass properties
    super .validateProperties();

    // Validate that groups were specified
    if (groups == null) {
      throw new UIBeanException(ConfigResult.FAILURE, "Must specify at least one newsgroup");
    }
  }


  /**
   * Takes a sampler object and sets its configuration according to the values in the UIBean.
   *
   * @param nsp The NntpSampler to be configured
   */
  public void configureSampler(NntpSampler nsp) throws UIBeanException {

    // Set common sampler items
    super .configureSampler(nsp);

    // Add each group from the UIBean to the sampler
    if (groups != null) {
      for (int i = 0; i < groups.length; i++) {
        nsp.addGroup(groups[i]);
      }
    }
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
      NntpSampler sampler = new NntpSampler();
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
      NntpSamplerUIBean test = new NntpSamplerUIBean();
      test.processRequest(null);
    }
    catch (Exception e) {
      System.out.println("Exception caught: " + e);
    }
  }
}
