/*
 * Serializable holder for one email address string.
 */
package com.evnolia.osis.ism.smtp;

import java.io.Serializable;

public class InternetAddress implements Serializable 
{
	private String email = null;	
	public InternetAddress(String email)
	{
		this.email = email;	
	}

	public String getEmail()
	{
		// Adds angle brackets unless the address already contains '<'; a null email throws here.
		if(email.indexOf("<") == -1)
		{
			return ("<" + email + ">");
		}
		return email;
	}
}
