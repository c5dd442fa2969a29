package com.pelbenix;

import android.app.Application;
import android.content.Context;

import com.pelbenix.footballtv.db.DatabaseHelper;
import com.pelbenix.footballtv.net.NetworkManager;

/**
 * Holds the application context, set once in onCreate, so onTerminate can reach the same
 * singletons.
 */
public class FoTVApplication extends Application
{
    private static final String TAG = "FoTVApplication";

    private static Context context;

    /**
     * Called when the application is starting, before any activity, service,
     * or receiver objects (excluding content providers) have been created.
     * Implementations should be as quick as possible (for example using
     * lazy initialization of state) since the time spent in this function
     * directly impacts the performance of starting the first activity,
     * service, or receiver in a process.
     * If you override this method, be sure to call super.onCreate().
     * <p>
     * <p class="note">Be aware that direct boot may also affect callback order on
     * Android {@link Build.VERSION_CODES#N} and later devices.
     * Until the user unlocks the device, only direct boot aware components are
     * allowed to run. You should consider that all direct boot unaware
     * components, including such {@link android.content.ContentProvider}, are
     * disabled until user unlock happens, especially when component callback
     * order matters.</p>
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // DatabaseHelper opens the writable database in its constructor, so creating it here makes
        // any schema creation or upgrade run at startup on the main thread.
        DatabaseHelper.getInstance(context);
        NetworkManager.getInstance(context);

        //Load the AsyncTask class early
        try {
            // Loading the class here runs its static initialisation on the main thread before any
            // worker thread touches it. Any failure is ignored because startup does not depend on
            // it.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
            // ignored
        }
    }

    /**
     * This method is for use in emulated process environments. It will never
     * be called on a production Android device, where processes are removed by
     * simply killing them; no user code (including this callback) is executed
     * when doing so.
     */
    @Override
    public void onTerminate() {
        DatabaseHelper.getInstance(context).close();
        NetworkManager.getInstance(context).stop();
        super.onTerminate();
    }
}
