/*
 * Single callback that PreviewPagerAdapter passes to every PreviewItemFragment it creates.
 */
package com.valsavik.cleaner.explorer.preview;

public interface OnFragmentInteractionListener {
  void onClick();
}
