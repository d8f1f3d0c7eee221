// Stand-in for an outside ad SDK class (not part of this project); see the class comment.
package com.garlevel.valvirix;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's end-of-app ad, which is not part of this project: it shows no ad and
 * ends the MIDlet at once, as the real one does once its ad is closed.
 */
public final class VSERV_BCI_CLASS_000 {
    private final MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public final void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
