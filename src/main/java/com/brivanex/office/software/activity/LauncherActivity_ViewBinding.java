/*
 * Binds LauncherActivity's splash_container view into mSplashContainer when constructed, and fails
 * if that view is missing or is not a FrameLayout. unbind clears both the field and the target
 * reference.
 */
package com.brivanex.office.software.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.office.software.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    target.mSplashContainer = null;
    target = null;
  }
}
