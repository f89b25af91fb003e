// Stand-in for androidx.core TypefaceCompatUtil (J = mmap), a merged static holder, touched only by unreachable app/tasks/UiTask.kt kind 15; only the members those lines use.
package android.support.v4.media.session;

import android.content.Context;
import java.nio.ByteBuffer;

public final class b_2 {
    public static ByteBuffer J(Context context, Object uri) {
        return null;
    }
}
