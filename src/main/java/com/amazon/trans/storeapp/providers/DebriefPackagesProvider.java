/*
 * Loads the packages an associate has to debrief, together with the total cash expected from them.
 * providePackages asks the facade agent for the associate's debrief details and passes endDay
 * along with the request. onTaskExecuted sends GET_USER_DEBRIEF_DETAILS results to a handler,
 * which turns each returned package into a Package entity and reports the list and the expected
 * total to the listener given at construction. Failures reach the listener as localized resource
 * strings rather than raw exception text.
 */
package com.amazon.trans.storeapp.providers;

import android.app.Activity;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.CODDebriefDetails;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DebriefPackagesProvider implements AsyncTaskListener, ListProvider {

	private final String TAG = getClass().getSimpleName();
	private Activity activityContext;
	private PackageLoadListener packageLoadListener;
    private User associate;
	private List<Package> packages = null;
    private Integer endDay;

    /**
     * Passes a null endDay to the full constructor, and the same null is later handed to the
     * facade agent.
     */
    public DebriefPackagesProvider( Activity context, User associate, PackageLoadListener packLoadListener ) {
        this( context, associate, packLoadListener, null );
    }

	public DebriefPackagesProvider( Activity context, User associate, PackageLoadListener packLoadListener, Integer endDay ) {
		this.activityContext = context;
		this.packageLoadListener = packLoadListener;
        this.associate = associate;
		this.packages = new ArrayList<Package>();
        this.endDay = endDay;
	}

    /**
     * The server's expected amount is used when present. Otherwise the total is the sum of the
     * amounts of packages whose status is COLLECTED or DELIVERED, added in BigDecimal and
     * converted to double once at the end. For example, with no server amount, delivered packages
     * of 10.50 and 4.25 plus one package in another status give 14.75, and an empty list gives
     * 0.0.
     */
    private double calculateTotalExpectedAmount( CODDebriefDetails codDebriefDetails, List<Package> packages ) {
        double totalExpectedAmount;

        if ( codDebriefDetails != null && codDebriefDetails.getExpectedAmount() != null ) {
            totalExpectedAmount = codDebriefDetails.getExpectedAmount().doubleValue();
        }
        else {
            BigDecimal counter = BigDecimal.ZERO;
            for ( Package pkg : packages ) {
                if ( pkg.getStatus() != null && ( ShipmentStatus.COLLECTED.equals( pkg.getStatus() ) || ShipmentStatus.DELIVERED.equals( pkg.getStatus() ) ) ) {
                    // A package with one of these statuses but no amount makes this line throw.
                    // The exception propagates to the caller's catch block and is reported as a
                    // load failure.
                    counter = counter.add( new BigDecimal( pkg.getAmount().getValue() ) );
                }
            }
            totalExpectedAmount = counter.doubleValue();
        }

        return totalExpectedAmount;
    }

	private void onTaskExecutedLoadPackages(TaskResult taskResult) {

		try {
			GetUserDebriefDetailsOutput facadeOutput;
			if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
				facadeOutput = (GetUserDebriefDetailsOutput) taskResult.getData();

				// An empty but non-null detail list still succeeds, with its total. A null output
				// or a null detail list is reported instead with the message that there are no
				// packages or cash to debrief.
				if (facadeOutput != null
						&& facadeOutput.getPackageDebriefDetailList() != null) {
					packages = new ArrayList<Package>();
					for (com.amazon.trans.storeapp.service.facade.model.Package facadePackage : facadeOutput
							.getPackageDebriefDetailList()) {
						Package pkg = new Package(facadePackage);
						// Each load starts from a fresh list, so the fallback total counts only
						// the packages of this load.
						packages.add(pkg);
					}
				
					packageLoadListener.onPackageLoadSuccess(packages, calculateTotalExpectedAmount(facadeOutput.getCodDebriefDetails(), packages));

				} else {
					packageLoadListener
							.onPackageLoadError(ResUtils
									.getString(R.string.toast_no_pkgs_cash_to_debrief));
				}
			} else {
				packageLoadListener.onPackageLoadError(ResUtils
						.getString(R.string.toast_loadPackagesFail));
			}
		} catch (Exception e) {
			// Any exception in the handler is logged and reported with the generic load-failure
			// message. This includes one thrown by the total calculation and one thrown from the
			// listener's success callback.
			LogUtils.e(TAG,
					"Failed to get packages. Exception occured ", e);
			packageLoadListener.onPackageLoadError(ResUtils
					.getString(R.string.toast_loadPackagesFail));
		}
	}

	@Override
	public void onTaskExecuted(TaskResult taskResult) {
		try {
			ServiceOperation serviceOperation = (ServiceOperation) taskResult
					.getOperation();

			// Only debrief-detail results are handled. Anything else, or a failed cast or a null
			// operation, is ignored apart from a log line.
			switch (serviceOperation) {
            case GET_USER_DEBRIEF_DETAILS:
                onTaskExecutedLoadPackages(taskResult);
                break;
			default:
				break;
			}
		} catch (Exception e) {
            LogUtils.e(TAG, "Failed to get packages info.Exception occured ", e);
		}
	}

	@Override
	public void providePackages() {
        // The activity's application must be a StoreApp, or this cast throws. The request runs
        // asynchronously and its result returns through onTaskExecuted.
        StoreApp facadeAppContext = (StoreApp) activityContext.getApplication();
        facadeAppContext.getFacadeAgent().getUserDebriefDetails(activityContext, this, R.string.dialog_loadingPackages_waiting, associate, endDay );
	}

}
