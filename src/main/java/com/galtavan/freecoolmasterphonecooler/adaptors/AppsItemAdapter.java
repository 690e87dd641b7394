/*
 * Adapts a list of RunningItem objects to ListView rows built from the running_item layout. Each
 * row's child views are looked up once, kept in a ViewHolder stored as the row's tag, and reused
 * when the row is recycled. The label, formatted size, icon and checkbox state of each row are
 * read by position from the static HomeScreen.runningList.
 */
package com.galtavan.freecoolmasterphonecooler.adaptors;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.App;
import com.galtavan.freecoolmasterphonecooler.HomeScreen;
import com.galtavan.freecoolmasterphonecooler.R;
import com.galtavan.freecoolmasterphonecooler.dtos.RunningItem;
import com.galtavan.freecoolmasterphonecooler.utils.Utils;

import java.util.ArrayList;

public class AppsItemAdapter extends ArrayAdapter<RunningItem> {
	private ArrayList<RunningItem> itemList = new ArrayList<RunningItem>();
	private Activity context;

	public AppsItemAdapter(Activity context, int textViewResourceId,
			ArrayList<RunningItem> itemList) {
		super(context, textViewResourceId, itemList);
		this.itemList = itemList;
		this.context = context;
	}

	public static class ViewHolder {
		private TextView title, app_size;
		private ImageView icon;
		private CheckBox chk;
	}

	/**
	 * The row id is the item's hashCode, so two items with equal hash codes share an id.
	 */
	public long getItemId(int position) {
		RunningItem model = getItem(position);
		return model.hashCode();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder viewholder;
		// Only a fresh row is inflated and searched with findViewById; the holder is stored as its
		// tag so that recycled rows skip both steps.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated with a null parent, so any layout params on the layout's root
			// are not applied against the list.
			v = vi.inflate(R.layout.running_item, null);
			viewholder = new ViewHolder();
			viewholder.title = (TextView) v.findViewById(R.id.textView5);
			viewholder.title.setTypeface(App.RobotoRegular);

			viewholder.app_size = (TextView) v.findViewById(R.id.app_size);
			viewholder.app_size.setTypeface(App.RobotoRegular);

			viewholder.icon = (ImageView) v.findViewById(R.id.imageView2);
			viewholder.chk = (CheckBox) v.findViewById(R.id.checkBox);
			v.setTag(viewholder);
		} else
			viewholder = (ViewHolder) v.getTag();

		viewholder.title.setText(HomeScreen.runningList.get(position)
				.getLabel());
		// formatSize treats the value as kilobytes, so a size of 2048 is shown as "2 MB".
		viewholder.app_size.setText(Utils.formatSize(HomeScreen.runningList
				.get(position).getSize()));
		viewholder.icon.setBackgroundDrawable(HomeScreen.runningList.get(position)
				.getIcon());

		// The checkbox is set in both branches because a recycled row still shows the previous
		// item's checked state.
		if (HomeScreen.runningList.get(position).isChk()) {
			viewholder.chk.setChecked(true);
		} else {
			viewholder.chk.setChecked(false);
		}
		return v;
	}
}
