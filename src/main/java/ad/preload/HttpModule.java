package ad.preload;

import org.json.JSONObject;

/**
 * One module of a ServerApiClient request: posted under its API name, answered with its part of the reply.
 */
public interface HttpModule {
    String getApiName();

    JSONObject getParams();

    boolean onResponse(boolean status, JSONObject response);
}
