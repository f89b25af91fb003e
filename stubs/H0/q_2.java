// Stand-in for media3 AudioRendererEventListener.EventDispatcher (b = handler), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package H0;

import android.os.Handler;

public class q_2 {
    public Handler b;
}
