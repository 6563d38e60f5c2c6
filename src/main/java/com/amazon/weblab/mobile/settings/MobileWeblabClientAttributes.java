package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Identifies one client to the weblab service: app and OS name and version, a session identifier,
 * a domain, a weblab name to treatment key map and up to 5 extra client attributes. The
 * constructors validate the identity fields. After construction only the two maps and the platform
 * weblab count can change.
 */
final public class MobileWeblabClientAttributes implements IMobileWeblabClientAttributes {
	
	/** The maximum number of attributes allowed for a client */
	private final static int MAX_NUMBER_OF_ATTRIBUTES = 5;

	/** The maximum number of weblabs allowed for a user */
	public final static int  MAX_NUMBER_OF_WEBLABS = 3000;

	/** Validating regex for dot separated version numbers **/
	private final static Pattern VERSION_REGEX_PATTERN = Pattern.compile("^(\\d+\\.)*\\d+$");

	/** The application name. Never null or empty. */
	private String mAppName;

	/** The application version. Never null or empty. Must be in the form of w.x.y.z where w, x, y, and z are integers */
	private String mAppVersion;

	/** The client-side created unique identifier for the session. Never null or empty. */
	private String mIdentifier;

	/** The client operative system. Never null. */
	private MobileWeblabOS mOsName;

	/** The client operative system version. Never null. Must be in the form of x.y.z.t where x, y, z, and t are integers */
	private String mOsVersion;

	/** The number of platform weblabs that have been added. Never negative. */
	private int mPlatformWeblabsCount = 0;

	/** The list of weblab name, treatment key pairs known by the application. It could be empty */
	private final Map<String, String> mWeblabs = new ConcurrentHashMap<String, String>();

	/** The list of client attributes. It could be empty */
	private final Map<String, String> mClientAttr = new HashMap<String, String>();
	
	/** The weblab server domain to pull rules from */
	 private MobileWeblabDomain mWeblabDomain;

 	/**
	 * Creates a new mobile weblab client attributes object.
	 * 
	 * @param mobileWeblabClientAttributes the client attributes 
	 * to use as source of information of the new object. Cannot be null.
	 */
	public MobileWeblabClientAttributes(final MobileWeblabClientAttributes mobileWeblabClientAttributes)
			throws IllegalArgumentException {
		// Runs the full constructor so the copy gets the same identity fields and domain. The maps
		// are then filled into the copy's own map instances, so later additions to either object
		// are not seen by the other.
		this(
				mobileWeblabClientAttributes.mIdentifier,
				mobileWeblabClientAttributes.mAppName, 
				mobileWeblabClientAttributes.mAppVersion,
				mobileWeblabClientAttributes.mOsName, 
				mobileWeblabClientAttributes.mOsVersion,
				mobileWeblabClientAttributes.getDomain());
		// Entries are copied directly rather than through addWeblab, so the limit is not checked
		// again and platform weblabs are not counted twice.
		mWeblabs.putAll(mobileWeblabClientAttributes.mWeblabs);
		mClientAttr.putAll(mobileWeblabClientAttributes.mClientAttr);
		// The count is copied, not recomputed, so the copy's weblab limit matches the source's.
		mPlatformWeblabsCount = mobileWeblabClientAttributes.mPlatformWeblabsCount;
	}
 	
 	/**
	 * Creates a new mobile weblab client attributes object.
	 * 
	 * @param mobileWeblabClientAttributes the client attributes 
	 * to use as source of information of the new object. Cannot be null.
	 * @param platformWeblabs the list of weblabs coming from the platform.
	 * @throws TooManyRegisteredWeblabsException if resulting list of weblabs success the maximum number allowed (3000).
	 */
 	public MobileWeblabClientAttributes(final MobileWeblabClientAttributes mobileWeblabClientAttributes, PlatformWeblabs[] platformWeblabs) throws TooManyRegisteredWeblabsException {
 		this(mobileWeblabClientAttributes);
 		// A null array throws NullPointerException here. Each weblab goes through addWeblab. A
 		// name already present gets its treatment replaced by the platform default, and a new
 		// platform name raises the count so it does not use one of the 3000 ordinary slots.
 		for (PlatformWeblabs weblab : platformWeblabs){
 			addWeblab(weblab.getWeblabName(), weblab.getDefaultTreatment());
 		}
 	}

