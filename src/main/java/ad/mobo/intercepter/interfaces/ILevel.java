/*
 * Exposes an integer level that implementing interceptors report through getLevel.
 */
package ad.mobo.intercepter.interfaces;

public interface ILevel {

	int getLevel();
}
