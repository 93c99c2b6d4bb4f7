/*
 * Shows a pull-to-refresh list of subscription messages under a banner image, fetching pages from
 * API.getSubscribeMessage on worker threads and handing results to UI-thread Handlers.
 * onActivityCreated wires the views, starts the first load in getFirstData and installs listeners:
 * a pull-down reloads page 1, reaching the footer loads the next page through loadListData, and a
 * tapped row opens SubscribeContent or, for type 2, starts an app lookup in OpenApp. isRefresh
 * holds back scroll loads while one is pending, and isGetAppInfoIng holds back a second app
 * lookup.
 */
package com.talnotra.bnu2015.frament;

import android.annotation.SuppressLint;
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

public class Message_6_Frament extends Fragment {
	private ImageView imageView;

	public final int DOWNLOADOVER = 24;
	/**
	 * True while OpenApp's lookup thread runs; its handler resets it whether or not an AppInfo
	 * came back.
	 */
	public boolean isGetAppInfoIng=false;
	private List<Message> messages = new ArrayList<Message>();
	private SubscribeMessageAdapter adapter;
	private PullToRefreshListView listView;
	private View m_listviewFooter;
	private TextView listView_foot_more;
	private ProgressBar listView_foot_progress;

	/**
	 * SUCCESS is sent with a non-empty page as obj, FAIL with no obj when the fetched page is
	 * empty.
	 */
	public static final int SUCCESS = 6;
	public static final int FAIL = 7;
	/**
	 * Static, so every instance of this class shares it; it holds the latest page given to
	 * loadListData's handler and is null after FAIL.
	 */
	public static List<Message> refresh_messages = new ArrayList<Message>();
	private User user = null;

