/*
 * Shows a pull-to-refresh list of subscription messages for the fixed argument 134, with a header
 * image and a footer that reports loading state. onActivityCreated wires up the views, starts
 * getFirstData and attaches the adapter. Worker threads call API.getSubscribeMessage and pass the
 * results to Handlers, which update the list and footer on the main thread. Pulling down reloads
 * page 1 and scrolling to the footer loads the next page; both go through loadListData. Tapping an
 * item opens SubscribeContent, or, for message type 2, looks up and launches an app through
 * OpenApp.
 */
package com.talnotra.bnu2015.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnotra.MyListView.PullToRefreshListView;
import com.talnotra.app.AppContext;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.SubscribeContent;
import com.talnotra.bnu2015.adapter.SubscribeMessageAdapter;
import com.talnotra.bnu2015.api.API;
import com.talnotra.bnu2015.bean.AppInfo;
import com.talnotra.bnu2015.bean.Message;
import com.talnotra.bnu2015.bean.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFrament extends Fragment {

	public static final int SUCCESS = 6;
	public static final int FAIL = 7;

	/**
	 * Static, so every instance of this fragment shares it; each loadListData result overwrites
	 * it.
	 */
	public static List<Message> refresh_messages = new ArrayList<Message>();
	/**
	 * The adapter's backing list; getFirstData replaces it, and loadListData clears it or appends
	 * to it.
	 */
	private List<Message> messages = new ArrayList<Message>();// Model
	private SubscribeMessageAdapter adapter;
	private User user = null;
	/**
	 * True while a loadListData request runs; only the scroll listener checks it, so paging waits
	 * while pull-down refresh does not.
	 */
	private boolean isRefresh = false;

	private ImageView imageView;
	private int id;
	private PullToRefreshListView listView;
	private View footView;
	private TextView footTextView;
	private ProgressBar foot_progress;

	/**
	 * The message code that getFirstData's handler waits for.
	 */
	public final int DOWNLOADOVER = 24;
	/**
	 * Set while an OpenApp lookup is running, so repeated taps start only one lookup.
	 */
	public boolean isGetAppInfoIng = false;

	public MessageFrament() {
		super();
	}

	private int page = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_message, container, false);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// Images show a placeholder while loading and are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		imageView=(ImageView) getView().findViewById(R.id.main_img_dr);
		ImageLoader.getInstance().displayImage("http://app.school.example/upload/ggtp/1.jpg",imageView,options);
		listView = (PullToRefreshListView) getView().findViewById(
				R.id.main_list_publicsubscribe);
		footView=LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer, null);
		footTextView = (TextView) footView.findViewById(R.id.listview_foot_more);
		foot_progress = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		user = getAppContext().getLoginUser();
		// Called before adapter exists. This still works because the Handler that uses adapter
		// only runs after this callback returns on the main thread, by which time adapter has been
		// assigned.
		getFirstData();
		adapter = new SubscribeMessageAdapter(getActivity(), messages,1);
		
		listView.setAdapter(adapter);
		listView.addFooterView(footView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is skipped and data row i sits at position i + 1; taps on the footer
				// are ignored by comparing against footView.
				if (position != 0 && view!=footView) {
					Message fields = messages.get(position - 1);
					
					// Type 2 messages lead to an external app instead of the content screen.
					if (fields.getMsg_type()!=2) {
						Intent intent = new Intent(getActivity(),SubscribeContent.class);
						intent.putExtra("subscribe",fields);
						startActivity(intent);
					}else{
						OpenApp(fields);
					}
					
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				boolean isEnd = false;
				try {
					// The end is reached when the footer is the last visible row; any exception is
					// treated as not being at the end.
					isEnd = view.getPositionForView(footView) == view.getLastVisiblePosition();
				} catch (Exception e) {
					isEnd = false;
				}
				if (isEnd && isRefresh == false) {
					int page=1;
					// Next page from the count already shown: with a PAGESIZE of 20, 40 messages
					// request page 3 and 45 messages request page 4, since a partial last page is
					// skipped past.
					if(messages.size()%API.PAGESIZE!=0){
						page=messages.size() / API.PAGESIZE + 2;
					}else{
						page=messages.size() / API.PAGESIZE + 1;
					}

					loadListData(listView, adapter, footTextView, foot_progress, page, API.PAGESIZE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}

		});
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down always asks for page 1; loadListData then decides whether to replace
				// the list.
				loadListData(listView, adapter, footTextView, foot_progress, 1, API.PAGESIZE);

			}
		});
		
	}

	public AppContext getAppContext() {
		return (AppContext) getActivity().getApplicationContext();
	}

	/**
	 * Counts the indexes where the new list differs from the current one: a different subscribe
	 * id, the same id with a different view value, or an index beyond the current list. Current
	 * ids [5,6] with views [1,1] against new ids [5,7,8], where id 5 has views 2, give a count of
	 * 3.
	 */
	private int isUpdate(List<Message> msgs) {
		int updateCount = 0;
		for (int i = 0; i < msgs.size(); i++) {
			if (i < messages.size()) {
				if (msgs.get(i).getSubscribe_id() == messages.get(i)
						.getSubscribe_id()) {
					if (msgs.get(i).getSubscribe_id() == messages.get(i)
							.getSubscribe_id()
							&& msgs.get(i).getSubscribe_info_view() != messages
									.get(i).getSubscribe_info_view())
						updateCount++;
				} else {
					updateCount++;
				}
			} else {
				updateCount++;
			}

		}
		return updateCount;
	}

	// 列表数据加载，刷新
	private void loadListData(final PullToRefreshListView lv,
			final SubscribeMessageAdapter adapter, final TextView more,final ProgressBar foot_progress,
			final int page, final int pageSize) {
		foot_progress.setVisibility(View.VISIBLE);
		isRefresh = true;
		// Created on the calling main thread, so handleMessage runs there and may update views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				foot_progress.setVisibility(View.GONE);
				refresh_messages = (List<Message>) msg.obj;
				isRefresh = false;
				if (msg.what == SUCCESS) {
					int updateCount = isUpdate(refresh_messages);
					// A page-1 result replaces the list only when isUpdate finds a difference.
					// Page 1 loaded into an empty list falls through to the append branch.
					if (page == 1 && messages.size() != 0) {
						if (updateCount != 0) {
							messages.clear();
							// addAll在集合最后顺序添加
							messages.addAll(refresh_messages);
							adapter.setMessages(messages);
							adapter.notifyDataSetChanged();

							// Footer text follows the new total: fewer than PAGESIZE means all
							// items are loaded, and exactly PAGESIZE offers more.
							if (messages.size() < API.PAGESIZE) {
								more.setText("已加载全部");
							} else if (messages.size() == API.PAGESIZE) {
								more.setText("更多...");
							} else {
								more.setText("下拉加载更多...");
							}
						}
					} else {
						// Later pages, and a first page loaded into an empty list, are appended to
						// the current list.
						messages.addAll(refresh_messages);
						adapter.setMessages(messages);

						// Here only this page's size counts: a short page means the end of the
						// data was reached.
						if (refresh_messages.size() < API.PAGESIZE) {
							more.setText("已加载全部");
						} else if (refresh_messages.size() == API.PAGESIZE) {
							more.setText("更多...");
						} else {
							more.setText("下拉加载更多...");
						}
					}
				} else if (msg.what == FAIL) {
					// An empty response is shown as the end of the data.
					foot_progress.setVisibility(View.GONE);
					more.setText("已加载全部");
				}
				// Both outcomes close the refresh header and stamp it with the current time.
				lv.onRefreshComplete("最近更新："
						+ new Date().toLocaleString());
				super.handleMessage(msg);
			}

		};

		final AppContext appContext = getAppContext();
		new Thread() {
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				List<Message> list_messages = API.getSubscribeMessage(
						appContext, 134, page,
						pageSize);
				// Only a non-empty list is sent as SUCCESS with the list attached; otherwise FAIL
				// is sent with no object.
				if (list_messages.size() != 0) {
					msg.what = SUCCESS;
					msg.obj = list_messages;
				} else {
					msg.what = FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	// 用户订阅消息初始加载
	private void getFirstData() {

		// Replaces messages with the first page. A page shorter than PAGESIZE marks everything
		// loaded, and an empty page shows that there are no messages.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {

				if (msg.what == DOWNLOADOVER) {
					messages = (List<Message>) msg.obj;
					adapter.setMessages(messages);
					adapter.notifyDataSetChanged();
					if (messages.size() < API.PAGESIZE) {
						foot_progress.setVisibility(View.GONE);
						footTextView.setText("已加载全部信息");
						if (messages.size() == 0) {
							foot_progress.setVisibility(View.GONE);
							footTextView.setText("暂无信息");
						}
					}
					 
				}
				super.handleMessage(msg);
			}
		};
		final AppContext appContext = getAppContext();
		new Thread() {
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				user = appContext.getLoginUser();
				id = -1;

				// Loads page 1 with the same 134 argument; the scroll listener later derives page
				// 2 onward from messages.size().
				List<Message> allSubscribe_lists = API.getSubscribeMessage(
						appContext, 134, 1, API.PAGESIZE);

				msg.what = DOWNLOADOVER;
				msg.obj = allSubscribe_lists;

				handler.sendMessage(msg);

			}
		}.start();

	}
	
	/**
	 * Looks up app info for the message's subscribe info id on a worker thread, then asks
	 * AppContext to open the app at the returned path, showing a toast if that fails. The busy
	 * flag is cleared whether the lookup succeeds or not.
	 */
	private void OpenApp(final Message msg){
		if (!isGetAppInfoIng) {
			final AppContext appContext = (AppContext) getActivity().getApplicationContext();
			final Handler mHandler = new Handler() {

				public void handleMessage(android.os.Message msg) {
					if (msg.what == 1) {
						AppInfo app = (AppInfo) msg.obj;
						if (!appContext.openApp(app.getApp_and_path())) {
							Toast.makeText(appContext, "打开失败，正在前往App下载页", Toast.LENGTH_LONG).show();
							
						}
						isGetAppInfoIng = false;
					} else {
						isGetAppInfoIng = false;
					}

				}
			};
			// Set before the thread starts, so a second tap that arrives meanwhile is ignored.
			isGetAppInfoIng = true;
			new Thread() {

				@Override
				public void run() {
					AppInfo app = API.getAppInfo(appContext, msg
							.getSubscribe_info_id());

					android.os.Message message = new android.os.Message();
					// A null result is sent as what 0, which only clears the busy flag.
					if (app == null) {
						message.what = 0;
					} else {
						message.what = 1;
						message.obj = app;
					}
					mHandler.sendMessage(message);

				}

			}.start();
		}
	}
}
