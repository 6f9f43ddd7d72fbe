/*
 * Makes the finder's info the event source under PREPARE_ATTACHED_FINDER, so rules get it back
 * from getFinderInfo.
 */
package so.kernel.core.events;

import so.kernel.core.AttachedFinderInfo;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

/**
 * Fired before an attached finder opens.
 */
public class PrepareAttachedFinderEvent extends KernelEvent {

    public PrepareAttachedFinderEvent(AttachedFinderInfo info) {
        super(info, KernelEventConstants.PREPARE_ATTACHED_FINDER);
    }

    public AttachedFinderInfo getFinderInfo() {
        // The cast holds because the constructor makes the info the source.
        return (AttachedFinderInfo) getSource();
    }
}
