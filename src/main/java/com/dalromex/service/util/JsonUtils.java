/*
 * Wraps Gson conversion so that failures are reported through ErrorReporter instead of thrown. On
 * failure both fromJson variants return null and toJson returns an empty string. Every call builds
 * a new Gson with default settings.
 */
package com.dalromex.service.util;

import com.google.gson.reflect.TypeToken;

import app.camerax.ErrorReporter;

import com.google.gson.internal.Streams;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

public class JsonUtils {

  private static final String TAG = "JsonUtils";

  public static <T> T fromJson(String json, Class<T> classOfT) {
    try{
      return new Gson().fromJson(json, TypeToken.get(classOfT));
    }catch (Exception e){
      ErrorReporter.report(e, "fromJson ", TAG);
    }
    return null;
  }

  public static <T> T fromJson(String json, Type typeOfT) {
    try{
      // The cast is unchecked, so a mismatch between typeOfT and the caller's variable fails at
      // the caller's assignment, outside this try.
      return (T) new Gson().fromJson(json, TypeToken.get(typeOfT));
    }catch (Exception e){
      ErrorReporter.report(e, "fromJson ", TAG);
    }
    return null;
  }

  public static String toJson(Object object) {
    // A null object also gives an empty string, without a report, so callers cannot tell it apart
    // from a failed conversion.
    if(object == null)
      return "";
    try{
      Gson gson = new Gson();
      // The runtime class is used, so a subclass instance is written with all of its own fields,
      // not just those of the declared type.
      Class<?> typeOfObject = object.getClass();
      StringBuilder sb;
      try {
        sb = new StringBuilder();
        gson.toJson(object, typeOfObject, gson.newJsonWriter(Streams.writerForAppendable(sb)));
      }
      catch(IOException e) {
        // The wrapped exception is caught by the outer handler, reported, and turned into an
        // empty-string result.
        throw new JsonIOException(e);
      }

      return sb.toString();
    }catch (Exception e){
      ErrorReporter.report(e, "toJson ", TAG);
      return "";
    }
  }
}
