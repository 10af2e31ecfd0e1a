// Stand-in for WebRTC's org.webrtc.audio.JavaAudioDeviceModule (WebRTC cannot be had): prewarming the recorder
// needs the microphone permission, as the real recorder does.
package org.webrtc.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class JavaAudioDeviceModule {
    private final Context context;

    public JavaAudioDeviceModule(Context context) {
        this.context = context;
    }

    /** Readies recording; without RECORD_AUDIO it throws SecurityException. */
    public void prewarmRecording(AudioProcessingOptions options) {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("RECORD_AUDIO permission is not granted");
        }
    }
}
