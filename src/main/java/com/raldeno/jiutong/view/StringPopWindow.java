/*
 * Provides a popup list in two forms chosen by constructor. One is a titled list of strings where
 * tapping a row reports its position through StringChoice and closes the popup; the other lists
 * BaojingData rows whose buttons post EventBus events. Both forms set a background, outside touch
 * and focus, and wrap their content size. The showPop methods toggle the popup, showing it when
 * hidden and dismissing it when shown, and reflesh redraws the BaojingData list after its data
 * changes.
 */
package com.raldeno.jiutong.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.EventBusUtil;
import com.raldeno.jiutong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StringPopWindow extends PopupWindow {

	/**
	 * Builds the string-list form; the item click passes the row position to choiceInterface
	 * before dismissing.
	 */
	public StringPopWindow(Activity context, String title,
			ArrayList<String> data, final StringChoice choiceInterface) {
		super();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.pop_string_window, null);

		setContentView(view);

		setBackgroundDrawable(new BitmapDrawable());

		setOutsideTouchable(true);
		setFocusable(true);
		final TextView tile = view.findViewById(R.id.tv_title);
		tile.setText(title);
		final ListView listView = view.findViewById(R.id.lvString);
		StringPopAdapter adapter = new StringPopAdapter(context, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				choiceInterface.ChoicePosition(arg2);
				dismiss();
			}
		});

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Root view and adapter of the BaojingData form; the string-list constructor leaves both null,
	 * so reflesh needs the other constructor.
	 */
	View contentView;
	private MyAdapter adapter;

	/**
	 * Rows in this form report through their button's EventBus event rather than an item click.
	 */
	public StringPopWindow(Context con, List<BaojingData> data,
			final StringChoice choiceInterface) {
		super();
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_baojing_window, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		ListView listView = contentView.findViewById(R.id.lvString);
		adapter = new MyAdapter(con, data, R.layout.pop_baojing_window_item);
		listView.setAdapter(adapter);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public void reflesh() {
		adapter.notifyDataSetChanged();
		// A 0 spec is unspecified mode, so the content measures to its natural size for the
		// changed rows.
		contentView.measure(0, 0);
	}

	public void showPop(View anchor) {
		if (!isShowing()) {
			showAsDropDown(anchor, 0, 0);
		} else {
			dismiss();

		}

	}

	public void showPop(View anchor, int y, PopupWindow popupWindow) {
		if (!isShowing()) {
			popupWindow.getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			int h = popupWindow.getContentView().getMeasuredHeight();
			// Places the popup above the anchor: x is the anchor's left, and y is its top less the
			// measured popup height and 300 more pixels, so an anchor at 1500 with a 400-pixel
			// popup lands at 800.
			showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - h - 300);
		} else {
			dismiss();

		}

	}

	class MyAdapter extends CommonAdapter<BaojingData> {
		Context context;

		public MyAdapter(Context con, List<BaojingData> datas, int layoutId) {
			super(con, datas, layoutId);
			context = con;
		}

		@Override
		public void convert(ViewHolder holder, final BaojingData item,
				final int position) {
			holder.setText(R.id.tv_carnum, item.getCarNum());
			holder.setText(R.id.tv_type, item.getType());
			holder.setText(R.id.tv_time, item.getGpsTime());
			// A checked item's button is grey and made unclickable; otherwise it is coloured and
			// posts an event carrying 277 and the row position.
			if (item.isChecked()) {
				holder.getConverView().findViewById(R.id.btn)
						.setBackground(context.getResources()
								.getDrawable(R.drawable.yuanjiao_gray_dark));
				holder.getConverView().findViewById(R.id.btn)
						.setClickable(false);
			} else {
				holder.getConverView()
						.findViewById(R.id.btn)
						.setBackground(
								context.getResources().getDrawable(
										R.drawable.yuanjiao_titlecolor));
				// Setting a click listener makes the view clickable again, undoing
				// setClickable(false) from a checked item bound earlier to this recycled row; the
				// final position ties each listener to the row as last bound.
				holder.getConverView().findViewById(R.id.btn)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								EventBus.getDefault().post(
										new EventBusUtil(277, position));

							}
						});
			}
		}
	}

	/**
	 * Receives the position of the tapped row in the string-list form.
	 */
	public interface StringChoice {

		void ChoicePosition(int position);
	}
}
