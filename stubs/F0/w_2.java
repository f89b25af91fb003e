// Stand-in for media3 VideoFrameReleaseHelper display listener (i = onDefaultDisplayChanged), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package F0;

import android.view.Display;

public class w_2 {
    public void i(Display display) {
    }
}
