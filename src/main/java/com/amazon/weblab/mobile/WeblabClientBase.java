/*
 * Keeps the treatments of a client's registered weblabs in a file-backed repository and brings
 * them in step with the treatment service for the current session, marketplace and customer.
 * Construction builds the executor, fair read-write lock, cache policy, repository and service
 * proxy, then seeds the repository from a backup or with defaults. Updates fetch assignments
 * through the proxy and store them with pushAll, which drops results whose session no longer
 * matches. Changing the session resets registered weblabs to defaults. Repository reads take the
 * read lock and writes the write lock; locked weblabs bypass the repository.
 */
package com.amazon.weblab.mobile;

import android.content.Context;
import android.util.Log;

import com.amazon.weblab.mobile.cache.CachePolicyFactory;
import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.cache.ICacheRefresher;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.repository.IRepository;
import com.amazon.weblab.mobile.repository.RepositoryFactory;
import com.amazon.weblab.mobile.repository.RepositoryType;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceProxyFactory;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base implementation of {@link IMobileWeblabClient}.
 */
class WeblabClientBase implements IMobileWeblabClient {

    /**
     * Registered weblab names mapped to versions; addWeblab can grow this at runtime, and
     * updateImpl watches its size.
     */
    IMobileWeblabClientAttributes mClientAttributes;
    protected ExecutorService mExecutor;
    /**
     * Fair lock guarding repository changes and session swaps; saves to disk take the read lock,
     * so they block writers but not readers.
     */
    ReentrantReadWriteLock mReadWriteLock;
    IRepository mRepository;
    SessionInfo mSessionInfo;
    /**
     * Changed in place by setDirectedId without taking the read-write lock.
     */
    CustomerInfo mCustomerInfo;
    private IServiceProxy mProxy;
    private IMobileWeblabRuntimeConfiguration mConfiguration;
    /**
     * Treatments of locked weblabs, read and written without the read-write lock; an entry here
     * takes precedence over the repository in getWeblab.
     */
    private ConcurrentHashMap<String, TreatmentAssignment> mLockedTreatments;
    /**
     * Last submitted update task; it is replaced only inside the synchronized updateAsync.
     */
    private volatile Future<Boolean> mUpdateTask;
    private final WeblabClientDefaultMetricPublisher mDefaultMetricPublisher;

