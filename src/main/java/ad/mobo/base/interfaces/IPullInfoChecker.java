/*
 * Reorders and validates a PullInfos object; the method returns nothing.
 */
package ad.mobo.base.interfaces;

import ad.mobo.base.bean.PullInfos;

public interface IPullInfoChecker {

    void resortedAndCheckValid(PullInfos pullInfos);
}
