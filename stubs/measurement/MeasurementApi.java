// Stand-in (not served library): the measurement SDK's API interface (the calls an analytics
// connector makes on the measurement service), implemented by app.analytics.AnalyticsBridge.
package measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
    String getAppInstanceId();

    void setUserId(String userId);

    String getAppIdentifier();

    void logEvent(String origin, String name, Bundle params);

    List getConditionalUserProperties(String name, String prefix);

    Map getUserProperties(String origin, String prefix, boolean includeInternal);

    void clearConditionalUserProperties(String name);

    int getMaxUserProperties(String origin);

    String getAppName();

    void setDefaultEventParameters(Bundle params);

    void logEventInternal(String origin, String name, Bundle params);

    long generateEventId();

    String getGmpAppIdString();
}
