// Stand-in for a merged media3 mediacodec class (Context, kind) constructor, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package M0;

import android.content.Context;

public class j_2 {
    public j_2(Context context, int kind) {
    }
}
