package com.lanmetra.widgets.showcase;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.HeaderContent;

import java.util.List;

/**
 * What a showcase prompt shows: a title, a body, an image and one choice per item.
 */
public class ShowcaseContentHandler {
    /**
     * Null title or body shows as empty text.
     */
    public String title;
    public String body;
    /** The choices; an item with a navigation handler navigates it when chosen. */
    public List<HeaderContent> items;
    /** The first image is shown, at its size. */
    public ImageSet images;
    /**
     * Optional; null keeps the default text colours.
     */
    public ColorPalette displayOptions;
}
