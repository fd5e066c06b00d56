/*
 * Feeds a ListView with one row per DeviceInfo, read from the caller's list by reference, so
 * removeItem shortens that same list. getView reuses inflated rows through a ViewHolder kept in
 * the row tag. It draws a saved JPEG thumbnail named after the device SSID as the row background.
 * It marks the row whose SSID matches the name given to setSSID. ImageCrop is a standalone static
 * helper that cuts a centered square out of a bitmap.
 */
package com.tortetec.devicelist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.util.Util;

import java.io.File;
import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<DeviceInfo> listData;
	private Context mContext;
	
	static class ViewHolder {
		TextView ssidView;
		TextView isconnectView;
		ImageView imageView;
		LinearLayout background;
	}

	public DeviceListAdapter(Context context, ArrayList<DeviceInfo> aListData) {
		this.listData = aListData;
		layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		Util.checkLocalFolder();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {

		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * Only an empty list is guarded; on a non-empty list position must still be within 0..size-1.
	 * notifyDataSetChanged then makes the ListView redraw with the shortened list.
	 */
	public void removeItem(int position) {
		if (!listData.isEmpty()) {
			listData.remove(position);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Connected network name, compared in getView against the row SSID wrapped in double quotes;
	 * while it is null the connection marker text is not touched at all.
	 */
	private String SSID;

	public void setSSID(String s) {
		this.SSID = s;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.device_list_layout, null);
			holder = new ViewHolder();
			holder.background = convertView.findViewById(R.id.item);
			holder.ssidView = convertView.findViewById(R.id.title);
			holder.isconnectView = convertView.findViewById(R.id.isConnect);
			holder.imageView = convertView.findViewById(R.id.image_wifi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceInfo ssidinfo = this.listData.get(position);
		// The thumbnail is looked up as the thumbnail folder plus "/" plus SSID plus ".jpg"; a
		// missing or undecodable file leaves the row background as it already was.
		File thumbnailImag = new File(Util.local_device_thumbnail_path + "/" + ssidinfo.SSID + ".jpg");
		if (thumbnailImag.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(thumbnailImag.getAbsolutePath());
			if (bmp != null) {
				int p = bmp.getWidth();
				int h = bmp.getHeight();
				int DisplayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
				// The background box follows the screen width, not the bitmap: on a 1080 px wide
				// display p = 1080 * 2 / 9 = 240 and h = 3 * (240 / 4) = 180, a 4:3 box.
				p = DisplayWidth * 2 / 9;
				h = 3 * (p / 4);
				ViewGroup.LayoutParams params1 = holder.background.getLayoutParams();
				params1.height = h;
				params1.width = p;
				holder.background.setLayoutParams(params1);
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				holder.background.setBackgroundDrawable(drawable);
			}
		}
		holder.ssidView.setText(ssidinfo.SSID);
		if (ssidinfo.SSID != null && this.SSID != null) {
			// The stored name carries the quotes, so a stored value of "Cam" with its quotes
			// matches a row whose SSID is Cam.
			if (this.SSID.equals("\"" + ssidinfo.SSID + "\"")) {
				holder.isconnectView.setText(">");
			} else {
				holder.isconnectView.setText("");
			}
		}
		return convertView;
	}

	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		// side of the centered square crop
		int retX = w > h ? h : w;
		// The offsets center the square on the longer side: a 400x300 bitmap gives retX 300, w1
		// (400 - 300) / 2 = 50 and h1 0, so columns 50 to 349 are kept.
		int w1 = w > h ? (w - h) / 2 : 0;
		int h1 = w > h ? 0 : (h - w) / 2;

		return Bitmap.createBitmap(bitmap, w1, h1, retX, retX, null, false);

	}
}
