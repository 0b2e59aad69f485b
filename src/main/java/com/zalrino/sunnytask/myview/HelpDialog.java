/*
 * A dialog that shows the s_help_dialog layout and closes when its help_ll view is tapped. The
 * constructor that takes a theme also stores a listener and a title. The layout's dash view is
 * switched to a software layer when the dialog is created.
 */
package com.zalrino.sunnytask.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrino.sunnytasktea.R;

public class HelpDialog extends Dialog implements View.OnClickListener{
	private LinearLayout ll; 
	private DialogListener mListener;
	private String title;
	private Context context;
	public interface DialogListener{
		void getText(int weekNum,int unitNum);
	}
	public HelpDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public HelpDialog(Context context,
			DialogListener mListener, int themeResId, String title) {
		super(context, themeResId);
		this.context = context;
		this.mListener = mListener;
		this.title = title;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_help_dialog);
		init();
	}
	/**
	 * Has to run after setContentView, because findViewById searches the dialog's content view.
	 */
	public void init()
	{
		ll = (LinearLayout)findViewById(R.id.help_ll_dash);
		// Makes this layout draw through a software layer instead of the hardware-accelerated
		// pipeline.
		ll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.help_ll).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_ll:
			dismiss();
			break;
		}
	}
}
