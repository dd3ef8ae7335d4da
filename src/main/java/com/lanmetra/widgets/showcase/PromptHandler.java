/*
 * Builds a dialog in code from a ShowcaseContentHandler and shows it. Navigate fills one vertical,
 * centred layout in order: an optional image, the title, the body, then a button per item. When
 * displayOptions is set, the palette colours the title and the buttons. Each button closes the
 * dialog before it asks its item for a navigation handler, and it navigates only when one comes
 * back.
 */
package com.lanmetra.widgets.showcase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.HeaderContent;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ValueChecks;
import com.lanmetra.util.cache.LocalCache;

/**
 * Shows showcase content as a prompt: image, title, body and one button per item. A button
 * closes the prompt and navigates its item's handler, if it has one.
 */
public class PromptHandler {
    private final ShowcaseContentHandler content;

    public PromptHandler(ShowcaseContentHandler content) {
        this.content = content;
    }

    public void navigate(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A 24 dp padding converted to pixels with the screen density; at density 2.0 it is 48 px
        // on every side, and the body gets half of it (24 px) above and below.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        // Only the first image spec is used. Its bitmap comes from the app's own drawables by
        // imageCacheKey, scaled to width x width. The view is then sized to the spec's width and
        // height.
        if (ValueChecks.hasItems(content.images)) {
            ImageSet.ImageSpec imageSpec = content.images.get(0);
            Bitmap bitmap = LocalCache.getCachedBitmap(imageSpec.imageCacheKey, imageSpec.width);
            // With no drawable of that name the prompt simply has no image; nothing else depends
            // on it.
            if (bitmap != null) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(bitmap);
                layout.addView(imageView, new LinearLayout.LayoutParams(imageSpec.width, imageSpec.height));
            }
        }

        TextView titleView = new TextView(activity);
        titleView.setText(content.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView, matchWidth());

        TextView bodyView = new TextView(activity);
        bodyView.setText(content.body);
        bodyView.setGravity(Gravity.CENTER);
        bodyView.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(bodyView, matchWidth());

        // Only the title takes the primary colour; the body keeps the default text colour.
        if (content.displayOptions != null) {
            titleView.setTextColor(content.displayOptions.getPrimaryColor());
        }

        if (content.items != null) {
            for (final HeaderContent item : content.items) {
                Button button = new Button(activity);
                button.setText(item.title);
                // Each button repeats the displayOptions check, so a prompt without a palette
                // keeps default button colours.
                if (content.displayOptions != null) {
                    button.setTextColor(content.displayOptions.getPrimaryAccentColor());
                }
                // The listener captures the dialog and its own item. With a null handler a tap
                // only closes the prompt.
                button.setOnClickListener(view -> {
                    dialog.dismiss();
                    NavigationHandler handler = item.getNavigationHandler();
                    if (handler != null) {
                        NavigationHandler.navigate(handler, activity);
                    }
                });
                layout.addView(button, matchWidth());
            }
        }

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Each view gets its own params object: full width, height fitted to content.
     */
    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
