// Stand-in for WebRTC's org.webrtc.audio.AudioProcessingOptions (WebRTC cannot be had): the options a recording is
// prewarmed with; none is read here.
package org.webrtc.audio;

public final class AudioProcessingOptions {
}
