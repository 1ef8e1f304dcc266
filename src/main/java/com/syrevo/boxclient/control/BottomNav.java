/*
 * Bottom navigation bar inflated from the bottom_nav layout, with eight icon slots, four labels
 * under the first four icons and two labels that each cover a pair of later slots. Callers address
 * a slot by the NAV_INDEX constants through setNavText, setNavVisibility and getNavVisibility.
 * Taps on the first four icons or labels become KEYCODE_NAV1 to KEYCODE_NAV4 and go to the
 * registered BottomNavEvent, while onKeyDownBoxEvent and onBoxEvent switch those four icons
 * between pressed and normal drawables.
 */
package com.syrevo.boxclient.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevo.boxclient.event.BoxEventControl;
import com.syrevo.client.common.R;

public class BottomNav extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Values 1 to 8 address one icon slot each; 9 and 10 address the combined labels navText5_6
	 * and navText7_8, which have no icon of their own.
	 */
	public static final int NAV_INDEX_1 = 1;
	public static final int NAV_INDEX_2 = 2;
	public static final int NAV_INDEX_3 = 3;
	public static final int NAV_INDEX_4 = 4;
	public static final int NAV_INDEX_5 = 5;
	public static final int NAV_INDEX_6 = 6;
	public static final int NAV_INDEX_7 = 7;
	public static final int NAV_INDEX_8 = 8;
	public static final int NAV_INDEX_5_6 = 9;
	public static final int NAV_INDEX_7_8 = 10;
	
	/**
	 * While this is null, onClick returns at once and taps are dropped.
	 */
	private BottomNavEvent navEvent;
	
	public void setBottomNavEvent(BottomNavEvent listener){
		this.navEvent = listener;
	}
    
    private View rootView;
    private Context context;
    
	private ImageView navImage1;
	private ImageView navImage2;
	private ImageView navImage3;
	private ImageView navImage4;
	private ImageView navImage5;
	private ImageView navImage6;
	private ImageView navImage7;
	private ImageView navImage8;
	
	private TextView navText1;
	private TextView navText2;
	private TextView navText3;
	private TextView navText4;
	
	private TextView navText5_6;
	private TextView navText7_8;
	
	public BottomNav(Context context,AttributeSet attrs){
		super(context,attrs);//用来加载自定义属性的。
		//rootView是通过布局文件生成的视图，LayoutInflator是用来生成View的，或者得到生成View所用到的参数
		this.context = context;
		// Inflating with this view as the root attaches the layout to it and returns it, so
		// rootView is the BottomNav itself.
		rootView = LayoutInflater.from(context).inflate(R.layout.bottom_nav,this);
		
		//isInEditMode(),布局视图是否为编辑模式，编辑模式下不执行某些操作（当你的View当中使用了一些初始化动作的控件的时候）
		//例如surfaceView等当这些需要初始化动作的控件。
		if(!isInEditMode()){
			// Reached only outside the layout editor; in the editor every view field stays null,
			// which is why the setters and getNavVisibility check each view for null.
			navImage1 = rootView.findViewById(R.id.bottom_img_1);
			navImage2 = rootView.findViewById(R.id.bottom_img_2);
			navImage3 = rootView.findViewById(R.id.bottom_img_3);
			navImage4 = rootView.findViewById(R.id.bottom_img_4);
			navImage5 = rootView.findViewById(R.id.bottom_img_5);
			navImage6 = rootView.findViewById(R.id.bottom_img_6);
			navImage7 = rootView.findViewById(R.id.bottom_img_7);
			navImage8 = rootView.findViewById(R.id.bottom_img_8);
			
			navText1 = rootView.findViewById(R.id.bottom_tv_1);
			navText2 = rootView.findViewById(R.id.bottom_tv_2);
			navText3 = rootView.findViewById(R.id.bottom_tv_3);
			navText4 = rootView.findViewById(R.id.bottom_tv_4);
			
			navText5_6 = rootView.findViewById(R.id.bottom_tv_5_6);
			navText7_8 = rootView.findViewById(R.id.bottom_tv_7_8);
		}	
		// Only the first four icons and labels get this listener, so slots 5 to 8 and the combined
		// labels do not react to taps.
		if(!isInEditMode()){
			navImage1.setOnClickListener(this);
			navImage2.setOnClickListener(this);
			navImage3.setOnClickListener(this);
			navImage4.setOnClickListener(this);
			
			navText1.setOnClickListener(this);
			navText2.setOnClickListener(this);
			navText3.setOnClickListener(this);
			navText4.setOnClickListener(this);
		}
	}
	
	/**
	 * NAV_INDEX_5 to NAV_INDEX_8 fall to default and change nothing, so text for those slots goes
	 * through NAV_INDEX_5_6 or NAV_INDEX_7_8.
	 */
	public void setNavText(int index,CharSequence text){
		switch (index) {
			case NAV_INDEX_1:   
				if(navText1 != null){
					navText1.setText(text);
				}
				break;
				
			case NAV_INDEX_2:   
				if(navText2 != null){
					navText2.setText(text);
				}
				break;
				
			case NAV_INDEX_3:   
				if(navText3 != null){
					navText3.setText(text);
				}
				break;
				
			case NAV_INDEX_4:   
				if(navText4 != null){
					navText4.setText(text);
				}
				break;
				
			case NAV_INDEX_5_6:   
				if(navText5_6 != null){
					navText5_6.setText(text);
				}
				break;
				
			case NAV_INDEX_7_8:
				if(navText7_8 != null){
					navText7_8.setText(text);
				}
				break;
	
			default:
				break;
		}
	}
	
	
	/**
	 * Only icons are read, so NAV_INDEX_5_6, NAV_INDEX_7_8, unknown indexes and views left null in
	 * edit mode all return the View.GONE default; getNavVisibility(9) is GONE even when navText5_6
	 * is shown.
	 */
	public int getNavVisibility(int index){
		int visibility=View.GONE;
		switch (index) {
			case NAV_INDEX_1:   
				if(navImage1 != null){
					visibility=navImage1.getVisibility();
				}
				break;
				
			case NAV_INDEX_2:   
				if(navImage2 != null){
					visibility=navImage2.getVisibility();
				}
				break;
				
			case NAV_INDEX_3:   
				if(navImage3 != null){
					visibility = navImage3.getVisibility();
				}
				break;
				
			case NAV_INDEX_4:   
				if(navImage4 != null){
					visibility = navImage4.getVisibility();
				}
				break;
			case NAV_INDEX_5:   
				if(navImage5 != null){
					visibility = navImage5.getVisibility();
				}
				break;
			case NAV_INDEX_6:   
				if(navImage6 != null){
					visibility = navImage6.getVisibility();
				}
				break;
			case NAV_INDEX_7:   
				if(navImage7 != null){
					visibility = navImage7.getVisibility();
				}
				break;
			case NAV_INDEX_8:   
				if(navImage8 != null){
					visibility = navImage8.getVisibility();
				}
				break;
	
			default:
				break;
		}
		return visibility;
	}
	
	
	
	/**
	 * Slots 1 to 4 change icon and label together, slots 5 to 8 only the icon, and 9 and 10 only a
	 * combined label, so hiding slots 5 and 6 fully takes three calls: NAV_INDEX_5, NAV_INDEX_6
	 * and NAV_INDEX_5_6.
	 */
	public void setNavVisibility(int index,int v){
		switch (index) {
			case NAV_INDEX_1:   
				if(navImage1 != null){
					navImage1.setVisibility(v);
				}
				if(navText1 != null){
					navText1.setVisibility(v);
				}
				break;
				
			case NAV_INDEX_2:   
				if(navImage2 != null){
					navImage2.setVisibility(v);
				}
				if(navText2 != null){
					navText2.setVisibility(v);
				}
				break;
				
			case NAV_INDEX_3:   
				if(navImage3 != null){
					navImage3.setVisibility(v);
				}
				if(navText3 != null){
					navText3.setVisibility(v);
				}
				break;
				
			case NAV_INDEX_4:   
				if(navImage4 != null){
					navImage4.setVisibility(v);
				}
				if(navText4 != null){
					navText4.setVisibility(v);
				}
				break;
			case NAV_INDEX_5:   
				if(navImage5 != null){
					navImage5.setVisibility(v);
				}
				break;
			case NAV_INDEX_6:   
				if(navImage6 != null){
					navImage6.setVisibility(v);
				}
				break;
			case NAV_INDEX_7:   
				if(navImage7 != null){
					navImage7.setVisibility(v);
				}
				break;
			case NAV_INDEX_8:   
				if(navImage8 != null){
					navImage8.setVisibility(v);
				}
				break;
			case NAV_INDEX_5_6:
				if(navText5_6 != null){
					navText5_6.setVisibility(v);
				}
				break;
			case NAV_INDEX_7_8:
				if(navText7_8 != null){
					navText7_8.setVisibility(v);
				}
				break;
	
			default:
				break;
		}
	}
	/**
	 * Puts back the normal drawable of one of the first four icons for a KEYCODE_NAV value,
	 * undoing onKeyDownBoxEvent; other codes are ignored.
	 */
	public void onBoxEvent(int what){
		switch (what) {
		case BoxEventControl.KEYCODE_NAV1:
			navImage1.setImageResource(R.drawable.button_tsico1_normal);
			break;
		case BoxEventControl.KEYCODE_NAV2:

			navImage2.setImageResource(R.drawable.button_tsico2_normal);
			break;
		case BoxEventControl.KEYCODE_NAV3:

			navImage3.setImageResource(R.drawable.button_tsico3_normal);
			break;
		case BoxEventControl.KEYCODE_NAV4:

			navImage4.setImageResource(R.drawable.button_tsico4_normal);

			break;
			


		default:
			break;
		}
	}
	/**
	 * Shows the pressed drawable for one of the first four icons; onBoxEvent with the same code
	 * switches it back.
	 */
	public void onKeyDownBoxEvent(int what){
		switch (what) {
		case BoxEventControl.KEYCODE_NAV1:
			navImage1.setImageResource(R.drawable.button_tsico1_pressed);
			break;
		case BoxEventControl.KEYCODE_NAV2:

			navImage2.setImageResource(R.drawable.button_tsico2_pressed);
			break;
		case BoxEventControl.KEYCODE_NAV3:

			navImage3.setImageResource(R.drawable.button_tsico3_pressed);
			break;
		case BoxEventControl.KEYCODE_NAV4:

			navImage4.setImageResource(R.drawable.button_tsico4_pressed);

			break;


		default:
			break;
		}
	}
	
	/**
	 * Applies only to the four per-slot labels; the combined labels keep their typeface.
	 */
	public void setTypeface(Typeface tf){
		if(navText1 != null){
			navText1.setTypeface(tf);
		}
		if(navText2 != null){
			navText2.setTypeface(tf);
		}
		if(navText3 != null){
			navText3.setTypeface(tf);
		}
		if(navText4 != null){
			navText4.setTypeface(tf);
		}
	}

	@Override
	public void onClick(View v) {
		if(navEvent == null){
			return;
		}
		int id = v.getId();
		// A slot's icon and label share one key code, so a tap on either reports the same
		// KEYCODE_NAV value; clicks from other views are ignored.
		if (id == R.id.bottom_img_1 || id == R.id.bottom_tv_1) {
			navEvent.onBoxEvent(BoxEventControl.KEYCODE_NAV1);
		} else if (id == R.id.bottom_img_2 || id == R.id.bottom_tv_2) {
			navEvent.onBoxEvent(BoxEventControl.KEYCODE_NAV2);
		} else if (id == R.id.bottom_img_3 || id == R.id.bottom_tv_3) {
			navEvent.onBoxEvent(BoxEventControl.KEYCODE_NAV3);
		} else if (id == R.id.bottom_img_4 || id == R.id.bottom_tv_4) {
			navEvent.onBoxEvent(BoxEventControl.KEYCODE_NAV4);
		}
	}
	
	/**
	 * Set through setBottomNavEvent; onClick calls onBoxEvent with one of KEYCODE_NAV1 to
	 * KEYCODE_NAV4.
	 */
	public interface BottomNavEvent{
		public void onBoxEvent(int what);
	}


	
}
