/*
 * Static helpers for deleting the list elements a RemovalFilter matches, deleting the "AppCache"
 * shared-preferences file, reading the display locale and building MediaCodec encryption patterns.
 */
package app.parental;

import android.content.Context;
import android.media.MediaCodec;

import com.example.unitv.network.RemovalFilter;

import java.util.List;
import java.util.Locale;

public abstract class AppUtils {
    public static void removeMatchingFromList(List list, RemovalFilter filter) {
        // The filter is called on each element, and the matching elements are removed in place, so
        // the list passed in must be mutable.
        list.removeIf(filter);
    }
    public static void clearAppCache(Context context) {
        context.deleteSharedPreferences("AppCache");
    }
    public static void clearAppCacheFor(androidx.appcompat.app.AppCompatActivity activity) {
        activity.deleteSharedPreferences("AppCache");
    }
    public static void noOp() {
        // no statements
    }
    public static Locale displayLocale() {
        return Locale.getDefault(Locale.Category.DISPLAY);
    }
    /**
     * The pattern encrypts encryptedBlocks blocks, then leaves skipBlocks blocks clear, and
     * repeats; for example (1, 9) encrypts one block in every ten.
     */
    public static MediaCodec.CryptoInfo.Pattern cryptoPattern(int encryptedBlocks, int skipBlocks) {
        return new MediaCodec.CryptoInfo.Pattern(encryptedBlocks, skipBlocks);
    }
    public static MediaCodec.CryptoInfo.Pattern emptyCryptoPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }
    public static void removeMatchingFromAll(List list, RemovalFilter filter) {
        list.removeIf(filter);
    }
}
