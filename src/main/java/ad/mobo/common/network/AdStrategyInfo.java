package ad.mobo.common.network;

import com.google.gson.JsonObject;

/**
 * Answer of the strategy request: {"data": {adId: [platform, ...], "adid": {...}, "initinfo": {...}}}.
 * data is kept as raw JSON; its toString is the JSON text.
 */
public class AdStrategyInfo {
    /**
     * Filled by Gson from the reply; null when the reply has no data field.
     */
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
