/*
 * Feeds a list view with scanned devices: each DeviceSearchModel in the held list becomes one row
 * showing name, address, signal strength and a per-type image. Rows are inflated once and then
 * recycled, with a ViewHolder stored as the row's tag so later binds skip the child lookups.
 * addDevice, clear and setSelectDevice each end with notifyDataSetChanged so the attached list
 * redraws.
 */
package com.brimerix.xeefit.Device.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceSearchModel;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private final LayoutInflater inflater;// 动态布局映射
	/**
	 * Held by reference, not copied, so addDevice and clear also change the list the caller passed
	 * in.
	 */
	private List<DeviceSearchModel> entities;
	private DeviceSearchModel selectDevice;

	public DeviceAdapter(Context context, List<DeviceSearchModel> entities) {
		setEntities(entities);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument becomes an empty list, so getCount, addDevice and getView never see null.
	 */
	private void setEntities(List<DeviceSearchModel> entities) {
		if (entities != null)
			this.entities = entities;
		else
			this.entities = new ArrayList<>();
	}

	public void addDevice(DeviceSearchModel device) {
		entities.add(device);
		notifyDataSetChanged();
	}

	/**
	 * 清除集合中所有数据
	 */
	void clear() {
		// The selection is dropped along with the entries so it cannot point at a device no longer
		// listed.
		selectDevice = null;
		entities.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	public void setSelectDevice(DeviceSearchModel d) {
		this.selectDevice = d;
		notifyDataSetChanged();
	}

	@Override
	public DeviceSearchModel getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a device across clear and later
		// adds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// 普通布局组件优化
		if (convertView == null) {
			// Built only when no recycled row is offered; recycled rows reuse the holder from
			// their tag.
			convertView = inflater.inflate(R.layout.activiy_scan_device_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = convertView.findViewById(R.id.tv_activity_scan_item_adapter_name);
			viewHolder.ivBand = convertView.findViewById(R.id.iv_activity_scan_item_adapter);
			viewHolder.tvMac = convertView.findViewById(R.id.tv_activity_scan_item_adapter_mac);
			viewHolder.tvRssi = convertView.findViewById(R.id.tv_activity_scan_item_adapter_rssi);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		DeviceSearchModel it = entities.get(position);
		viewHolder.tvName.setText(it.DeviceName);
		viewHolder.tvMac.setText(it.DeviceAddress);
		// Appending an empty string turns the number into text; passing an int to setText would be
		// read as a string resource id.
		viewHolder.tvRssi.setText(it.DeviceRSSI + "");


		// XEE1 and XEE2 share the x1 image; any other type sets no image, so a recycled row keeps
		// whatever image it last showed.
		if (it.DeviceType == DEVICE_TYPES.XEE1) {
			viewHolder.ivBand.setImageResource(R.drawable.x1);
		} else if (it.DeviceType == DEVICE_TYPES.XEE2) {
			viewHolder.ivBand.setImageResource(R.drawable.x1);
		} else if (it.DeviceType == DEVICE_TYPES.XEE3) {
			viewHolder.ivBand.setImageResource(R.drawable.x3);
		} else if (it.DeviceType == DEVICE_TYPES.XEE4) {
			viewHolder.ivBand.setImageResource(R.drawable.x4);
		} else if (it.DeviceType == DEVICE_TYPES.XEE5) {
			viewHolder.ivBand.setImageResource(R.drawable.x5);
		} else if (it.DeviceType == DEVICE_TYPES.XEE7) {
			viewHolder.ivBand.setImageResource(R.drawable.x7);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvRssi;
		private TextView tvName, tvMac;
		private ImageView ivBand;
	}
}
