/*
 * Finds an installed browser activity that can serve Custom Tabs for opening web pages.
 * findBrowser asks the package manager for the default handler of a generic http view intent and
 * for every activity that can handle that intent. It keeps only the activities whose package also
 * resolves the Custom Tabs service action, then passes them to pickBrowser. pickBrowser prefers
 * the default browser, then packages from a fixed list in list order, then the first capable
 * activity found, and returns null when none qualifies.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BrowserResolver {
    private static final List<String> browserPackages = Arrays.asList("com.android.chrome",
            "com.google.android.apps.chrome", "com.android.chrome.beta", "com.android.chrome.dev");

    /**
     * PackageManager.MATCH_ALL, used below, exists from API 23 (M), which is what this annotation
     * declares. Returns null when no activity both handles http links and offers the service.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static ActivityInfo findBrowser (Context context) {
        // resolve the default browser
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        // Stays null when nothing resolves as the default handler; buildPreferredPackages and
        // pickBrowser both accept a null default.
        ActivityInfo defaultBrowser = null;
        ResolveInfo resolvedDefaultActivity = pm.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolvedDefaultActivity != null) {
            defaultBrowser = resolvedDefaultActivity.activityInfo;
        }

        // query all browsable activities
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
        List<ActivityInfo> customTabsBrowsers = new ArrayList<>();

        // One intent is reused for every candidate. setPackage overwrites the previous package on
        // each pass, so each lookup asks about exactly one package.
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");

        // keep only browsers that provide a Custom Tabs service
        for (ResolveInfo info : resolvedActivityList) {
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                customTabsBrowsers.add(info.activityInfo);
            }
        }

        // The default browser's package goes first in this list. A default that offers Custom Tabs
        // is therefore also picked up by package name in pickBrowser's second loop.
        List<String> packagesSupportingCustomTabs = buildPreferredPackages(defaultBrowser);
        return pickBrowser(customTabsBrowsers, packagesSupportingCustomTabs, defaultBrowser);
    }

    /**
     * Only activities that passed the service check are in browsers, so whatever is returned
     * supports Custom Tabs. Example: if the default lacks the service and the second fixed package
     * is the only one installed, the second loop returns that package's activity.
     */
    private static ActivityInfo pickBrowser(List<ActivityInfo> browsers, List<String> preferredBrowsers, ActivityInfo defaultBrowser) {
        if (defaultBrowser != null) {
            for (ActivityInfo browser : browsers) {
                if (browser.equals(defaultBrowser)) {
                    return defaultBrowser;
                }
            }
        }

        for (String preferredBrowser : preferredBrowsers) {
            for (ActivityInfo browser : browsers) {
                if (browser.packageName.equals(preferredBrowser)) {
                    return browser;
                }
            }
        }

        if (!browsers.isEmpty()) {
            return browsers.get(0);
        }

        return null;
    }

    /**
     * Builds the preference order: the default browser's package, when known, followed by the
     * fixed list. A default that is already on the list appears twice, which only repeats a check.
     */
    private static List<String> buildPreferredPackages(final ActivityInfo defaultBrowser) {
        List<String> packagesSupportingCustomTabs = new ArrayList<>();

        if (defaultBrowser != null)
            packagesSupportingCustomTabs.add(defaultBrowser.packageName);

        packagesSupportingCustomTabs.addAll(BrowserResolver.browserPackages);
        return packagesSupportingCustomTabs;
    }
}
