/*
 * Describes a VoIP call and moves it across a Parcel: ids, caller name and profile bytes, call
 * type, state, direction, target package and activity, and three display flags. The Parcel
 * constructor and writeToParcel use the identical field order, so adding or moving a field must
 * change both in the same way. Both constructors start the flags as banner shown, not a conference
 * call, and voice answer supported.
 */
package com.dalromex.service;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class VoipCall implements Parcelable {

  private String callId;
  private String msgId;
  private String userName;
  /**
   * This stays null when the blob is not read, as below API 33, and after the no-argument
   * constructor until setUserProfile is called.
   */
  private byte[] userProfile;
  private int voipCallType;
  private String packageName;
  private String activityName;
  private int voipCallState;
  private int direction;
  private boolean showBannerForIncomingCall;
  private boolean isConferenceCall;
  private boolean isVoiceAnswerSupported;

  public VoipCall(Parcel in){
    this.showBannerForIncomingCall = true;
    this.isConferenceCall = false;
    this.isVoiceAnswerSupported = true;

    callId = in.readString();
    msgId = in.readString();
    voipCallType = in.readInt();
    userName = in.readString();
    // The profile blob is only written and read on API 33 and later
    if(Build.VERSION.SDK_INT >= 33){
      // The reader and the writer must both be on the same side of API 33. Otherwise every later
      // field is read from the wrong position in the parcel.
      userProfile = in.readBlob();
    }
    packageName = in.readString();
    activityName = in.readString();
    voipCallState = in.readInt();
    direction = in.readInt();
    // Each boolean travels as a single byte: it is written as 1 or 0, and any nonzero byte reads
    // back as true.
    showBannerForIncomingCall = in.readByte() != 0;
    isConferenceCall = in.readByte() != 0;
    isVoiceAnswerSupported = in.readByte() != 0;
  }

  /**
   * createFromParcel delegates to the Parcel constructor. newArray returns an array of the
   * requested size holding only nulls.
   */
  public static final Creator<VoipCall> CREATOR = new Creator<VoipCall>() {
    @Override
    public VoipCall createFromParcel(Parcel in) {
      return new VoipCall(in);
    }

    @Override
    public VoipCall[] newArray(int size) {
      return new VoipCall[size];
    }
  };

  public String getActivityName() {
    return activityName;
  }

  public String getCallId() {
    return callId;
  }

  public int getDirection() {
    return direction;
  }

  public String getMsgId() {
    return msgId;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getUserName() {
    return userName;
  }

  /**
   * This returns the stored array itself rather than a copy, so a caller that edits it changes
   * this call's profile. setUserProfile likewise keeps the caller's array.
   */
  public byte[] getUserProfile() {
    return userProfile;
  }

  public int getVoipCallState() {
    return voipCallState;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public void setCallId(String callId) {
    this.callId = callId;
  }

  public void setConferenceCall(boolean conferenceCall) {
    isConferenceCall = conferenceCall;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void setMsgId(String msgId) {
    this.msgId = msgId;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public boolean isShowBannerForIncomingCall() {
    return showBannerForIncomingCall;
  }

  public void setShowBannerForIncomingCall(boolean showBannerForIncomingCall) {
    this.showBannerForIncomingCall = showBannerForIncomingCall;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserProfile(byte[] userProfile) {
    this.userProfile = userProfile;
  }

  public void setVoiceAnswerSupported(boolean voiceAnswerSupported) {
    isVoiceAnswerSupported = voiceAnswerSupported;
  }

  public void setVoipCallState(int voipCallState) {
    this.voipCallState = voipCallState;
  }

  public int getVoipCallType() {
    return voipCallType;
  }

  public boolean isConferenceCall() {
    return isConferenceCall;
  }

  public boolean isVoiceAnswerSupported() {
    return isVoiceAnswerSupported;
  }

  public void setVoipCallType(int voipCallType) {
    this.voipCallType = voipCallType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(callId);
    dest.writeString(msgId);
    dest.writeInt(voipCallType);
    dest.writeString(userName);
    // This must mirror the read in the Parcel constructor, which also only runs from API 33, so
    // that later fields line up.
    if(Build.VERSION.SDK_INT >= 33){
      dest.writeBlob(userProfile);
    }
    dest.writeString(packageName);
    dest.writeString(activityName);
    dest.writeInt(voipCallState);
    dest.writeInt(direction);
    // Each flag is written as one byte, 1 for true and 0 for false, matching the reads in the
    // Parcel constructor.
    dest.writeByte((byte) (showBannerForIncomingCall ? 1 : 0));
    dest.writeByte((byte) (isConferenceCall ? 1 : 0));
    dest.writeByte((byte) (isVoiceAnswerSupported ? 1 : 0));
  }

  /**
   * Strings and the profile start as null and the ints start as 0 until the setters are called.
   */
  public VoipCall(){
    this.showBannerForIncomingCall = true;
    this.isConferenceCall = false;
    this.isVoiceAnswerSupported = true;
  }

}
