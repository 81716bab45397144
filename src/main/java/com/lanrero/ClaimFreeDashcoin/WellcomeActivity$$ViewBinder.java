/*
 * ButterKnife binder that finds the required OK button by id and assigns it to WellcomeActivity's
 * btnOK, and clears that field again on unbind; a missing view throws, naming the field.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class WellcomeActivity$$ViewBinder<T extends WellcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnOK, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btnOK, "field 'btnOK'");
  }

  @Override public void unbind(T target) {
    target.btnOK = null;
  }
}
