/*
 * Observable state for the connection bar, plus the actions its buttons call. Visibility and
 * expansion changes notify the whole object, while text and expandability notify only their own
 * ids, so the binding re-reads just those expressions. URL buttons open a view intent from the
 * application context, and the status page and media downloads buttons go through
 * NavigationHandler with whatever activity is in front at that moment.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.content.Intent;
import android.net.Uri;

import androidx.databinding.BaseObservable;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * What the connection bar shows (bound with id 3): a status text, whether it shows at all, whether
 * it can be expanded and is, and the targets of its buttons.
 * Property ids: text 22, expandable 9; other changes notify the whole object (0).
 */
public class ConnectionBarData extends BaseObservable {
    private boolean visible;
    private boolean expanded;
    private boolean expandable;
    private String text;
    /**
     * The URLs and handlers are final, so the button targets are fixed when the object is built
     * and only the shown state changes afterwards.
     */
    private final String givingUrl;
    private final String websiteUrl;
    private final NavigationHandler statusPageHandler;
    private final NavigationHandler mediaDownloadsHandler;

    /**
     * A null URL hides its button.
     */
    public ConnectionBarData(String givingUrl, String websiteUrl, NavigationHandler statusPageHandler,
                             NavigationHandler mediaDownloadsHandler) {
        this.givingUrl = givingUrl;
        this.websiteUrl = websiteUrl;
        this.statusPageHandler = statusPageHandler;
        this.mediaDownloadsHandler = mediaDownloadsHandler;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyChange();
    }

    public boolean getExpanded() {
        return expanded;
    }

    /**
     * The state is flipped rather than set, so two quick taps return it to where it started;
     * notifyChange makes the binding re-read every getter, not only getExpanded.
     */
    public void toggleExpandedState() {
        expanded = !expanded;
        notifyChange();
    }

    public boolean getExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        notifyPropertyChanged(9);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        notifyPropertyChanged(22);
    }

    public String getGivingUrl() {
        return givingUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void dispatchGiving() {
        openUrl(givingUrl);
    }

    public void dispatchWebsite() {
        openUrl(websiteUrl);
    }

    public void dispatchStatusPage() {
        // getCurrentActivity returns null when no activity is tracked, and that null is passed to
        // NavigationHandler as it is.
        NavigationHandler.navigate(statusPageHandler, TheChurchApp.getCurrentActivity());
    }

    public void dispatchMediaDownloads() {
        NavigationHandler.navigate(mediaDownloadsHandler, TheChurchApp.getCurrentActivity());
    }

    private static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TheChurchApp.getAppContext().startActivity(intent);
    }
}
