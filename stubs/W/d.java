// Stand-in for androidx.core ContextCompat.LegacyServiceMapHolder (a = service names), touched only by unreachable app/tasks/UiTask.kt kind 6; only the members those lines use.
package W;

import java.util.HashMap;

public final class d {
    public static final HashMap<Class<?>, String> a = new HashMap<>();
}
