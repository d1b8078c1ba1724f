/*
 * Builds the common parameters for push requests, an SDK version and a region-dependent app id,
 * and either appends them to a URL via UrlBuilder or merges them into a caller's map before
 * NetUtil adds its own. The reporter callbacks do nothing and processUrl returns the URL
 * unchanged.
 */
package app.optional.push;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;

import app.main.UrlBuilder;
import app.main.Event;
import app.main.Reporter;

import java.util.HashMap;
import java.util.Map;

public class CommonParams implements Reporter.Callback<Event> {

  @Override public void onFailure(String eventName, Throwable throwable, long cost, Event params) {}

  @Override public void onSuccess(String eventName, long cost, Event params) {}

  public String addCommonParams(String url, boolean post) {
    return UrlBuilder.appendParams(url, post, buildCommonParams());
  }

  public String processUrl(String url, boolean post, Object... objects) {
    return url;
  }

  public void putCommonParams(Map<String, String> params, boolean post) {
    params.putAll(buildCommonParams());
    NetUtil.putCommonParams(params, post);
  }

  public void waitForDeviceInit() {
    AppLog.tryWaitDeviceInit();
  }

  private HashMap<String, String> buildCommonParams() {

    final HashMap<String, String> commonParams = new HashMap<>();
    // REGION is "i18n" here, so the else branch gives sdk_app_id 1782; only regions starting with
    // "cn" get 1781.
    if (PushBuildConfig.REGION.startsWith("cn")) {
      commonParams.put("sdk_version", PushBuildConfig.SDK_VERSION);
      commonParams.put("sdk_app_id", String.valueOf(1781));
    } else {
      commonParams.put("sdk_version", PushBuildConfig.SDK_VERSION);
      commonParams.put("sdk_app_id", String.valueOf(1782));
    }

    return commonParams;
  }
}
