/*
 * Connects GenrePagerFragment's five view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in source and casts it to the field's type, and
 * unbind sets every field back to null. A binding can be cleared only once: a second unbind finds
 * target already null and throws.
 */
package it.miterex.zappingradio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class GenrePagerFragment_ViewBinding implements Unbinder {
  private GenrePagerFragment target;

  @UiThread
  public GenrePagerFragment_ViewBinding(GenrePagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted field name appears in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.toolbar_genre = Utils.findRequiredViewAsType(source, R.id.toolbar_fragment, "field 'toolbar_genre'", Toolbar.class);
    target.img_go_back = Utils.findRequiredViewAsType(source, R.id.img_go_back, "field 'img_go_back'", ImageView.class);
    target.txt_title_toolbar = Utils.findRequiredViewAsType(source, R.id.txt_title_toolbar, "field 'txt_title_toolbar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenrePagerFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference first lets the null check above catch a repeated unbind.
    this.target = null;

    target.tabLayout = null;
    target.view_pager = null;
    target.toolbar_genre = null;
    target.img_go_back = null;
    target.txt_title_toolbar = null;
  }
}
