package com.amazon.weblab.mobile.settings;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Runtime settings for the weblab client: cache time to live, retries, parallelism, cache policy,
 * endpoint, two init flags and the data directory. All settings can be changed after construction
 * through setters. The directory is checked against the file system each time it is set.
 */
final public class MobileWeblabRuntimeConfiguration implements IMobileWeblabRuntimeConfiguration{

	/** The default CLEAN_UP_AT_INIT */
	private static final boolean DEFAULT_CLEAN_UP_AT_INIT = false;

	/** The default cache policy*/
	private static final MobileWeblabCachePolicyType DEFAULT_CACHE_POLICY = MobileWeblabCachePolicyType.AUTO;

	/** The default endpoint*/
	private static final MobileWeblabServiceEndpoint DEFAULT_ENDPOINT = MobileWeblabServiceEndpoint.PROD;

	/** The default max Degree of parallelism*/
	private static final int DEFAULT_MAX_THREADS = 4;

	/** The default retries*/
	private static final int DEFAULT_RETRIES = 1;

	/** The default ttl*/
	private final static Interval DEFAULT_TTL = new Interval(1440L, TimeUnit.MINUTES);

	/** The default update_at_init*/
	private static final boolean DEFAULT_UPDATE_AT_INIT = true;
	
	/** The maximum number of retries accepted  */
	private static final int MAX_NUMBER_OF_RETRIES = 10;
	
	/** The maximum number of Threads accepted */
	private static final int MAX_NUMBER_OF_THREADS = 10;
	
	/** The directory. Never null or empty */
	private String mDirectory;
	
	/** The ttl cache interval. Never null*/
	private Interval mTtl;
	
	/** The number of retries. Never negative*/
	private int mRetries;
	
	/** The max degree of parallelism. It has to be bigger than 0, but smaller or equal than 10 */
	private int mMaxDegree;
	
	/** The endpoint of the weblab server */
	private MobileWeblabServiceEndpoint mEndpoint;

	/** The cache policy. By default it is AUTO */
	private MobileWeblabCachePolicyType mUpdatePolicy;

	/** The clean up at init enabled flag. By default it is false*/
	private boolean mCleanUpAtInit;
	
	/** The update at init enabled flag. By default it is true*/
	private boolean mUpdateAtInit;

	/**
	 * Creates a new mobile weblab runtime configuration object.
	 * 
	 * @param ttl the cache time to live to assign to the new object.
	 * @param retries the number of network retries to assign to the new object.
	 * @param maxDegree the maximum degree of parallelism to assign to the new object.
	 * @param updatePolicy the cache update policy to assign to the new object.
	 * @param endpoint the target mobile weblab web service endpoint to assign to the new object.
	 * @param cleanUpAtInit the clean up of files and directories at init enabled?.
	 * @param updateAtInit the update asynchronously at initialization enabled?.
	 * @param directory the directory to assign to the new object. Cannot be null or empty.
	 * @throws IllegalArgumentException if directory is null or empty, doesn't exist,
	 * is not a directory or is not readable and writable.
	 */
	private MobileWeblabRuntimeConfiguration(final Interval ttl, final int retries,
			final int maxDegree, final MobileWeblabCachePolicyType updatePolicy, final MobileWeblabServiceEndpoint endpoint, final boolean cleanUpAtInit,
			final boolean updateAtInit, final String directory)
			throws IllegalArgumentException {
		
		// These fields are assigned without the range and null checks the setters apply. This
		// constructor is private and only receives the defaults or the values of an existing
		// instance.
		this.mTtl = ttl;
		this.mRetries = retries;
		this.mMaxDegree = maxDegree;
		this.mUpdatePolicy = updatePolicy;
		this.mEndpoint = endpoint;
		this.mCleanUpAtInit = cleanUpAtInit;
		this.mUpdateAtInit = updateAtInit;
		// The directory is set last and checked on disk; if the check fails the constructor throws
		// and no object is returned.
		this.setDirectory(directory);
	}
	
	/**
	 * Creates a new mobile weblab configuration object based on the given one.
	 * 
	 * @param mobileWeblabRuntimeConfiguration the mobile weblab configuration to
	 * be copied. Cannot be null.
	 */
	public MobileWeblabRuntimeConfiguration(final MobileWeblabRuntimeConfiguration mobileWeblabRuntimeConfiguration) throws IllegalArgumentException{
		// The copy checks the directory again, so it throws IllegalArgumentException if the
		// directory was removed or lost read or write access since the source was built. The
		// Interval is the same instance as the source's.
		this(
				mobileWeblabRuntimeConfiguration.mTtl,
				mobileWeblabRuntimeConfiguration.mRetries,
				mobileWeblabRuntimeConfiguration.mMaxDegree, 
				mobileWeblabRuntimeConfiguration.mUpdatePolicy,
				mobileWeblabRuntimeConfiguration.mEndpoint,
				mobileWeblabRuntimeConfiguration.mCleanUpAtInit,
				mobileWeblabRuntimeConfiguration.mUpdateAtInit,
				mobileWeblabRuntimeConfiguration.mDirectory
			);
	}

