/*
 * Packages one call-control action on a CallKitAdapterImpl, together with its String argument, as
 * a Runnable that can be run later.
 */
package com.dalromex.service;

// Runs one of several CallKitAdapterImpl callbacks, chosen by kind.
public final class CallKitCallbackTask implements Runnable {

  /**
   * Selects the action: 0 rejects and 1 disconnects. Every other value, including 2 or a negative
   * number, answers.
   */
  public final int kind;

  public final CallKitAdapterImpl owner;
  public final String text;

  public CallKitCallbackTask(CallKitAdapterImpl owner, String text, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.text = text;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        CallKitAdapterImpl.rejectCall(this.owner, this.text);
        return;
      case 1:
        CallKitAdapterImpl.disconnectCall(this.owner, this.text);
        return;
      default:
        CallKitAdapterImpl.answerCall(this.owner, this.text);
        return;
    }
  }
}
