package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.SamplerType;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A SamplerTypeUIBean is a UIBean which handles a single sampler type. The
 * UIBean has methods which allow one sampler at a time to be set, via the
 * type property. Property setting or getter methods then operate on that sampler
 * type object, or on the default properties if none is set.
 *
 */
public class SamplerTypeUIBean extends UIBean {

  // Constants for the various submitAction values
  protected static final String addSamplerType = "addSamplerType";
  protected static final String modifySamplerType = "modifySamplerType";
  protected static final String deleteSamplerType = "deleteSamplerType";
  protected static final String reorderSamplerTypes = "reorderSamplerTypes";
  protected static final String restoreDefaults = "restoreDefaults";

  // Instance variables
  protected String type = "";
  protected String reportLabel = "";
  protected String samplerClass = "";
  protected String configClass = "";
  protected String uiBeanClass = "";
  protected String manageJSP = "";
  protected String createHelpURL = "";
  protected String modifyHelpURL = "";
  protected boolean enabled = true;
  protected String typeOrder = "";
  protected String successStr = "";

  // Instance reference to the sampler type object being edited and displayed
  SamplerType currentSamplerType;

  /**
   * Sets the sampler type which this object will configure. If not set, the object
   * configures default values which will be inserted into the HTML form.
   *
   * @param type The name of the sampler type to configure
   */
  public void setType(String type) {
    this.type = type;

    // Try to find the sampler type -- lookup errors are ignored
    try {
      if (type != null && !type.equals("")) {
        currentSamplerType = getSamplerType(this.type);
      }
    }
    catch (RemoteException re) {   // catch but do nothing
    }
  }


  /**
   * Sets the descriptive label used for reports.
   *
   * @param label The desired report label
   */
  public void setReportLabel(String label) {
    this.reportLabel = label;
  }


  /**
   * Sets the name of the sampler class for this sampler type.
   *
   * @param samplerClass The fully-qualified name of the sampler class
   */
  public void setSamplerClass(String samplerClass) {
    this.samplerClass = samplerClass;
  }

  /**
   * Sets the name of the sampler configuration class for this sampler type.
   *
   * @param configClass The fully-qualified name of the sampler configuration class
   */
  public void setConfigClass(String configClass) {
    this.configClass = configClass;
  }


  /**
   * Sets the name of the UIBean class for this sampler type.
   *
   * @param uiBeanClass The fully-qualified name of the UIBean class
   */
  public void setUIBeanClass(String uiBeanClass) {
    this.uiBeanClass = uiBeanClass;
  }


  /**
   * Sets the URL of the manage JSP page for this sampler type.
   *
   * @param manageJSP The URL of the manage JSP page
   */
  public void setManageJSP(String manageJSP) {
    this.manageJSP = manageJSP;
  }


  /**
   * Sets the URL of the help file for the Create page.
   *
   * @param createHelpURL The URL of the Create help file
   */
  public void setCreateHelpURL(String createHelpURL) {
    this.createHelpURL = createHelpURL;
  }


  /**
   * Sets the URL of the help file for the Modify page.
   *
   * @param modifyHelpURL The URL of the Modify help file
   */
  public void setModifyHelpURL(String modifyHelpURL) {
    this.modifyHelpURL = modifyHelpURL;
  }


  /**
   * Sets whether this sampler type is enabled.
   *
   * @param enabled True if the sampler type is enabled, false otherwise
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }


  /**
   * Sets the type order property, which is used during reordering of sampler types.
   * The type order property is a sequence of sampler type names, delimited by commas.
   *
   * @param order The desired order of sampler types.
   */
  public void setTypeOrder(String order) {
    this.typeOrder = order;
  }


  /**
   * Gets the type property.
   *
   * @return The name of the sampler type being configured
   */
  public String getType() {
    return type;
  }


  /**
   * Gets the report label value, which is the user-visible string
   * describing the sampler in reports.
   *
   * @return The report label
   */
  public String getReportLabel() {
    return (currentSamplerType == null) ? reportLabel : currentSamplerType.getReportLabel();
  }


  /**
   * Gets the sampler class.
   *
   * @return The sampler class
   */
  public String getSamplerClass() {
    return (currentSamplerType == null) ? samplerClass : currentSamplerType.getSamplerClass();
  }


