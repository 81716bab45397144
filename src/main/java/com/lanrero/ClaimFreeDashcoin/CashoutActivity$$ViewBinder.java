/*
 * Looks up the five cashout-screen views by id in the given source, casts each to its field's type
 * and assigns it to the target; unbind clears the same fields.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.view.View;

import butterknife.ButterKnife;

public class CashoutActivity$$ViewBinder<T extends com.lanrero.ClaimFreeDashcoin.CashoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A view missing from the source makes the required lookup fail, with the quoted field name in
    // its message.
    view = finder.findRequiredView(source, R.id.txtYourBalance, "field 'txtYourBalance'");
    target.txtYourBalance = finder.castView(view, R.id.txtYourBalance, "field 'txtYourBalance'");
    view = finder.findRequiredView(source, R.id.txtMinimum, "field 'txtMinimum'");
    target.txtMinimum = finder.castView(view, R.id.txtMinimum, "field 'txtMinimum'");
    view = finder.findRequiredView(source, R.id.txtFee, "field 'txtFee'");
    target.txtFee = finder.castView(view, R.id.txtFee, "field 'txtFee'");
    view = finder.findRequiredView(source, R.id.btnCashout, "field 'btnCashout'");
    target.btnCashout = finder.castView(view, R.id.btnCashout, "field 'btnCashout'");
    // The adView field is filled from the adViewCashout id.
    view = finder.findRequiredView(source, R.id.adViewCashout, "field 'adView'");
    target.adView = finder.castView(view, R.id.adViewCashout, "field 'adView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the fields are null, so the target must not touch its views until it is bound
    // again.
    target.txtYourBalance = null;
    target.txtMinimum = null;
    target.txtFee = null;
    target.btnCashout = null;
    target.adView = null;
  }
}