	/**
	 * Creates a new mobile weblab client attributes object.
	 * 
	 * @param identifier the identifier to assign to the new object. Cannot be null or empty.
	 * @param appName the active application name to assign to the new object. Cannot be null or empty.
	 * @param appVersion the active application version to assign to the new object. Cannot be null or empty.
	 * @param osName the active operative system name to assign to the new object. Cannot be null.
	 * @param osVersion the active operative system version to assign to the new object. Cannot be null or empty.
	 * @throws IllegalArgumentException if identifier or appName or appVersion or osName or osVersion are null or empty.
	 *  or if appVersion or osVersion don't follow a x.y.z pattern.
	 */
	public MobileWeblabClientAttributes(final String identifier,
			final String appName, final String appVersion,
			final MobileWeblabOS osName, final String osVersion)
			throws IllegalArgumentException {
		// With no domain given, the client registers against PROD.
		this(identifier, appName, appVersion, osName, osVersion, MobileWeblabDomain.PROD);
	}

	/**
	 * Creates a new mobile weblab client attributes object.
	 * 
	 * @param identifier the identifier to assign to the new object. Cannot be null or empty.
	 * @param appName the active application name to assign to the new object. Cannot be null or empty.
	 * @param appVersion the active application version to assign to the new object. Cannot be null or empty.
	 * @param osName the active operative system name to assign to the new object. Cannot be null.
	 * @param osVersion the active operative system version to assign to the new object. Cannot be null or empty.
	 * @param domain the domain to which we will register with.
	 * @throws IllegalArgumentException if identifier or appName or appVersion or osName or osVersion are null or empty.
	 *  or if appVersion or osVersion don't follow a x.y.z pattern.
	 */
	public MobileWeblabClientAttributes(final String identifier,
			final String appName, final String appVersion,
			final MobileWeblabOS osName, final String osVersion,
			final MobileWeblabDomain domain) throws IllegalArgumentException {
		// The setters run in this order, so when several arguments are invalid the exception names
		// the first failing one: appVersion, then appName, osName, osVersion and identifier.
		this.setApplicationVersion(appVersion);
		this.setApplicationName(appName);
		this.setOSName(osName);
		this.setOSVersion(osVersion);
		this.setIdentifier(identifier);
		 this.mWeblabDomain = domain;
	}

	/**
	 * Creates a new mobile weblab client attributes object.
	 * 
	 * @param identifier the identifier to assign to the new object. Cannot be null or empty.
	 * @param appName the active application name to assign to the new object. Cannot be null or empty.
	 * @param appVersion the active application version to assign to the new object. Cannot be null or empty.
	 * @param osName the active operative system name to assign to the new object. Cannot be null.
	 * @param osVersion the active operative system version to assign to the new object. Cannot be null or empty.
	 * @param clientAttributes the client attributes to assign to the new object. Cannot be null, can be empty.
	 *  The client attributes are not validated.
	 * @param domain The domain to which we will register the weblabs with.
	 * @param weblabs the weblabs to assign to the new object. Cannot be null, can be empty.
	 * @throws IllegalArgumentException if identifier or appName or appVersion or osName or osVersion are null or empty.
	 *  or if appVersion or osVersion don't follow a x.y.z pattern.
	 * @throws TooManyRegisteredWeblabsException if the list of weblabs success the maximum number allowed (3000). 
	 * @throws IllegalArgumentException if a weblab name is null or empty.
	 * @throws IllegalArgumentException if a treatment key is null or empty.
	 */
	public MobileWeblabClientAttributes(final String identifier,
			final String appName, final String appVersion,
			final MobileWeblabOS osName, final String osVersion,
			final Map<String, String> clientAttributes,
			final MobileWeblabDomain domain, final Map<String, String> weblabs) throws IllegalArgumentException, TooManyRegisteredWeblabsException {
		this(identifier, appName, appVersion, osName, osVersion, domain);
		// Client attributes are copied as a block, skipping the checks and the limit of 5 in
		// addClientAttribute.
		mClientAttr.putAll(clientAttributes);
		// Weblabs go through addWeblab one by one so the name and treatment checks, the platform
		// count and the limit apply. If any of them throws, the constructor throws and no object
		// is returned.
		for (Map.Entry<String, String> entry : weblabs.entrySet()) {
			this.addWeblab(entry.getKey(), entry.getValue());
		}
	}

	/**
     * Checks if the received weblab is a platform weblabs.
     * 
     * @return true if the received weblab is a platform weblabs, false otherwise.
     */
	private boolean isPlatformWeblab(final String weblabName) {
		boolean isPlatformWeblab = false;
		// Exact, case-sensitive match against every PlatformWeblabs constant; addWeblab has
		// already rejected null names.
		for (PlatformWeblabs weblab : PlatformWeblabs.values()) {
			if (weblab.getWeblabName().equals(weblabName)) {
				isPlatformWeblab = true;
				break;
			}
		}
		return isPlatformWeblab;
	}

