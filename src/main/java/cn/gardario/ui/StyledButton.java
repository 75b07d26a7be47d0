/*
 * The constructor makes the button its own touch listener and clears its background, so until
 * setStyle gets a ButtonStyle the button has no background and onTouch does nothing.
 */
package cn.gardario.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button whose touches are reported to an optional ButtonStyle, with the background taken from that ButtonStyle.
 */
public class StyledButton extends Button
  implements View.OnTouchListener
{
  protected ButtonStyle style;

  public StyledButton(Context context)
  {
    super(context);
    setOnTouchListener(this);
    setBackgroundDrawable(null);
  }

  public void setStyle(ButtonStyle style) {
    this.style = style;
    if (style == null)
      setBackgroundDrawable(null);
    else
      setBackgroundDrawable(style.pressedDrawable);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (style != null) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        style.applyNormal(this);
        break;
      case MotionEvent.ACTION_UP:
        style.applyPressed(this);
      }
    }
    // Returning false leaves the event unconsumed, so the button's own touch handling still runs
    // and its OnClickListener still fires.
    return false;
  }
}
