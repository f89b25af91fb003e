// Stand-in for kotlin Result.Failure, touched only by unreachable app/parental/LazyValueProvider.java; only the members those lines use.
package j3;

public final class f_2 {
    public final Throwable exception;

    public f_2(Throwable exception) {
        this.exception = exception;
    }
}
