/*
 * Builds directory rows from the user_row layout and reuses a recycled view when one is passed in.
 * Each row shows the name with the employee code in brackets. Its three buttons are wired to the
 * ServiceListener with the row's employee and an action type. setData only swaps the list; the
 * ListView redraws after notifyDataSetChanged.
 */
package exp.droid.pmo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import exp.droid.pmo.R;
import exp.droid.pmo.dto.EmployeeDto;
import exp.droid.pmo.enums.ListenerType;
import exp.droid.pmo.listener.ServiceListener;

import java.util.List;

/**
 * The employee directory: each row shows the employee and offers to add the employee to the
 * contacts, to call and to ask for the in/out status, which the service listener carries out.
 */
public class UserListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ServiceListener serviceListener;
	private List<EmployeeDto> data;

	public UserListAdapter(Context context, List<EmployeeDto> data,
			ServiceListener serviceListener) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.serviceListener = serviceListener;
	}

	public void setData(List<EmployeeDto> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any data has arrived.
		return data == null ? 0 : data.size();
	}

	@Override
	public EmployeeDto getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is filtered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.user_row, parent, false);
		}
		EmployeeDto employee = getItem(position);
		((TextView) view.findViewById(R.id.user_name)).setText(employee.getName()
				+ " (" + employee.getEmployeeCode() + ")");
		bindAction(view.findViewById(R.id.add_contact), employee, ListenerType.ADD_CONTACT);
		bindAction(view.findViewById(R.id.call), employee, ListenerType.MAKE_CALL);
		bindAction(view.findViewById(R.id.status), employee, ListenerType.GET_STATUS);
		return view;
	}

	/**
	 * Replaces the button's click listener on every bind, so a recycled row reports the employee
	 * it now shows, not the one it showed before.
	 */
	private void bindAction(View button, final EmployeeDto employee,
			final ListenerType listenerType) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceListener.notifyService(employee, listenerType);
			}
		});
	}
}
