package com.evnolia.osis.ism.dcs;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class AccessInfo {
	/** ID for access to agent. */
	public static final int AGENT = 0;
	/** ID for access to config manager. */
	public static final int CONFIG = 1;
	/** ID for access to monitor. */
	public static final int MONITOR = 2;
	/** Total number of remote types. */
	public static final int REMOTE_TYPES = 3;
	/** Description of each remote type. */
	private static final String[] REMOTE_NAME = { "Agent", "Config", "Monitor" };

	/** Registry port. */
	private int registryPort;
	/** Passwords required for remote types. */
	private String[] password;
	/** Hosts permitted remote access. */
	private Vector[] hostsAllowed;
	/** Hosts denied remote access. */
	private Vector[] hostsDenied;

	/**
	 * Create an access object with default values.
	 */
	public AccessInfo() {
		registryPort = 1098;
		password = new String[REMOTE_TYPES];
		hostsAllowed = new Vector[REMOTE_TYPES];
		hostsDenied = new Vector[REMOTE_TYPES];
		for (int i = 0; i < REMOTE_TYPES; i++) {
			hostsAllowed[i] = new Vector();
			hostsDenied[i] = new Vector();
		}
	}

	/**
	 * Return description of a remote type.
	 * @param remoteType ID for remote type
	 * @return descripton of remote type
	 */
	public static String description(int remoteType) {
		return REMOTE_NAME[remoteType];
	}

	/**
	 * Gets the registryPort attribute of the AccessInfo object.
	 * @return The registryPort value
	 */
	public int getRegistryPort() {
		return registryPort;
	}

	/**
	 * Sets the registryPort attribute of the AccessInfo object.
	 * @param registryPort The new registryPort value
	 */
	public void setRegistryPort(int registryPort) {
		this.registryPort = registryPort;
	}

	/**
	 * Return password for a remote type.
	 * @param remoteType ID for remote type
	 * @return password
	 */
	public String getPassword(int remoteType) {
		if (password[remoteType] == null) {
			return "";
		}
		return password[remoteType];
	}

	/**
	 * Set password for a remote type.
	 * @param remoteType ID for remote type
	 * @param password password
	 */
	public void setPassword(int remoteType, String password) {
		this.password[remoteType] = password;
	}

	/**
	 * Return hosts permitted remote access.
	 * @param remoteType ID for remote type
	 * @return list of hosts (null if there are none)
	 */
	public String[] getHostsAllowed(int remoteType) {
		int num = hostsAllowed[remoteType].size();
		if (num == 0) {
			return null;
		}
		String[] list = new String[num];
		for (int i = 0; i < num; i++) {
			list[i] = (String) hostsAllowed[remoteType].elementAt(i);
		}
		return list;
	}

	/**
	 * Return hosts denied remote access.
	 * @param remoteType ID for remote type
	 * @return list of hosts (null if there are none)
	 */
	public String[] getHostsDenied(int remoteType) {
		int num = hostsDenied[remoteType].size();
		if (num == 0) {
			return null;
		}
		String[] list = new String[num];
		for (int i = 0; i < num; i++) {
			list[i] = (String) hostsDenied[remoteType].elementAt(i);
		}
		return list;
	}

	/**
	 * Add a host to those allowed access.
	 * @param remoteType ID for remote type
	 * @param host hostname or IP address pattern
	 */
	public void addHostAllowed(int remoteType, String host) {
		hostsAllowed[remoteType].addElement(host);
	}

	/**
	 * Add a host to those denied access.
	 * @param remoteType ID for remote type
	 * @param host hostname or IP address pattern
	 */
	public void addHostDenied(int remoteType, String host) {
		hostsDenied[remoteType].addElement(host);
	}

	/**
	 * Remove host entries for all remote types.
	 */
	public void removeAllHostEntries() {
		for (int i = 0; i < REMOTE_TYPES; i++) {
			hostsAllowed[i].removeAllElements();
			hostsDenied[i].removeAllElements();
		}
	}

	/**
	 * Set host entries for a remote type.
	 * @param remoteType remote type
	 * @param allowed array of host patterns
	 * @param denied array of host patterns
	 */
	public void setHostEntries(int remoteType, String[] allowed, String[] denied) {
		hostsAllowed[remoteType].removeAllElements();
		hostsDenied[remoteType].removeAllElements();
		if (allowed != null) {
			for (int i = 0; i < allowed.length; i++) {
				addHostAllowed(remoteType, allowed[i]);
			}
		}
		if (denied != null) {
			for (int i = 0; i < denied.length; i++) {
				addHostDenied(remoteType, denied[i]);
			}
		}
	}

	/**
	 * Test if a hostname matches a hostname pattern.
	 * @param clientHostname hostname of client
	 * @param clientAddress IP address of client (can be dotted decimal or symbolic)
	 * @param pattern hostname pattern
	 * @return true if there is a match
	 */
	private boolean hostNamesMatch(String clientHostname, String clientAddress, String pattern) {
		while ((pattern != null) && (pattern.length() > 0) && (pattern.charAt(0) == '*')) {
			pattern = pattern.substring(1);
		}
		if (pattern == null || pattern.length() == 0) {
			return true;
		}
		if (clientHostname.equalsIgnoreCase(pattern) || clientAddress.equalsIgnoreCase(pattern)) {
			return true;
		}
		int clientHostnameLength = clientHostname.length();
		int patternLength = pattern.length();
		if (patternLength < clientHostnameLength) {
			int diff = clientHostnameLength - patternLength;
			if (clientHostname.regionMatches(true, diff, pattern, 0, patternLength)) {
				if ((clientHostname.charAt(diff) == '.') || (clientHostname.charAt(diff - 1) == '.')) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Return the hostname of a host if it resolves back to the host's address, otherwise its address.
	 * @param host client host
	 * @return hostname confirmed by forward lookup, or IP address
	 */
	private static String confirmedHostName(InetAddress host) {
		String name = host.getHostName();
		try {
			InetAddress[] forward = InetAddress.getAllByName(name);
			for (int i = 0; i < forward.length; i++) {
				if (forward[i].equals(host)) {
					return name;
				}
			}
		} catch (UnknownHostException e) {
			// Fall through to the address.
		}
		return host.getHostAddress();
	}

	/**
	 * Compare two passwords in time independent of where they differ.
	 * @param supplied password supplied by client
	 * @param expected configured password (not empty)
	 * @return true if they are equal
	 */
	private static boolean passwordsMatch(String supplied, String expected) {
		int diff = supplied.length() ^ expected.length();
		for (int i = 0; i < supplied.length(); i++) {
			diff |= supplied.charAt(i) ^ expected.charAt(i % expected.length());
		}
		return diff == 0;
	}

	/**
	 * Test if access by a client host and password is allowed for a particular type of remote access.
	 * @param remoteType remote type
	 * @param clientHostname hostname of client
	 * @param suppliedPassword password supplied by client
	 * @exception SecurityException disallow the access if access is denied for any reason
	 */
	public void accessAllowed(int remoteType, String clientHostname, String suppliedPassword)
			throws SecurityException {
		/* Check host. */
		if ((hostsAllowed[remoteType].size() != 0) || (hostsDenied[remoteType].size() != 0)) {
			InetAddress clientHost;
			InetAddress localHost;
			try {
				clientHost = InetAddress.getByName(clientHostname);
				localHost = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				throw new SecurityException("Access denied: client hostname unknown");
			}
			String hostname = confirmedHostName(clientHost);
			String address = clientHost.getHostAddress();
			if (!hostname.equalsIgnoreCase("localhost") && !hostname.equalsIgnoreCase(localHost.getHostName())) {
				// Client is not on same machine as server.
				for (int i = 0; i < hostsDenied[remoteType].size(); i++) {
					String pattern = (String) hostsDenied[remoteType].elementAt(i);
					if (hostNamesMatch(hostname, address, pattern)) {
						throw new SecurityException("Access denied: host " + hostname + " explicitly denied access");
					}
				}
				if (hostsAllowed[remoteType].size() != 0) {
					boolean foundMatch = false;
					for (int i = 0; i < hostsAllowed[remoteType].size(); i++) {
						String pattern = (String) hostsAllowed[remoteType].elementAt(i);
						if (hostNamesMatch(hostname, address, pattern)) {
							foundMatch = true;
							break;
						}
					}
					if (!foundMatch) {
						throw new SecurityException("Access denied: host " + hostname + " not in allowed host list");
					}
				}
			}
		}
		/* If access granted so far, check password. */
		if ((password[remoteType] != null) && !password[remoteType].equals("")) {
			if ((suppliedPassword == null) || !passwordsMatch(suppliedPassword, password[remoteType])) {
				throw new SecurityException("Access denied: wrong password supplied");
			}
		}
	}

	/**
	 * Display the access information.
	 */
	public void show() {
		System.out.println("\tregistry port = " + registryPort);
		for (int i = 0; i < REMOTE_TYPES; i++) {
			System.out.println("\t" + REMOTE_NAME[i] + " password = " + password[i]);
		}
		System.out.println("");
		for (int i = 0; i < REMOTE_TYPES; i++) {
			show(i);
		}
	}

	/**
	 * Display the access information for a remote type.
	 * @param remoteType remote type
	 */
	public void show(int remoteType) {
		int numAllowed = hostsAllowed[remoteType].size();
		int numDenied = hostsDenied[remoteType].size();
		if ((numAllowed == 0) && (numDenied == 0)) {
			System.out.println("\tAll " + REMOTE_NAME[remoteType] + " hosts allowed access");
		} else {
			if (!(numAllowed == 0)) {
				System.out.println("\t" + REMOTE_NAME[remoteType] + " hosts allowed access:");
				for (int i = 0; i < hostsAllowed[remoteType].size(); i++) {
					System.out.println("\t\t" + hostsAllowed[remoteType].elementAt(i));
				}
			}
			if (!(numDenied == 0)) {
				System.out.println("\t" + REMOTE_NAME[remoteType] + " hosts denied access:");
				for (int i = 0; i < hostsDenied[remoteType].size(); i++) {
					System.out.println("\t\t" + hostsDenied[remoteType].elementAt(i));
				}
			}
		}
	}
}
