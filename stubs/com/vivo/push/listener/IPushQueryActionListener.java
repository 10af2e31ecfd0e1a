// Stand-in for the vivo Push SDK's com.vivo.push.listener.IPushQueryActionListener (the vendor SDK cannot be had).
package com.vivo.push.listener;

public interface IPushQueryActionListener<T, E> {
    void onSuccess(T value);

    void onFail(E code);
}
