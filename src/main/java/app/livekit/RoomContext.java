package app.livekit;

import android.os.Handler;

/** The state a LiveKit room's tasks share; results are answered on its handler. */
public final class RoomContext {
    public final Handler handler;

    public RoomContext(Handler handler) {
        this.handler = handler;
    }
}
