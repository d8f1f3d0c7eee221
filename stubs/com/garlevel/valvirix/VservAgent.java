// Stand-in for an outside ad SDK class (not part of this project); see the class comment.
package com.garlevel.valvirix;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's analytics agent, which is not part of this project: it shows no ad
 * and sends nothing.
 */
public final class VservAgent {

    public VservAgent(MIDlet midlet, Hashtable config) {
    }

    /** The real agent would report the session's end; the stand-in does nothing. */
    public final void showAtEnd() {
    }
}
