/*
 * Binds a HeaderItem to the header row layout. setHeaderItem or setVariable stores the item and
 * watches it, each change sets a bit in dirtyFlags, and executeBindings later copies the item's
 * title and subtitle into the two text views. Bits 0x1 (item replaced or field 0), 0x2 (field 18),
 * 0x4 (field 11) and 0x8 (everything, from invalidateAll) decide which text view is rewritten.
 * Every flag read and write happens under the instance lock, so a change from another thread waits
 * for the next rebind.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.HeaderContent;
import com.subsplashconsulting.s_NVT7JX.R;

public class HeaderItemLayoutBinding extends HeaderItemBinding {
  private static final IncludedLayouts includes = null;
  /**
   * Maps the views found by id to their slots; slots 0 to 2 are the tagged container, subtitle and
   * title.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.background_circle, 3);
    viewsWithIds.put(R.id.header_icon, 4);
  }

  public HeaderItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  private HeaderItemLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (View) bindings[3]
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    this.container.setTag(null);
    this.subtitle.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces rather than ORs the flags; 0x8 alone is enough because both masks in
        // executeBindings include it.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (19 == variableId) {
      setHeaderItem((HeaderItem) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeHeaderItem((HeaderItem) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHeaderItem(HeaderItem HeaderItem, int fieldId) {
    // Field 0 means the whole item changed; 18 and 11 each dirty one text view, and any other id
    // returns false so no rebind is asked for.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 18) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 11) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  public void setHeaderItem(HeaderItem HeaderItem) {
    // Registers the new item as local field 0 so its change notifications reach onFieldChange and
    // then onChangeHeaderItem.
    updateRegistration(0, HeaderItem);
    this.mHeaderItem = HeaderItem;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the flags in one locked step means a change arriving during binding
      // sets fresh bits for another pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    HeaderContent headerItem = mHeaderItem;
    java.lang.String headerItemSubtitle = null;
    java.lang.String headerItemTitle = null;

    if ((dirtyFlags & 0xfL) != 0) {


        // 0xb is 0x1|0x2|0x8. For example, flags 0x2 from field 18 pass here, but 0x2 & 0xd is 0,
        // so only the subtitle is rewritten.
        if ((dirtyFlags & 0xbL) != 0) {

                // With no item the text stays null, so setText empties the view.
                if (headerItem != null) {
                    // read headerItem.subtitle
                    headerItemSubtitle = headerItem.subtitle;
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

                if (headerItem != null) {
                    // read headerItem.title
                    headerItemTitle = headerItem.title;
                }
        }
    }
    if ((dirtyFlags & 0xbL) != 0) {

        this.subtitle.setText(headerItemSubtitle);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        this.title.setText(headerItemTitle);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
