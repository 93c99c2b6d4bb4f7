/*
 * Binds a list of Message objects to subscribe_message_item rows: title, source, time, view count
 * and a remote image loaded through the shared ImageLoader. Rows are recycled, with a holder kept
 * in the view's tag, and read messages get a different title color. setMessages swaps the whole
 * list and tells the list view to redraw.
 */
package com.talnotra.bnu2015.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.bean.Message;

import java.util.List;

/**
 * 订阅消息列表的Adapter，已读的消息标题换色
 */
public class SubscribeMessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> messages;
	private int type;
	/**
	 * The same placeholder is used while loading, for an empty URI and on failure, so a recycled
	 * row shows the placeholder rather than the previous row's picture; decoded images are kept in
	 * memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).build();

	public SubscribeMessageAdapter(Context context, List<Message> messages, int type) {
		this.context = context;
		this.messages = messages;
		this.type = type;
	}

	/** 换成新的列表并刷新 */
	public void setMessages(List<Message> messages) {
		// The list is held by reference, not copied.
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A null convertView means there is no row to reuse. The row is inflated with the parent
		// for its layout params but not attached, and its child views are cached in a holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_message_item, parent, false);
			holderView = new HolderView();
			holderView.image = (ImageView) convertView.findViewById(R.id.subscribe_item_image);
			holderView.title = (TextView) convertView.findViewById(R.id.subscribe_item_title);
			holderView.from = (TextView) convertView.findViewById(R.id.subscribe_item_from);
			holderView.time = (TextView) convertView.findViewById(R.id.subscribe_item_time);
			holderView.view = (TextView) convertView.findViewById(R.id.subscribe_item_view);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Message message = messages.get(position);
		holderView.title.setText(message.getSubscribe_info_title());
		// A msg_isRead value of 1 picks the read color; any other value is shown as unread.
		holderView.title.setTextColor(context.getResources().getColor(
				message.getMsg_isRead() == 1 ? R.color.read_text : R.color.textcolor));
		holderView.from.setText(message.getSubscribe_info_from());
		holderView.time.setText(message.getSubscribe_info_time());
		holderView.view.setText("浏览 " + message.getSubscribe_info_view());
		ImageLoader.getInstance().displayImage(message.getSubscribe_info_image(), holderView.image, options);
		return convertView;
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	class HolderView {
		ImageView image;
		TextView title;
		TextView from;
		TextView time;
		TextView view;
	}
}
