/*
 * Shows one subscription message. The title, source and time come from the Message passed in the
 * "subscribe" extra, and the body is fetched on a background thread. The thread posts the result
 * to a Handler created on the main thread, which shows either the content or a failure text and,
 * on success, saves the fetched message through DbHelper.
 */
package com.talnotra.bnu2015;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.talnotra.DB.DbHelper;
import com.talnotra.bnu2015.api.API;
import com.talnotra.bnu2015.bean.Message;

/**
 * 订阅消息详情：显示全文，并记入本地数据库，列表即显示为已读
 */
public class SubscribeContent extends Activity {
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_content);
		// Precondition: the starting intent carries a Message under the "subscribe" key.
		final Message message = (Message) getIntent().getSerializableExtra("subscribe");
		((TextView) findViewById(R.id.subscribe_content_title)).setText(message.getSubscribe_info_title());
		((TextView) findViewById(R.id.subscribe_content_from)).setText(message.getSubscribe_info_from());
		((TextView) findViewById(R.id.subscribe_content_time)).setText(message.getSubscribe_info_time());
		contentText = (TextView) findViewById(R.id.subscribe_content_text);
		contentText.setText("加载中...");

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				Message content = (Message) msg.obj;
				// A null result is treated as a failed request, and then nothing is saved.
				if (content == null) {
					contentText.setText("加载失败，请检查网络");
					return;
				}
				contentText.setText(content.getSubscribe_info_content());
				DbHelper.save2Db(content, SubscribeContent.this);
			}
		};
		new Thread() {
			@Override
			public void run() {
				// Only the network call runs here; the views are updated in handleMessage on the
				// main thread.
				android.os.Message msg = handler.obtainMessage();
				msg.obj = API.getSubscribeMessageContent(getApplicationContext(),
						message.getSubscribe_info_id());
				handler.sendMessage(msg);
			}
		}.start();
	}
}
