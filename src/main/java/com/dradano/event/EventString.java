/*
 * Holds a string constant used as an event key; its value equals its name.
 */
package com.dradano.event;

public class EventString {
  public static final String to_logint = "to_logint";

}
