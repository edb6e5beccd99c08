package com.evnolia.osis.ism.sampler;

/**
 * One operation that an LdapSampler performs in each sample.
 */
public class LdapOperation implements java.io.Serializable {

	public static final String SEARCH = "search";

	private String type;
	private String filter;
	private String[] attributes;
	private boolean namesOnly;

	public LdapOperation(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @return the attributes to return, null for all
	 */
	public String[] getAttributes() {
		return attributes;
	}

	public void setAttributes(String[] attributes) {
		this.attributes = attributes;
	}

	public void setNamesOnly(boolean namesOnly) {
		this.namesOnly = namesOnly;
	}

	public boolean useNamesOnly() {
		return namesOnly;
	}
}
