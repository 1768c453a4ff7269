/*
 * Base for option screens that pair a category list with a details pane, shown side by side or one
 * at a time depending on the show_dual_pane resource. The list fragment reports taps through
 * onOptionSelected, and the chosen position becomes mDisplayedChild, which picks the ViewFlipper
 * child shown in the details fragment. In single pane mode, -1 means the list is showing. The
 * value is saved across recreation and read back in onCreate, and onBackPressed returns from the
 * details to the list instead of leaving.
 */
package com.melmevel.android.b6.activities.options;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.ViewFlipper;

import com.melmevel.android.b6.R;

/**
 * Abstract super class for OptionsActivities.
 */
public abstract class OptionsFragmentActivity extends OptionsActivity
{
   // ==================================================
   // Constants
   // ==================================================

   private static final String ACT_OPTION_INDEX = "act_option_index";

   // ==================================================
   // Fields
   // ==================================================

   OptionCategoriesFragment mOptionCategoriesFragment;

   private boolean           mIsDualPane       = false;
   /**
    * Index of the details page on screen, or -1 while the single pane list is showing.
    */
   private int               mDisplayedChild;

   private OptionCategoriesFragment mCategoryFragment;
   private OptionDetailsFragment mDetailsFragment;
   private FragmentManager   mFragmentManager;
   private ViewFlipper       mViewFlipper;

   // ==================================================
   // Abstract methods
   // ==================================================

   /**
    * Returns the array of categories.
    * 
    * @return the array of categories
    */
   protected abstract String[] getCategories();

   // ==================================================
   // Overridden methods
   // ==================================================

   @Override
   public void onBackPressed()
   {
      // Dual pane, or single pane with the list already showing, takes the normal back action.
      // Only the single pane details view is handled here.
      if (mIsDualPane || !mDetailsFragment.isVisible())
      {
         super.onBackPressed();
      }
      else
      {
         if (mDetailsFragment.isVisible())
         {
            // Marks the list as showing, so a save from now on restores to the list rather than to
            // this page.
            mDisplayedChild = -1;

            FragmentTransaction trans = mFragmentManager.beginTransaction();
            trans.hide(mDetailsFragment);
            trans.show(mCategoryFragment);
            trans.commit();

            mCategoryFragment.getListView().clearChoices();
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      mFragmentManager = getFragmentManager();
      mCategoryFragment = (OptionCategoriesFragment) mFragmentManager.findFragmentById(R.id.optionsCategories);
      mDetailsFragment = (OptionDetailsFragment) mFragmentManager.findFragmentById(R.id.optionsDetails);
      // The details fragment's root view is cast to ViewFlipper, so its layout must have one at
      // the root. Its children are the pages picked by index.
      mViewFlipper = (ViewFlipper) mDetailsFragment.getView();

      mIsDualPane = getResources().getBoolean(R.bool.show_dual_pane);
      mCategoryFragment.setSelectable(mIsDualPane);
      mDisplayedChild = mIsDualPane ? 0 : -1;

      if (savedInstanceState != null)
      {
         mDisplayedChild = savedInstanceState.getInt(ACT_OPTION_INDEX);
      }

      if (mIsDualPane)
      {
         // The single pane's list (-1) has no details of its own: the first category is shown.
         if (mDisplayedChild == -1)
         {
            mDisplayedChild = 0;
         }
         mCategoryFragment.getListView().setItemChecked(mDisplayedChild, true);
         mViewFlipper.setDisplayedChild(mDisplayedChild);
      }
      else
      {
         // Hides whichever pane is not current: the details when the list is showing (-1),
         // otherwise the list, with the flipper moved to the restored page.
         FragmentTransaction trans = mFragmentManager.beginTransaction();
         if (mDisplayedChild == -1)
         {
            trans.hide(mDetailsFragment);
         }
         else
         {
            trans.hide(mCategoryFragment);
            mViewFlipper.setDisplayedChild(mDisplayedChild);
         }

         trans.commit();
      }
   }

   public void onOptionSelected(int index)
   {
      mDisplayedChild = index;

      if (!mIsDualPane)
      {
         FragmentTransaction trans = mFragmentManager.beginTransaction();
         trans.hide(mCategoryFragment);
         trans.show(mDetailsFragment);
         trans.commit();
      }

      // Runs in both modes. In dual pane only the flipper changes, while the list keeps the row
      // checked.
      mViewFlipper.setDisplayedChild(mDisplayedChild);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);

      outState.putInt(ACT_OPTION_INDEX, mDisplayedChild);
   }
}
