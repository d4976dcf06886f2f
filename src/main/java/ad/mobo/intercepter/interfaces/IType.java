/*
 * Exposes a string type identifier that implementing interceptors report through getType.
 */
package ad.mobo.intercepter.interfaces;

public interface IType {

	String getType();
}
