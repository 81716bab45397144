/*
 * Finds the competition screen's progress wheel, list and error button by id in the source, casts
 * them to their field types and assigns them to the target; unbind nulls all three.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.view.View;

import butterknife.ButterKnife;

public class CompetionActivity$$ViewBinder<T extends com.lanrero.ClaimFreeDashcoin.CompetionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails, naming the quoted field, if that id has no view.
    view = finder.findRequiredView(source, R.id.proCompetion, "field 'proCompetion'");
    target.proCompetion = finder.castView(view, R.id.proCompetion, "field 'proCompetion'");
    view = finder.findRequiredView(source, R.id.rvComp, "field 'rvComp'");
    target.rvComp = finder.castView(view, R.id.rvComp, "field 'rvComp'");
    view = finder.findRequiredView(source, R.id.ErrorMsg, "field 'ErrorMsg'");
    target.ErrorMsg = finder.castView(view, R.id.ErrorMsg, "field 'ErrorMsg'");
  }

  @Override
  public void unbind(T target) {
    target.proCompetion = null;
    target.rvComp = null;
    target.ErrorMsg = null;
  }
}
