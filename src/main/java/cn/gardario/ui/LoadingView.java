/*
 * Shows a waiting state in the dialog: a centred spinner image, optionally over a background
 * image, that turns on a loop, and a full-width cancel button that reports onCancel through
 * LoadingCancelListener. addSpinner builds the views and the RotateAnimation once. startSpin and
 * startFrames show them and start motion, and stopAnimation hides them. startFrames uses the frame
 * image only after frameAnimation has been set and addFrameImage has run, and it posts
 * FrameAnimationStarter on handler.
 */
package cn.gardario.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LoadingView extends DialogLayout {
	AnimationDrawable frameAnimation;
	private ImageView spinnerImage;
	private ImageView frameImage;
	private ImageView spinnerBackground;
	private StyledButton cancelButton;
	private Animation spinAnimation;
	/**
	 * Created on the constructing thread, so its posts run on that thread's looper; startFrames
	 * uses it to delay the frame animation.
	 */
	private Handler handler = new Handler();

	public LoadingView(Context context) {
		super(context);
		// addFrameImage() is never called here, so frameImage and frameAnimation stay null and
		// startFrames() falls back to startSpin().
		addSpinner();
		addCancelButton();
	}

	/**
	 * The button fills the whole bottom row, unlike ErrorView's half-width buttons, and uses
	 * barStyle, which startFrames and startSpin apply again after clearing the background.
	 */
	public void addCancelButton() {
		cancelButton = new StyledButton(context);
		cancelButton.setText("取消");
		theme.buttonStyle.apply(cancelButton);
		cancelButton.setStyle(theme.barStyle);
		cancelButton.setOnClickListener(new LoadingCancelListener(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bottomLayout.addView(cancelButton, p);
	}
	
	public void addSpinner() {
		// The image spinnerBackground is optional and added only when spinnerBkDrawable exists;
		// later code checks it for null.
		if(theme.spinnerBkDrawable != null) {
			spinnerBackground = new ImageView(context);
			spinnerBackground.setBackgroundDrawable(theme.spinnerBkDrawable);
			Rect bounds = theme.getBitmapRect(theme.spinnerBkDrawable.getBitmap());
			theme.scaleRectToHeight((int)(theme.height * theme.spinnerScale), bounds);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					bounds.width(), bounds.height());
			p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			addView(spinnerBackground, p);
		}

		// The spinner gets the same target height as the optional background, height *
		// spinnerScale, e.g. (int)(200 * 0.5) = 100 when height is 200 and spinnerScale is 0.5, so
		// the two overlap, both centred.
		Rect bounds = theme.getBitmapRect(theme.spinnerDrawable.getBitmap());
		theme.scaleRectToHeight((int)(theme.height * theme.spinnerScale), bounds);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				bounds.width(), bounds.height());
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		spinnerImage = new ImageView(context);
		spinnerImage.setBackgroundDrawable(theme.spinnerDrawable);
		addView(spinnerImage, p);
		// A pivot at 0.5 of its own width and height turns the image about its centre; with
		// INFINITE repeats and a linear interpolator it turns at constant speed, one turn per
		// spinnerDuration milliseconds.
		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(theme.spinnerDuration);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
	}

	protected void addFrameImage() {
		frameImage = new ImageView(context);
		// frameAnimation must be set before addFrameImage(); FrameAnimationStarter later starts it.
		frameImage.setImageDrawable(frameAnimation);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.addView(frameImage, p);
	}

	public void startFrames() {
		if(frameImage != null) {
			stopAnimation();
			cancelButton.setBackgroundDrawable(null);
			cancelButton.setStyle(theme.barStyle);
			frameImage.setVisibility(View.VISIBLE);
			// start the frame animation once the view is shown
			handler.postDelayed(new FrameAnimationStarter(this), 50L);
		} else {
			startSpin();
		}
	}

	public void startSpin() {
		stopAnimation();
		if(spinnerBackground != null) {
			spinnerBackground.setVisibility(View.VISIBLE);
		}
		// setStyle puts barStyle's pressedDrawable back as the background, so the button looks as
		// it did when first built.
		cancelButton.setBackgroundDrawable(null);
		cancelButton.setStyle(theme.barStyle);
		spinnerImage.setVisibility(View.VISIBLE);
		spinAnimation.start();
		spinnerImage.setAnimation(spinAnimation);
	}

	/**
	 * Hides every view and stops the rotation; frameImage and spinnerBackground may be null, but
	 * spinnerImage is always created in addSpinner().
	 */
	public void stopAnimation() {
		if(frameImage != null) {
			frameImage.setVisibility(View.INVISIBLE);
		}
		if(spinnerBackground != null) {
			spinnerBackground.setVisibility(View.INVISIBLE);
		}
		spinnerImage.setVisibility(View.INVISIBLE);
		spinnerImage.clearAnimation();
	}

}
