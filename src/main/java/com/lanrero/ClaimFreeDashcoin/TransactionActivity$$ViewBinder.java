/*
 * ButterKnife view binder for TransactionActivity. bind finds the progress wheel, recycler view,
 * retry button and message text by id and assigns each to the activity field of the same name.
 * unbind clears the same four fields. findRequiredView throws, naming the field, when a view is
 * missing from the layout, and castView turns the view into the field's type.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

public class TransactionActivity$$ViewBinder<T extends TransactionActivity> implements ButterKnife.ViewBinder<T> {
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

  @Override public void unbind(T target) {
    target.proTrans = null;
    target.rvTrans = null;
    target.btnErrTrans = null;
    target.txtMsgTrans = null;
  }
}
