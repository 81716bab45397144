/*
 * Copies the main screen's views into the fields of a MainActivity and clears them again. bind
 * looks up each view by its resource id in the source through the Finder and casts it to the type
 * of the field it fills. unbind sets the same ten fields back to null. bind must run before the
 * activity touches any of these fields, and the two methods must cover the same set of fields.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.view.View;

import butterknife.ButterKnife;

/**
 * T is bounded by MainActivity, so the same binder also serves any subclass, which inherits the
 * package-visible fields it assigns.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the whole bind if the id is missing from the layout, and the quoted
    // field description is used in that failure message.
    view = finder.findRequiredView(source, R.id.circle_progress, "field 'CirPro'");
    // castView converts the found view to the field's declared type, which here is a
    // CircleProgress.
    target.CirPro = finder.castView(view, R.id.circle_progress, "field 'CirPro'");
    view = finder.findRequiredView(source, R.id.btnClain, "field 'btnClain'");
    target.btnClain = finder.castView(view, R.id.btnClain, "field 'btnClain'");
    view = finder.findRequiredView(source, R.id.btnComment, "field 'btnComment'");
    target.btnComment = finder.castView(view, R.id.btnComment, "field 'btnComment'");
    view = finder.findRequiredView(source, R.id.btnSetting, "field 'btnSetting'");
    target.btnSetting = finder.castView(view, R.id.btnSetting, "field 'btnSetting'");
    view = finder.findRequiredView(source, R.id.btnWithDraw, "field 'btnWithDraw'");
    target.btnWithDraw = finder.castView(view, R.id.btnWithDraw, "field 'btnWithDraw'");
    view = finder.findRequiredView(source, R.id.btnCompetion, "field 'btnCompetion'");
    target.btnCompetion = finder.castView(view, R.id.btnCompetion, "field 'btnCompetion'");
    view = finder.findRequiredView(source, R.id.btnTrans, "field 'btnTrans'");
    target.btnTrans = finder.castView(view, R.id.btnTrans, "field 'btnTrans'");
    view = finder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite'");
    target.btnInvite = finder.castView(view, R.id.btnInvite, "field 'btnInvite'");
    view = finder.findRequiredView(source, R.id.btnRecentProof, "field 'btnRecentProof'");
    target.btnRecentProof = finder.castView(view, R.id.btnRecentProof, "field 'btnRecentProof'");
    // The banner is bound like the buttons, so a layout without startAppBanner also fails the
    // bind.
    view = finder.findRequiredView(source, R.id.startAppBanner, "field 'startAppBanner'");
    target.startAppBanner = finder.castView(view, R.id.startAppBanner, "field 'startAppBanner'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field stops the activity from holding on to views after unbinding.
    target.CirPro= null;
    target.btnClain= null;
    target.btnComment= null;
    target.btnSetting= null;
    target.btnWithDraw= null;
    target.btnCompetion= null;
    target.btnTrans= null;
    target.btnInvite= null;
    target.btnRecentProof= null;
    target.startAppBanner= null;
  }
}
