/*
 * Finds processes running under the app's uid and describes each one as a ProcessInfo. An entry is
 * marked main when its name equals the app's default process name. findCurrentProcess looks up
 * this process by pid. When no listed entry has that pid, it falls back to an entry built from the
 * current process name, with importance 0 and main set to false.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ProcessInfoFinder {
    /**
     * Shared singleton; the class holds no state of its own.
     */
    public static final ProcessInfoFinder INSTANCE = new ProcessInfoFinder();

    public final ProcessInfo buildProcessInfo(String processName, int processId, int importance, boolean isMainProcess) {
        return new ProcessInfo(processName, processId, importance, isMainProcess);
    }

    public final List getAppProcesses(Context context) {
        int applicationUid = context.getApplicationInfo().uid;
        String applicationProcessName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService("activity");
        // A missing or non-ActivityManager service gives a null manager, which ends in an empty
        // list rather than an exception.
        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        List runningAppProcesses = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            runningAppProcesses = CollectionUtils.emptyList();
        }
        // Drops null entries before filtering by uid.
        Iterable processes = (Iterable) kotlin.collections.CollectionsKt.filterNotNull((Iterable) runningAppProcesses);
        ArrayList sameUidProcesses = new ArrayList();
        for (Object element : processes) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) element;
            // Only processes with the same uid as this app are kept.
            if (info.uid == applicationUid) {
                sameUidProcesses.add(element);
            }
        }
        ArrayList result = new ArrayList(CollectionSizes.sizeOrDefault(sameUidProcesses, 10));
        for (Object element : sameUidProcesses) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) element;
            // A null process name throws here. isMainProcess is true only when the name equals the
            // app's default process name.
            result.add(new ProcessInfo(Objects.requireNonNull(info.processName), info.pid, info.importance,
                    Intrinsics.areEqual(info.processName, applicationProcessName)));
        }
        return result;
    }

    public final ProcessInfo findCurrentProcess(Context context) {
        int processId = android.os.Process.myPid();
        Iterable appProcesses = (Iterable) getAppProcesses(context);
        ProcessInfo processInfo = null;
        Iterator iterator = appProcesses.iterator();
        // Stops at the first entry whose pid matches this process.
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object element = iterator.next();
            ProcessInfo info = (ProcessInfo) element;
            if (info.getPid() == processId) {
                processInfo = info;
                break;
            }
        }
        ProcessInfo processInfo2 = (ProcessInfo) processInfo;
        // Mask 12 is 4 plus 8, so importance becomes 0 and isMainProcess becomes false, while the
        // name and pid pass through. Example: pid 4321 not listed gives (name, 4321, 0, false).
        return processInfo2 == null ? buildProcessInfo$default(this, getCurrentProcessName(), processId, 0, false, 12, (Object) null) : processInfo2;
    }

    // Bits set in mask replace the matching arguments with their defaults.
    public static ProcessInfo buildProcessInfo$default(ProcessInfoFinder processInfoFinder, String processName, int processId, int importance, boolean isMainProcess, int mask, Object marker) {
        // Bit 2 resets the pid, bit 4 the importance and bit 8 the main flag; the name is always
        // passed as given.
        return processInfoFinder.buildProcessInfo(processName, (mask & 2) != 0 ? 0 : processId, (mask & 4) != 0 ? 0 : importance, (mask & 8) != 0 ? false : isMainProcess);
    }

    public final String getCurrentProcessName() {
        // Newer platforms ask Process directly. Otherwise it tries Application.getProcessName,
        // then ProcessNameHolder, and ends with "" when both return null.
        if (Build.VERSION.SDK_INT >= 33) {
            String myProcessName = android.os.Process.myProcessName();
            return myProcessName;
        }
        String currentProcessName = Application.getProcessName();
        if (currentProcessName != null) {
            return currentProcessName;
        }
        String processName = ProcessNameHolder.getProcessName();
        return processName == null ? "" : processName;
    }
}
