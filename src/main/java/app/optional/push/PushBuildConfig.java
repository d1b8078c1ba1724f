/*
 * Compile-time constants for the push module; SDK_VERSION mirrors VERSION_NAME and REGION selects
 * which app id CommonParams sends with requests.
 */
package app.optional.push;

public final class PushBuildConfig {

  public static final String PACKAGE_NAME = "com.bytedance.ttgame.module.push"; 
  public static final String BUILD_TYPE = "release"; 
  public static final String REGION = "i18n";

  public static final String VERSION_NAME = "2.9.0-alpha80"; 
  public static final int VERSION_CODE = 1; 

  public static final String SDK_VERSION = VERSION_NAME;

  public static final boolean DEBUG = false; 
}
