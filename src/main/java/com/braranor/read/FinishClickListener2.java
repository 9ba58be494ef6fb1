/*
 * Click listener that finishes the AuthorBookActivity it was built with, closing that screen when
 * the attached view is tapped.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.AuthorBookActivity;

/**
   * 关闭按钮点击监听
   * 
   */
public final class FinishClickListener2 implements View.OnClickListener
{
  private AuthorBookActivity activity;

  public FinishClickListener2(AuthorBookActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.finish();
  }
}
