/*
 * PullCache pools pulls by platform and family, and keeps loaded ones by id.
 */
package ad.mobo.base.interfaces;

public interface IType {

    String getFamily();

    String getPlatform();

    String getId();
}
