/*
 * Fills simple_list_item_1 rows from a mixed list. An EmployeeDto row shows the name and e-mail on
 * two lines with no icon. Every other item is cast to NavigationDto and shown as its text with its
 * icon on the left.
 */
package exp.droid.pmo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import exp.droid.pmo.dto.BaseDto;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.dto.NavigationDto;

import java.util.List;

/**
 * The drawer: the employee (name and e-mail), then a row with icon and text for each screen.
 */
public class NavigationListAdapter extends ArrayAdapter<BaseDto> {

	public NavigationListAdapter(Context context, List<BaseDto> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		BaseDto item = getItem(position);
		if (item instanceof EmployeeDto) {
			EmployeeDto employee = (EmployeeDto) item;
			view.setText(employee.getName() + "\n" + employee.getEmail());
			// Zeros clear any icon left on a recycled row that last showed a navigation item.
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			NavigationDto navigation = (NavigationDto) item;
			view.setText(navigation.getText());
			view.setCompoundDrawablesWithIntrinsicBounds(navigation.getIconResourceId(), 0, 0, 0);
		}
		return view;
	}
}
