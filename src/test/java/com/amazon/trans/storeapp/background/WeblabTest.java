/*
 * Covers weblab treatments end to end. After sign-in WeblabManager fetches treatments from the
 * test server and caches them in a file. StoreAppSDKLauncherActivity then routes an Earnings
 * request to EarningsHomeActivity under T1 and to EarningsActivity under the default C. Routing
 * under T1 records a trigger on the server. Two more tests drive library parts directly. One
 * checks when each cache policy asks to refresh a stored assignment. The other checks how the rate
 * limiter in front of the service proxy backs off, using a counting fake proxy and Robolectric's
 * shadow clock.
 */
package com.amazon.trans.storeapp.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.StoreAppSDKLauncherActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsHomeActivity;
import com.amazon.trans.storeapp.server.ServerState;
import com.amazon.trans.storeapp.weblabs.Weblab;
import com.amazon.trans.storeapp.weblabs.WeblabManager;
import com.amazon.trans.storeapp.weblabs.WeblabTreatmentOverride;
import com.amazon.weblab.mobile.cache.CachePolicyFactory;
import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.cache.ICacheRefresher;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;
import com.amazon.weblab.mobile.service.ratelimiter.ServiceProxyGetAssignmentRateLimiter;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabCachePolicyType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Weblab treatments fetched from the weblab service after sign-in, cached and acted on. */
@RunWith(RobolectricTestRunner.class)
public class WeblabTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        StartApp.deviceInIndia();
    }

    @Test
    public void treatmentAllocatedToTheCustomerOpensHistoricalEarnings() throws Exception {
        // Sign-in starts the fetch in the background, so the test polls until the cached treatment
        // for the historical-payments weblab becomes T1.
        StartApp.signIn(StartApp.launch(), "gupta@kirana.in", "secret");
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "T1".equals(WeblabManager.getTreatment(Weblab.IHS_HISTORICAL_PAYMENTS));
            }
        });
        // The assignments are stored in a file named after the client, inside an app-private
        // directory with the same name and a weblab_ prefix.
        assertTrue(new File(StoreApp.getContext().getDir("weblab_STOREAPP_WEBLAB_PROD", 0), "STOREAPP_WEBLAB_PROD")
                .length() > 0);

        // Routing under T1 also records a trigger, which reaches the server in the background,
        // hence the second wait.
        assertEquals(EarningsHomeActivity.class.getName(), openEarnings().getComponent().getClassName());
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.state().weblabTriggers().isEmpty();
            }
        });
        ServerState.WeblabTrigger trigger = server.state().weblabTriggers().get(0);
        assertEquals("gupta@kirana.in", trigger.login);
        // The trigger carries the server-side weblab name, not the app's enum constant.
        assertEquals("IHS_HISTORICAL_PAYMENTS_183269", trigger.weblab);
        assertEquals("T1", trigger.treatment);
    }

    @Test
    public void unreachableServiceLeavesTheDefaultTreatmentAndALockedOverrideWins() throws Exception {
        // Points the prod endpoint at localhost port 1, where no weblab service answers, so the
        // fetch gets no treatments.
        System.setProperty("weblab.endpoint.prod", "https://localhost:1/weblab");
        StartApp.signIn(StartApp.launch(), "gupta@kirana.in", "secret");
        // With no answer the treatment stays at the default C, and Earnings opens the older
        // screen.
        assertEquals("C", WeblabManager.getTreatment(Weblab.IHS_HISTORICAL_PAYMENTS));
        assertEquals(EarningsActivity.class.getName(), openEarnings().getComponent().getClassName());

        // a local override locks the weblab even without the service (SUPPORTS_FEATURE_LOCAL_OVERRIDES
        // only decides whether stored overrides are put back when a client is created)
        WeblabManager.setOverride(Weblab.IHS_HISTORICAL_PAYMENTS, "T1");
        // The override takes effect even though overridesEnabled() reports false, and routing
        // follows it.
        assertTrue(WeblabManager.isOverridden(Weblab.IHS_HISTORICAL_PAYMENTS));
        assertFalse(WeblabManager.overridesEnabled());
        assertEquals("T1", WeblabTreatmentOverride.getOverride(Weblab.IHS_HISTORICAL_PAYMENTS));
        assertEquals(EarningsHomeActivity.class.getName(), openEarnings().getComponent().getClassName());
    }

    @Test
    public void cachePoliciesAskForARefreshOnlyOnceTheTreatmentExpired() {
        // fresh's two dates run from now to one minute ahead. served's run from two minutes ago to
        // one millisecond ago, so its expiry has passed.
        long now = System.currentTimeMillis();
        TreatmentAssignment fresh = new TreatmentAssignment("W", "T1", "1", new Date(now), new Date(now + 60000), true, now);
        TreatmentAssignment served = new TreatmentAssignment("W", "T1", "1", new Date(now - 120000), new Date(now - 1), true, now);
        Interval minute = new Interval(1, TimeUnit.MINUTES);

        // AUTO follows the assignment's own expiry: no refresh for fresh, one for served.
        assertEquals(0, refreshes(CachePolicyFactory.createCachePolicy(MobileWeblabCachePolicyType.AUTO, minute), fresh));
        assertEquals(1, refreshes(CachePolicyFactory.createCachePolicy(MobileWeblabCachePolicyType.AUTO, minute), served));
        // ON_FIRST counts the local time to live from the treatment's modification date
        assertEquals(0, refreshes(CachePolicyFactory.createCachePolicy(MobileWeblabCachePolicyType.ON_FIRST,
                new Interval(3, TimeUnit.MINUTES)), served));
        // served was modified two minutes ago. That is within the three-minute local time to live
        // above (0 refreshes) but past a one-minute one (1 refresh).
        assertEquals(1, refreshes(CachePolicyFactory.createCachePolicy(MobileWeblabCachePolicyType.ON_FIRST, minute), served));
        // DISABLED asks for no refresh even for an expired assignment.
        assertEquals(0, refreshes(CachePolicyFactory.createCachePolicy(MobileWeblabCachePolicyType.DISABLED, minute), served));
    }

    @Test
    public void rateLimiterBacksOffAfterAServerErrorAndCoolsDownWhenThrottled() throws Exception {
        // answers queues exceptions for the fake proxy to throw in order, and an empty queue means
        // an empty successful response. calls counts only requests that reached the proxy, so
        // refusals by the limiter leave it unchanged. Both are held in final containers so the
        // anonymous class can change them.
        final List<MobileWeblabException> answers = new ArrayList<MobileWeblabException>();
        final int[] calls = {0};
        IServiceProxy service = new IServiceProxy() {
            @Override
            public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo session,
                    CustomerInfo customer, java.util.Collection<String> weblabs) throws MobileWeblabException {
                calls[0]++;
                if (!answers.isEmpty()) {
                    throw answers.remove(0);
                }
                return new MobileWeblabGetTreatmentAssignmentResponse(
                        Collections.<String, TreatmentAssignment>emptyMap(),
                        Collections.<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder>emptyMap());
            }

            @Override
            public MobileWeblabTriggerResult recordTrigger(TreatmentAssignment t, SessionInfo s, CustomerInfo c) {
                return MobileWeblabTriggerResult.SUCCESSFUL;
            }
        };
        ServiceProxyGetAssignmentRateLimiter limiter = new ServiceProxyGetAssignmentRateLimiter(service, "TEST");

        answers.add(new InternalServerErrorException("500"));
        assertRefused(limiter);                          // the 500 itself
        assertRefused(limiter);                          // within 2 s + jitter (< 60 s): not sent
        // The second refusal came from the limiter alone, so only one request has reached the
        // proxy.
        assertEquals(1, calls[0]);
        // The shadow clock moves the limiter's time forward without any real wait.
        ShadowSystemClock.advanceBy(62, TimeUnit.SECONDS);
        fetch(limiter);                                  // the back-off has passed
        assertEquals(2, calls[0]);

        // A 429 is sent and fails (calls 3). Fifty-nine minutes later the limiter still refuses
        // without sending. At 59 + 61 = 120 minutes, past the longest 119-minute cool-down, a
        // request goes through (calls 4).
        answers.add(new ThrottledServiceCallException("429"));
        assertRefused(limiter);
        ShadowSystemClock.advanceBy(59, TimeUnit.MINUTES);
        assertRefused(limiter);                          // the cool-down lasts 60 to 119 minutes
        assertEquals(3, calls[0]);
        ShadowSystemClock.advanceBy(61, TimeUnit.MINUTES);
        fetch(limiter);
        assertEquals(4, calls[0]);
    }

    /**
     * Creates the launcher with the Earnings extra and returns the intent it started next; its
     * class shows which screen the current treatment chose.
     */
    private static Intent openEarnings() throws Exception {
        Intent intent = new Intent(StoreApp.getContext(), StoreAppSDKLauncherActivity.class)
                .putExtra("ActivityName", "Earnings");
        return Shadows.shadowOf(Robolectric.buildActivity(StoreAppSDKLauncherActivity.class, intent).create().get())
                .getNextStartedActivity();
    }

    /**
     * Counts how often applying the policy to one assignment calls the refresher. The one-element
     * array lets the anonymous listener change the count.
     */
    private static int refreshes(ICachePolicy policy, TreatmentAssignment treatment) {
        final int[] count = {0};
        policy.setListener(new ICacheRefresher() {
            @Override
            public void refresh() {
                count[0]++;
            }
        });
        policy.applyPolicy(treatment);
        return count[0];
    }

    /**
     * Requests the single weblab W with fixed session values and a CustomerInfo built from null.
     */
    private static void fetch(ServiceProxyGetAssignmentRateLimiter limiter) throws MobileWeblabException {
        limiter.getTreatmentAssignments(new SessionInfo("123-1234567-1234567", "M"), new CustomerInfo(null),
                Collections.singleton("W"));
    }

    /**
     * Passes on any MobileWeblabException, whether the fake proxy threw it or the limiter refused
     * on its own, and fails the test if the request returns.
     */
    private static void assertRefused(ServiceProxyGetAssignmentRateLimiter limiter) {
        try {
            fetch(limiter);
            fail("request went through");
        } catch (MobileWeblabException expected) {
            // refused by the service or by the rate limiter
        }
    }
}
