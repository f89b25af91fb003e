// Stand-in for media3 MediaCodecBufferEnqueuer, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package M0;

import android.os.Bundle;

public interface n_2 {
    void start();

    void flush();

    void shutdown();

    void a();

    void m();

    void b(Bundle params);

    void e(int index, int size, long presentationTimeUs, int flags);

    void c(int index, androidx.media3.decoder.CryptoInfo info, long presentationTimeUs, int flags);
}
