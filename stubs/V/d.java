// Stand-in for androidx.core ActivityRecreator's reflective fields, touched only by unreachable app/tasks/UiTask.kt kind 7; only the members those lines use.
package V;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class d {
    public static Field b;
    public static Field c;
    public static Method d;
    public static Method e;
    public static Method f;
    public static final Handler g = new Handler(Looper.getMainLooper());
}