  /**
   * Gets the sampler configuration class.
   *
   * @return The sampler configuration class
   */
  public String getConfigClass() {
    return (currentSamplerType == null) ? configClass : currentSamplerType.getConfigClass();
  }


  /**
   * Gets the UIBean class.
   *
   * @return The UIBean class
   */
  public String getUIBeanClass() {
    return (currentSamplerType == null) ? uiBeanClass : currentSamplerType.getUIBeanClass();
  }


  /**
   * Gets the manage JSP page URL.
   *
   * @return The URL of the manage JSP page for this type
   */
  public String getManageJSP() {
    return (currentSamplerType == null) ? manageJSP : currentSamplerType.getManageJSP();
  }


  /**
   * Gets the URL of the help file for the Create page.
   *
   * @return The URL of the Create help file
   */
  public String getCreateHelpURL() {
    return (currentSamplerType == null) ? createHelpURL : currentSamplerType.getCreateHelpURL();
  }


  /**
   * Gets the URL of the help file for the Modify page.
   *
   * @return The URL of the Modify help file
   */
  public String getModifyHelpURL() {
    return (currentSamplerType == null) ? modifyHelpURL : currentSamplerType.getModifyHelpURL();
  }


  /**
   * Gets whether this sampler type is enabled.
   *
   * @return True if enabled, false if not
   */
  public boolean getEnabled() {
    return (currentSamplerType == null) ? enabled : currentSamplerType.getEnabled();
  }


  /**
   * Gets the current sampler type object being manipulated.
   */
  public SamplerType getCurrentSamplerType() {
    return currentSamplerType;
  }


  /**
   * Validates the UIBean's internal properties for the requested submitAction.
   */
  public void validateProperties() throws UIBeanException {

    // Validate superclass properties
    super .validateProperties();

    // Validate that the submitAction property is one of the legal values
    if (!(submitAction.equals(addSamplerType) ||
      submitAction.equals(modifySamplerType) ||
      submitAction.equals(deleteSamplerType) ||
      submitAction.equals(reorderSamplerTypes) ||
      submitAction.equals(restoreDefaults))) {
      throw new UIBeanException(ConfigResult.NONE, "submitAction property not set to valid value");
    }

    // The type attr must be set for all but add and reorder
    if ((submitAction.equals(modifySamplerType) ||
      submitAction.equals(deleteSamplerType) ||
      submitAction.equals(restoreDefaults)) &&
      (type == null || type.equals(""))) {
      throw new UIBeanException(ConfigResult.FAILURE, "The type property must be set");
    }

    // If add, the sampler type must not already exist
    if (submitAction.equals(addSamplerType) && currentSamplerType != null) {
      throw new UIBeanException(ConfigResult.FAILURE,
        "A sampler type with the specified name already exists");
    }

    // Things to check for add or modify
    if (submitAction.equals(addSamplerType) || submitAction.equals(modifySamplerType)) {
      if (samplerClass == null || samplerClass.equals("")) {
        throw new UIBeanException(ConfigResult.FAILURE,
          "A sampler class must be specified");
      }
      if (configClass == null || configClass.equals("")) {
        throw new UIBeanException(ConfigResult.FAILURE,
          "A configuration class must be specified");
      }
    }

    // If reorder, then a type order string must be specified
    if (submitAction.equals(reorderSamplerTypes) &&
      (typeOrder == null || typeOrder.equals(""))) {
      throw new UIBeanException(ConfigResult.FAILURE,
        "Type order information must be specified");
    }
  }


  /**
   * Configures the currentSamplerType to have the current property values.
   */
  public void configureSamplerType() throws UIBeanException {

    if (submitAction.equals(addSamplerType) || submitAction.equals(modifySamplerType)) {
      SamplerType sType = new SamplerType();

      // Set the simple string properties directly
      sType.setType(type);
      sType.setReportLabel(reportLabel);
      sType.setSamplerClass(samplerClass);
      sType.setConfigClass(configClass);
      sType.setUIBeanClass(uiBeanClass);
      sType.setManageJSP(manageJSP);
      sType.setCreateHelpURL(createHelpURL);
      sType.setModifyHelpURL(modifyHelpURL);
      sType.setEnabled(enabled);

      // Set the current sampler type
      currentSamplerType = sType;
    }
  }


