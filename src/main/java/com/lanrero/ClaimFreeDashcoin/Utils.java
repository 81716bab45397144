/*
 * Static helpers shared by the app: logging under one package-name tag, message dialogs built
 * through DialogHelper and dotted version comparison. It also holds environment checks for an su
 * binary, RootBeer's root tests and two known hooking frameworks. Those checks catch their own
 * exceptions and return false or a status message. reportThrowable also passes the error to the
 * application object's reporter.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {

    public enum AdNetwork {

        Admob,
        Applovin,
        Chartboost,
        Appdeal,
        FaceBook
    }

    public static void logException (Exception exception) {

        StringWriter sw = new StringWriter ();
        PrintWriter pw = new PrintWriter (sw);
        // printStackTrace into a StringWriter turns the whole trace, causes included, into one
        // string for a single log entry.
        exception.printStackTrace (pw);

        Log.e ("com.lanrero.ClaimFreeDashcoin", sw.toString ());
    }

    public static void reportThrowable (Throwable throwable) {

        StringWriter sw = new StringWriter ();
        PrintWriter pw = new PrintWriter (sw);
        throwable.printStackTrace (pw);

        EthereumFreeApplication application = EthereumFreeApplication.getInstance ();
        application.reportException (throwable);

        Log.e ("com.lanrero.ClaimFreeDashcoin", sw.toString ());
    }

    public static void logFormatted (String format, Object... args) {

        String message = "";

        // With no arguments the format is logged as it stands, so a literal % in a plain message
        // never reaches String.format.
        if (args.length > 0) {

            message = String.format (format,args);
        }
        else {

            message = format;
        }

        Log.i ("com.lanrero.ClaimFreeDashcoin", message);
    }

    public static void logInfo (String string) {

        Log.i ("com.lanrero.ClaimFreeDashcoin", string);
    }

    /**
     * Logs the message and shows it to the user.
     */
    public static void logMessage (Activity activity, String message) {

        logInfo (message);
        showMessage (activity, message);
    }

    public static void logFailure (String message, Exception exception) {

        Log.e ("com.lanrero.ClaimFreeDashcoin", message, exception);
    }

    protected static boolean hasSuBinary (String binaryName) {

        boolean result = false;
        try  {

            // Each directory ends in a slash and is joined straight to the name; the first file
            // that exists ends the search.
            String[] pathsArray = {  "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
            for (String path : pathsArray) {

                String fileName = path + binaryName;

                if ( new File (fileName).exists () ) {

                    result = true;
                    break;
                }

            }
        }
        catch (Exception ex) {
            result = false;
        }

        return  result;
    }

    public static boolean hasXposed (Context context) {

        boolean result = false;
        try {

            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = context.getPackageManager();
            // The result is true as soon as either of the two package names appears among the
            // installed applications.
            packages = pm.getInstalledApplications (PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {

                if (packageInfo.packageName.equals("de.robv.android.xposed.installer")) {

                    result = true;
                    break;
                }

                if (packageInfo.packageName.equals("com.saurik.substrate")) {

                    result = true;
                    break;
                }
            }
        }
        catch(Exception ex) {

            result = false;
        }

        return result ;
    }

    public static boolean hasHookFramework () {

        BufferedReader reader = null;
        try {

            Set<String> libraries = new HashSet<> ();
            // The process's own memory map lists every file mapped into it, so loaded native
            // libraries and jars appear there.
            int mPid = android.os.Process.myPid ();
            String mapsFile = "/proc/" + mPid + "/maps";
            reader = new BufferedReader (new FileReader (mapsFile));
            String line;
            while ((line = reader.readLine ()) != null) {
                if (line.endsWith (".so") || line.endsWith (".jar")) {
                    // The path is the last space-separated field: "7f00-7f10 r-xp 0 fd:00 12
                    // /system/lib/libc.so" gives "/system/lib/libc.so", and the set drops repeat
                    // mappings of one file.
                    int n = line.lastIndexOf (" ") + 1;
                    libraries.add (line.substring (n));
                }
            }
            reader.close ();

            for (String library : libraries) {
                if (library.contains ("com.saurik.substrate")) {
                    return true;
                }
                if (library.contains ("XposedBridge.jar")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A read failure closes the reader quietly and falls through to false.
            if (reader != null) {
                try {
                    reader.close ();
                } catch (Exception closeException) {
                }
            }
        }

        return false;
    }

    /**
     * True when the dotted version store is above installed, part by part: "1.10" is above "1.9",
     * and "1.10" is not above "2.0". A part that is not a number throws.
     */
    public static boolean isNewerVersion (String installed, String store) {

        // split takes a regex, so the dot is escaped; missing parts count as 0, so "1" and "1.0"
        // are equal and give false.
        String[] installedParts = installed.split ("\\.");
        String[] storeParts = store.split ("\\.");
        for (int i = 0; i < Math.max (installedParts.length, storeParts.length); i++) {

            int installedPart = i < installedParts.length ? Integer.parseInt (installedParts[i]) : 0;
            int storePart = i < storeParts.length ? Integer.parseInt (storeParts[i]) : 0;
            if (installedPart != storePart) {

                // The first differing part decides: store "2.0.1" against installed "2.0" compares
                // 1 with 0 at index 2 and returns true.
                return storePart > installedPart;
            }
        }

        return false;
    }

    public static String checkRootStatus (Context context) {

        String message = "";
        boolean isRoot = false;
        try  {

            // The path check runs first, and RootBeer is only asked when no su binary turned up in
            // the listed directories.
            isRoot = hasSuBinary ("su");
            if (isRoot) {

                message = "Device Rooted";
            }
            else {

                RootBeer rootBeer = new RootBeer (context);
                isRoot = rootBeer.isRooted();

                if (isRoot) {

                    message = "Device Rooted";
                }
                else {

                    message = "Device Unrooted";
                }
            }
        }
        catch (Exception  exception) {

            // On failure the exception's message is returned, so callers can get text other than
            // the two status strings.
            message = exception.getMessage ();
        }

        logInfo (message);

        return message;
    }

    public static DialogHelper showMessage (Activity activity, String message) {

        // A new helper for each call; the returned helper keeps no reference to the dialog.
        DialogHelper helper = new DialogHelper ();
        helper.showMessage (activity, message);

        return helper;
    }

    public static Dialog createDialog (Activity activity, String message, View.OnClickListener listener) {

        DialogHelper helper = new DialogHelper ();

        // Returns the dialog, already shown, so the caller's listener can dismiss it.
        return helper.createDialog (activity, message, listener);
    }
}
