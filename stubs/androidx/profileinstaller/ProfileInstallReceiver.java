// Stand-in for androidx.profileinstaller ProfileInstallReceiver, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
