package com.lanrero.ClaimFreeDashcoin;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.circle_progress, "field 'CirPro'");
    target.CirPro= (CircleProgress) finder.castView(view, R.id.circle_progress, "field 'CirPro'");
    view = (View) finder.findRequiredView(source, R.id.btnClain, "field 'btnClain'");
    target.btnClain= (Button) finder.castView(view, R.id.btnClain, "field 'btnClain'");
    view = (View) finder.findRequiredView(source, R.id.btnComment, "field 'btnComment'");
    target.btnComment= (Button) finder.castView(view, R.id.btnComment, "field 'btnComment'");
    view = (View) finder.findRequiredView(source, R.id.btnSetting, "field 'btnSetting'");
    target.btnSetting= (Button) finder.castView(view, R.id.btnSetting, "field 'btnSetting'");
    view = (View) finder.findRequiredView(source, R.id.btnWithDraw, "field 'btnWithDraw'");
    target.btnWithDraw= (Button) finder.castView(view, R.id.btnWithDraw, "field 'btnWithDraw'");
    view = (View) finder.findRequiredView(source, R.id.btnCompetion, "field 'btnCompetion'");
    target.btnCompetion= (Button) finder.castView(view, R.id.btnCompetion, "field 'btnCompetion'");
    view = (View) finder.findRequiredView(source, R.id.btnTrans, "field 'btnTrans'");
    target.btnTrans= (Button) finder.castView(view, R.id.btnTrans, "field 'btnTrans'");
    view = (View) finder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite'");
    target.btnInvite= (Button) finder.castView(view, R.id.btnInvite, "field 'btnInvite'");
    view = (View) finder.findRequiredView(source, R.id.btnRecentProof, "field 'btnRecentProof'");
    target.btnRecentProof= (Button) finder.castView(view, R.id.btnRecentProof, "field 'btnRecentProof'");
    view = (View) finder.findRequiredView(source, R.id.startAppBanner, "field 'startAppBanner'");
    target.startAppBanner= (BannerStandard) finder.castView(view, R.id.startAppBanner, "field 'startAppBanner'");
  }

  @Override
  public void unbind(T target) {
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
