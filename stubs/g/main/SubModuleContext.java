// Stand-in for the game SDK core's context that it hands to each module at start.
package g.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

public class SubModuleContext {

  public final Context appContext;
  private final GameSdkConfig config;

  public SubModuleContext(Context appContext, GameSdkConfig config) {
    this.appContext = appContext;
    this.config = config;
  }

  public GameSdkConfig getConfig() {
    return config;
  }
}
