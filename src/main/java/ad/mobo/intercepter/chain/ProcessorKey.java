/*
 * Map key for processors; two keys are equal when their level and type match.
 */
package ad.mobo.intercepter.chain;

import android.text.TextUtils;

public class ProcessorKey {

    public ProcessorKey(String type, int level) {
        this.type = type;
        this.level = level;
    }

    /**
     * These fields are public and mutable, so changing either after the key is placed in a map
     * would break lookups.
     */
    public String type;
    public int level;

    @Override
    public int hashCode() {
        // The hash is the level plus 31 times the type's hash. A null or empty type adds nothing,
        // so both hash to the bare level.
        int code = level;
        if (!TextUtils.isEmpty(type)) {
            code += type.hashCode() * 31;
        }
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ProcessorKey)) {
            return false;
        } else {
            ProcessorKey processorKey=(ProcessorKey) obj;
            return this.level == processorKey.level && TextUtils.equals(type, processorKey.type);
        }
    }

}
