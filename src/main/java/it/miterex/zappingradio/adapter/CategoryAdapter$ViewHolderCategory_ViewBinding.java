/*
 * Binds the name text, image and row layout of a CategoryAdapter.ViewHolderCategory from a
 * category row's root view, and clears them on unbind. Lookups are required and typed, so a
 * missing id or a wrong view class fails at binding time, quoting the field name. After one unbind
 * the target is null, and any further call throws IllegalStateException.
 */
package it.miterex.zappingradio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class CategoryAdapter$ViewHolderCategory_ViewBinding implements Unbinder {
  private CategoryAdapter.ViewHolderCategory target;

  @UiThread
  public CategoryAdapter$ViewHolderCategory_ViewBinding(CategoryAdapter.ViewHolderCategory target,
      View source) {
    this.target = target;

    target.category_name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'category_name'", TextView.class);
    target.category_image = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'category_image'", ImageView.class);
    target.linearlayout_item_category = Utils.findRequiredViewAsType(source, R.id.linearlayout_item_category, "field 'linearlayout_item_category'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.ViewHolderCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category_name = null;
    target.category_image = null;
    target.linearlayout_item_category = null;
  }
}
