package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The images offered for one place in the layout, each with the size it is shown at.
 */
public class ImageSet extends ArrayList<ImageSet.ImageSpec> {
    /**
     * Width and height are the size the image is shown at. Either one reads as 0 when it is
     * missing from the JSON.
     */
    public static class ImageSpec {
        /** Name of the image in the local cache. */
        @Expose
        public String imageCacheKey;
        /** In pixels. */
        @Expose
        public int width;
        @Expose
        public int height;
    }
}
