/*
 * Holds the connection bar's views as public final fields, each assigned once in the constructor,
 * and the two bound variables that the subclass's binding code reads. The subclass finds the views
 * in the inflated layout and passes them in. This class only stores them and hands the component,
 * the root and the local field count on to ViewDataBinding.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.ConnectionBarData;

/**
 * Base for the connection bar layout; the subclass binds a ConnectionBarData and a ColorPalette.
 */
public abstract class ConnectionBarBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable variables ViewDataBinding keeps listeners for,
     * and it goes straight to the superclass constructor.
     */
    protected ConnectionBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton toggleButton
        , Button mediaDownloadsButton
        , ImageButton expandArrow
        , Button givingButton
        , Button statusPageButton
        , Button websiteButton
        , View buttonsMarginBottom
        , View buttonsMarginTop
        , CardView cardView
        , ConstraintLayout rootLayout
        , TextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toggleButton = toggleButton;
        this.mediaDownloadsButton = mediaDownloadsButton;
        this.expandArrow = expandArrow;
        this.givingButton = givingButton;
        this.statusPageButton = statusPageButton;
        this.websiteButton = websiteButton;
        this.buttonsMarginBottom = buttonsMarginBottom;
        this.buttonsMarginTop = buttonsMarginTop;
        this.cardView = cardView;
        this.rootLayout = rootLayout;
        this.statusText = statusText;
    }
    //variables
    protected ColorPalette mPalette;
    /**
     * Neither variable is set in this class, so both start null and the binding code must allow
     * for a missing palette or data.
     */
    protected ConnectionBarData mData;

    //views
    public final ImageButton toggleButton;
    public final Button mediaDownloadsButton;
    public final ImageButton expandArrow;
    public final Button givingButton;
    public final Button statusPageButton;
    public final Button websiteButton;
    public final View buttonsMarginBottom;
    public final View buttonsMarginTop;
    public final CardView cardView;
    public final ConstraintLayout rootLayout;
    public final TextView statusText;
}
