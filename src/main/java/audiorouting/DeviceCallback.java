package audiorouting;

import android.media.AudioDeviceCallback;

/**
 * Audio device changes for a DeviceRouter.
 */
public class DeviceCallback extends AudioDeviceCallback {
}
