/*
 * Downloads one URL to a file under external storage on a background thread and reports progress
 * on the thread that created the instance. The overloads store the listener and fill in defaults
 * before the six-argument version saves its settings in fields and starts the worker. The worker
 * posts PREPARE, one WORK per chunk, then OK or ERROR to the field handler. That handler reads the
 * same fields (fileSize, downloadSize, fil, context) to show the dialog, update the percentage,
 * open the file or call the listener. Every call overwrites these fields, so one instance runs one
 * download at a time.
 */
package com.talnotra.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.talnotra.bnu2015.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载类
 * 
 * fileName和url必填，如果需要提示下载进度对话框，activity必填
 * 
 * */
@SuppressLint("HandlerLeak")
public class UDownLoad {
	
    private static final int    DOWNLOAD_PREPARE = 0;
    private static final int    DOWNLOAD_WORK = 1;
    private static final int    DOWNLOAD_OK = 2;
    private static final int    DOWNLOAD_ERROR = 3;
	private static final String TAG = "IndexActivity";
    private OnDownClickListener mListener;
    int fileSize = 0;
    int downloadSize = 0;
	private ProgressDialog mProgress;
	private Button  bt;
	private Boolean open;
	private Boolean showprogress;
	private Context context;
	private String fil;
	private String url;
	private String fileName;
	private FileOutputStream fos;
	private InputStream is;
	/**
	 * Built with the no-arg Handler constructor, so it binds to the Looper of the thread
	 * constructing UDownLoad, which must have one; all dialog, toast and listener work happens
	 * here.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				Log.e(TAG, "一共:"+ fileSize);
				if (showprogress) {
					progressDialog();
				}
				break;
			case DOWNLOAD_WORK:
				Log.e(TAG, "已下载:"+ downloadSize);
                // Percentage done, computed in long so downloadSize*100 cannot overflow int on
                // large files; e.g. 512 of 2048 bytes gives 25. WORK is only sent when fileSize is
                // at least 1, so the division never hits zero.
                int res = (int) ((downloadSize * 100L) / fileSize);
                if (showprogress) {
                	mProgress.setProgress( res );
				}
				if(mListener!=null){
					mListener.ondownLoadProgress(res);
				}
				break;
			case DOWNLOAD_OK:
				if (mProgress != null) {
					mProgress.dismiss();
				}
				// The path is rebuilt by getpath, which yields "" if no SD card is found or the
				// directory cannot be created.
				if (open) {
					context.startActivity(UFile.openFile(getpath() + "/" + fileName));
				}
				if(mListener!=null){
					mListener.onDownComplete(getpath() + "/" + fileName);
				}
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
				if (showprogress && mProgress != null) {
					mProgress.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 *@param 简述（方法参数）:<br>mcontext:上下文，url:下载连接,fileName:下载后的文件名<br>
	 */
	public void downloadFile(Context mcontext,String url,String fileName,OnDownClickListener mListener
			) {
		this.mListener=mListener;
		// The directory defaults to the app_name string resource, and the dialog and auto-open are
		// both off.
		downloadFile(mcontext, url,mcontext.getString(R.string.app_name), fileName, false, false);
	}
	/**
	 *@param 简述（方法参数）:<br>mcontext:上下文，url:下载连接,fileName:下载后的文件名<br>
	 */
	public void downloadFile(Context mcontext,String url,String fileName,
			Boolean showprogress,
			Boolean open,
			OnDownClickListener mListener) {
		this.mListener=mListener;
		downloadFile(mcontext, url,mcontext.getString(R.string.app_name), fileName, showprogress, open);
	}
	public void downloadFile(Context mcontext,String url,String fils,String fileName,
			OnDownClickListener mListener) {
		this.mListener=mListener;
		downloadFile(mcontext, url, fils, fileName, false, false);
	}
	
	
	
