/*
 * Handles only events of kind 0, by the source's state: state 2 records a like through
 * FacebookLikeHelper and state 3 opens the Facebook page. Other kinds and states are ignored.
 */
package com.garlevel.valvirix;

import events.Event;
import events.EventListener;

final class HorseEventListener implements EventListener {
    HorseEventListener() {
    }

    @Override
    public final void onEvent(Event event) {
        if (event.getKind() == 0) {
            switch (event.getSource().getState()) {
                case 2:
                    FacebookLikeHelper.recordLike();
                    return;
                case 3:
                    FacebookLikeHelper.openFacebookPage();
                    return;
                default:
                    return;
            }
        }
    }
}
