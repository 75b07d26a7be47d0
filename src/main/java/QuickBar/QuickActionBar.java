package QuickBar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnofen.trans.main.MainActivity;
import com.calnofen.trans.main.R;

import java.util.ArrayList;

/**
 * QuickAction dialog, shows action list as icon and text.
 */
public class QuickActionBar extends PopupWindow {
	private View root;
	private ImageView mArrowUp;
	private Animation mTrackAnim;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;

	private Context context;
	private PopupWindow window;
	private View anchor;
	private Drawable background = null;
	private LayoutInflater inflater;
	private ViewGroup mTrack;
	private int animStyle;
	private boolean animateTrack;
	private ArrayList<ActionItem> actionItems;
	private WindowManager windowManager;
	private boolean IsComeMsg = false;

	/**
	 * Constructor.
	 * 
	 * @param anchor
	 *            the action bar anchor view
	 * @param IsComeMsg
	 *            true if the message come from the other, false if the message
	 *            was sent by me
	 */
	public QuickActionBar(View anchor, boolean IsComeMsg) {
		super(anchor);
		this.IsComeMsg = IsComeMsg;
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());

		this.window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();

					return true;
				}

				return false;
			}
		});

		context = anchor.getContext();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		actionItems = new ArrayList<ActionItem>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		root = (ViewGroup) inflater.inflate(R.layout.quickbar, null);

		final HorizontalScrollView scroll = (HorizontalScrollView) root
				.findViewById(R.id.scroll);

		if (IsComeMsg)
			scroll.setBackgroundResource(context.getResources().getIdentifier(
					"pop_back_left", "drawable", MainActivity.packageNameString));
		else
			scroll.setBackgroundResource(context
					.getResources()
					.getIdentifier("pop_back_right", "drawable",
							MainActivity.packageNameString));

		mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);

		setContentView(root);
		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;

				return 1.2f - inner * inner;
			}
		});

		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		animStyle = ANIM_AUTO;
		animateTrack = true;
	}

	public void MyDismiss() {
		this.window.dismiss();
	}

	/**
	 * Animate track.
	 * 
	 * @param animateTrack
	 *            flag to animate track
	 */
	public void animateTrack(boolean animateTrack) {
		this.animateTrack = animateTrack;
	}

	/**
	 * Set animation style.
	 * 
	 * @param animStyle
	 *            animation style, default is set to ANIM_AUTO
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Add action item
	 * 
	 * @param actionItem
	 *            {@link ActionItem}
	 */
	public void addActionItem(ActionItem actionItem) {
		actionItems.add(actionItem);
	}

	/**
	 * Show quickaction popup below the anchor view.
	 */
	public void show() {
		preShow();

		int xPos, yPos;
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		// Auto size
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = root.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		// compute the position
		if (IsComeMsg) {
			xPos = 10;
			// anchor at right of the screen, pop location at the left point
		} else {
			xPos = screenWidth - anchorRect.left - 10;
			// anchor at the left of the screen, pop location at the right point
		}
		yPos = anchorRect.bottom;
		boolean onTop = true;
		if ((rootHeight) > anchorRect.top) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		createActionList();
		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (animateTrack)
			mTrack.startAnimation(mTrackAnim);
	}

	/**
	 * Pre show setup, things like setting current window attributes.
	 */
	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException(context.getString(R.string.prompt_need_window_layout));
		}

		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

	/**
	 * @param screenWidth
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            whether the popup would sit above the anchor view; not used
	 *            for choosing the animation
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			break;
		case ANIM_AUTO:
			if (arrowPos < screenWidth / 4) {
				this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4
					&& arrowPos < 3 * (screenWidth / 4)) {
				this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			} else {
				this.window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
			}

			break;
		}
	}

	/**
	 * Create action list
	 */
	private void createActionList() {
		int position = 1;
		for (int i = 0; i < actionItems.size(); i++) {
			String title = actionItems.get(i).getTitle();
			Drawable icon = actionItems.get(i).getIcon();
			View.OnClickListener listener = actionItems.get(i).getClickListener();

			View view = getActionItem(title, icon, listener);

			view.setFocusable(true);
			view.setClickable(true);

			mTrack.addView(view, position);
			position++;
		}
	}

	/**
	 * Get action item {@link View}
	 * 
	 * @param title
	 *            action item title
	 * @param icon
	 *            {@link Drawable} action item icon
	 * @param listener
	 *            {@link View.OnClickListener} action item listener
	 * @return action item {@link View}
	 */
	private View getActionItem(String title, Drawable icon,
			View.OnClickListener listener) {
		LinearLayout container = (LinearLayout) inflater.inflate(
				R.layout.action_item, null);

		ImageView img = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);

		if (img != null) {
			img.setImageDrawable(icon);
			img.setOnClickListener(listener);
		}

		if (text != null) {
			text.setText(title);
			text.setOnClickListener(listener);
		}

		return container;
	}
}
