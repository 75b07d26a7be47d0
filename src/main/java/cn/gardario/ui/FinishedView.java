/*
 * Builds the voice dialog's listening panel: a cancel button and a "said it" button share the
 * bottom row, and a centred image shows the current volume. The constructor adds both buttons,
 * then the volume image, then sets the speaking title background. setImage works only after
 * addVolumeImage has created the image. Cancel forwards to the listener's onCancel, and the other
 * button forwards to onSayOver and then logs padding.
 */
package cn.gardario.ui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FinishedView extends DialogLayout {

	private ImageView volumeImage;

	public FinishedView(Context context) {
		super(context);
		addCancelButton();
		addSayOverButton();
		addVolumeImage();
		setTitleBackground(theme.speakingDrawable);
	}

	public void addCancelButton()
	{
		StyledButton btn = new StyledButton(context);
		btn.setText("取消");
		theme.buttonStyle.apply(btn);
		btn.setStyle(theme.barLeftStyle);
		btn.setOnClickListener(new FinishedCancelListener(this));
		// innerWidth >> 1 halves the row width, e.g. 600 gives 300, so the two buttons fill the
		// row side by side.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, LayoutParams.MATCH_PARENT);
		bottomLayout.addView(btn, p);
	}

	public void setImage(int volume)
	{
		// Swaps the centred image; calling this before addVolumeImage() throws because volumeImage
		// is still null.
		volumeImage.setImageBitmap(theme.getVolumeBitmap(volume));
	}

	public void addSayOverButton()
	{
		StyledButton btn = new StyledButton(context);
		btn.setText("说完了");
		theme.buttonStyle.apply(btn);
		btn.setStyle(theme.barRightStyle);
		btn.setOnClickListener(new SayOverListener(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(theme.innerWidth >> 1, LayoutParams.MATCH_PARENT);
		bottomLayout.addView(btn, p);
	}

	public void addVolumeImage()
	{
		volumeImage = new ImageView(context);
		Rect bounds = theme.getFirstRect();
		// Unlike ErrorView.addAlertIcon(), the bounds come from getFirstRect() and are scaled by barScale.
		theme.scaleRectToHeight((int)(theme.height * theme.barScale), bounds);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.addView(volumeImage, p);
	}

}
