/*
 * Holds two shared integer defaults, a span and an index.
 */
package app.constants;

/**
 * 初期値
 */
public class Defaults {

  public static final Integer DEFAULT_SPAN = 4;

  public static final Integer DEFAULT_INDEX = 1;

}
