/*
 * Builds a loading dialog from the web_loading layout, with a message text and a progress bar,
 * using the dialog style on a transparent background.
 */
package com.talnotra.bnu2015.login_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnotra.bnu2015.R;

/***
 * 加载窗口
 */
public class WebDialog extends Dialog {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ProgressBar loadbar;
	private boolean fal = true;
	private TextView loadtext;

	public WebDialog(Context context) {
		super(context, R.style.dialog);
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.web_loading, null);
		layout.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));

		loadtext = (TextView) layout.findViewById(R.id.web_dialog_message_text);
		loadbar = (ProgressBar) layout.findViewById(R.id.web_dialog_progressbar);

		setContentView(layout);
		// Neither Back nor a touch outside closes it, so the code that shows it must dismiss it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);
	}

	/**
	 * Unboxing a null flag throws NullPointerException. With false the bar becomes GONE, so it
	 * frees its space rather than leaving a gap.
	 */
	public void setLoadBarShowing(Boolean flag) {
		if (flag) {
			loadbar.setVisibility(View.VISIBLE);
		} else {
			loadbar.setVisibility(View.GONE);
		}
	}
}
