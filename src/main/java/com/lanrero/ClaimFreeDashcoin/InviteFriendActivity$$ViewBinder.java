/*
 * Fills InviteFriendActivity's three @Bind fields. bind looks each view up by id in the given
 * source, fails if it is absent, and casts it to the field's type, while unbind nulls the same
 * fields. The activity's ButterKnife.bind call uses it, so that call must come after
 * setContentView.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class InviteFriendActivity$$ViewBinder<T extends InviteFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtYourRefferLink, "field 'txtYourRefferLink'");
    target.txtYourRefferLink = finder.castView(view, R.id.txtYourRefferLink, "field 'txtYourRefferLink'");
    view = finder.findRequiredView(source, R.id.btnCopyReff, "field 'btnCopyReff'");
    target.btnCopyReff = finder.castView(view, R.id.btnCopyReff, "field 'btnCopyReff'");
    view = finder.findRequiredView(source, R.id.btnShareLink, "field 'btnShareLink'");
    target.btnShareLink = finder.castView(view, R.id.btnShareLink, "field 'btnShareLink'");
  }

  @Override public void unbind(T target) {
    target.txtYourRefferLink = null;
    target.btnCopyReff = null;
    target.btnShareLink = null;
  }
}
