/*
 * Abstract dialog that lets the user pick a text color from a color image, a size from a seek bar
 * and a mode from a toggle. When the confirm button is tapped it hands the three values to
 * setColorAndSize in the subclass. onCreate sets the layout, looks up the views and attaches
 * listeners that each write one field. The confirm button only reports the fields and does not
 * dismiss the dialog itself.
 */
package com.zz.jyt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zz.jyt.R;

/**
 * @Description 自定义AlertDialog.用于设置字体颜色大小
 */
public abstract  class MyAlertDialog extends AlertDialog{
	private ToggleButton togBtn;
	private MyImageView img;
	private TextView showcolor;
	private TextView textsize;
	private SeekBar seekbar;
	private Button queding;
	/**
	 * Defaults reported if the user confirms without touching the controls: size 15, color
	 * 0xffff3532 and mode true.
	 */
	private int textSize = 15;
	private int textColor = 0xffff3532;
	private boolean textModel = true;
	private Context context;
	public MyAlertDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_dialog_layout);
		// Must follow setContentView, since the lookups search the content just set.
		init();
		togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				textModel = isChecked;
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Shows and stores the raw progress as the size, e.g. progress 20 reports size 20.
				textsize.setText("字体大小:"+progress);
				textSize = progress;
			}
		});
		
		img.setColorChangeListener(new MyImageView.ColorChangeListener() {
			
			@Override
			public void change(int color) {
				showcolor.setBackgroundColor(color);
				textColor = color;
			}
		});
		
		queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setColorAndSize(textModel, textColor, textSize);
			}
		});
	}

	private void init(){
		togBtn = (ToggleButton) findViewById(R.id.toggle);
		img = (MyImageView) findViewById(R.id.img);
		showcolor = (TextView) findViewById(R.id.showcolor);
		textsize = (TextView) findViewById(R.id.textsize);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		queding = (Button) findViewById(R.id.queding);
	}
	
	/**
	 * Called on each confirm tap, so it may run more than once per dialog.
	 */
	public abstract void setColorAndSize(boolean textmodel,int textColor,int textSize);
}
