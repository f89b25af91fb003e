// Stand-in for media3 CryptoInfo (i = frameworkCryptoInfo), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package E0;

import android.media.MediaCodec;

public class c_2 {
    public MediaCodec.CryptoInfo i;
}
