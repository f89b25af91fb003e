// Stand-in for a merged media3 audio Runnable (kind 4 = onAudioSinkError), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package H0;

public class o_2 implements Runnable {
    public o_2(q_2 dispatcher, Exception exception, int kind) {
    }

    @Override
    public void run() {
    }
}
