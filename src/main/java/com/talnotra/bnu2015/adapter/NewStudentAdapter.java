/*
 * Feeds a list widget from a list of NewStudent beans. Each row is inflated from report_list_item
 * once, and its three TextViews are cached in a HolderView stored as the row's tag, so recycled
 * rows skip the lookups. The row text comes from getXm, getXh and getXb, and getIsReport picks the
 * text color.
 */
package com.talnotra.bnu2015.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.bean.NewStudent;

import java.util.List;

/**
 * 新生报到列表的Adapter
 *
 */
public class NewStudentAdapter extends BaseAdapter {
	/**
	 * Held by reference rather than copied, so every adapter call reads the caller's current list;
	 * changes show after notifyDataSetChanged.
	 */
	private List<NewStudent> newStudents;
	private Context context;
	public NewStudentAdapter(List<NewStudent> newStudents, Context context) {
		super();
		this.newStudents = newStudents;
		this.context = context;
	}

	@Override
	public int getCount() {
		return newStudents.size();
	}

	@Override
	public Object getItem(int position) {
		return newStudents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		// A null convertView means no row is free for reuse, so one is inflated and its views are
		// looked up once and stored as the tag. Otherwise the tag is read back, which works
		// because every row this adapter creates gets one.
		if(convertView==null){
			holderView=new HolderView();
			convertView=LayoutInflater.from(context).inflate(R.layout.report_list_item, null);
			holderView.studentname=(TextView) convertView.findViewById(R.id.studentname);
			holderView.studentsnum=(TextView) convertView.findViewById(R.id.studentsnum);
			holderView.reporttime=(TextView) convertView.findViewById(R.id.reporttime);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}
		// Only "1" and "0" set a color; with any other value the views keep the color they last
		// had.
		if("1".equals(newStudents.get(position).getIsReport())){
			holderView.studentname.setTextColor(context.getResources().getColor(R.color.myzone_titletext_color));
			holderView.studentsnum.setTextColor(context.getResources().getColor(R.color.myzone_titletext_color));
			holderView.reporttime.setTextColor(context.getResources().getColor(R.color.myzone_titletext_color));
		}else if("0".equals(newStudents.get(position).getIsReport())){
			holderView.studentname.setTextColor(context.getResources().getColor(R.color.textcolor));
			holderView.studentsnum.setTextColor(context.getResources().getColor(R.color.textcolor));
			holderView.reporttime.setTextColor(context.getResources().getColor(R.color.textcolor));
		}
		holderView.studentname.setText(newStudents.get(position).getXm());
		holderView.studentsnum.setText(newStudents.get(position).getXh());
		holderView.reporttime.setText(newStudents.get(position).getXb());
		return convertView;
	}
	/**
	 * Attached to each row with setTag, so findViewById runs only when a row is first inflated.
	 */
	class HolderView{
		TextView studentname;
		TextView studentsnum;
		TextView reporttime;
	}

}
