package exp.droid.pmo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import exp.droid.pmo.dto.LiveLogDto;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The swipes of a day: time and direction, and below them the location.
 */
public class LogDetailsAdapter extends ArrayAdapter<LiveLogDto> {

	private final List<LiveLogDto> data;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

	public LogDetailsAdapter(Context context, List<LiveLogDto> data) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, data);
		this.data = data;
	}

	/**
	 * The list this adapter shows; changes to it show after notifyDataSetChanged.
	 */
	public List<LiveLogDto> getData() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		LiveLogDto log = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(timeFormat
				.format(log.getDate()) + "  " + log.getDirection());
		((TextView) view.findViewById(android.R.id.text2)).setText(log.getLocation());
		return view;
	}
}
