package com.dalromex.service;

import android.os.Bundle;

// Runs one of several CallKitAdapterImpl callbacks, chosen by kind.
public final class CallKitActionTask implements Runnable {

  /**
   * Kinds 0, 1 and 2 pick changeAudioRoute, changeCallType and answerCallWithType with a String
   * payload. Any other kind sends the payload as a Bundle to onCallKitEvent.
   */
  public final int kind;

  public final CallKitAdapterImpl owner;
  public final int number;
  public final Object payload;

  // The Bundle variant always takes the default branch.
  public CallKitActionTask(CallKitAdapterImpl owner, int number, Bundle extras) {
    this.kind = 3;
    this.owner = owner;
    this.number = number;
    this.payload = extras;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        String text = (String) this.payload;
        int number = this.number;
        CallKitAdapterImpl.changeAudioRoute(this.owner, text, number);
        return;
      }
      case 1: {
        String text = (String) this.payload;
        int number = this.number;
        CallKitAdapterImpl.changeCallType(this.owner, text, number);
        return;
      }
      case 2: {
        String text = (String) this.payload;
        int number = this.number;
        CallKitAdapterImpl.answerCallWithType(this.owner, text, number);
        return;
      }
      default: {
        Bundle extras = (Bundle) this.payload;
        CallKitAdapterImpl.onCallKitEvent(this.owner, this.number, extras);
        return;
      }
    }
  }

  /**
   * Pass kind 0, 1 or 2 only. Any other kind makes run() cast the String payload to Bundle, which
   * throws ClassCastException unless text is null.
   */
  public CallKitActionTask(CallKitAdapterImpl owner, String text, int number, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.payload = text;
    this.number = number;
  }
}
