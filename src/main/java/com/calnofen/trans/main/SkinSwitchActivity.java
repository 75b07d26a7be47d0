/*
 * Shows a grid of skin previews, one for each entry in the "skin" asset folder, and lets the user
 * pick one. onCreate paints the top, bottom and body backgrounds from
 * LoadingActivity.imageManager. It then collects the drawable ids "pre_0", "pre_1" and so on, and
 * passes them with MainActivity.skinType to ImageAdapter. Tapping a different tile marks it with a
 * selected overlay and restores the old tile if it is on screen. It also stores the choice in
 * MainActivity's static fields and shared preferences and switches the image manager to the new
 * skin, and then the page backgrounds are redrawn.
 */
package com.calnofen.trans.main;

import Tookit.ImageUtil;
import Tookit.Tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;

public class SkinSwitchActivity extends Activity{
	
	/**
	 * Points at the latest instance, set in onCreate.
	 */
	public static Context mContext=null;

	private GridView gridView=null;

	private ImageButton ibt_back=null;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_skin_switch);

		mContext=this;
		MyApplication.getInstance().addActivity(this);
		
		ibt_back=(ImageButton)findViewById(R.id.btn_back);
		ibt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView=(GridView)findViewById(R.id.gv_skin);

		DrawPage();

		int[] skinResId=null;
		AssetManager am = getAssets();
		try {
			// The asset count fixes the number of tiles: three entries give ids for pre_0 to
			// pre_2, and getIdentifier returns 0 for any name with no drawable.
			String[] skinSet=am.list("skin");
			skinResId=new int[skinSet.length];
			for (int i = 0; i < skinResId.length; i++) {
				skinResId[i]=this.getResources().getIdentifier("pre_"+i, "drawable", this.getApplication().getPackageName());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If listing the assets throws, the array stays null and the grid gets no adapter.
		if(skinResId!=null)
			gridView.setAdapter(new ImageAdapter(this,MainActivity.skinType,skinResId));
	}

	private void DrawPage(){
		Tool.SetViewBackground(findViewById(R.id.rl_top), LoadingActivity.imageManager.GetDrawble("top_bg"));
		Tool.SetViewBackground(findViewById(R.id.rl_bottom),LoadingActivity.imageManager.GetDrawble("microphone_e1"));
		Tool.SetViewBackground(findViewById(R.id.body), LoadingActivity.imageManager.GetDrawble("list_bg"));
	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		public final int[] SKIN_RESOURCES;
		private int currentId=-1;
		private int wh=0;

		public ImageAdapter(Context c,int currentId,int[] resId) {
			mContext = c;
			this.currentId=currentId;
			this.SKIN_RESOURCES=resId;

			WindowManager wm=(WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
			Display display=wm.getDefaultDisplay();
			DisplayMetrics outDisplayMetrics=new DisplayMetrics();
			display.getMetrics(outDisplayMetrics);
			// Tile side is the screen width less four 10dp gaps, split four ways: 1080px at
			// density 3 gives (1080-120)/4 = 240px.
			wh=(int)((outDisplayMetrics.widthPixels-(outDisplayMetrics.density* 10 * 4))/4);
		}

		public void setCurrentId(int id){
			this.currentId=id;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return SKIN_RESOURCES.length;
		}

		public Object getItem(int position) {
			return SKIN_RESOURCES[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			// A recycled view keeps its old tag and listener, so both are set again below for the
			// current position.
			if (convertView == null) {  
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(wh,wh));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setTag(position);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int position=(Integer)v.getTag();
					System.out.println("click : "+position+"currentId :"+currentId);
					// Tapping the tile that is already selected changes nothing but still redraws
					// the page.
					if (position!=currentId) {
						Tool.SetViewBackground(v, ImageUtil.createSelectedTip(mContext, SKIN_RESOURCES[position], R.drawable.selected));
						// child views are indexed from the first visible item, not the adapter position
						View previous=gridView.getChildAt(currentId-gridView.getFirstVisiblePosition());
						if (previous!=null && currentId>=0 && currentId<SKIN_RESOURCES.length) {
							previous.setBackgroundResource(SKIN_RESOURCES[currentId]);
						}

						currentId=position;
						MainActivity.skinType=position;
						MainActivity.IsSkinChanged=true;

						SharedPreferences.Editor editor=MainActivity.sharedPreferences.edit();
						editor.putInt(getString(R.string.pref_skin_type), position);
						editor.commit();
						
						// The manager is recycled and switched to the new index before DrawPage,
						// below, fetches the three backgrounds from it again.
						LoadingActivity.imageManager.RecycleResource();
						LoadingActivity.imageManager.ChangeSkinType(position);
					}
					DrawPage();
				}
			});

			// Both branches set the background, so a recycled view never keeps the overlay from
			// another position.
			if(position==currentId){
				Tool.SetViewBackground(imageView, ImageUtil.createSelectedTip(mContext, SKIN_RESOURCES[position], R.drawable.selected));
			}else{
				imageView.setBackgroundResource(SKIN_RESOURCES[position]);
			}

			return imageView;
		}
	}
}
