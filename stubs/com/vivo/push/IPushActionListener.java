// Stand-in for the vivo Push SDK's com.vivo.push.IPushActionListener (the vendor SDK cannot be had).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
