/*
 * Value object for one native ad response: the platform data, the platform type and the entry id.
 * Equality and hash cover all three fields, so it can serve as a set or map key when all of them
 * are non-null.
 */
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
     * Any null field throws NullPointerException here, and in equals too.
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
        // Exact class match, so a subclass instance never equals a base instance.
        if (getClass() != other.getClass() ) return false ;
        NativeResponseInfo info = (NativeResponseInfo) other ;
        return type.equals(info.type) && id.equals(info.id) && data.equals(info.data) ;
    }
}
