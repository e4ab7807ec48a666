/*
 * Loads every image path from the media store, newest first, into the photos list, which backs
 * both the grid and the checked flags. A tap flips a photo's flag and recolours that cell at once.
 * ok gathers the flagged photos in list order and returns them under "photos" with RESULT_OK; back
 * finishes without setting a result.
 */
package com.SydaRia.ImageSelector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.SydaRia.Chat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从系统相册选择图片: the media store's images in a grid, a tap marks or unmarks one, and 完成
 * returns the marked ones as "photos".
 */
public class PhotoSelectorActivity extends Activity {

	private final ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new PhotoModel(cursor.getString(0)));
			}
			cursor.close();
		}
		// Makes three square cells per row, each a third of the screen width.
		final int size = CommonUtils.getWidthPixels(this) / 3;
		GridView grid = (GridView) findViewById(R.id.gv_photos_ar);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return photos.size();
			}

			public Object getItem(int position) {
				return photos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, so the background and image are set on every call to
				// replace what the earlier photo left.
				ImageView view = convertView == null ? new ImageView(PhotoSelectorActivity.this) : (ImageView) convertView;
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The padding leaves a border where the background colour shows, which is what
				// marks a checked cell.
				view.setPadding(6, 6, 6, 6);
				view.setBackgroundColor(photos.get(position).isChecked() ? 0xff3f9fe0 : 0);
				ImageLoader.getInstance().displayImage("file://" + photos.get(position).getOriginalPath(), view);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoModel photo = photos.get(position);
				photo.setChecked(!photo.isChecked());
				// Colours the tapped view directly instead of rebinding the grid; getView applies
				// the same rule when the cell is drawn again.
				view.setBackgroundColor(photo.isChecked() ? 0xff3f9fe0 : 0);
			}
		});
	}

	public void ok(View view) {
		ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
		for (PhotoModel photo : photos) {
			if (photo.isChecked()) {
				selected.add(photo);
			}
		}
		Bundle bundle = new Bundle();
		// An ArrayList is Serializable, so the whole selection fits in one extra. When nothing is
		// marked, an empty list is returned.
		bundle.putSerializable("photos", selected);
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}

	public void back(View view) {
		finish();
	}
}
