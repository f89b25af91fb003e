// Stand-in for media3 C (a = UUID_NIL), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package y0;

import java.util.UUID;

public final class h {
    public static final UUID a = new UUID(0L, 0L);
}
