package com.taldatec.downloader.tiklot.business.network;

import java.util.List;

/**
 * Server envelope whose data field holds a list, read by {@link ListCallback}.
 */
public class ListResponse<T> {
    /**
     * Null when the reply has no data field, since Gson leaves absent fields unset.
     */
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
