// Stand-in for realtimeblurview's RealtimeBlurView, which no registry serves: a plain view that
// keeps its blur radius and draws nothing.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing here, unlike the library view, which blurs what lies behind it.
 */
public class RealtimeBlurView extends View {
  private float blurRadius;

  public RealtimeBlurView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public float getBlurRadius() {
    return blurRadius;
  }

  public void setBlurRadius(float blurRadius) {
    this.blurRadius = blurRadius;
  }
}
