package audiorouting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * The call's audio route: the device in use and whether Bluetooth SCO audio is connected, kept up to date by the
 * SCO state broadcasts it receives.
 */
public final class DeviceRouter extends BroadcastReceiver {
    public Context context;
    public AudioManager audioManager;
    public DeviceCallback deviceCallback;
    public AudioDeviceInfo current;
    public boolean active;
    public boolean receiverRegistered;

    @Override
    public void onReceive(Context context, Intent intent) {
        active = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                == AudioManager.SCO_AUDIO_STATE_CONNECTED;
    }
}
