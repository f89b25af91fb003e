// Stand-in for androidx.activity ComponentActivity.ReportFullyDrawnExecutorImpl (j = the pending runnable), touched only by unreachable app/tasks/UiTask.kt kind 13; only the members those lines use.
package androidx.activity;

public class i_2 {
    public Runnable j;
}
