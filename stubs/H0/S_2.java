// Stand-in for media3 MediaCodecAudioRenderer (N0 = eventDispatcher), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package H0;

public class S_2 {
    public q_2 N0;
    // Y0 = hasPendingReportedSkippedSilence (app/tasks/UiTask.kt kind 3)
    public boolean Y0;
}
