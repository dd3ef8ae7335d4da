/*
 * Binds a collapsible bar's views to a ConnectionBarData object and a ColorPalette. Setting either
 * variable, or a change the observed data reports, ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits. It computes values only for the groups
 * whose mask overlaps them and writes those values to the views. The data's expanded state drives
 * the arrow rotation, the container height, whether the toggle can be clicked and the card colour,
 * while the palette colours the buttons and text. Six click listeners send taps back to methods on
 * whatever data is bound at that moment.
 */
package com.lanmetra.thechurchapp.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.ConnectionBarData;
import com.lanmetra.thechurchapp.click.ClickListener;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewBindingAdapters;
import com.subsplashconsulting.app.R;

public class ConnectionBarBindingImpl extends ConnectionBarBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The two margin views, found by id, get fixed slots 10 and 11; mapBindings fills the other
     * slots of the 12-slot array from the layout's binding tags, and sIncludes is null because
     * nothing is included.
     */
    private static final SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttons_margin_top, 10);
        sViewsWithIds.put(R.id.buttons_margin_bottom, 11);
    }

    /**
     * Container held in binding slot 3 and kept private because the base binding has no field for
     * it; its height switches between WRAP_CONTENT and the minimized dimension.
     */
    private final ConstraintLayout mContainer;

    public ConnectionBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Maps the root's view tree into 12 slots, then passes the array to the private
        // constructor, which casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ConnectionBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means only the data object is observed, in slot 0 via
        // updateRegistration; the palette is never registered, so changes inside a palette do not
        // trigger a rebind.
        super(bindingComponent, root, 1
            , (ImageButton) bindings[1]
            , (Button) bindings[7]
            , (ImageButton) bindings[5]
            , (Button) bindings[6]
            , (Button) bindings[9]
            , (Button) bindings[8]
            , (View) bindings[11]
            , (View) bindings[10]
            , (CardView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[4]
            );
        // Clears the tags that marked each view for mapBindings, now that the binding holds direct
        // references.
        this.toggleButton.setTag(null);
        this.mediaDownloadsButton.setTag(null);
        this.expandArrow.setTag(null);
        this.givingButton.setTag(null);
        this.statusPageButton.setTag(null);
        this.websiteButton.setTag(null);
        this.cardView.setTag(null);
        this.rootLayout.setTag(null);
        this.mContainer = (ConstraintLayout) bindings[3];
        this.mContainer.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);

        // Each ClickListener gets this callback and a source id; the id selects the case in
        // _internalCallbackOnItemClick, so ids and cases must stay paired.
        mCallbackStatusPage = new ClickListener(this, 6);
        mCallbackToggle = new ClickListener(this, 2);
        mCallbackWebsite = new ClickListener(this, 5);
        mCallbackExpand = new ClickListener(this, 1);
        mCallbackMediaDownloads = new ClickListener(this, 4);
        mCallbackGiving = new ClickListener(this, 3);
        // Sets only the invalidate bit 0x10, which every variable-driven mask in executeBindings
        // includes, so the first pass binds every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which discards pending bits, because 0x10 alone
                // already reruns every group.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 20 goes to the palette and id 3 to the data; any other id returns false so the caller
        // knows this layout does not use it.
        boolean variableSet = true;
        if (20 == variableId) {
            setPalette((ColorPalette) variable);
        }
        else if (3 == variableId) {
            setData((ConnectionBarData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPalette(ColorPalette Palette) {
        // The palette is stored without a listener, so only replacing the whole palette marks bit
        // 0x2 and refreshes the colours.
        this.mPalette = Palette;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setData(ConnectionBarData Data) {
        // Moves the property listener in slot 0 from the previous data object to this one, so the
        // new object's change notifications reach onFieldChange.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object; a true result tells the framework that a rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeData((ConnectionBarData) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the data's notifications to dirty bits: field id 0 sets 0x1 and rebinds everything
     * data-driven, 22 sets 0x4 and refreshes only the status text, and 9 sets 0x8 and refreshes
     * only the arrow's visibility; any other id returns false and is ignored.
     */
    private boolean onChangeData(ConnectionBarData Data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change made while this pass runs
        // queues another pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ColorPalette palette = mPalette;
        ConnectionBarData data = mData;
        int paletteBlockColor;
        int palettePrimaryAccentColor;
        // Palette colours are read only when the palette bit or the invalidate bit is set; with a
        // null palette both become 0, and 0 is then applied as the text and tint colour.
        if ((dirtyFlags & 0x12L) != 0 && palette != null) {
            paletteBlockColor = palette.getBlockColor();
            palettePrimaryAccentColor = palette.getPrimaryAccentColor();
        } else {
            paletteBlockColor = 0;
            palettePrimaryAccentColor = 0;
        }
        String dataTextDefault = null;
        int rootVisibility;
        int givingVisibility;
        boolean dataExpanded;
        boolean toggleClickable;
        String dataText;
        int expandArrowVisibility;
        int expandArrowRotation;
        int toggleBackgroundColor;
        int containerHeight;
        int websiteVisibility;
        // 0x1f covers the five input bits; the higher bits ORed in below only record branch
        // outcomes, and of those only 0x20 and 0x40 are read, by the card-colour step.
        if ((dirtyFlags & 0x1fL) != 0) {
            long dataDirtyFlags = dirtyFlags & 0x11L;
            boolean expandedTrue = true;
            expandArrowVisibility = View.GONE;
            if (dataDirtyFlags != 0) {
                String dataGivingUrl;
                boolean dataVisible;
                String dataWebsiteUrl;
                // With null data both URLs read as null and visible reads as false, so the whole
                // bar and both link buttons end up GONE.
                if (data != null) {
                    dataGivingUrl = data.getGivingUrl();
                    dataVisible = data.getVisible();
                    dataWebsiteUrl = data.getWebsiteUrl();
                } else {
                    dataGivingUrl = null;
                    dataWebsiteUrl = null;
                    dataVisible = false;
                }
                if (dataDirtyFlags != 0) {
                    dirtyFlags |= dataVisible ? 0x400L : 0x200L;
                }
                boolean hasGivingUrl = dataGivingUrl != null;
                rootVisibility = dataVisible ? View.VISIBLE : View.GONE;
                boolean hasWebsiteUrl = dataWebsiteUrl != null;
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= hasGivingUrl ? 0x400000L : 0x200000L;
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= hasWebsiteUrl ? 0x4000L : 0x2000L;
                }
                // Only a null URL hides the giving button or the website button.
                givingVisibility = hasGivingUrl ? View.VISIBLE : View.GONE;
                if (!hasWebsiteUrl) {
                    websiteVisibility = View.GONE;
                } else {
                    websiteVisibility = View.VISIBLE;
                }
            } else {
                givingVisibility = 0;
                rootVisibility = 0;
                websiteVisibility = 0;
            }
            // The 0x13 mask includes the palette bit because the card colour combines the expanded
            // state with the palette's primary colour.
            long expandedDirtyFlags = dirtyFlags & 0x13L;
            if (expandedDirtyFlags != 0) {
                if (data != null) {
                    dataExpanded = data.getExpanded();
                } else {
                    dataExpanded = false;
                }
                if (expandedDirtyFlags != 0) {
                    if (dataExpanded) {
                        // 0x40 records expanded and 0x20 records collapsed; the 0x60 check further
                        // down reads these bits to decide whether the collapsed card colour must
                        // be computed.
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (dataExpanded) {
                        dirtyFlags |= 0x100L | 0x1000L | 0x10000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x800L | 0x8000L | 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    // Example: expanded gives a clickable toggle, an arrow rotated 180, a
                    // WRAP_CONTENT container and a toggle background of black through adjustAlpha
                    // with 0.6. Collapsed gives a toggle that cannot be clicked, rotation 0, the
                    // minimized dimension truncated to int as the height, and colour 0, a
                    // transparent background.
                    toggleClickable = !dataExpanded ? false : expandedTrue;
                    expandArrowRotation = dataExpanded ? 180 : 0;
                    containerHeight = dataExpanded ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) mContainer.getResources().getDimension(R.dimen.connection_bar_height_minimized);
                    toggleBackgroundColor = dataExpanded ? ColorUtils.adjustAlpha(Color.BLACK, 0.6F) : 0;
                } else {
                    // Reached when only the palette bit is set; these placeholders are never
                    // applied, because the views that use them are written only under 0x11.
                    containerHeight = 0;
                    toggleBackgroundColor = 0;
                    toggleClickable = false;
                    expandArrowRotation = 0;
                }
            } else {
                containerHeight = 0;
                toggleBackgroundColor = 0;
                toggleClickable = false;
                expandArrowRotation = 0;
                dataExpanded = false;
            }
            // 0x19 lets a field-9 change refresh only the arrow's visibility.
            long expandableDirtyFlags = dirtyFlags & 0x19L;
            if (expandableDirtyFlags != 0) {
                boolean dataExpandable;
                if (data != null) {
                    dataExpandable = data.getExpandable();
                } else {
                    dataExpandable = false;
                }
                if (expandableDirtyFlags != 0) {
                    dirtyFlags |= dataExpandable ? 0x40000L : 0x20000L;
                }
                if (dataExpandable) {
                    expandArrowVisibility = View.VISIBLE;
                }
            } else {
                // This value is unused when no expandable-related bit is set, because the arrow's
                // visibility is written only under the same 0x19 mask.
                expandArrowVisibility = View.VISIBLE;
            }
            // The text is read for the data bit, the field-22 bit or the invalidate bit; otherwise
            // it stays null and the text view is not written.
            dataText = (dirtyFlags & 0x15L) != 0 && data != null ? data.getText() : dataTextDefault;
        } else {
            dataText = null;
            expandArrowRotation = 0;
            websiteVisibility = 0;
            containerHeight = 0;
            toggleClickable = false;
            givingVisibility = 0;
            rootVisibility = 0;
            expandArrowVisibility = 0;
            toggleBackgroundColor = 0;
            dataExpanded = false;
        }
        int palettePrimaryColor;
        int collapsedCardColor;
        // 0x20 or 0x40 can only have been set earlier in this same pass, so reaching this point
        // means the expanded state was just evaluated.
        if ((dirtyFlags & 0x60L) != 0) {
            if (palette != null) {
                palettePrimaryColor = palette.getPrimaryColor();
            } else {
                palettePrimaryColor = 0;
            }
            if ((dirtyFlags & 0x20L) != 0) {
                // The collapsed card colour is the palette's primary colour passed through
                // adjustAlpha with 0.9; with a null palette the input is 0.
                collapsedCardColor = ColorUtils.adjustAlpha(palettePrimaryColor, 0.9F);
            } else {
                collapsedCardColor = 0;
            }
        } else {
            palettePrimaryColor = 0;
            collapsedCardColor = 0;
        }
        // Expanded uses the primary colour unchanged and collapsed uses the 0.9 version. For
        // example, setPalette alone sets 0x2, re-reads expanded from the current data, and
        // recolours only the card and the palette-tinted views.
        long cardDirtyFlags = dirtyFlags & 0x13L;
        if (cardDirtyFlags != 0) {
            if (!dataExpanded) {
                palettePrimaryColor = collapsedCardColor;
            }
        } else {
            palettePrimaryColor = 0;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            ViewBindingAdapter.setBackground(this.toggleButton, Converters.convertColorToDrawable(toggleBackgroundColor));
            // The toggle keeps the expand listener, but it can be clicked only while the bar is
            // expanded.
            ViewBindingAdapter.setOnClick(this.toggleButton, mCallbackExpand, toggleClickable);
            this.givingButton.setVisibility(givingVisibility);
            this.websiteButton.setVisibility(websiteVisibility);
            this.rootLayout.setVisibility(rootVisibility);
            // The minimized height comes from a dimension resource; WRAP_CONTENT lets the container
            // grow to fit its contents.
            ViewBindingAdapters.setLayoutHeight(this.mContainer, containerHeight);
            // setRotation exists from API 11, so older builds skip the arrow rotation.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.expandArrow.setRotation(expandArrowRotation);
            }
        }
        // Every button and the status text take the accent colour, and the buttons are tinted with
        // the block colour.
        if ((dirtyFlags & 0x12L) != 0) {
            this.mediaDownloadsButton.setTextColor(palettePrimaryAccentColor);
            ViewBindingAdapters.setBackgroundTint(this.mediaDownloadsButton, paletteBlockColor);
            ViewBindingAdapters.setImageTint(this.expandArrow, palettePrimaryAccentColor);
            this.givingButton.setTextColor(palettePrimaryAccentColor);
            ViewBindingAdapters.setBackgroundTint(this.givingButton, paletteBlockColor);
            this.statusPageButton.setTextColor(palettePrimaryAccentColor);
            ViewBindingAdapters.setBackgroundTint(this.statusPageButton, paletteBlockColor);
            this.websiteButton.setTextColor(palettePrimaryAccentColor);
            ViewBindingAdapters.setBackgroundTint(this.websiteButton, paletteBlockColor);
            this.statusText.setTextColor(palettePrimaryAccentColor);
        }
        // The listeners never change, so they are attached only on a full invalidate, which the
        // constructor triggers.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mediaDownloadsButton.setOnClickListener(mCallbackMediaDownloads);
            this.expandArrow.setOnClickListener(mCallbackToggle);
            this.givingButton.setOnClickListener(mCallbackGiving);
            this.statusPageButton.setOnClickListener(mCallbackStatusPage);
            this.websiteButton.setOnClickListener(mCallbackWebsite);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.expandArrow.setVisibility(expandArrowVisibility);
        }
        if (cardDirtyFlags != 0) {
            this.cardView.setCardBackgroundColor(palettePrimaryColor);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, dataText);
        }
    }

    /**
     * Each listener is created once in the constructor and reused for every bind.
     */
    private final View.OnClickListener mCallbackStatusPage;
    private final View.OnClickListener mCallbackToggle;
    private final View.OnClickListener mCallbackWebsite;
    private final View.OnClickListener mCallbackExpand;
    private final View.OnClickListener mCallbackMediaDownloads;
    private final View.OnClickListener mCallbackGiving;
    @Override
    public final void _internalCallbackOnItemClick(int sourceId , View callbackArg_0) {

        // Every case reads mData at click time, so a tap acts on the data bound at that moment and
        // does nothing when none is bound. Ids 1 (toggle button) and 2 (arrow) both toggle the
        // expanded state; 3 is giving, 4 media downloads, 5 website and 6 status page.
        switch(sourceId) {
            case 1: {
        // data != null
        boolean dataJavaLangObjectNull = false;
        ConnectionBarData data = mData;

                dataJavaLangObjectNull = (data) != (null);
                if (dataJavaLangObjectNull) {

                    data.toggleExpandedState();
                }
                break;
            }
            case 2: {
        // data != null
        boolean dataJavaLangObjectNull1 = false;
        ConnectionBarData data1 = mData;

                dataJavaLangObjectNull1 = (data1) != (null);
                if (dataJavaLangObjectNull1) {

                    data1.toggleExpandedState();
                }
                break;
            }
            case 3: {
        // data != null
        boolean dataJavaLangObjectNull2 = false;
        ConnectionBarData data2 = mData;

                dataJavaLangObjectNull2 = (data2) != (null);
                if (dataJavaLangObjectNull2) {

                    data2.dispatchGiving();
                }
                break;
            }
            case 4: {
        // data != null
        boolean dataJavaLangObjectNull3 = false;
        ConnectionBarData data3 = mData;

                dataJavaLangObjectNull3 = (data3) != (null);
                if (dataJavaLangObjectNull3) {

                    data3.dispatchMediaDownloads();
                }
                break;
            }
            case 5: {
        // data != null
        boolean dataJavaLangObjectNull4 = false;
        ConnectionBarData data4 = mData;

                dataJavaLangObjectNull4 = (data4) != (null);
                if (dataJavaLangObjectNull4) {

                    data4.dispatchWebsite();
                }
                break;
            }
            case 6: {
        // data != null
        boolean dataJavaLangObjectNull5 = false;
        ConnectionBarData data5 = mData;

                dataJavaLangObjectNull5 = (data5) != (null);
                if (dataJavaLangObjectNull5) {

                    data5.dispatchStatusPage();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