	public void downloadFile(Context mcontext,String url,String fils,String fileName,
			Boolean showprogress,Boolean open,OnDownClickListener mListener) {
		this.mListener=mListener;
		downloadFile(mcontext, url, fils, fileName, showprogress, open);
	}
	/***
	 *@param 简述（方法参数）:<br>mcontext:上下文，url:下载连接,fils:下载到目录名（如:Down）,fileName:下载后的文件名<br>
	 */
	public void downloadFile(final Context mcontext,final String url,final String fils,final String fileName,
			Boolean showprogress,Boolean open) {
		this.showprogress = showprogress;
		this.open = open;
		this.url = url;
		this.fileName = fileName;
		// Reset so that a reused instance starts its percentage from zero; fileSize is overwritten
		// by the worker.
		this.downloadSize = 0;
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			};
		};
		new Thread(){
			@Override
			public void run() {
				try {

					// fil and context are assigned on the worker before any message is posted, so
					// the handler callbacks see them set.
					fil = fils;
					UFile.createDirectory(fil);
					context = mcontext;
					URL u = new URL(url);
					URLConnection conn = u.openConnection();
					conn.connect();
					is = conn.getInputStream();
					fileSize = conn.getContentLength();
					// The content length must be at least 1: an unknown length (-1) or 0 posts
					// DOWNLOAD_ERROR and no file is written.
					if (fileSize >= 1 && is != null) {
						sendMessage(DOWNLOAD_PREPARE);
						// Written to external storage + "/" + fils + "/" + fileName, the same path
						// getpath rebuilds for DOWNLOAD_OK.
						fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/"+ fil + "/" + fileName);
						// 通过线程，将数据写入内存卡中
						byte[] bytes = new byte[1024];
						int len;
						while ((len = is.read(bytes)) != -1) {
							fos.write(bytes, 0, len);
							downloadSize += len;
							// One WORK message is sent for each read of up to 1024 bytes.
							sendMessage(DOWNLOAD_WORK);
						}
						sendMessage(DOWNLOAD_OK);
						is.close();
						fos.close();
					} else {
						sendMessage(DOWNLOAD_ERROR);
					}

				} catch (Exception e) {
					sendMessage(DOWNLOAD_ERROR);
					e.printStackTrace();
					Log.e(TAG, "连接错误" + e);
				}
				handler.sendEmptyMessage(0);
			};
		}.start();

	}
	
	/**
	 *<br>功能简述:文件存放路径
	 *@return String<br>
	 */
	private String getpath() {
		// Gives "" when the SD card check fails (a toast is shown) or the directory cannot be
		// created; otherwise it gives external storage + "/" + fil.
		String path = "";
		boolean sdCardExist = UFile.checkSaveLocationExists();
		if (sdCardExist) {
			if ( UFile.createDirectory(fil) ) {
				File paths = Environment.getExternalStorageDirectory();
				path = paths + "/" + fil;
			}
		} else {
			Toast.makeText(context, "没有安装SD卡，无法下载", Toast.LENGTH_SHORT).show();
		}
		return path;
	}
	
	private void sendMessage(int what){
		Message m=new Message();
		m.what=what;
		handler.sendMessage(m);
	}
	/**
	 * 文件下载进度对话框
	 */
	private void progressDialog(){
		mProgress = new ProgressDialog(context);
		mProgress.setTitle("下载进度");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The hide button has no action, so pressing it only closes the dialog while the download
		// keeps running.
		mProgress.setButton("隐藏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		mProgress.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing the streams from the UI thread makes the worker's next read or write
				// throw, which ends in its catch block and a DOWNLOAD_ERROR toast.
				if (is != null && fos != null) {
					try {
						is.close();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mProgress.show();
	}
	 public void setOnDownClickListener(OnDownClickListener down) {
	        this.mListener = down;
	    }
	
	/**
	 * Both callbacks run on the handler's thread: progress receives the 0–100 value computed for
	 * DOWNLOAD_WORK, and complete receives the getpath result plus "/" and the file name.
	 */
	public interface OnDownClickListener {
		
        /**
         * <使用file方式下载文件时调用该方法实时显示进度><br>
         * @param progress<br>
         */
        void ondownLoadProgress(int progress);
        
        /**
         * <下载完成时><br>
         * @param path 下载文件路径<br>
         */
        void onDownComplete(String path);
        
    }
}
