package cn.gardario.a;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button whose touches are reported to an optional m, with the background taken from that m.
 */
public class k extends Button
  implements View.OnTouchListener
{
  protected m a;

  public k(Context context)
  {
    super(context);
    setOnTouchListener(this);
    setBackgroundDrawable(null);
  }

  public void a(m listener) {
    this.a = listener;
    // Passing null also clears the background, so no stale drawable is left.
    if (listener == null)
      setBackgroundDrawable(null);
    else
      setBackgroundDrawable(listener.b);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (a != null) {
      switch (event.getAction()) {
      // Action 0 is ACTION_DOWN and 1 is ACTION_UP.
      case 0:
        a.b(this);
        break;
      case 1:
        a.a(this);
      }
    }
    // Returning false lets click handling continue, so setOnClickListener still fires.
    return false;
  }
}
