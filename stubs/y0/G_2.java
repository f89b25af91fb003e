// Stand-in for media3 MimeTypes (f = getTopLevelType), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package y0;

public final class G_2 {
    public static String f(String mimeType) {
        int slash = mimeType == null ? -1 : mimeType.indexOf('/');
        return slash == -1 ? null : mimeType.substring(0, slash);
    }
}
