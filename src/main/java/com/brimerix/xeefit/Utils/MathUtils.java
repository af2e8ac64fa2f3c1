package com.brimerix.xeefit.Utils;

import android.graphics.RectF;

/**
 * Stateless float helpers for rounding and comparing rectangle aspect ratios.
 */
public final class MathUtils {

  /**
   * Round to the nearest desired decimal place
   *
   * @param number        given float you wish to truncate
   * @param decimalPlaces decimal places you wish to truncate
   * @return new truncated number
   */
  public static float truncate(final float number, final int decimalPlaces) {
    // Scales by 10^decimalPlaces, rounds, then scales back: truncate(1.236f, 2) gives 123.6 then
    // 124, so the result is 1.24.
    final float exponent = (float) Math.pow(10, decimalPlaces);
    return Math.round(number * exponent) / exponent;
  }

  /**
   * Determines whether the two ratios given have the same aspect ratio, to within a tolerance of
   * 0.01. Ratios are rounded to two decimal places prior to comparison.
   *
   * @param rectRatioOne RectF representing one bounded area
   * @param rectRatioTwo RectF representing the other bounded area
   * @return boolean rounded ratio difference does not exceed 0.01
   */
  public static boolean haveSameAspectRatio(final RectF rectRatioOne, final RectF rectRatioTwo) {
    // Compares at two decimal places.
    final int decimalPlaces = 2;
    return (Math.abs((truncate(MathUtils.getRectRatio(rectRatioOne), decimalPlaces))
            - (truncate(MathUtils.getRectRatio(rectRatioTwo), decimalPlaces)))
            <= 0.01f);
  }

  /**
   * Get aspect ratio for the rectangle
   *
   * @param dimensionRect RectF representing bounded area
   * @return aspect ratio of the bounded area
   */
  public static float getRectRatio(final RectF dimensionRect) {
    // Zero height gives Infinity, or NaN when width is also zero, because this is float division.
    return dimensionRect.width() / dimensionRect.height();
  }
}
