// Stand-in for emoji2 MetadataRepo, touched only by unreachable app/tasks/UiTask.kt kind 15; only the members those lines use.
package I1;

import android.graphics.Typeface;

public class B0_2 {
    public B0_2(Typeface typeface, Object metadataList) {
    }
}
