/*
 * Resizes views to fractions of the screen size read from ResolutionUtil, and scales text sizes to
 * screen height. Each public setter first treats the view's layout params as RelativeLayout
 * params, and if that throws it does the same work with LinearLayout params. A size is the
 * fraction times screen width or height, optionally times a density factor set in the constructor,
 * while margins never use that factor. Text sizes are given for a 1280-pixel-high reference screen
 * and applied in pixels.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdapterPageUtil {


	private float mdensity;
	private int mwidth;
	private int mheight;
	/**
	 * Screen height, in pixels, for which the sizes passed to the text methods are meant.
	 */
	private int height_reference = 1280;
	private int textsize;

	public AdapterPageUtil() {
		mwidth = ResolutionUtil.screenWidth;
		mheight = ResolutionUtil.screenHeight;
		mdensity = ResolutionUtil.density;
		mdensity = 0;
		// Whatever density was read, the factor ends up 1 when Screen_size is above 6 and 1.33
		// otherwise.
		if(ResolutionUtil.Screen_size > 6){
			mdensity = 1f;
		}else{
			mdensity = 1.33f;
		}
	}


	public AdapterPageUtil(Activity aty) {
		// ResolutionUtil.getResolution runs before its fields are read, whereas the no-argument
		// constructor reads them as they already stand.
		ResolutionUtil.getResolution(aty);
		mwidth = ResolutionUtil.screenWidth;
		mheight = ResolutionUtil.screenHeight;
		mdensity = ResolutionUtil.density;
		mdensity = 0;
		if(ResolutionUtil.Screen_size > 6){
			mdensity = 1f;
		}else{
			mdensity = 1.33f;
		}
	}



	/**
	 * A height or width of 0 or less leaves that dimension unchanged, so values such as
	 * match_parent from the layout survive. Example: screen height 1280, height 0.1, isdensity
	 * with factor 1.33 gives (int) 170.24 = 170 pixels. The cast throws ClassCastException for
	 * params of another type, which the public callers catch.
	 */
	private void RelativeLayout(View v, float height, float width,
								boolean isdensity) {
		RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (height > 0) {
			if (isdensity) {
				rlparams.height = (int) (mheight * height * mdensity);
			} else {
				rlparams.height = (int) (mheight * height);
			}
		}
		if (width > 0) {
			if (isdensity) {
				rlparams.width = (int) (mwidth * width * mdensity);
			} else {
				rlparams.width = (int) (mwidth * width);
			}
		}
		v.setLayoutParams(rlparams);
	}

	private void LinearLayout(View v, float height, float width,
							  boolean isdensity) {
		LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		if (height > 0) {
			if (isdensity) {
				LLParams.height = (int) (mheight * height * mdensity);
			} else {
				LLParams.height = (int) (mheight * height);
			}
		}
		if (width > 0) {
			if (isdensity) {
				LLParams.width = (int) (mwidth * width * mdensity);
			} else {
				LLParams.width = (int) (mwidth * width);
			}
		}
		v.setLayoutParams(LLParams);
	}

	/**
	 * Both sides come from screen width, so the view stays square: width 0.2 on a 720-wide screen
	 * without density gives 144 by 144.
	 */
	private void RelativeLayout_square(View v, float width, boolean isdensity) {
		RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (width > 0) {
			if (isdensity) {
				rlparams.width = (int) (mwidth * width * mdensity);
				rlparams.height = (int) (mwidth * width * mdensity);

			} else {
				rlparams.width = (int) (mwidth * width);
				rlparams.height = (int) (mwidth * width);

			}
		}
		v.setLayoutParams(rlparams);
	}

	private void LinearLayout_square(View v, float width, boolean isdensity) {
		LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams) v
				.getLayoutParams();

		if (width > 0) {
			if (isdensity) {
				LLParams.width = (int) (mwidth * width * mdensity);
				LLParams.height = (int) (mwidth * width * mdensity);

			} else {
				LLParams.width = (int) (mwidth * width);
				LLParams.height = (int) (mwidth * width);

			}
		}
		v.setLayoutParams(LLParams);
	}

	private void RelativeLayout(View v, float height, float width,
								boolean isdensity, float margin_left, float margin_top,
								float margin_right, float margin_bottom) {
		RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		if (height > 0) {
			if (isdensity) {
				rlparams.height = (int) (mheight * height * mdensity);
			} else {
				rlparams.height = (int) (mheight * height);
			}
		}
		if (width > 0) {
			if (isdensity) {
				rlparams.width = (int) (mwidth * width * mdensity);
			} else {
				rlparams.width = (int) (mwidth * width);
			}
		}

		// Horizontal margins scale with screen width and vertical ones with height, without the
		// density factor: margin_left 0.05 on a 720-wide screen gives 36 pixels. Margins are
		// applied even when height and width are skipped.
		rlparams.setMargins((int) (mwidth * margin_left),
				(int) (mheight * margin_top), (int) (mwidth * margin_right),
				(int) (mheight * margin_bottom));

		v.setLayoutParams(rlparams);
	}

	private void LinearLayout(View v, float height, float width,
							  boolean isdensity, float margin_left, float margin_top,
							  float margin_right, float margin_bottom) {
		LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams) v
				.getLayoutParams();

		// Unlike the other helpers, any nonzero height is scaled here, negative ones included.
		if (height != 0) {
			if (isdensity) {
				LLParams.height = (int) (mheight * height * mdensity);
			} else {
				LLParams.height = (int) (mheight * height);
			}
		}

		if (width > 0) {
			if (isdensity) {
				LLParams.width = (int) (mwidth * width * mdensity);
			} else {
				LLParams.width = (int) (mwidth * width);
			}
		}

		LLParams.setMargins((int) (mwidth * margin_left),
				(int) (mheight * margin_top), (int) (mwidth * margin_right),
				(int) (mheight * margin_bottom));

		v.setLayoutParams(LLParams);
	}



	// falls back to LinearLayout params when the view's params are not RelativeLayout ones
	public void SetSquareViewAdpater(View v, float width, boolean isdensity) {
		try {
			RelativeLayout_square(v, width, isdensity);
		} catch (Exception e) {
			LinearLayout_square(v, width, isdensity);

		}
	}

	public void SetViewAdapter(View v, float height, float width,
							   boolean isdensity) {
		// Only a failure of the RelativeLayout attempt is caught; an exception from the
		// LinearLayout retry reaches the caller.
		try {
			RelativeLayout(v, height, width, isdensity);
		} catch (Exception e) {
			LinearLayout(v, height, width, isdensity);

		}
	}

	public void SetViewAdapter(View v, float height, float width,
							   boolean isdensity, float margin_left, float margin_top,
							   float margin_right, float margin_bottom) {
		try {
			RelativeLayout(v, height, width, isdensity, margin_left, margin_top,
					margin_right, margin_bottom);
		} catch (Exception e) {
			LinearLayout(v, height, width, isdensity, margin_left, margin_top,
					margin_right, margin_bottom);
		}
	}

	public void SetTextSize(TextView v, int size) {
		// Scales the design size by screen height over 1280 and truncates: size 30 on a 1920-high
		// screen gives 45 pixels.
		textsize = (int) (((float) size) * mheight / height_reference);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	}
	public void SetTextSize(Button b, int size) {
		textsize = (int) (((float) size) * mheight / height_reference);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	}

	/**
	 * Returns the same scaled size the text setters apply, without touching a view; every call
	 * overwrites textsize.
	 */
	public int getextSize(int size){
		textsize = (int) (((float) size) * mheight / height_reference);
		return textsize;
	}
	
	public void SetTextSize(EditText v, int size) {
		textsize = (int) (((float) size) * mheight / height_reference);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	}
}
