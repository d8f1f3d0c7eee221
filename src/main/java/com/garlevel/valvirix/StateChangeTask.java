/*
 * Runs the slow work tied to a canvas state on its own thread, so setState returns without waiting
 * for loading. Most branches end by calling setState with the next state, and that call starts
 * another task. This gives the startup chain 1 to 2 to 3 and the chain 4 to 5.
 */
package com.garlevel.valvirix;

import com.garlevel.util.Util;

public final class StateChangeTask implements Runnable {
    private final ValviRixCanvas canvas;
    private int state;

    /**
     * The thread starts inside the constructor, so creating the object is enough to run the step.
     */
    public StateChangeTask(ValviRixCanvas canvas, int state) {
        this.canvas = canvas;
        this.state = state;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Only states 0, 1, 2, 4, 5 and 7 have work here; any other state returns at once, and 7 loads
     * the game assets and then moves to state 9.
     */
    public final void run() {
        switch (this.state) {
            case 0:
                try {
                    Thread.sleep(200);
                    Thread.yield();
                    return;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    return;
                }
            case 1:
                this.canvas.initScreen();
                Util.sleep(2000);
                this.canvas.setState(2);
                return;
            case 2:
                this.canvas.initGameUi();
                this.canvas.setState(3);
                return;
            case 4:
                try {
                    Thread.sleep(200);
                    Thread.yield();
                    this.canvas.initMenus();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                this.canvas.setState(5);
                return;

            case 5:
                this.canvas.releaseAssets();
                return;
            case 7:
                this.canvas.loadAssets();
                this.canvas.setState(9);
                break;
        }
    }
}
