// Stand-in for a merged androidx.activity lambda (a = its body), touched only by unreachable app/tasks/UiTask.kt kind 14; only the members those lines use.
package androidx.activity;

public class k_2 {
    public static void a(k_2 target) {
    }
}
