// Stand-in for emoji2 FontRequestEmojiCompatConfig.FontRequestMetadataLoader (b = cleanUp, d = retrieveFontInfo, e = context, l_3 = lock, p = load callback), touched only by unreachable app/tasks/UiTask.kt kind 15; only the members those lines use.
package androidx.emoji2.text;

import android.content.Context;

public class n_2 {
    public final Object l_3 = new Object();
    public Context e;
    public Callback p;

    public FontInfo d() {
        return null;
    }

    public void b() {
    }

    /** FontsContractCompat.FontInfo (a = uri, e = result code). */
    public static class FontInfo {
        public Object a;
        public int e;
    }

    /** EmojiCompat.MetadataRepoLoaderCallback (G = onLoaded, F = onFailed). */
    public static class Callback {
        public void G(Object metadataRepo) {
        }

        public void F(Throwable throwable) {
        }
    }
}