	/**
	 * Sets the application name
	 * 
	 * @param appName cannot be null or empty
	 */
	private void setApplicationName(final String appName) {
		if(appName == null) {
			throw new IllegalArgumentException("appName cannot be null");
		}
		else if(appName.isEmpty()) {
			throw new IllegalArgumentException("appName cannot be empty");
		}
		this.mAppName = appName;
	}

	/**
	 * Sets the application version. Application version must be in the form of w.x.y.z,
	 * where w, x, y, and z are numbers
	 * 
	 * @param appVersion cannot be null or empty
	 */
	private void setApplicationVersion(final String appVersion) {
		if(appVersion == null) {
			throw new IllegalArgumentException("appVersion cannot be null");
		}
		else if(appVersion.isEmpty()) {
			throw new IllegalArgumentException("appVersion cannot be empty");
		}
		else if(!validateVersion(appVersion)) {
			// The pattern takes one or more digit groups joined by single dots. So "7", "1.0" and
			// "1.2.3.4.5" pass, while "1.", ".1", "1..2" and "v1.0" fail.
			throw new IllegalArgumentException("appVersion must be in the form of w.x.y.z");
		}
		this.mAppVersion = appVersion;
	}

	/**
	 * Sets the identifier
	 * 
	 * @param identifier cannot be null or empty
	 */
	private void setIdentifier(final String identifier) {
		if(identifier == null) {
			throw new IllegalArgumentException("identifier cannot be null");
		}
		else if(identifier.isEmpty()) {
			throw new IllegalArgumentException("identifier cannot be empty");
		}
		this.mIdentifier = identifier;
	}

	/**
	 * Sets the operative system name
	 * 
	 * @param osName cannot be null
	 */
	private void setOSName(final MobileWeblabOS osName) {
		if(osName == null) {
			throw new IllegalArgumentException("osName cannot be null");
		}
		this.mOsName = osName;
	}

	/**
	 * Sets the operative system version. Operative system version must be in the form
	 * of w.x.y.z, where w, x, y, and z are numbers
	 * 
	 * @param osVersion cannot be null or empty
	 */
	private void setOSVersion(final String osVersion) {
		if(osVersion == null) {
			throw new IllegalArgumentException("osVersion cannot be null");
		}
		else if(osVersion.isEmpty()) {
			throw new IllegalArgumentException("osVersion cannot be empty");
		}
		else if(!validateVersion(osVersion)) {
			throw new IllegalArgumentException("osVersion must be in the form of w.x.y.z");
		}
		this.mOsVersion = osVersion;
	}

	/**
	 * Validates the version of an Application or of an Operative system.
	 * 
	 * @param version the string version to be validated. Cannot be null or empty.
	 * @return true is the version is valid. false otherwise.
	 */
	private boolean validateVersion(final String version) {
		// matches() tests the whole string, and \d here matches only the ASCII digits 0 to 9.
		return VERSION_REGEX_PATTERN.matcher(version).matches();
	}
	

	/**
	 * Adds a client attribute. At most 5 client attributes can be added.
	 * 
	 * @param name the attribute name. Cannot be null, empty or already present.
	 * @param value the attribute value. Cannot be null or empty.
	 * @throws IllegalArgumentException if name or value are invalid.
	 * @throws IllegalStateException if the maximum number of client attributes has been reached.
	 */
	final public void addClientAttribute(final String name, final String value)	throws IllegalArgumentException {

		// Null is checked before isEmpty so a null name fails with IllegalArgumentException rather
		// than NullPointerException. Unlike addWeblab, an existing name is rejected rather than
		// replaced.
		if(name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}
		else if(name.isEmpty()) {
			throw new IllegalArgumentException("name cannot be empty");
		}
		else if(mClientAttr.containsKey(name)) {
			throw new IllegalArgumentException("name already exists");
		}
		else if(value == null) {
			throw new IllegalArgumentException("value cannot be null");
		}
		else if(value.isEmpty()) {
			throw new IllegalArgumentException("value cannot be empty");
		}
		else if(mClientAttr.size() >= MAX_NUMBER_OF_ATTRIBUTES) {
			// The cap is checked last, so on a full map a duplicate or empty argument still
			// reports IllegalArgumentException. Through this method the size stops at exactly 5.
			throw new IllegalStateException("Maximum numbers of client attributes have been reached. No aditional attributes can be added");
		}
		mClientAttr.put(name, value);
	}

