/*
 * Click handler that passes its stored CategoryActivity to the static
 * CategoryActivity.saveAndFinish each time the view is clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.CategoryActivity;

public final class CategorySaveClickListener
  implements View.OnClickListener
{
  private CategoryActivity activity;

  public CategorySaveClickListener(CategoryActivity paramCategoryActivity)
  {
    this.activity = paramCategoryActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    CategoryActivity.saveAndFinish(this.activity);
  }
}
