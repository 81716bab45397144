package com.lanrero.ClaimFreeDashcoin;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

/**
 * Application singleton. It holds the shared FirebaseRepository and reports crashes.
 */
public class EthereumFreeApplication extends Application {

	public static final String TAG = EthereumFreeApplication.class.getSimpleName();
	
	private com.android.volley.DefaultRetryPolicy retryPolicy;
    private FirebaseRepository dataManager = null;
	
	private static EthereumFreeApplication instance;

	/**
	 * Captured before being replaced, so the custom handler can pass crashes on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    // Uncaught exception handler variable
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Reported first, then passed to the previous handler.
            Utils.reportThrowable(ex);
            // pass the exception on to the default handler
			defaultExceptionHandler.uncaughtException(thread, ex);

        }
    };
	@Override
	public void onCreate() {
		super.onCreate();

        // Must be read before setDefaultUncaughtExceptionHandler. Otherwise the saved handler
        // would be our own, and it would call itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        //setup handler for uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

		// getInstance() returns null until this line has run.
		instance = this;
		
		// initialize app wide data manager helper
		dataManager = new FirebaseRepository();
		
		// Initialize Google analytics
        AnalyticsTrackers.initialize(this);
        // Preemptively initialize the app tracker
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);

		// 60s timeout, no retries
		retryPolicy = new com.android.volley.DefaultRetryPolicy(60*1000,0,0);
		Utils.logInfo("Bitcoinfree application starting...");
	}


	public static synchronized EthereumFreeApplication getInstance() {
        return instance;
    }

    public FirebaseRepository getDataManager() {
        return dataManager;
    }

    /* handle exception manually */
    public void reportException(Throwable ex) {
        // A null throwable is ignored.
        if (ex != null) {
            final Tracker tracker = getTracker();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(this, null) // Context and optional collection of package names to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), ex))  // The name of the thread on which the exception occurred.
					.setFatal(false)  // False indicates a caught exception.
					.build());
        }
    }

    synchronized public Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
    }
}
