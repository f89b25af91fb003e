/*
 * One class implementing many unrelated callback interfaces, with methods for codec input, DRM
 * session answers, window insets, swipe dismissal, Glide pooling and stream encoding, and
 * profile-install results. The behaviour comes from target: each method casts it to the type that
 * method needs, such as MediaCodec, CoordinatorLayout, SwipeDismissBehavior, WindowManager,
 * ArrayPool or ProfileInstallReceiver. Of the methods, only h and create switch on kind. The
 * constructors take a target directly or build one from kind, from an activity's preferences or
 * from a context, so calling a method on an instance whose target has another type throws
 * ClassCastException.
 */
package app.parental;

import B1.D_2;

import H0.S_2;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pools;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.CryptoConfig;
import androidx.media3.decoder.CryptoInfo;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.util.pool.FactoryPools;
import com.example.unitv.activities.FilmeDetalhesActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import m.f1_2;

public final class MultiAdapter implements h0.s_2, FactoryPools.Factory<Object>, I2.a_2, L0.c_2, M0.n_2, R0.d, OnApplyWindowInsetsListener, U0.u_2, o2.a_2, Y1.r_2, Encoder<Object> {
    public final int kind;
    /**
     * The field is not final: each constructor assigns it once, except that the int constructor
     * leaves it null for kind 25. Every cast in the methods reads this field.
     */
    public Object target;

    public MultiAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a() {
    }

    @Override
    public void m() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void start() {
    }

    /**
     * q, s, r and p give fixed answers or target itself: target as the session error, state 1, the
     * nil scheme UUID and no crypto config.
     */
    public DrmSession.DrmSessionException q() {
        return (DrmSession.DrmSessionException) this.target;
    }

    public void o(DrmSessionEventListener.EventDispatcher eventDispatcher) {
    }

    public void u(DrmSessionEventListener.EventDispatcher eventDispatcher) {
    }

    /**
     * Logs the error, then reports it through the dispatcher held in the renderer's N0 field. When
     * that dispatcher's handler b is null, the error is only logged; otherwise an H0.o_2 task
     * carrying the exception is posted and runs on the handler's thread.
     */
    public void t(Exception exception) {
        String message = "Audio sink error";
        androidx.media3.common.util.Log.e("MediaCodecAudioRenderer", message, exception);
        S_2 renderer = (S_2) this.target;
        H0.q_2 eventDispatcher = renderer.N0;
        Handler handler = eventDispatcher.b;
        if (handler != null) {
            handler.post(new H0.o_2(eventDispatcher, exception, 4));
        }
    }