  /**
   * Reorders the samplers based on the typeOrder property. Builds a vector
   * of samplertype objects based on the type names provided, and makes a
   * call to reorder them.
   */
  public void reorderTypes() throws RemoteException {
    Vector stVector = new Vector();
    Vector typeNames = new Vector();
    StringTokenizer tokens = new StringTokenizer(typeOrder, ",");
    while (tokens.hasMoreTokens()) {
      String typeName = tokens.nextToken();
      SamplerType sType = getSamplerType(typeName);
      if (sType == null) {
        throw new RemoteException("No sampler type named " + typeName +
          " was found, reordering failed");
      }
      if (typeNames.contains(typeName)) {
        throw new RemoteException("Sampler type " + typeName +
          " is named twice, reordering failed");
      }
      typeNames.addElement(typeName);
      stVector.addElement(sType);
    }

    // stVector should now hold the same number of sampler types as the DCS, so
    // just to be safe, check for this fact in order to avoid screwing up the
    // sampler type list
    SamplerType existingTypes[] = getSamplerTypes();
    if (existingTypes.length != stVector.size()) {
      throw new RemoteException("Sampler type list length mismatch, trying to reorder " +
        stVector.size() + " sampler types, but there should be " +
        existingTypes.length + " of them, reordering failed");
    }

    // setSamplerTypes() does the rest of the work
    setSamplerTypes(stVector);
  }


  /**
   * Applies changes to the sampler to the data collection server.
   */
  public void commitOperation() throws UIBeanException {

    successStr = null;

    // Branch depending on the submitAction value
    try {
      if (submitAction.equals(addSamplerType)) {
        addSamplerType(currentSamplerType);
        successStr = "Sampler type added successfully.";
      }
      else if (submitAction.equals(modifySamplerType)) {
        modifySamplerType(currentSamplerType);
        successStr = "Sampler type modified successfully.";
      }
      else if (submitAction.equals(deleteSamplerType)) {
        deleteSamplerType(type);
        successStr = "Sampler type deleted successfully.";
      }
      else if (submitAction.equals(reorderSamplerTypes)) {
        reorderTypes();
        successStr = "Sampler types reordered successfully.";
      }

      // First the defaults are restored, then the sampler type is read back
      else if (submitAction.equals(restoreDefaults)) {
        restoreSamplerTypeDefaults(type);
        currentSamplerType = getSamplerType(type);
        successStr = "Sampler defaults restored successfully.";
      }
    }

    // For a RemoteException, report the message of its detail field when there is one
    catch (RemoteException re) {
      String leadin = "The data collection server reported the following error: ";
      String msg = null;
      if (re.detail != null && re.detail.getMessage() != null) {
        msg = leadin + re.detail.getMessage();
      }
      else if (re.detail != null) {
        msg = leadin + re.detail.toString();
      }
      else {
        msg = leadin + re.toString();
      }
      throw new UIBeanException(ConfigResult.FAILURE, msg);
    }
    catch (Exception e) {
      throw new UIBeanException(ConfigResult.FAILURE,
        "Unexpected error: " + e.toString());
    }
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

    // Validate the configuration attributes against the rules
    try {
      validateProperties();
      configureSamplerType();
      commitOperation();
    }
    catch (UIBeanException ube) {
      return new ConfigResult(ube.getStatus(), ube.getMessage());
    }
    catch (Exception e) {
      return new ConfigResult(ConfigResult.FAILURE, "Unexpected error: " + e.getMessage());
    }
    return new ConfigResult(ConfigResult.SUCCESS, successStr);
  }


  /**
   * Used to test the stuff in this class.
   */
  public static void main(String argv[]) {
    try {
      UIBean test = new SamplerTypeUIBean();
      System.out.println("Connected to the DCS");

      System.out.println("Found the following sampler types:");
      SamplerType types[] = test.getSamplerTypes();
      for (int i = 0; i < types.length; i++) {
        System.out.println("  " + (i + 1) + ": " + types[i].getType());
      }
    }
    catch (Exception e) {
      System.out.println("Caught an exception: " + e);
    }
    System.out.println("Finished");
  }
}
