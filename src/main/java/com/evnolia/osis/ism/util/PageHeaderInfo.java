package com.evnolia.osis.ism.util;

import java.util.Vector;

/**
 * Describes the info to be displayed in the page header.  This does NOT
 * find the pages, store it in a session, etc.  It is up to the user to do
 * that.
 */
public class PageHeaderInfo {
    // Vector of arrays of two strings.  The first string is the label,
    // the second is what you will be directed to when the
    // user clicks on the label.
    private Vector navlinks = new Vector();
    private String optionalText = null;
    private String helpURL = null;
    private String pageTitle = null;
    private boolean showNavigation = true;

    /**
     * Add a link to its navigation link tree
     * @param label What the link will look like to a user.
     * @param url Where the user will go when he/she clicks on the label.
     */
    public void addNavigationLink(String label, String url) {
        String[] links = new String[2];
        links[0] = label;
        links[1] = url;
        this.navlinks.addElement(links);
    }

    /**
     * Set whether we should show the navigation info on this page.
     */
    public void setShowNavigation(boolean shouldShow) {
        this.showNavigation = shouldShow;
    }

    /**
     * Get whether we should show the navigation info on this page.
     */
    public boolean getShowNavigation() {
        return this.showNavigation;
    }

    /**
     * Set the page title (should also be the same as the <title> HTML tag.
     */
    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

    /**
     * Get the page title (should also be the same as the <title> HTML tag.
     */
    public String getPageTitle() {
        return this.pageTitle;
    }

    /**
     * Get the number of navigation links (to the page)
     * @return The number of times you can call getNavigationLinkLabel().
     */
    public int getNavigationLinkSize() {
        return this.navlinks.size();
    }

    /**
     * Get the label assigned to the navigation link.
     */
    public String getNavigationLinkLabel(int linkNumber) {
        String [] links = (String [])this.navlinks.elementAt(linkNumber);
        return links[0];
    }

    /**
     * Get the URL indicated by the navigation link.
     */
    public String getNavigationLinkURL(int linkNumber) {
        String [] links = (String [])this.navlinks.elementAt(linkNumber);
        return links[1];
    }

    /**
     * Sets the URL to point to help data
     */
    public void setHelpURL(String helpURL) {
        this.helpURL = helpURL;
    }

    /**
     * Get the URL that points to help data
     */
    public String getHelpURL() {
        return this.helpURL;
    }

    /**
     * Set the optional text.
     */
    public void setOptionalText(String text) {
        this.optionalText = text;
    }

    /**
     * Get the optional text set by the user.
     */
    public String getOptionalText() {
        return this.optionalText;
    }
}
