/*
 * Binds the four views RecentProofActivity uses: bind looks up each id in source and casts it into
 * the matching field, and unbind clears the same fields. findRequiredView fails when a view is
 * missing, and the quoted field name goes into that error message.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.view.View;

import butterknife.ButterKnife;

public class RecentProofActivity$$ViewBinder<T extends RecentProofActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.proTrans, "field 'proTrans'");
    target.proTrans = finder.castView(view, R.id.proTrans, "field 'proTrans'");
    view = finder.findRequiredView(source, R.id.rvTrans, "field 'rvTrans'");
    target.rvTrans = finder.castView(view, R.id.rvTrans, "field 'rvTrans'");
    view = finder.findRequiredView(source, R.id.btnErrTrans, "field 'btnErrTrans'");
    target.btnErrTrans = finder.castView(view, R.id.btnErrTrans, "field 'btnErrTrans'");
    view = finder.findRequiredView(source, R.id.txtMsgTrans, "field 'txtMsgTrans'");
    target.txtMsgTrans = finder.castView(view, R.id.txtMsgTrans, "field 'txtMsgTrans'");
  }

  /**
   * Drops the view references so the activity no longer holds these views once unbound.
   */
  @Override public void unbind(T target) {
    target.proTrans = null;
    target.rvTrans = null;
    target.btnErrTrans = null;
    target.txtMsgTrans = null;
  }
}