	/* (non-Javadoc)
     * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#addWeblab(java.lang.String,
     * java.lang.String)
     */
    @Override
    final public void addWeblab(final String weblabName, final String treatmentKey) {
        if (weblabName == null) {
            throw new IllegalArgumentException("name cannot be null");
        } else if (weblabName.isEmpty()) {
            throw new IllegalArgumentException("name cannot be empty");
        } else if (treatmentKey == null) {
            throw new IllegalArgumentException("value cannot be null");
        } else if (treatmentKey.isEmpty()) {
            throw new IllegalArgumentException("value cannot be empty");
        } else if (mWeblabs.containsKey(weblabName)) {
			// Replacing the treatment of a known weblab leaves the size unchanged, so it never
			// counts against the limit and succeeds even when the map is full.
			mWeblabs.put(weblabName, treatmentKey);
		} else {
			// The platform count, the size check and the put run under the object's lock, so two
			// threads adding new names cannot both pass the check on the same free slot.
			synchronized (this) {
				if (mWeblabs.containsKey(weblabName)) {
					mWeblabs.put(weblabName, treatmentKey);
					return;
				}
				// If is a platform weblab then we increment the counter
				if (isPlatformWeblab(weblabName)) {
					// The count rises before the size check, so a new platform weblab raises the
					// limit to cover itself. For example, with 3000 ordinary weblabs stored,
					// adding one platform weblab makes the count 1 and the limit 3001; 3000 >=
					// 3001 is false, so it is stored.
					mPlatformWeblabsCount++;
				}
				// If we have reached the maximum number of weblabs allowed
				// we throw an exception
				if (mWeblabs.size() >= (mPlatformWeblabsCount + MAX_NUMBER_OF_WEBLABS)) {
					throw new TooManyRegisteredWeblabsException(
							"Maximum number of weblabs has been reached at "
									+ MAX_NUMBER_OF_WEBLABS
									+ ". No aditional weblabs can be added");
				}
				// finally we add the new weblab
				mWeblabs.put(weblabName, treatmentKey);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	final public boolean equals(final Object object) {
		if (object instanceof MobileWeblabClientAttributes) {
			final MobileWeblabClientAttributes other = (MobileWeblabClientAttributes) object;
			// Every field takes part, including the platform count, so two objects with the same
			// weblabs but a different count are unequal. Maps compare by entries, whatever their
			// class. The domain is compared by reference.
			return other.mAppName.equals(this.mAppName) &&
					other.mAppVersion.equals(this.mAppVersion) &&
					other.mClientAttr.equals(this.mClientAttr) &&
					other.mIdentifier.equals(this.mIdentifier) &&
					other.mOsName.equals(this.mOsName) && 
					other.mOsVersion.equals(this.mOsVersion) && 
					other.mWeblabs.equals(this.mWeblabs) &&
					other.mPlatformWeblabsCount == this.mPlatformWeblabsCount &&
					other.mWeblabDomain == this.mWeblabDomain;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getApplicationName()
	 */
	@Override
	final public String getApplicationName() {
		return this.mAppName;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getApplicationVersion()
	 */
	@Override
	final public String getApplicationVersion() {
		return this.mAppVersion;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getClientAttributes()
	 */
	@Override
	final public Map<String, String> getClientAttributes() {
		// A read-only view, not a copy: attributes added later show through it, and callers cannot
		// change the map through it.
		return Collections.unmodifiableMap(this.mClientAttr);
	}

	/**
	 * Get the weblab server domain
	 * @return The weblab server domain
	 */
	@Override
	final public MobileWeblabDomain getDomain() {
		return this.mWeblabDomain;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getIdentifier()
	 */
	@Override
	final public String getIdentifier() {
		return this.mIdentifier;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getOSName()
	 */
	@Override
	final public MobileWeblabOS getOSName() {
		return this.mOsName;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getOSVersion()
	 */
	@Override
	final public String getOSVersion() {
		return this.mOsVersion;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes#getWeblabs()
	 */
	@Override
	final public Map<String, String> getWeblabs() {
		// A read-only view of the concurrent map. Iterating it while another thread adds weblabs
		// does not throw ConcurrentModificationException, and entries added during the iteration
		// may or may not appear.
		return Collections.unmodifiableMap(mWeblabs);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	final public int hashCode() {
		// Uses the same fields as equals so equal objects hash equally. The result depends on both
		// maps and the count, so it changes whenever a weblab or attribute is added. An instance
		// must not be changed while it is a key in a hash-based collection.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mAppName == null) ? 0 : mAppName.hashCode());
		result = prime * result
				+ ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
		result = prime * result
				+ ((mClientAttr == null) ? 0 : mClientAttr.hashCode());
		result = prime * result
				+ ((mIdentifier == null) ? 0 : mIdentifier.hashCode());
		result = prime * result
				+ ((mOsName == null) ? 0 : mOsName.hashCode());
		result = prime * result
				+ ((mOsVersion == null) ? 0 : mOsVersion.hashCode());
		result = prime * result
				+ ((mWeblabs == null) ? 0 : mWeblabs.hashCode());
		result = prime * result + mPlatformWeblabsCount;
		result = prime * result + mWeblabDomain.hashCode();
		return result;
	}
}