	/**
	 * Creates a new mobile weblab runtime configuration object with the default
	 * values for the NON required arguments.
	 * <br> TTL = 1 day 
	 * <br> Retries = 1
	 * <br> MaxDegree = 4
	 * <br> CachePolicy = Auto
	 * <br> Endpoint = Production
	 * <br> CleanUpAtInit = false
	 * <br> UpdateAtInit = true
	 * <br>
	 * @param directory the directory to assign to the new object. Cannot be null or empty.
	 * @throws IllegalArgumentException if directory is null or empty.
	 */
	public MobileWeblabRuntimeConfiguration(final String directory) throws IllegalArgumentException{
		// DEFAULT_TTL is 1440 minutes, that is 24 hours.
		this(
				DEFAULT_TTL,
				DEFAULT_RETRIES,
				DEFAULT_MAX_THREADS, 
				DEFAULT_CACHE_POLICY, 
				DEFAULT_ENDPOINT,
				DEFAULT_CLEAN_UP_AT_INIT,
				DEFAULT_UPDATE_AT_INIT,
				directory
			);
	}

	/* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
	@Override
	final public boolean equals(final Object object) {
		if (object instanceof MobileWeblabRuntimeConfiguration) {
			final MobileWeblabRuntimeConfiguration other = (MobileWeblabRuntimeConfiguration) object;
					// The directory is compared as the string given, so "/data/wl" and "/data/wl/"
					// make two configurations unequal even though they name the same directory.
					return other.mDirectory.equals(this.mDirectory) && 
							other.mEndpoint.equals(this.mEndpoint) &&
							other.mMaxDegree == this.mMaxDegree && 
							other.mRetries == this.mRetries && 
							other.mTtl.equals(this.mTtl) && 
							other.mUpdatePolicy.equals(this.mUpdatePolicy) &&
							other.mCleanUpAtInit == this.mCleanUpAtInit &&
							other.mUpdateAtInit == this.mUpdateAtInit;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#getCachePolicy()
	 */
	@Override
	final public MobileWeblabCachePolicyType getCachePolicy() {
		return this.mUpdatePolicy;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#getDirectory()
	 */
	@Override
	final public String getDirectory() {
		return this.mDirectory;
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#getEndpoint()
	 */
	@Override
	final public MobileWeblabServiceEndpoint getEndpoint() {
		return this.mEndpoint;
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#getMaxDegreeOfParallelism()
	 */
	@Override
	final public int getMaxDegreeOfParallelism() {
		return this.mMaxDegree;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#getNetworkRetries()
	 */
	@Override
	final public int getNetworkRetries() {
		return this.mRetries;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#getTtl()
	 */
	@Override
	final public Interval getTtl() {
		return mTtl;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	final public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (mCleanUpAtInit ? 1231 : 1237);
		result = prime * result + ((mDirectory == null) ? 0 : mDirectory.hashCode());
		result = prime * result + ((mEndpoint == null) ? 0 : mEndpoint.hashCode());
		result = prime * result + mMaxDegree;
		result = prime * result + mRetries;
		result = prime * result + ((mTtl == null) ? 0 : mTtl.hashCode());
		result = prime * result + (mUpdateAtInit ? 1231 : 1237);
		result = prime * result + ((mUpdatePolicy == null) ? 0 : mUpdatePolicy.hashCode());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#isCleanUpAtInitEnabled()
	 */
	@Override
	final public boolean isCleanUpAtInitEnabled() {
		return this.mCleanUpAtInit;
	}

	/* (non-Javadoc)
	 * @see com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration#isUpdateAtInitEnabled()
	 */
	@Override
	final public boolean isUpdateAtInitEnabled() {
		return this.mUpdateAtInit;
	}

	/**
	 * Sets the cache policy to use at runtime.
	 * @see MobileWeblabCachePolicyType
	 * @param updatePolicy the cache policy to assign to the mobile weblab
	 * runtime configuration. Cannot be null.
	 * @throws IllegalArgumentException if updatePolicy is null.
	 */
	final public void setCachePolicy(final MobileWeblabCachePolicyType updatePolicy)
			throws IllegalArgumentException {
		if (updatePolicy == null) {
			throw new IllegalArgumentException("updatePolicy can't be null");
		}
		this.mUpdatePolicy = updatePolicy;
	}

	/**
	 * Enables or disables the clean up at initialization 
	 * @param cleanUpAtInit Enabled or disabled.
	 */
	final public void setCleanUpAtInitEnabled(final boolean cleanUpAtInit) {
		this.mCleanUpAtInit = cleanUpAtInit;
	}

	/**
	 * Sets the directory where all the library data will be stored.
	 * 
	 * @param directory. Cannot be null or empty.
	 * @throws IllegalArgumentException if the directory is null or empty. 
	 * @throws IllegalArgumentException if directory doesn't exist.
	 * @throws IllegalArgumentException if directory is not a directory.
	 * @throws IllegalArgumentException if the application cannot access 
	 * the directory with write nor read mode. 
	 */
	final public void setDirectory(final String directory) throws IllegalArgumentException{
		// Null is tested before isEmpty, so both give IllegalArgumentException rather than a
		// NullPointerException.
		if (directory == null || directory.isEmpty()) {
			throw new IllegalArgumentException("directory cannot be null or empty");
		}
		else {
			// A relative path is resolved against the process working directory when it is
			// checked, but the string is stored as given, not as an absolute path.
			final File fDirectory = new File(directory);
			// The checks run in order, so the message names the first failing condition. They
			// describe the directory only at the time of the call. On any failure the previous
			// directory stays in place.
			if(!fDirectory.exists()) {
				throw new IllegalArgumentException(directory + " doesn't exist");
			}
			else if(!fDirectory.isDirectory()) {
				throw new IllegalArgumentException(directory + " is not a directory");
			}
			else if(!fDirectory.canRead() || !fDirectory.canWrite()) {
				throw new IllegalArgumentException("Application needs read and write access to " + directory);
			}
			else {
				this.mDirectory = directory;
			}
		}
	}

	/**
	 * Sets the weblab server endpoint.
	 * 
	 * @see MobileWeblabServiceEndpoint
	 * @param endpoint is a Mobile Weblab Service Endpoint. Cannot be null.
	 * @throws IllegalArgumentException if the endpoint is null.
	 */
	final public void setEndpoint(final MobileWeblabServiceEndpoint endpoint) {
		if (endpoint == null) {
			throw new IllegalArgumentException("endpoint cannot be null.");
		}else {
			this.mEndpoint = endpoint;
		}
	}
	
	/**
	 * Sets the maximum degree of parallelism at runtime.
	 * 
	 * @param max the maximum degree of parallelism to assign to the mobile
	 * weblab runtime configuration. Cannot be less than 1 or 
	 * greater than 10.
	 */
	final public void setMaxDegreeOfParallelism(final int max) {
		// Accepted range is 1 to 10; the default is 4.
		if(max > MAX_NUMBER_OF_THREADS){
			throw new IllegalArgumentException("max degree can't be greater than "+MAX_NUMBER_OF_THREADS);
		}
		else if(max <= 0){
			throw new IllegalArgumentException("max must be greater than 0");
		}
		else {
			this.mMaxDegree = max;
		}
	}
	
	/**
	 * Sets the number of rest retries at runtime.
	 * 
	 * @param retries the number of network retries to assign to the mobile weblab
	 * runtime configuration. It must in the range [0,10]
	 * @throws IllegalArgumentException if the networkRetries is less than 0 
	 * or greater than 10. 
	 */
	final public void setNetworkRetries(final int retries)
			throws IllegalArgumentException {
		// Accepted range is 0 to 10 inclusive; the default is 1.
		if(retries < 0) {
			throw new IllegalArgumentException("networkRetries must be greater than or equal to 0");
		}
		else if(retries > MAX_NUMBER_OF_RETRIES){
			throw new IllegalArgumentException("networkRetries can't be greater than "+MAX_NUMBER_OF_RETRIES);
		}
		else {
			this.mRetries = retries;
		}
	}
	
	/**
	 * Sets the weblab cache time to live at runtime.
	 * 
	 * @param ttl the cache time to live interval to assign to the mobile weblab
	 * runtime configuration. Cannot be null.
	 * 
	 * @throws IllegalArgumentException if ttl is null.
	 */
	final public void setTtl(final Interval ttl) throws IllegalArgumentException {
		// Only null is rejected; the length of the interval is not checked.
		if (ttl == null) {
			throw new IllegalArgumentException("ttl can't be null");
		}
		this.mTtl = ttl;
	}

	/**
	 * Enables or disables the update at initialization 
	 * @param updateAtInit Enabled or disabled.
	 */
	final public void setUpdateAtInitEnabled(final boolean updateAtInit) {
		this.mUpdateAtInit = updateAtInit;
	}
}
