/*
 * Declares a single no-argument process step for chain-style interceptors to implement.
 */
package ad.mobo.intercepter.interfaces;

public interface IChain {
	void process();
}
