/*
 * Lists subscription messages fetched by API.getSubscribeMessage with the fixed value 138 in a
 * pull-to-refresh list, with a banner image shown above it. The first page comes from
 * getFirstData, further pages come from loadListData when the footer scrolls into view, and a
 * pull-down reloads page 1 through loadListData. Network work always happens on a fresh thread,
 * while list, adapter and footer changes happen in Handlers created on the main thread. Tapping a
 * row opens its content screen, or starts an external app when OpenApp finds its details.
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

public class Message_4_Frament extends Fragment {
	/**
	 * What codes for loadListData replies: SUCCESS means a non-empty page arrived, and FAIL means
	 * the page was empty.
	 */
	public static final int SUCCESS = 0x6;
	public static final int FAIL = 0x7;
	/**
	 * One static list per class, overwritten by each loadListData reply, so all instances of this
	 * fragment see the same last page.
	 */
	public static List<Message> refresh_messages = new ArrayList<Message>();
	private ImageView imageView;
	private PullToRefreshListView listView;
	private SubscribeMessageAdapter adapter;
	private TextView footTextView;
	private View footView;
	private ProgressBar foot_progress;

	public final  int DOWNLOADOVER = 0x18;
	/**
	 * Guards OpenApp, so a second tap on an app entry starts no lookup until the first reply
	 * arrives.
	 */
	public boolean isGetAppInfoIng = false;
	private List<Message> messages=new ArrayList<Message>();
	private int id;
	private User user = null;
	/**
	 * True from the start of a loadListData request until its reply is handled, so scrolling to
	 * the end does nothing in between.
	 */
	private boolean isRefresh = false;
	private int page = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_message, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		imageView = (ImageView) getView().findViewById(R.id.main_img_dr);
		ImageLoader.getInstance().displayImage(
				"http://app.school.example/upload/ggtp/1.jpg", imageView, options);
		listView = (PullToRefreshListView) getView().findViewById(
                R.id.main_list_publicsubscribe);
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
		footTextView = ((TextView)footView.findViewById(R.id.listview_foot_more));
		foot_progress = ((ProgressBar)footView.findViewById(R.id.listview_foot_progress));

		user = getAppContext().getLoginUser();
		getFirstData();
		// The adapter gets the initial empty list. getFirstData's reply swaps in the downloaded
		// list later through setMessages, after this method has finished.
		adapter = new SubscribeMessageAdapter (getActivity(),messages,1);
		listView.setAdapter(adapter);
		listView.addFooterView(footView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (position == 0 || view == footView)
					return;
				// Subtracts 1 because the header occupies position 0, so the first data row at
				// position 1 reads messages index 0.
				Message fields = messages.get(position - 1);
				if(fields.getMsg_type()!=2) {
					Intent intent = new Intent(getActivity(), SubscribeContent.class);
					intent.putExtra("subscribe", fields);
					startActivity(intent);
				}else{
					OpenApp(fields);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);

				boolean scrollEnd = false;
				try {
					// Treats the footer being the last visible row as the end of the list. A
					// thrown exception counts as not at the end.
					if (view.getPositionForView(footView) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				if (scrollEnd && !isRefresh) {
					int p=1;
					// Page to request next. With a page size of 10, 30 items divide evenly and
					// give page 4, while 31 items leave a remainder and give page 5.
					if(messages.size()%API.PAGESIZE!=0){
						p = messages.size()/API.PAGESIZE+2;
					}else{
						p=messages.size()/API.PAGESIZE+1;
					}
					loadListData(listView, adapter, footTextView, foot_progress, p,API.PAGESIZE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down reloads page 1. The handler keeps the old list when nothing changed.
				loadListData(listView, adapter, footTextView, foot_progress,1,API.PAGESIZE);
			}
		});
	}

	public AppContext getAppContext() {
		return (AppContext) getActivity().getApplicationContext();
	}

    // Counts entries that are new or whose view count differs from the current list
    private int isUpdate(List<Message> updateMessages) {
        int updateCount = 0;
        for (int i = 0; i < updateMessages.size(); i++) {
            // Counts a fresh entry when its index lies past the current list or the ids at that
            // index differ, and counts a matching id only when its view count changed. An id
            // inserted at the front shifts every later entry, so each of them counts.
            if(i<messages.size()&&(updateMessages.get(i).getSubscribe_id() == messages.get(i).getSubscribe_id())){
                if (((updateMessages.get(i).getSubscribe_id() == messages.get(i).getSubscribe_id())) && (updateMessages.get(i).getSubscribe_info_view() != messages.get(i).getSubscribe_info_view())) {
                    updateCount = updateCount + 1;
                }
            }else{
                updateCount=updateCount+1;
            }
        }
        return updateCount;
    }
	private void loadListData(final PullToRefreshListView lv, final SubscribeMessageAdapter adapter, final TextView more, final ProgressBar progress, final int page, final int pageSize) {
        foot_progress.setVisibility(View.VISIBLE);
        isRefresh = true;
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
                foot_progress.setVisibility(View.GONE);
				refresh_messages=(List<Message>)msg.obj;
                isRefresh = false;
                if (msg.what == Message_4_Frament.SUCCESS) {
                    int updateCount = isUpdate(refresh_messages);
                    // For page 1 with a non-empty list, a zero update count keeps the rows and
                    // only the footer spinner and refresh label change. Otherwise the whole list
                    // is replaced by the fresh page.
                    if (page == 1 && messages.size()!=0) {
                        if (updateCount!=0) {
                            messages.clear();
                            messages.addAll(refresh_messages);
                            adapter.setMessages(messages);
                            adapter.notifyDataSetChanged();

                            // Footer text comes from the new list size against pageSize. Fewer
                            // means the last page was reached, and more gives the pull-for-more
                            // text.
                            if (messages.size() < pageSize) {
                                footTextView.setText("已加载全部");
                            } else if (messages.size() == pageSize) {
                                footTextView.setText("更多...");
                            } else {
                                footTextView.setText("下拉加载更多...");
                            }
                        }
                    }else{
                        // Appends the fetched page. This path also handles page 1 when the list
                        // was still empty.
                        messages.addAll(refresh_messages);
                        adapter.setMessages(messages);
                        if (refresh_messages.size() < pageSize) {
                            footTextView.setText("已加载全部");
                        } else if (refresh_messages.size() == pageSize) {
                            footTextView.setText("更多...");
                        } else {
                            footTextView.setText("下拉加载更多...");
                        }
                    }
                } else if (msg.what == Message_4_Frament.FAIL) {
                    // An empty page ends loading, and the footer reports everything loaded.
                    progress.setVisibility(View.GONE);
                    footTextView.setText("已加载全部");
                }

				// Resets the pull-to-refresh header with the current time after every reply.
				lv.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				super.handleMessage(msg);
			}
		};
		final AppContext appContext = getAppContext();
		new Thread() {
			@Override
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				// The worker thread only fetches and posts, and all view changes wait for the
				// handler on the main thread.
				List<Message> list_messages = API.getSubscribeMessage(appContext, 138, page, pageSize);
				if (list_messages.size() != 0) {
					msg.what = Message_4_Frament.SUCCESS;
					msg.obj = list_messages;
				} else {
					msg.what = Message_4_Frament.FAIL;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void getFirstData() {
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == DOWNLOADOVER) {
					messages = (List<Message>) msg.obj;
					adapter.setMessages(messages);
					adapter.notifyDataSetChanged();
					// With fewer than a page of results there is no next page, so loading stops.
					// An empty result overrides the text with the no-information message.
					if(messages.size()<API.PAGESIZE){
						foot_progress.setVisibility(View.GONE);
						footTextView.setText("已加载全部信息");
						if(messages.size()==0){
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
				// Also refreshes user and resets id from this worker thread before the page 1
				// request.
				user = appContext.getLoginUser();
				id = -1;
                List<Message> allSubscribe_lists = API.getSubscribeMessage(appContext,138,1,API.PAGESIZE);
				msg.what = DOWNLOADOVER;
				msg.obj = allSubscribe_lists;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void OpenApp(final Message msg) {
		if (!isGetAppInfoIng) {
			final AppContext appContext = (AppContext) getActivity().getApplicationContext();
			final Handler handler = new Handler() {
				public void handleMessage(android.os.Message message) {
					if (message.what == 1) {
						AppInfo app = (AppInfo) message.obj;
						// Tries to launch the app at the returned path. On failure, a toast says
						// the download page is being opened instead.
						if (!appContext.openApp(app.getApp_and_path())) {
							Toast.makeText(appContext, "打开失败，正在前往App下载页", 1).show();
						}
						isGetAppInfoIng = false;
					} else {
						isGetAppInfoIng = false;
					}
				}
			};
			isGetAppInfoIng = true;
			new Thread() {
				public void run() {
					AppInfo app = API.getAppInfo(appContext, msg.getSubscribe_info_id());
					android.os.Message message = new android.os.Message();
					// Null from getAppInfo becomes what 0, which only clears the busy flag.
					if (app == null)
						message.what = 0;
					else {
						message.what = 1;
						message.obj = app;
					}
					handler.sendMessage(message);
				}
			}.start();
		}
	}
}
