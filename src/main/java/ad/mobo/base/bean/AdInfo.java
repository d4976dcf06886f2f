package ad.mobo.base.bean;

/**
 * <pre>
 *     desc   : 广告信息
 * </pre>
 */
public class AdInfo {
    /**
     * Type is matched by substring in PullInfos.sortedAndValid, so it may hold a platform key
     * inside a longer name.
     */
    public String type ;//广告类型
    public String id ;//广告项id

    public AdInfo(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
