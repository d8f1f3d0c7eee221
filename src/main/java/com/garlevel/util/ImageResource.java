package com.garlevel.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * An image resource "/name.png" that is loaded and dropped on demand. Loaded images are also kept
 * by name, so level items can find them without holding the resource.
 */
public final class ImageResource {
    /**
     * Shared by every ImageResource and keyed by name, so two resources with the same name share
     * one entry.
     */
    private static final Hashtable loaded = new Hashtable();

    private final String name;
    private Image image;

    /**
     * The kind is kept for the callers' sake; every image is a PNG.
     */
    public ImageResource(String name, byte kind) {
        this.name = name;
    }

    public final void load() {
        // Loading an image that is already loaded does nothing. A failed load leaves image null,
        // so find keeps returning null for that name.
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
                loaded.put(name, image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void unload() {
        image = null;
        loaded.remove(name);
    }

    public final Image getImage() {
        return image;
    }

    /**
     * The loaded image called name, or null when it is not loaded.
     */
    public static Image find(String name) {
        return (Image) loaded.get(name);
    }
}
