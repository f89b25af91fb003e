// Stand-in for androidx.core ContextCompat's API-23 helpers (b = getSystemService, c = getSystemServiceName), touched only by unreachable app/tasks/UiTask.kt kind 6; only the members those lines use.
package W;

import android.content.Context;

public final class b_2 {
    public static <T> T b(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static String c(Context context, Class<?> serviceClass) {
        return context.getSystemServiceName(serviceClass);
    }
}
