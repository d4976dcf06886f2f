/*
 * Combines type and level with init and sender-driven processing. The constants name two messages
 * and three levels: 1, 10 and 20.
 */
package ad.mobo.intercepter.interfaces;

import ad.mobo.rxjava.interfaces.ISender;

public interface IProcessor extends IType, ILevel {

	String MESSAGE_NEXT = "next";
	String MESSAGE_SKIP_LEVEL = "skip_current_level";

	int LEVEL_PRE = 1;
	int LEVEL_AD = 10;
	int LEVEL_RESULT = 20;

	void init(Object object);
	void process(ISender sender);
}
