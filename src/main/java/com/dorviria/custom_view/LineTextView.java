/*
 * Wraps one inflated row with two labels, a number and a text, and appends it to a given
 * LinearLayout. The constructor inflates the row and finds the labels; the values reach the
 * labels, and the row reaches the container, only when create() runs.
 */
package com.dorviria.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;

public class LineTextView {
	
	private View vResult;
	private Context context;
	private String number;
	private String text;
	private LinearLayout container;
	private TextView labelNumber;
	private TextView labelText;
	
	public LineTextView(String number, String text, LinearLayout container){
		this.number = number;
		this.text = text;
		this.container = container;
		context = container.getContext();
		// Inflated without a parent, so the layout root's layout_* attributes are dropped and
		// addView later gives the row the container's default layout parameters.
		vResult = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.line_text, null);
		labelNumber = (TextView) vResult.findViewById(R.id.line_text_label_number);
		labelText = (TextView) vResult.findViewById(R.id.line_text_label_text);
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Call once: adding the same view again throws IllegalStateException because it already has a
	 * parent. Setters called after this do not update the labels.
	 */
	public void create(){
		labelNumber.setText(number);
		labelText.setText(text);
		container.addView(vResult);
	}
	
	@Override
	public String toString(){
		String msg = "";
		msg += "No: " + number + ", text: " + text;
		return msg;
	}
}
