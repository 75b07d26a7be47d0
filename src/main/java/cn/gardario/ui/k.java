package cn.gardario.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button whose touches are reported to an optional ButtonStyle, with the background taken from that ButtonStyle.
 */
public class k extends Button
  implements View.OnTouchListener
{
  protected ButtonStyle a;

  public k(Context context)
  {
    super(context);
    setOnTouchListener(this);
    setBackgroundDrawable(null);
  }

  public void a(ButtonStyle listener) {
    this.a = listener;
    // Passing null also clears the background, so no stale drawable is left.
    if (listener == null)
      setBackgroundDrawable(null);
    else
      setBackgroundDrawable(listener.pressedDrawable);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (a != null) {
      switch (event.getAction()) {
      // Action 0 is ACTION_DOWN and 1 is ACTION_UP.
      case 0:
        a.applyNormal(this);
        break;
      case 1:
        a.applyPressed(this);
      }
    }
    // Returning false lets click handling continue, so setOnClickListener still fires.
    return false;
  }
}
