package ad.mobo.base.bean;

/**
 * <pre>
 *     desc   : native广告返回结构
 * </pre>
 */
public class NativeResponseInfo {
    public Object data ;//返回广告数据
    public String type ;//平台
    public String id ;//广告项id

    public NativeResponseInfo(Object data, String type, String id) {
        this.data = data;
        this.type = type;
        this.id = id;
    }

    /**
     * Any null field throws NullPointerException here, and equals calls this too.
     */
    @Override
    public int hashCode() {
        int result  = type.hashCode() ;
        result = 31 * result + id.hashCode() ;
        result = 31 * result + data.hashCode() ;
        return result ;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false ;
        if (getClass() != other.getClass() ) return false ;
        // Equality is hash equality only, so two different responses with colliding hashes count
        // as equal.
        return hashCode() == other.hashCode() ;
    }
}
