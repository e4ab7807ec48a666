/*
 * Binds WallFallsEntity items to staggered-grid cells that show an image, a title, a text and the
 * cell's position. Views are inflated once per recycled cell and kept in a WallFallsView tag.
 * Images load through the BitmapUtils and column width given by the two setters, which must be set
 * before cells are drawn.
 */
package com.SydaRia.Chat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.BitmapUtils;

public class WallFallsAdapter extends ArrayAdapter<WallFallsEntity> {

	class WallFallsView {
		public TextView textView_title;
		public TextView textView_dis;
		public TextView textView_content;
		public ImageView imageView;
	}

	public WallFallsAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh cell is inflated and tagged; a recycled one already carries its holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.fragment_wallfalls_item, null);
			WallFallsView wallFallsView = new WallFallsView();
			wallFallsView.imageView = (ImageView) convertView
					.findViewById(R.id.fragment_wallfalls_item_image);

			wallFallsView.textView_title = (TextView) convertView
					.findViewById(R.id.fragment_wallfalls_item_title);
			wallFallsView.textView_dis = (TextView) convertView
					.findViewById(R.id.fragment_wallfalls_item_dis);
			wallFallsView.textView_content = (TextView) convertView
					.findViewById(R.id.fragment_wallfalls_item_content);
			convertView.setTag(wallFallsView);
		}
		WallFallsEntity entity = getItem(position);
		WallFallsView wallFallsView = (WallFallsView) convertView.getTag();
		wallFallsView.textView_title.setText(getItem(position).getTitle());
		wallFallsView.textView_dis.setText(Integer.toString(position));
		wallFallsView.textView_content.setText(entity.getSign());
		
		bitmapUtil.display(wallFallsView.imageView, entity.getImageUrl());
		// The image is scaled to the column width and keeps its aspect ratio, e.g. column 300 and
		// a 600x400 image give height 300*400/600 = 200. A zero width on either side skips the
		// resize, which also avoids dividing by zero.
		if(entity.getImage_w()!=0 && mColumnWidth !=0){
			wallFallsView.imageView.getLayoutParams().width = mColumnWidth;
			wallFallsView.imageView.getLayoutParams().height = mColumnWidth * entity.getImage_h()/entity.getImage_w();
		}
		return convertView;
	}

	BitmapUtils bitmapUtil;
	public void setBitmapUtil(BitmapUtils bitmapUtil) {
		this.bitmapUtil = bitmapUtil;	
	}
	private int mColumnWidth;
	public void setmColumnWidth(int columnWidth) {
		this.mColumnWidth = columnWidth;
		
	}
}
