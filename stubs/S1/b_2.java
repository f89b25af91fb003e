// Stand-in for Glide Encoder (l = encode), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package S1;

import java.io.File;

public interface b_2 {
    boolean l(Object data, File file, h options);
}
