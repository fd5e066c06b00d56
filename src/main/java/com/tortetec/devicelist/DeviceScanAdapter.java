/*
 * Feeds a ListView with one row per scanned DeviceInfo, read from the caller's list by reference,
 * so removeItem edits that list in place. getView reuses inflated rows through a ViewHolder stored
 * in the row tag. It sizes a signal icon from the screen width and picks the icon from the entry's
 * LEVEL. It writes Connected on the row whose SSID matches the quoted name passed to setSSID.
 */
package com.tortetec.devicelist;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.util.Util;

import java.util.ArrayList;

public class DeviceScanAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<DeviceInfo> listData;
	
	static class ViewHolder {
		TextView ssidView;
		TextView isconnectView;
		ImageView imageView;
	}

	public DeviceScanAdapter(Context context, ArrayList<DeviceInfo> aListData) {
		this.listData = aListData;
		layoutInflater = LayoutInflater.from(context);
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
	 * On a non-empty list position must be within range; notifyDataSetChanged redraws the rows
	 * after removal.
	 */
	public void removeItem(int position) {
		if (!listData.isEmpty()) {
			listData.remove(position);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Connected network name, expected in double quotes; while null every row's status text is
	 * cleared.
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
			convertView = layoutInflater.inflate(R.layout.device_scan_layout, null);
			holder = new ViewHolder();
			holder.ssidView = convertView.findViewById(R.id.title);
			holder.isconnectView = convertView.findViewById(R.id.isConnect);
			holder.imageView = convertView.findViewById(R.id.image_wifi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceInfo ssidinfo = this.listData.get(position);
		int DisplayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		holder.ssidView.setText(ssidinfo.SSID);
		// The icon is a square a tenth of the screen width, e.g. 108 x 108 px on a 1080 px
		// display.
		holder.imageView.getLayoutParams().width = DisplayWidth / 10;
		holder.imageView.getLayoutParams().height = DisplayWidth / 10;

		// Levels 2 and 3 share one icon; a value outside 0..4 sets none, so a reused row keeps its
		// previous icon.
		switch (ssidinfo.LEVEL) {
		case 0:
			holder.imageView.setImageResource(R.drawable.wifi_0);
			break;
		case 1:
			holder.imageView.setImageResource(R.drawable.wifi_1);
			break;
		case 2:
			holder.imageView.setImageResource(R.drawable.wifi_2);
			break;
		case 3:
			holder.imageView.setImageResource(R.drawable.wifi_2);
			break;
		case 4:
			holder.imageView.setImageResource(R.drawable.wifi_3);
			break;
		default:
			break;
		}
		if (this.SSID != null && this.SSID.equals("\"" + ssidinfo.SSID + "\"")) {
			holder.isconnectView.setText("Connected");
		} else {
			holder.isconnectView.setText("");
		}
		return convertView;
	}
}
