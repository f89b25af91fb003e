package app.parental;

import B0.I_2;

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
import androidx.profileinstaller.ProfileInstallReceiver;

import com.example.unitv.activities.FilmeDetalhesActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;

import g0.Q_2;
import g0.u0_2;
import g0.w0_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import m.f1_2;

import y0.G_2;

/**
 * Each method casts target to the type it expects, so target must match kind and constructor or
 * the call throws ClassCastException.
 */
public final class MultiAdapter implements h0.s_2, G1.d, I2.a_2, L0.c_2, M0.n_2, R0.d, g0.q_2, U0.u_2, o2.a_2, Y1.r_2, S1.b_2 {
    public final int kind;
    public Object target;

    public MultiAdapter(Object target, int i) {
        this.kind = i;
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

    public I0.c_2 q() {
        return (I0.c_2) this.target;
    }

    public void o(I0.e_2 format) {
    }

    public void u(I0.e_2 format) {
    }

    /**
     * The error is always logged. It is forwarded only when the renderer's listener has a handler.
     */
    public void t(Exception exception) {
        String message = "Audio sink error";
        B0.a_2.p("MediaCodecAudioRenderer", message, exception);
        S_2 renderer = (S_2) this.target;
        H0.q_2 eventListener = renderer.N0;
        Handler eventDispatcher = eventListener.b;
        if (eventDispatcher != null) {
            eventDispatcher.post(new H0.o_2(eventListener, exception, 4));
        }
    }

    /**
     * This returns 4 for supported image types, 1 for other images and 0 for anything that is not
     * an image.
     */
    public int v(y0.q_2 format) {
        String mimeType = format.m;
        if (mimeType != null && ("image".equals(G_2.f(mimeType)) || "application/x-image-uri".equals(mimeType))) {
            switch (mimeType) {
                case "image/heif":
                    // HEIF is only handled from API 26 on
                    if (I_2.a >= 26) {
                        return B0.b_2.b(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return B0.b_2.b(4, 0, 0, 0);
                default:
                    break;
            }
            // HEIF before API 26 and unlisted image types reach here.
            return B0.b_2.b(1, 0, 0, 0);
        }
        return B0.b_2.b(0, 0, 0, 0);
    }

    public int s() {
        return 1;
    }

    public UUID r() {
        return y0.h.a;
    }

    public E0.b_2 p() {
        return null;
    }

    @Override
    public void b(Bundle params) {
        ((MediaCodec) this.target).setParameters(params);
    }

    /**
     * Offset is always 0, so size counts from the start of the buffer.
     */
    @Override
    public void e(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.target).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * Like the clear-buffer path, offset is always 0.
     */
    @Override
    public void c(int index, E0.c_2 info, long presentationTimeUs, int flags) {
        MediaCodec.CryptoInfo cryptoInfo = info.i;
        ((MediaCodec) this.target).queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
    }

    @Override
    public w0_2 f(View v, w0_2 insets) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // Equal insets skip all work, including the relayout.
        if (!Objects.equals(coordinatorLayout.v, insets)) {
            coordinatorLayout.v = insets;
            int i = insets.d();
            boolean z = i > 0;
            coordinatorLayout.w = z;
            // The layout skips drawing only when there is no top inset and no background.
            coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);
            u0_2 u0_2Var = insets.a;
            if (!u0_2Var.m()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View view = coordinatorLayout.getChildAt(index);
                    WeakHashMap weakHashMap = Q_2.a;
                    if (view.getFitsSystemWindows()) {
                        if (((T.d) view.getLayoutParams()).a != null && u0_2Var.m()) {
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
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        boolean canSwipeDismissView = behavior.r(view);
        if (canSwipeDismissView) {
            WeakHashMap weakHashMap = Q_2.a;
            boolean isRtl = view.getLayoutDirection() == 1;
            int dismissDirection = behavior.d_2;
            // Direction 0 in RTL, or 1 in LTR, moves left, so a width of 300 gives -300. Every
            // other case gives +300.
            int translationX = dismissDirection == 0 && isRtl || dismissDirection == 1 && !isRtl ? -view.getWidth() : view.getWidth();
            Q_2.j(view, translationX);
            view.setAlpha(0.0f);
        }
        return canSwipeDismissView;
    }

    @Override
    public Y1.q_2 h(Y1.w_2 factory) {
        // Kind 26 expects the Y1.y_2 target set by the kind-only constructor. Every other kind
        // expects a MultiAdapter target.
        switch (this.kind) {
            case 26:
                return new Y1.c_2((Y1.y_2) this.target, 1);
            default:
                return new Z1.a_2((MultiAdapter) this.target);
        }
    }

    @Override
    public void k(F0.w_2 listener) {
        listener.i(((WindowManager) this.target).getDefaultDisplay());
    }

    @Override
    public boolean l(Object obj, File file, S1.h options) {
        V1.g_2 byteArrayPool;
        byte[] buffer;
        OutputStream fos;
        // The caller owns inputStream, which stays open. The pooled buffer is returned in finally
        // even when writing fails.
        InputStream inputStream = (InputStream) obj;
        byteArrayPool = (V1.g_2) this.target;
        Class<byte[]> type = byte[].class;
        // The buffer is 65536 bytes, or 64 KiB.
        buffer = (byte[]) byteArrayPool.d(type, 65536);
        fos = null;
        boolean succeeded = false;

        try {
            fos = new FileOutputStream(file);
            int read = inputStream.read(buffer);
            while (read != -1) {
                fos.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
            fos.close();
            // The result is true only when the whole stream was copied and the file closed without
            // error.
            succeeded = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG.
            if (Log.isLoggable("StreamEncoder", 3)) {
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
            byteArrayPool.h(buffer);
        }
        return succeeded;
    }

    @Override
    public Object n() {
        switch (this.kind) {
            case 19:
                D_2 source = (D_2) this.target;
                U1.l_2 first = (U1.l_2) source.k;
                A1.m_2 second = (A1.m_2) source.l;
                return new U1.i_2(first, second);
            default:
                Object sink = U1.q_2.E;
                f1_2 sources = (f1_2) this.target;
                X1.e_2 onLoadStarted = (X1.e_2) sources.a;
                U1.m_2 mediaSourceEventDispatcher = (U1.m_2) sources.e;
                U1.m_2 drmEventDispatcher = (U1.m_2) sources.f;
                X1.e_2 onVideoFrameAboutToBeRendered = (X1.e_2) sources.b;
                X1.e_2 onDroppedFrames = (X1.e_2) sources.c;
                X1.e_2 onBandwidthSample = (X1.e_2) sources.d;
                A1.m_2 selector = (A1.m_2) sources.g;
                // The argument order differs from the field order read above: a, b, c, d, then e,
                // f, g.
                return new U1.q_2(onLoadStarted, onVideoFrameAboutToBeRendered, onDroppedFrames, onBandwidthSample, mediaSourceEventDispatcher, drmEventDispatcher, selector);
        }
    }

    @Override
    public void j() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void g(int i, Serializable serializable) {
        String message;
        switch (i) {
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
        // Codes 6, 7 and 8 log at error level and cast serializable to Throwable. Unlisted codes
        // log an empty message. The receiver's result code is always set.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", message, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    /**
     * Kind 25 leaves target null. Unlisted kinds choose between two W2.e_2 values by API 28.
     */
    public MultiAdapter(int i) {
        this.kind = i;
        switch (i) {
            case 9:
                this.target = new W2.e_2(16);
                return;
            case 11:
                Object obj = new G0.c_2(20);
                this.target = obj;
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
                // Kind 29 wraps a separate kind 27 adapter.
                this.target = new MultiAdapter(27);
                return;
            default:
                this.target = Build.VERSION.SDK_INT >= 28 ? new W2.e_2(8) : new W2.e_2(9);
                return;
        }
    }

    /**
     * This is kind 0, with the private "UnitVPrefs" preferences as target.
     */
    public MultiAdapter(FilmeDetalhesActivity activity) {
        this.kind = 0;
        this.target = activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE);
    }

    /**
     * This is always kind 22.
     */
    public MultiAdapter(Context context) {
        this.kind = 22;
        Object obj = new M0.j_2(context, 1);
        this.target = obj;
    }
}
