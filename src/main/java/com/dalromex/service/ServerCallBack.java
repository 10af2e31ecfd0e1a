package com.dalromex.service;

/**
 * Connection progress of the CallKit service for one reported call.
 */
public interface ServerCallBack {
    void onServerConnecting();

    void onServerReady();

    void onServerFail();
}