	/**
	 * Guards only the scroll-triggered load; a pull-down refresh does not check it.
	 */
	private boolean isRefresh = false;
	private int page = 2;
	private int id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		imageView = (ImageView) getView().findViewById(R.id.main_img_dr);
		imageLoader.displayImage("http://images.example/upload/ggtp/4.jpg",
				imageView, options);

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.main_list_publicsubscribe);

		m_listviewFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer, null);
		listView_foot_more = (TextView) m_listviewFooter
				.findViewById(R.id.listview_foot_more);
		listView_foot_progress = (ProgressBar) m_listviewFooter
				.findViewById(R.id.listview_foot_progress);

		user = getAppContext().getLoginUser();
		// Safe to start before adapter is built: the handler is bound to this main thread and
		// cannot run until onActivityCreated has returned.
		getFirstData();
		adapter = new SubscribeMessageAdapter(getActivity(), messages, 1);
		listView.setAdapter(adapter);
		listView.addFooterView(m_listviewFooter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Message rows start at position 1, hence the index position - 1; position 0 and
				// the footer are ignored.
				if (position == 0 || view == m_listviewFooter) {
					return;
				}
				Message msg = messages.get(position - 1);
				// Only msg_type 2 goes to OpenApp; any other value opens SubscribeContent.
				if (msg.getMsg_type() != 2) {
					Intent intent = new Intent(getActivity(),
							SubscribeContent.class);
					intent.putExtra("subscribe", msg);
					startActivity(intent);
				} else {
					OpenApp(msg);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				boolean scrollEnd = false;
				// The end is reached when the footer is the last visible position; if the lookup
				// throws, no load starts.
				try {
					if (view.getPositionForView(m_listviewFooter) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && !isRefresh) {
					int page;
					// A partial last page bumps the number by two: with API.PAGESIZE of 10, 30
					// messages give page 4 and 35 give 35 / 10 + 2 = 5.
					if (messages.size() % API.PAGESIZE != 0) {

						page = messages.size() / API.PAGESIZE + 2;
					} else {
						page = messages.size() / API.PAGESIZE + 1;
					}
					loadListData(listView, adapter, listView_foot_more,
							listView_foot_progress, page, API.PAGESIZE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadListData(listView, adapter, listView_foot_more,
						listView_foot_progress, 1, API.PAGESIZE);
			}

		});
	}

	public AppContext getAppContext() {
		return (AppContext) getActivity().getApplicationContext();
	}

	// Counts positions whose subscription or view count differs from the current list
	private int isUpdate(List<Message> refresh_messages) {
		int updateCount = 0;
		// Example: current X (views 2) and refreshed X (views 2), Y give 1, for Y alone; had X's
		// views been 3 the count would be 2.
		for (int i = 0; i < refresh_messages.size(); i++) {
			if (i < messages.size()
					&& refresh_messages.get(i).getSubscribe_id() == messages
							.get(i).getSubscribe_id()) {
				if ((refresh_messages.get(i).getSubscribe_id() == messages.get(
						i).getSubscribe_id())
						&& (refresh_messages.get(i).getSubscribe_info_view() != messages
								.get(i).getSubscribe_info_view())) {
					updateCount++;
				}
			} else {
				updateCount++;
			}
		}
		return updateCount;
	}

	private void loadListData(final PullToRefreshListView lv,
			final SubscribeMessageAdapter adapter, final TextView more,
			final ProgressBar progress, final int page, final int pageSize) {
		listView_foot_progress.setVisibility(View.VISIBLE);
		isRefresh = true;
		// Built on the UI thread, so its handleMessage runs on that thread and may update the
		// views directly.
		final Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				listView_foot_progress.setVisibility(View.GONE);
				refresh_messages = (List) msg.obj;
				isRefresh = false;
				if (msg.what == SUCCESS) {
					int updateCount = isUpdate(refresh_messages);
					// Page 1 over a non-empty list replaces it only when isUpdate is non-zero;
					// with no change nothing is touched.
					if (page == 1 && messages.size() != 0) {
						if (updateCount != 0) {
							messages.clear();
							messages.addAll(refresh_messages);

							adapter.setMessages(messages);
							adapter.notifyDataSetChanged();

							// Below one page everything is loaded, exactly one page offers more, a
							// larger list shows another hint.
							if (messages.size() < API.PAGESIZE) {
								listView_foot_more.setText("已加载全部");
							} else if (messages.size() == API.PAGESIZE) {

								listView_foot_more.setText("更多...");
							} else
								listView_foot_more.setText("下拉加载更多...");
						}
					} else {

						// Later pages, and a page 1 into an empty list, are appended; the footer
						// follows this page's size.
						messages.addAll(refresh_messages);

						adapter.setMessages(messages);
						if (refresh_messages.size() < API.PAGESIZE) {
							listView_foot_more.setText("已加载全部");
						} else if (refresh_messages.size() == API.PAGESIZE) {

							listView_foot_more.setText("更多...");
						} else
							listView_foot_more.setText("下拉加载更多...");
					}
				} else if (msg.what == FAIL) {
					progress.setVisibility(View.GONE);
					listView_foot_more.setText("已加载全部");
				}

				// Called for SUCCESS and FAIL alike, resetting the pull-down header with the
				// current time.
				lv.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				super.handleMessage(msg);
			}
		};

		final AppContext appContext = getAppContext();
		new Thread() {
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				// Uses the fixed id 140; the size call needs a list back, and an empty one becomes
				// FAIL.
				List<Message> list_messages = API.getSubscribeMessage(appContext, 140, page, pageSize);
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

	private void getFirstData() {

		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == DOWNLOADOVER) {

					// The downloaded list becomes the messages field itself, so later appends and
					// refreshes modify it.
					messages = (List<Message>) msg.obj;
					adapter.setMessages(messages);
					adapter.notifyDataSetChanged();
					// A full first page leaves the footer as inflated; shorter pages hide the
					// spinner, and zero messages show a no-information text.
					if (messages.size() < API.PAGESIZE) {
						listView_foot_progress.setVisibility(View.GONE);
						listView_foot_more.setText("已加载全部信息");
						if (messages.size() == 0) {
							listView_foot_progress.setVisibility(View.GONE);
							listView_foot_more.setText("暂无信息");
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
				List<Message> allSubscribe_lists = API.getSubscribeMessage(
						appContext, 140, 1, API.PAGESIZE);

				msg.what = DOWNLOADOVER;
				msg.obj = allSubscribe_lists;
				handler.sendMessage(msg);

			}
		}.start();
	}

	private void OpenApp(Message msg) {
		// Taps arriving while a lookup is pending are dropped.
		if (isGetAppInfoIng)
			return;
		final AppContext appContext = (AppContext) getActivity()
				.getApplicationContext();
		final Message m = msg;

		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler()

		{
			@Override
			public void handleMessage(android.os.Message msg) {
				// what 1 means an AppInfo arrived; a false result from openApp shows a long toast.
				if (msg.what == 1) {
					AppInfo appinfo = (AppInfo) msg.obj;
					boolean flag = appContext.openApp(appinfo.getApp_and_path());
					if (!flag) {
						Toast.makeText(appContext, "打开失败，正在前往App下载页",
								Toast.LENGTH_LONG).show();
					}
					isGetAppInfoIng = false;
				} else {
					isGetAppInfoIng = false;
				}
			}
		};

		isGetAppInfoIng = true;
		// 开启一个子线程获取最新App信息线程
		new Thread() {
			public void run() {
				// A null AppInfo is reported as what 0, which only clears the busy flag.
				AppInfo appnew = API.getAppInfo(appContext,
						m.getSubscribe_info_id());
				android.os.Message msg = new android.os.Message();
				if (appnew == null) {
					msg.what = 0;
				} else {
					msg.what = 1;
					msg.obj = appnew;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