    /**
     * Supported image types are handled, other images are an unsupported subtype and anything that
     * is not an image is an unsupported type.
     */
    public int v(Format format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null && ("image".equals(y0.G_2.f(mimeType)) || "application/x-image-uri".equals(mimeType))) {
            // A MIME type that passes the first check but matches no case, such as
            // application/x-image-uri, ends as an unsupported subtype, and so does image/heif
            // below API 26. A null MIME type skips the switch and is an unsupported type.
            switch (mimeType) {
                case "image/heif":
                    // HEIF is only handled from API 26 on
                    if (Util.SDK_INT >= 26) {
                        return RendererCapabilities.create(C.FORMAT_HANDLED, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return RendererCapabilities.create(C.FORMAT_HANDLED, 0, 0, 0);
                default:
                    break;
            }
            return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_SUBTYPE, 0, 0, 0);
        }
        return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE, 0, 0, 0);
    }

    public int s() {
        return 1;
    }

    public UUID r() {
        return C.UUID_NIL;
    }

    public CryptoConfig p() {
        return null;
    }

    @Override
    public void b(Bundle params) {
        ((MediaCodec) this.target).setParameters(params);
    }

    /**
     * The offset is always 0, so the input data must start at the beginning of the buffer at
     * index.
     */
    @Override
    public void e(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.target).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public void c(int index, CryptoInfo info, long presentationTimeUs, int flags) {
        // The media3 CryptoInfo is converted to the framework MediaCodec.CryptoInfo that the
        // secure queue call needs; the offset is again 0.
        MediaCodec.CryptoInfo cryptoInfo = info.getFrameworkCryptoInfo();
        ((MediaCodec) this.target).queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Work happens only when the insets differ from those stored in v. w records whether there
        // is a top inset, and the layout is marked will-not-draw only when it has no top inset and
        // no background. For example, a top inset of 24 px sets w to true and leaves drawing
        // enabled. The insets passed in are always returned unchanged.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        if (!Objects.equals(coordinatorLayout.v, insets)) {
            coordinatorLayout.v = insets;
            boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
            coordinatorLayout.w = hasTopInset;
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            if (!insets.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View view = coordinatorLayout.getChildAt(index);
                    if (view.getFitsSystemWindows()) {
                        if (((T.d) view.getLayoutParams()).a != null && insets.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public boolean d(View view) {
        // The view is moved a full width sideways and made fully transparent only when behavior.r
        // accepts it, and the return value reports that choice. The shift is to the left when d_2
        // is 0 in a right-to-left layout or 1 in a left-to-right one, and to the right otherwise;
        // for a 300 px view with d_2 0 in left-to-right, the offset is +300.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        boolean canSwipeDismissView = behavior.r(view);
        if (canSwipeDismissView) {
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int dismissDirection = behavior.d_2;
            int translationX = dismissDirection == 0 && isRtl || dismissDirection == 1 && !isRtl ? -view.getWidth() : view.getWidth();
            ViewCompat.offsetLeftAndRight(view, translationX);
            view.setAlpha(0.0f);
        }
        return canSwipeDismissView;
    }

    @Override
    public Y1.q_2 h(Y1.w_2 factory) {
        // The factory argument is unused. Kind 26 wraps target as a Y1.y_2, which matches what the
        // int constructor sets for kind 26. Every other kind wraps target as a MultiAdapter, which
        // is what kind 29 sets up by nesting a kind 27 instance.
        switch (this.kind) {
            case 26:
                return new Y1.c_2((Y1.y_2) this.target, 1);
            default:
                return new Z1.a_2((MultiAdapter) this.target);
        }
    }

    @Override
    public void k(F0.w_2 listener) {
        // Hands the window manager's default display to the listener's i method.
        listener.i(((WindowManager) this.target).getDefaultDisplay());
    }

    @Override
    public boolean encode(Object obj, File file, Options options) {
        ArrayPool byteArrayPool;
        byte[] buffer;
        OutputStream fos;
        InputStream inputStream = (InputStream) obj;
        byteArrayPool = (ArrayPool) this.target;
        Class<byte[]> type = byte[].class;
        // Borrows an array of STANDARD_BUFFER_SIZE_BYTES, which goes back to the pool in finally
        // on success and on failure alike.
        buffer = byteArrayPool.get(ArrayPool.STANDARD_BUFFER_SIZE_BYTES, type);
        fos = null;
        boolean succeeded = false;

        try {
            fos = new FileOutputStream(file);
            // Reads until -1 and writes only the count each read returns, so a short last chunk is
            // not padded.
            int read = inputStream.read(buffer);
            while (read != -1) {
                fos.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
            fos.close();
            // succeeded becomes true only after every write and the close finish; an IOException
            // leaves it false and is logged at debug level when loggable.
            succeeded = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeException) {
                    // ignore
                }
            }
            byteArrayPool.put(buffer);
        }
        return succeeded;
    }

    @Override
    public Object create() {
        // Kind 19 builds a U1.i_2 from the target's k and l fields. Every other kind treats target
        // as an f1_2 and passes its fields a to g to U1.q_2, and each call builds a new object.
        switch (this.kind) {
            case 19:
                D_2 decodeJobFactory = (D_2) this.target;
                U1.l_2 diskCacheProvider = (U1.l_2) decodeJobFactory.k;
                Pools.Pool pool = (Pools.Pool) decodeJobFactory.l;
                return new U1.i_2(diskCacheProvider, pool);
            default:
                f1_2 engineJobFactory = (f1_2) this.target;
                GlideExecutor diskCacheExecutor = (GlideExecutor) engineJobFactory.a;
                U1.m_2 engineJobListener = (U1.m_2) engineJobFactory.e;
                U1.m_2 resourceListener = (U1.m_2) engineJobFactory.f;
                GlideExecutor sourceExecutor = (GlideExecutor) engineJobFactory.b;
                GlideExecutor sourceUnlimitedExecutor = (GlideExecutor) engineJobFactory.c;
                GlideExecutor animationExecutor = (GlideExecutor) engineJobFactory.d;
                Pools.Pool enginePool = (Pools.Pool) engineJobFactory.g;
                return new U1.q_2(diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor, engineJobListener, resourceListener, enginePool);
        }
    }

    @Override
    public void j() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void g(int code, Serializable data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 log at error level and cast data to Throwable. Unlisted codes
        // log an empty message. The receiver's result code is always set.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    /**
     * Kinds 9, 11, 15, 17, 26, 27 and 29 each get a fixed target and kind 25 leaves target null.
     * Any other kind gets W2.e_2(8) on API 28 or later and W2.e_2(9) below that. Kind 29 nests a
     * kind 27 MultiAdapter, whose target is Y1.n_2(500L).
     */
    public MultiAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                this.target = new W2.e_2(16);
                return;
            case 11:
                this.target = new G0.c_2(20);
                return;
            case 15:
                this.target = new com.bumptech.glide.manager.a_2(26);
                return;
            case 17:
                this.target = new CopyOnWriteArrayList();
                return;
            case 25:
                return;
            case 26:
                this.target = new Y1.y_2(7);
                return;
            case 27:
                this.target = new Y1.n_2(500L);
                return;
            case 29:
                this.target = new MultiAdapter(27);
                return;
            default:
                this.target = Build.VERSION.SDK_INT >= 28 ? new W2.e_2(8) : new W2.e_2(9);
                return;
        }
    }

    /**
     * Sets kind 0 and keeps the activity's private-mode preferences as target.
     */
    public MultiAdapter(FilmeDetalhesActivity activity) {
        this.kind = 0;
        this.target = activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Sets kind 22, with an M0.j_2 built from the context and 1 as target.
     */
    public MultiAdapter(Context context) {
        this.kind = 22;
        this.target = new M0.j_2(context, 1);
    }
}
