// Stand-in for an unidentified library interface (profileinstaller DiagnosticsCallback: j, g), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package o2;

import java.io.Serializable;

public interface a_2 {
    void j();

    void g(int code, Serializable data);
}
