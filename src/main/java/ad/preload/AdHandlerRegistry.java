package ad.preload;

import com.tencent.igolivic.ad.AdConstants;
import com.tencent.igolivic.application.SuperBoostApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handlers of one ad source, kept by ad id.
 */
public class AdHandlerRegistry {
    private final String sourceId;
    private final Map<String, AdHandler> handlers = new HashMap<>();

    public AdHandlerRegistry(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Starts loading a handler for each of the scene's ids, so that an ad is ready when a screen asks.
     */
    public void setConfig(String scene, List<String> ids) {
        for (String id : ids) {
            getAdHandler(id, AdConstants.AdFormat.INSERT, scene);
        }
    }

    public void setSingleConfig(String scene, String id) {
        setConfig(scene, Collections.singletonList(id));
    }

    /**
     * Returns the handler kept for posId, created first when there is none; either way it is asked
     * to load, which it skips while loading or holding an ad.
     */
    public AdHandler getAdHandler(String posId, AdConstants.AdFormat format, String scene) {
        AdHandler handler = handlers.get(posId);
        if (handler == null) {
            handler = AdConstants.AdSourceIds.FACEBOOK_SOURCE.equals(sourceId)
                    ? new FbInterstitialManager(format, posId, scene) : new AdmobInterstitialManager(format, posId, scene);
            handlers.put(posId, handler);
        }
        handler.load(SuperBoostApplication.getContext(), null);
        return handler;
    }
}
