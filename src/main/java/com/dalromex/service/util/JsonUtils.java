package com.dalromex.service.util;

import D4.a_2;

import app.camerax.ErrorReporter;

import androidx.fragment.app.B0_2;

import java.io.IOException;
import java.lang.reflect.Type;

import w4.m_2;
import w4.p;

public class JsonUtils {

  private static final String TAG = "JsonUtils";

  /**
   * Any exception is reported and turns into a null result.
   */
  public static <T> T fromJson(String json, Class<T> classOfT) {
    try{
      return (T) new m_2().b(json, new a_2<>(classOfT));
    }catch (Exception e){
      ErrorReporter.report(e, "fromJson ", (String) TAG);
    }
    return null;
  }

  public static <T> T fromJson(String json, Type typeOfT) {
    try{
      return (T) new m_2().b(json, new a_2<>(typeOfT));
    }catch (Exception e){
      ErrorReporter.report(e, "fromJson ", (String) TAG);
    }
    return null;
  }

  /**
   * A null object and any failure both give an empty string, never "null".
   */
  public static String toJson(Object object) {
    if(object == null)
      return "";
    try{
      m_2 gson = new m_2();
      Class<?> typeOfObject = object.getClass();
      StringBuilder sb;
      try {
        sb = new StringBuilder();
        gson.e(object, typeOfObject, gson.d(new B0_2(sb)));
      }
      catch(IOException e) {
        // The checked IOException is rethrown wrapped, so the outer catch reports it and returns
        // an empty string.
        throw new p(e);
      }

      return sb.toString();
    }catch (Exception e){
      ErrorReporter.report(e, "toJson ", (String) TAG);
      return "";
    }
  }
}
