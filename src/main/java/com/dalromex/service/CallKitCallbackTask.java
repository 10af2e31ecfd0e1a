package com.dalromex.service;

// Runs one of several CallKitManager$2 callbacks, chosen by kind.
public final class CallKitCallbackTask implements Runnable {

  public final int kind;

  public final CallKitManager$2 owner;
  public final String text;

  public CallKitCallbackTask(CallKitManager$2 owner, String text, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.text = text;
  }

  @Override
  public final void run() {
    // Kind 0 rejects and 1 disconnects. Every other kind answers, each passing text.
    switch (this.kind) {
      case 0:
        CallKitManager$2.rejectCall(this.owner, this.text);
        return;
      case 1:
        CallKitManager$2.disconnectCall(this.owner, this.text);
        return;
      default:
        CallKitManager$2.answerCall(this.owner, this.text);
        return;
    }
  }
}