    /**
     * directedId is the one argument that may be null or empty. initialize must run before
     * initializeData because it creates the repository that initializeData fills, and both must
     * run before updateAsync, which submits to the executor.
     */
    WeblabClientBase(IMobileWeblabClientAttributes clientAttr, IMobileWeblabRuntimeConfiguration config, String sessionId,
                     String marketplaceId, String directedId, Context context) {

        if (clientAttr == null) {
            throw new IllegalArgumentException("clientAttr can't be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("sessionId can't be null nor empty");
        }
        if (marketplaceId == null || marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("marketplaceId can't be null nor empty");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        mSessionInfo = new SessionInfo(sessionId, marketplaceId);
        mCustomerInfo = new CustomerInfo(directedId);
        mClientAttributes = clientAttr;
        mDefaultMetricPublisher = new WeblabClientDefaultMetricPublisher(mClientAttributes.getIdentifier(), mClientAttributes.getWeblabs().keySet());
        mConfiguration = config;
        ApplicationContextHolder.setApplicationContext(context);
        initialize();
        initializeData();
        if (config.isUpdateAtInitEnabled()) {
            updateAsync();
        }
    }

    /**
     * Construct a TreatmentAssignment for the given weblab. The default batch id will be used
     * to construct this TreatmentAssignment.
     *
     * @return default TreatmentAssignment for the given weblab
     */
    final TreatmentAssignment createDefaultTreatment(String weblab, String version) {
        // Both dates are the epoch (0 ms), the flag is false, and the last value is the creation
        // time in milliseconds.
        TreatmentAssignment defaultAssignment = new TreatmentAssignment(weblab, version, "com.amazon.weblab.mobile.version.Default",
                new Date(0L), new Date(0L),
                false, Calendar.getInstance().getTimeInMillis());
        // Created unlocked; lockWeblab sets the flag on its own copy instead.
        defaultAssignment.setLocked(false);
        return defaultAssignment;
    }

    /**
     * True when the given session differs from the current one, so false means the session is
     * unchanged.
     */
    private boolean hasSessionFlip(SessionInfo session) {
        return !mSessionInfo.equals(session);
    }

    /**
     * initialize the client, create Executor, repository, service proxy instances
     * based on the configuration passed by user.
     */
    private void initialize() {
        ICacheRefresher cacheListener = new CacheListener(this);
        mExecutor = new ExceptionLoggingThreadPoolExecutor(0, mConfiguration.getMaxDegreeOfParallelism(),
                5000L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), mClientAttributes.getIdentifier());
        mReadWriteLock = new ReentrantReadWriteLock(true);
        mLockedTreatments = new ConcurrentHashMap<String, TreatmentAssignment>();
        ICachePolicy cachePolicy = CachePolicyFactory.createCachePolicy(mConfiguration.getCachePolicy(), mConfiguration.getTtl());
        // The cache policy reports refresh requests to a CacheListener, which calls updateAsync,
        // so a refresh request starts a background update.
        cachePolicy.setListener(cacheListener);
        mRepository = RepositoryFactory.createRepository(RepositoryType.FILE, mConfiguration.getDirectory(),
                mClientAttributes.getIdentifier(), cachePolicy);
        // The proxy reports mismatched allocations to a ServiceListener, which feeds them back
        // through pushAll.
        mProxy = ServiceProxyFactory.create(new ServiceListener(this), mClientAttributes, mConfiguration);
    }

    private void initializeData() {
        // Takes no lock because it runs from the constructor. A restored backup is kept only when
        // its session equals the one given to the constructor. A different session, or a restore
        // that throws MobileWeblabException, falls through to default treatments.
        if (mRepository.hasBackup()) {
            try {
                // push in the backup data
                mRepository.restore();

                // check if we have a session flip
                if (hasSessionFlip(mRepository.getSessionInfo())) {
                    // push in the default assignments
                    refreshRepository(false, mConfiguration.isCleanUpAtInitEnabled());
                } else {
                    // push in the backup data
                    refreshRepository(true, mConfiguration.isCleanUpAtInitEnabled());
                }
                // push in data from restore successfully, exit
                return;
            } catch (MobileWeblabException e) {
                // issues with restore to push data
                // push the default assignments afterwards
            }
        }
        // There are no backup data or  initializing data from backup data results in errors
        refreshRepository(false, mConfiguration.isCleanUpAtInitEnabled());
    }

    /**
     * Stores the data fetched from the service to the in-memory repository and saves it,
     * unless the session has changed since the request was made.
     *
     * @param session           session/mkt info returned from the service
     * @param customer          customer info returned from the service
     * @param treatments        treatments fetched from the service
     * @throws MobileWeblabException
     */
    final void pushAll(SessionInfo session, CustomerInfo customer, Map<String, TreatmentAssignment> treatments) throws MobileWeblabException {
        // Holds true when the given session equals the current one; only then are treatments
        // stored and saved.
        boolean hasSessionFlipped;
        mReadWriteLock.writeLock().lock();
        try {
            // check session flipping
            hasSessionFlipped = !hasSessionFlip(session);
            if (hasSessionFlipped) {
                mRepository.pushAll(treatments, customer);
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        // The save runs after the write lock is released and under the read lock. Example: if
        // setSessionId swaps the session while a service call runs, the snapshot no longer
        // matches, and the response is dropped without being stored or saved.
        if(hasSessionFlipped) {
            // saving the in-memory data to backup file
            // lock the read lock so that nobody can write to the repository while saving it
            mReadWriteLock.readLock().lock();
            try {
                mRepository.save();
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }
    }

    /**
     * Create the supported weblabs from the client attributes with default treatment and
     * add these default treatments to the repository.
     * If keepExisting is true, then the existing weblabs map, if available, will
     * be used to initialize the in-memory map, otherwise the default treatment
     * is used.
     *
     * @param keepExisting if restore data from backup file
     * @param cleanUpRepository is clean up repository with default treatments
     */
    private void refreshRepository(boolean keepExisting, boolean cleanUpRepository) {
        // Called from the constructor through initializeData and from setSessionInfo under the
        // write lock. It takes no lock itself.
        Map<String, TreatmentAssignment> treatmentAssignmentMap = new HashMap<String, TreatmentAssignment>();
        for (Map.Entry<String, String> weblab : mClientAttributes.getWeblabs().entrySet()) {
            // check the weblab exists in the repository or not
            if (mRepository.containsValidatedWeblab(weblab.getKey()) && keepExisting) {
                TreatmentAssignment treatment = mRepository.getTreatmentAssignment(weblab.getKey());
                // A kept treatment gets its keep-in-cache time reset to now.
                treatment.setKeepInCacheDateInMillis(Calendar.getInstance().getTimeInMillis());
                treatmentAssignmentMap.put(weblab.getKey(), treatment);
            } else {
                // create the default treatments
                treatmentAssignmentMap.put(weblab.getKey(), createDefaultTreatment(weblab.getKey(), weblab.getValue()));
            }
        }
        // update the repository with the default treatments
        // with the clean up the cache
        if (cleanUpRepository) {
            // With cleanup, everything is cleared. Without cleanup and with keepExisting false,
            // existing entries are invalidated if the DWR cache flag is on, or cleared if it is
            // off. With keepExisting true and no cleanup, nothing is removed. Example: backup
            // holds validated A and unregistered C, and B is newly registered; the result is A
            // kept, B default, C left in place.
            mRepository.clear();
        } else if (!keepExisting) {
            // existing weblabs are either invalidated or cleared
            if(PlatformWeblabsGlobalState.isDWRCacheFixEnabled()){
                mRepository.invalidateAllWeblabs();
            } else {
                mRepository.clear();
            }
        }
        // update the session info
        mRepository.setSessionInfo(mSessionInfo);
        mRepository.setApplicationVersion(mClientAttributes.getApplicationVersion());
        mRepository.pushAll(treatmentAssignmentMap, mCustomerInfo);
    }

    /**
     * Removes nothing when the session snapshot no longer matches the current session; the caller
     * holds the write lock.
     */
    private void removeDeactivatedWeblabs(List<String> deactivatedWeblabs, SessionInfo sessionInfo) {
        boolean hasSessionFlipped  = !hasSessionFlip(sessionInfo);
        // if session has non mismatching session, remove weblabs
        // deactivated weblabs
        if(hasSessionFlipped) {
            for(String deactivatedWeblab: deactivatedWeblabs) {
                mRepository.removeWeblab(deactivatedWeblab);
            }
        }
    }

    private void setSessionInfo(SessionInfo sessionInfo) {
        // Swap and reset happen under one write lock, so no reader sees the new session with
        // treatments from the old one.
        mReadWriteLock.writeLock().lock();
        try {
            // An equal session is a no-op. A different one resets every registered weblab to its
            // default, and nothing here fetches new treatments.
            if (hasSessionFlip(sessionInfo)) {
                mSessionInfo = sessionInfo;
                refreshRepository(false, false);
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * A deactivated weblab that is registered gets a treatment built with its registered version
     * and is added to the given map, so it is stored like an assignment. An unregistered one is
     * returned for removal from the repository.
     */
    private List<String> translateExistingWeblabsOrAddToWeblabsToBeRemovedList(Map<String, TreatmentAssignment> updatedTreatmentAssignments, MobileWeblabGetTreatmentAssignmentResponse response) {
        List<String> weblabsToBeRemoved = new ArrayList<String>();
        for(Map.Entry<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> deactivatedTreatmentAssignment: response.getDeactivatedWeblabs().entrySet()){

            if(mClientAttributes.getWeblabs().containsKey(deactivatedTreatmentAssignment.getKey())){
                updatedTreatmentAssignments.put(deactivatedTreatmentAssignment.getKey(), deactivatedTreatmentAssignment.getValue().build(mClientAttributes.getWeblabs().get(deactivatedTreatmentAssignment.getKey())));
            }else{
                weblabsToBeRemoved.add(deactivatedTreatmentAssignment.getKey());
            }
        }
        return weblabsToBeRemoved;
    }

    /**
     * Fetches the treatments from the proxy and pushes the treatments to the repository.
     * The request is repeated while weblabs are added during it.
     * */
    final boolean updateImpl() throws MobileWeblabException {
        TestUtils.logIfUnderTest(String.format(Locale.US, "updateImpl:start - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ", getDirectedId(), getSession(), getMarketplace()));
        //first acquire the read lock to avoid any interruption while generating an update request
        SessionInfo sessionInfoSnapShot;
        CustomerInfo customerInfoSnapShot;
        // Only the session, and in DWR mode the repository's weblab names, are captured under the
        // read lock; the service calls below run with no lock held.
        mReadWriteLock.readLock().lock();
        sessionInfoSnapShot = mSessionInfo;

        Set<String> remainingWeblabs = null;
        boolean isDynamicWeblabsSupport = PlatformWeblabsGlobalState.isDWRCacheFixEnabled();

        if(isDynamicWeblabsSupport){
            // In DWR mode the first request also covers weblabs already in the repository,
            // including ones no longer registered, so the response can report them as deactivated.
            remainingWeblabs = mRepository.getWeblabNames();
        }

        mReadWriteLock.readLock().unlock();

        Set<String> weblabsfetchedOnce = new HashSet<String>();
        while(true){
            // Taken before the request; if addWeblab registers more weblabs meanwhile, the size
            // check below differs and the loop runs another pass.
            int sizeOfWeblabBeforeRequest = mClientAttributes.getWeblabs().size();
            // A fresh copy of the directed id on each pass, so an id set during an update is used
            // by the next request.
            customerInfoSnapShot = new CustomerInfo(mCustomerInfo.getDirectedId());
            if(isDynamicWeblabsSupport){
                remainingWeblabs.addAll(mClientAttributes.getWeblabs().keySet());
                // Skips names already requested in this call. Example: A, B and C are fetched
                // while D is added; the next pass requests only D.
                remainingWeblabs.removeAll(weblabsfetchedOnce);

                MobileWeblabGetTreatmentAssignmentResponse response = mProxy.getTreatmentAssignments(sessionInfoSnapShot, customerInfoSnapShot, remainingWeblabs);
                mReadWriteLock.writeLock().lock();
                try{
                    List<String> weblabsToBeremoved = translateExistingWeblabsOrAddToWeblabsToBeRemovedList(response.getTreatmentAssignments(), response);
                    removeDeactivatedWeblabs(weblabsToBeremoved, sessionInfoSnapShot);
                }finally {
                    mReadWriteLock.writeLock().unlock();
                }
                //lock the read-write lock in pushAll
                pushAll(sessionInfoSnapShot, customerInfoSnapShot, response.getTreatmentAssignments());
                weblabsfetchedOnce.addAll(remainingWeblabs);
                // After the first pass, the set starts empty and is filled only with newly
                // registered names.
                remainingWeblabs = new HashSet<String>();
            }else{
                // Without DWR support, every pass requests all registered weblabs again.
                MobileWeblabGetTreatmentAssignmentResponse treatments = mProxy.getTreatmentAssignments(sessionInfoSnapShot, customerInfoSnapShot, mClientAttributes.getWeblabs().keySet());
                //pushAll locks the readWriteLock for its execution
                pushAll(sessionInfoSnapShot, customerInfoSnapShot, treatments.getTreatmentAssignments());
            }
            // A MobileWeblabException from the proxy or pushAll ends the loop and propagates to
            // the caller.
            if(sizeOfWeblabBeforeRequest == mClientAttributes.getWeblabs().size()){
                break;
            }
        }
        TestUtils.logIfUnderTest("updateImpl:end");
        // return true after successfully updating the cache
        return true;
    }

    @Override
    public void addWeblab(String weblab, String version) {
        if(mConfiguration.isCleanUpAtInitEnabled()){
            Log.e("MobileWeblabAndroidClient", "Using addWeblab for weblab name " + weblab + " with cleanupAtInit set on true " +
                    "could result in many default treatments being thrown. Turn the cleanupAtInit off " +
                    "or add all the weblabs in MobileWeblabClientAttributes before constructing this object");
        }

        if (PlatformWeblabsGlobalState.isDWRMetricEnabled()) {
            MobileWeblabMetricTask.logMetric("DynamicWeblabAdded_" + weblab, mClientAttributes.getIdentifier());
        }

        // register the weblab and push a default treatment if the repository has no validated one
        mReadWriteLock.writeLock().lock();
        // Registered before the repository check; updateImpl reads the registered count without
        // the lock, so it can see the new weblab and run another pass.
        mClientAttributes.addWeblab(weblab, version);
        try {
            // A validated treatment already in the repository is kept; otherwise a default is
            // stored. Either way, its keep-in-cache time is refreshed.
            if (!mRepository.containsValidatedWeblab(weblab)) {
                mRepository.pushAll(Collections.singletonMap(weblab, createDefaultTreatment(weblab, version)), mCustomerInfo);
            }
            mRepository.updateKeepInCacheDateInMillis(weblab);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public Future<Boolean> cleanUpUnregisteredWeblabs() {
        // Runs on the same executor as background updates.
        return mExecutor.submit(new CleanUpUnregisteredWeblabsTask(this));
    }

    @Override
    public String getDirectedId() {
        return mCustomerInfo.getDirectedId();
    }

    @Override
    public IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        return mClientAttributes;
    }

    @Override
    public IMobileWeblabRuntimeConfiguration getIMobileWeblabRuntimeConfiguration() {
        return mConfiguration;
    }

    @Override
    public String getMarketplace() {
        return mSessionInfo.getMarketplaceId();
    }

    @Override
    public String getSession() {
        return mSessionInfo.getSessionId();
    }

    @Override
    public IMobileWeblab getWeblab(String weblab) {
        if (weblab == null) {
            throw new IllegalArgumentException("weblabName can't be null");
        }
        if (weblab.isEmpty()) {
            throw new IllegalArgumentException("weblabName can't be empty");
        }
        WeblabBase returnWeblab;
        // An unregistered name fails even if it is locked. A locked one is served from
        // mLockedTreatments without the read-write lock, and any other name is looked up in the
        // repository under the read lock.
        if (!mClientAttributes.getWeblabs().containsKey(weblab)) {
            String message = "No registered weblab for " + weblab;
            MobileWeblabMetricTask.logErrorAsync("WeblabClientBaseGetWeblabNotRegistered",
                    message, mClientAttributes.getIdentifier());
            throw new IllegalStateException(message);
        } else if (mLockedTreatments.containsKey(weblab)) {
            MobileWeblabMetricTask.logMetric("WeblabClientBaseGetWeblabLockedWeblab", mClientAttributes.getIdentifier());
            returnWeblab = new WeblabBase(mLockedTreatments.get(weblab), mSessionInfo, mCustomerInfo, mExecutor, mProxy, mClientAttributes.getIdentifier());
        } else {
            //lock the read lock to avoid querying weblab from repository
            // while the weblab is being updated.
            mReadWriteLock.readLock().lock();
            try {
                TreatmentAssignment treatment = mRepository.getTreatmentAssignment(weblab);
                returnWeblab = new WeblabBase(treatment,
                        mSessionInfo,
                        mCustomerInfo,
                        mExecutor,
                        mProxy,
                        mClientAttributes.getIdentifier());
                mDefaultMetricPublisher.checkAndPublishdDefaultWeblabRecorded(treatment);
                MobileWeblabMetricTask.incrementPeriodicMetric("WeblabClientBaseGetWeblabSuccess", mClientAttributes.getIdentifier(), 1.0);
            } catch (IllegalArgumentException ex) {
                MobileWeblabMetricTask.logErrorAsync("WeblabClientBaseGetWeblabFailure", ex.getMessage(), mClientAttributes.getIdentifier());
                throw ex;
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }
        return returnWeblab;
    }

    @Override
    public boolean isWeblabLocked(String weblab) {
        return mLockedTreatments.containsKey(weblab);
    }

    @Override
    public void lockWeblab(String weblab, String version) {
        if (weblab == null || weblab.isEmpty()) {
            throw new IllegalArgumentException("weblab can't be null nor empty");
        }
        if (!mClientAttributes.getWeblabs().containsKey(weblab)) {
            throw new java.lang.IllegalStateException("given weblab is not registered");
        }

        // The locked treatment is a default with the given version, and locking again replaces it.
        // The repository is untouched, so after unlockWeblab, getWeblab returns the stored
        // treatment again.
        TreatmentAssignment defaultAssignment = createDefaultTreatment(weblab, version);
        defaultAssignment.setLocked(true);
        mLockedTreatments.put(defaultAssignment.getWeblabName(), defaultAssignment);
    }

    @Override
    public void setDirectedId(String directedId) {
        // Unlike a session or marketplace change, this leaves the stored treatments as they are.
        mCustomerInfo.setDirectedId(directedId);
    }

    @Override
    public void setMarketplaceId(String marketplace) {
        // Each session setter keeps the other half of the current session and goes through
        // setSessionInfo, so passing the current value changes nothing.
        setSessionInfo(new SessionInfo(mSessionInfo.getSessionId(), marketplace));
    }

    @Override
    public void setSessionAndMarketplaceId(String sessionId, String marketplace) {
        setSessionInfo(new SessionInfo(sessionId, marketplace));
    }

    @Override
    public void setSessionId(String sessionId) {
        setSessionInfo(new SessionInfo(sessionId, mSessionInfo.getMarketplaceId()));
    }

    @Override
    public void unlockWeblab(String weblab) {
        if (weblab == null || weblab.isEmpty()) {
            throw new java.lang.IllegalArgumentException("weblabName can't be null nor empty");
        }
        // Unlocking a weblab that is not locked does nothing.
        if (mLockedTreatments.containsKey(weblab)) {
            mLockedTreatments.remove(weblab);
        }
    }

    @Override
    public boolean update() throws MobileWeblabException {
        // Runs on the calling thread and skips updateAsync's single-task check, so it can overlap
        // a background update.
        return updateImpl();
    }

    /**
     * Synchronized so that no second UpdateTask is submitted while one is in flight.
     */
    @Override
    public synchronized Future<Boolean> updateAsync() {
        // While the previous task is still running, callers get that same Future and no second
        // update is queued.
        if (mUpdateTask == null || mUpdateTask.isDone()) {
            TestUtils.logIfUnderTest(String.format(Locale.US, "updateAsync:enqueued - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ", getDirectedId(), getSession(), getMarketplace()));
            mUpdateTask = mExecutor.submit(new UpdateTask(this));
        } else {
            TestUtils.logIfUnderTest(String.format(Locale.US, "updateAsync:already in flight - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ", getDirectedId(), getSession(), getMarketplace()));
        }
        return mUpdateTask;
    }
}
