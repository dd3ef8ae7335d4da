/*
 * Holds the views of a header row (a background circle, a container, an icon and two text views)
 * as public final fields, plus the header item being shown. A subclass for a concrete layout finds
 * the views and passes them in through the constructor. It also keeps mHeaderItem current for its
 * own binding pass.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;

public abstract class HeaderItemBinding extends ViewDataBinding {
  protected HeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.view.View backgroundCircle
    , android.widget.LinearLayout container
    , android.widget.ImageView headerIcon
    , android.widget.TextView subtitle
    , android.widget.TextView title
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundCircle = backgroundCircle;
    this.container = container;
    this.headerIcon = headerIcon;
    this.subtitle = subtitle;
    this.title = title;
  }
  //variables
  protected HeaderItem mHeaderItem;

  //views
  public final android.view.View backgroundCircle;
  public final android.widget.LinearLayout container;
  public final android.widget.ImageView headerIcon;
  public final android.widget.TextView subtitle;
  public final android.widget.TextView title;
}
