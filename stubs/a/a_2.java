// Stand-in for kotlin ResultKt (p = createFailure), an R8-merged static holder, touched only by unreachable app/parental/LazyValueProvider.java; only the members those lines use.
package a;

public final class a_2 {
    public static Object p(Throwable exception) {
        return new j3.f_2(exception);
    }

    // I = MetadataList.getRootAsMetadataList (app/tasks/UiTask.kt kind 15)
    public static Object I(java.nio.ByteBuffer buffer) {
        return null;
    }
}
