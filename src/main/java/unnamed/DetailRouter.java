/*
 * Matches the route extra of the activity's intent against this router's path. When the route
 * falls under that path, it hands the remaining sub-path and the full URI to one Destination.
 * route, show and navigate are the same call. The first call that matches removes the extra, so
 * later calls find nothing to deliver.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Forwards a deep-link route that the activity was started with (the "route" extra, e.g.
 * "/detail/filter/reset?device_id=...") to the screen at this router's path: when the route lies
 * under the path, the part below it goes to the first attached fragment, or else the activity,
 * that is a {@link Destination}. The extra is consumed, so a route is delivered once.
 */
public final class DetailRouter {
    public static final String EXTRA_ROUTE = "route";

    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final String path;

    public DetailRouter(Activity activity, FragmentManager fragmentManager, String path) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.path = path;
    }

    public final void route() {
        navigate();
    }

    public final void show() {
        navigate();
    }

    public final void navigate() {
        Intent intent = activity.getIntent();
        String route = intent == null ? null : intent.getStringExtra(EXTRA_ROUTE);
        // With no intent, or no route extra, there is nothing to deliver.
        if (route == null) {
            return;
        }
        Uri base = Uri.parse(path);
        Uri target = Uri.parse(route);
        String basePath = base.getPath();
        String targetPath = target.getPath();
        if (basePath == null || targetPath == null || !targetPath.startsWith(basePath)) {
            return;
        }
        // For example, path "/detail" with route "/detail/filter/reset?device_id=x" leaves rest
        // "/filter/reset", and an exact match leaves "".
        String rest = targetPath.substring(basePath.length());
        // Rejects prefix matches inside a path segment: route "/detailed" against "/detail" leaves
        // "ed", so it is ignored.
        if (!rest.isEmpty() && !rest.startsWith("/")) {
            return;
        }
        // A route for another device is left for that device's screen.
        String deviceId = base.getQueryParameter("device_id");
        String targetDeviceId = target.getQueryParameter("device_id");
        // The device check applies only when both URIs carry a device_id; if either one lacks it,
        // the route passes.
        if (deviceId != null && targetDeviceId != null && !deviceId.equals(targetDeviceId)) {
            return;
        }
        // Removed only after every check passes, so a route meant for another screen stays in the
        // intent. Once removed, the route is gone even if no Destination then takes it.
        intent.removeExtra(EXTRA_ROUTE);
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Only the first attached fragment that implements Destination receives the route. The
            // activity receives it only when no such fragment exists.
            if (fragment instanceof Destination && fragment.isAdded()) {
                ((Destination) fragment).onRoute(rest, target);
                return;
            }
        }
        if (activity instanceof Destination) {
            ((Destination) activity).onRoute(rest, target);
        }
    }

    /**
     * A screen that opens the part of a route below its own path ("" for the screen itself).
     */
    public interface Destination {
        void onRoute(String subPath, Uri route);
    }
}
