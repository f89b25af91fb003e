// Stand-in for media3 SphericalGLSurfaceView (e = video surface listeners, o = SurfaceTexture, p = Surface), touched only by unreachable app/tasks/UiTask.kt kind 8; only the members those lines use.
package V0;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class k_2 {
    public Object e;
    public SurfaceTexture o;
    public Surface p;
}
