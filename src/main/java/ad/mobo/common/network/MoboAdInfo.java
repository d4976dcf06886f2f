package ad.mobo.common.network;

import java.util.List;

/**
 * Answer of the ad list request: {"data": [MoboAdItem, ...]}.
 */
public class MoboAdInfo {
    /**
     * Null when the reply has no data field, since Gson leaves absent fields unset.
     */
    private List<MoboAdItem> data;

    public List<MoboAdItem> getData() {
        return data;
    }
}
