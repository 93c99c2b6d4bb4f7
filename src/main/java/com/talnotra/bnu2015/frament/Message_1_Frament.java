/*
 * Shows a pull-to-refresh list of subscription messages fetched with API.getSubscribeMessage using
 * the fixed argument 135, with a header image loaded through ImageLoader. onActivityCreated wires
 * the views, starts getFirstData for page 1 and then installs listeners: scrolling the footer into
 * view loads another page, pulling down reloads page 1, and tapping a row opens SubscribeContent
 * or, for message type 2, looks up and launches an app through OpenApp. Each network call runs on
 * a new Thread and posts an android.os.Message to a Handler built on the UI thread, and that
 * Handler alone updates the shared messages list, adapter and footer views. The isRefresh flag
 * stops scroll paging while a load is pending, and isGetAppInfoIng stops a second app lookup.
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

public class Message_1_Frament extends Fragment {
	public final int DOWNLOADOVER = 24;
	/**
	 * Set true just before the app lookup thread starts and cleared by its handler on either
	 * result; while it is true, OpenApp ignores taps.
	 */
	public boolean isGetAppInfoIng = false;
	public static final int SUCCESS = 6;// 成功
	public static final int FAIL = 7;
	private ImageView imageView;
	private PullToRefreshListView listView;// 订阅列表
	private View footView;
	private TextView footTextView;
	private ProgressBar foot_progress;
	private SubscribeMessageAdapter adapter;
	private List<Message> messages = new ArrayList<Message>();
	private User user = null;
	private int id;
	/**
	 * True from the start of loadListData until its handler runs; the scroll listener checks it so
	 * reaching the footer cannot fire a second load meanwhile.
	 */
	private boolean isRefresh = false;
	private int page = 2;
	/**
	 * Static, so every instance of this class shares it; it holds the last result handed to
	 * loadListData's handler.
	 */
	public static List<Message> refresh_messages = new ArrayList<Message>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 读取drawble图片 开始 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.default_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		imageView = (ImageView) getView().findViewById(R.id.main_img_dr);
		ImageLoader.getInstance().displayImage(
				"http://images.example/upload/ggtp/2.jpg", imageView, options);
		// 初始化订阅列表
		listView = (PullToRefreshListView) getView().findViewById(R.id.main_list_publicsubscribe);
		// 初始化脚部（更多）按钮
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer, null);
		// 获取控件
		footTextView = (TextView) footView
				.findViewById(R.id.listview_foot_more);
		foot_progress = (ProgressBar) footView
				.findViewById(R.id.listview_foot_progress);
		

		// 获取当前用户
		user = getAppContext().getLoginUser();
		// 填充订阅数据
		getFirstData();
		// 设置适配器
		adapter = new SubscribeMessageAdapter(getActivity(), messages,1);
		// getFirstData was started above, before adapter existed; this works only because its
		// handler is queued on the UI thread and cannot run until onActivityCreated has returned
		// and adapter is set.
		listView.setAdapter(adapter);
		listView.addFooterView(footView);

		// 监听子项点击事件——跳转到订阅内容界面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 刷新时，选项不可点击
				if (position == 0 || view == footView) {
					return;
				}
				// Row positions run one ahead of indexes into messages, so position 3 reads
				// messages.get(2); that is why position 0 is rejected above.
				Message msg = messages.get(position - 1);  //需要注意
				// Any type other than 2 opens SubscribeContent with the whole Message as an extra.
				if (msg.getMsg_type() != 2) {// 不是Native App，则传送参数，传送信息id
					Intent intent = new Intent(getActivity(),
							SubscribeContent.class);
					intent.putExtra("subscribe", msg);
					startActivity(intent);
				}else{
					// Returns at once; the app is opened later, from the lookup thread's handler.
					OpenApp(msg);
				}
			}
		});

		// 监听listview滚动情况——如果listview最后一个节点被显示，则显示数据
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh list keeps its own scroll handling.
				listView.onScrollStateChanged(view, scrollState);
				boolean flag = false;
				// Any exception from the footer lookup is swallowed and leaves flag false, so no
				// load starts.
				try {
					int p = view.getPositionForView(footView);
					if (p == view.getLastVisiblePosition()) {
						flag = true;
					}
				} catch (Exception e) {

				}
				if (flag && !isRefresh) {
					int page;
					// Chooses the next page from the row count. With a page size of 10, 20 rows
					// give 20 / 10 + 1 = 3, while 15 rows give 15 / 10 + 2 = 3.
					if (messages.size() % API.PAGESIZE != 0) {
						page = messages.size() / API.PAGESIZE + 2;
					} else {
						page = messages.size() / API.PAGESIZE + 1;
					}
					loadListData(listView, adapter, footTextView, foot_progress,
							page, API.PAGESIZE);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// 下拉刷新监听
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down always asks for page 1; the handler then decides whether the
						// list is replaced.
						loadListData(listView, adapter, footTextView,
								foot_progress, 1, API.PAGESIZE);
					}

				});
	}

	// 使用AppContext 
	public AppContext getAppContext() {
		// Casts the application object, so the app must use AppContext as its Application class or
		// this throws ClassCastException.
		return (AppContext) this.getActivity().getApplicationContext();
	}

	// 判断数据是否更新
	private int isUpdate(List<Message> update_messages) {

		// Walks the new list index by index against messages. An index past the end of messages,
		// or with a different subscribe id, counts once; a matching id counts only if its view
		// value changed. Example: old [id 4 view 5, id 7] and new [id 4 view 6, id 7, id 9] give
		// 2.
		int updateCount = 0;
		for (int i = 0; i < update_messages.size(); i++) {
			if (i < messages.size()
					&& update_messages.get(i).getSubscribe_id() == messages
							.get(i).getSubscribe_id()) {
				if (update_messages.get(i).getSubscribe_id() == messages.get(i)
						.getSubscribe_id()
						&& update_messages.get(i).getSubscribe_info_view() != messages
								.get(i).getSubscribe_info_view()) {
					updateCount++;
				}
			} else {
				updateCount++;
			}
		}
		return updateCount;
	}

	/**
	 * 加载订阅
	 * 
	 * @param lv
	 *            ListView
	 * @param adapter
	 *            适配器
	 * @param more
	 *            更多内容按钮
	 * @param progress
	 *            加载进度条
	 * @param page
	 *            当前页索引
	 * @param pageSize
	 *            数据大小
	 */
	private void loadListData(final PullToRefreshListView lv,
			final SubscribeMessageAdapter adapter, final TextView more,
			final ProgressBar progress, final int page, final int pageSize) {
		// Both are set before the thread starts, so a scroll event in the meantime already sees
		// the load as pending.
		foot_progress.setVisibility(View.VISIBLE);
		isRefresh = true;
		// 建立Handler与Thread的通信
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// A Handler made with no arguments is bound to the UI thread that ran this method,
				// so the views can be touched here.
				foot_progress.setVisibility(View.GONE);
				// 保存刷新的数据
				refresh_messages = (List<Message>) msg.obj;
				isRefresh = false;
				// 如果当前有消息
				if (msg.what == SUCCESS) {
					int updateCount = isUpdate(refresh_messages);
					// Page 1 over existing rows is a pull-down refresh: the list is replaced only
					// when isUpdate found a difference, otherwise rows and footer stay as they
					// were.
					if (page == 1 && messages.size() != 0) {
						if (updateCount != 0) {//必须要有最新的，才可以刷新
							// 先清空列表
							messages.clear();
							// 然后添加从refresh_lists
							messages.addAll(refresh_messages);
							// 设置订阅列表内容
							adapter.setMessages(messages);
							adapter.notifyDataSetChanged();

							// 如果即将添加的数据少于10
							if (messages.size() < API.PAGESIZE) {
								footTextView.setText("已加载全部");
							} else if (messages.size() == API.PAGESIZE) {
								footTextView.setText("更多...");
							} else {
								footTextView.setText("下拉加载更多...");
							}
						}
					} else {
						// 添加合并到messages
						messages.addAll(refresh_messages);
						// 设置订阅列表内容
						adapter.setMessages(messages);
						// 如果即将添加的数据小于10
						if (refresh_messages.size() < API.PAGESIZE) {
							// Any other page, or page 1 onto an empty list, was appended above;
							// here the footer text follows the size of this page alone, not the
							// total.
							footTextView.setText("已加载全部");
						} else if (refresh_messages.size() == API.PAGESIZE) {
							footTextView.setText("更多...");
						} else {
							footTextView.setText("下拉加载更多...");
						}
					}
				} else if (msg.what == FAIL) {
					// FAIL means the thread received an empty page, so the footer reports that
					// everything is loaded.
					progress.setVisibility(View.GONE);
					footTextView.setText("已加载全部");
				}
				// Runs for every outcome so the pull header always resets, stamped with the local
				// time.
				lv.onRefreshComplete("最近更新："
						+ new Date().toLocaleString());
				super.handleMessage(msg);
			}
		};
		final AppContext appContext = getAppContext();
		new Thread() {
			public void run() {
				// Runs off the UI thread; only the Message travels back, which keeps all view work
				// in handleMessage.
				android.os.Message msg = handler.obtainMessage();
				// 获取所有订阅信息
				List<Message> list_messages = API.getSubscribeMessage(appContext, 135, page, API.PAGESIZE);
				// 将获取到的数据封装到android.os.Message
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

	/**
	 * 初始化订阅列表
	 */
	private void getFirstData() {
		// 获取订阅信息，Handler 完成UI异步操作
		// 建立Handler与Thread的通信
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 当前线程处理完
				if (msg.what == DOWNLOADOVER) {
					// Replaces the field with the fetched list instead of copying into it, so the
					// adapter, clicks and later appends all use this list object.
					messages = (List<Message>) msg.obj;
					adapter.setMessages(messages);
					adapter.notifyDataSetChanged();
					// 如果即将添加的数据少于10
					if (messages.size() < API.PAGESIZE) {
						foot_progress.setVisibility(View.GONE);
						footTextView.setText("已加载全部信息");
						// Zero rows overrides the text set just above; at PAGESIZE rows or more
						// the footer is left unchanged.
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

			@Override
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				user = appContext.getLoginUser();
				id = -1;
				List<Message> allSubscribe_lists = API
						.getSubscribeMessage(appContext, 135 , 1, API.PAGESIZE);

				// Always sent as DOWNLOADOVER, even for an empty list; the handler treats size 0
				// as no data.
				msg.what = DOWNLOADOVER;
				msg.obj = allSubscribe_lists;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 打开本地APP
	 * 
	 * @param msg
	 *            message
	 */
	private void OpenApp(final Message msg) {
		// 如果没有正在获取App Info
		if (!isGetAppInfoIng) {
			// 获取当前Activity上下文
			final AppContext appContext = (AppContext)this.getActivity().getApplicationContext();
			Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 1) {
						AppInfo app = (AppInfo) msg.obj;
						// A false result from openApp shows a long toast; the flag is cleared in
						// both branches so later taps work again.
						if (!appContext.openApp(app.getApp_and_path())) {
							Toast.makeText(appContext, "打开失败，正在前往App下载页", Toast.LENGTH_LONG).show();
						}
						isGetAppInfoIng = false;
					} else {
						isGetAppInfoIng = false;
					}
				}
			};
			// Set before the thread starts so a second tap during the lookup fails the check above
			// and does nothing.
			isGetAppInfoIng = true;
			new Thread() {
				@Override
				public void run() {
					// Looks up the app by the tapped message's subscribe_info_id; a null result is
					// reported as what 0 with no obj.
					AppInfo appInfo = API.getAppInfo(appContext,msg.getSubscribe_info_id());// 跳转的id
					android.os.Message message = new android.os.Message();
					if (appInfo == null) {
						message.what = 0;
					} else {
						message.what = 1;
						message.obj = appInfo;
					}
					handler.sendMessage(message);
				}
			}.start();

		}
	}

}
