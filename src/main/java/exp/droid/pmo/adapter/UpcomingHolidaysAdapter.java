package exp.droid.pmo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import exp.droid.pmo.dto.HolidayDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Upcoming holidays: the name, and below it the date. No list shows as an empty one. The adapter
 * keeps its own copy of the list, so that clear and addAll leave the given one alone.
 */
public class UpcomingHolidaysAdapter extends ArrayAdapter<HolidayDto> {

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.US);

	public UpcomingHolidaysAdapter(Context context, List<HolidayDto> holidays) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1,
				holidays == null ? new ArrayList<HolidayDto>() : new ArrayList<HolidayDto>(holidays));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		HolidayDto holiday = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(holiday.getHolidayName());
		((TextView) view.findViewById(android.R.id.text2)).setText(dateFormat
				.format(holiday.getHolidayDate()));
		return view;
	}
}
