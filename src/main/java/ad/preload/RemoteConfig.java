package ad.preload;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfig {
    /** The subscription SKUs, filled from the server config. */
    public static List<String> skuList = new ArrayList<>();
    private static RemoteConfig instance = null;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * The SKU as it is stored: kept as given.
     */
    public String encode(String sku) {
        return sku;
    }
}
