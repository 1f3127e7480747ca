/*
 * Shows one DashBoardDto as a circular progress bar of the day's effort, with hour and fraction
 * labels, plus the first check-in and last checkout times. The constructor stores the DTO in the
 * fragment's arguments and onCreate reads it back, so onCreateView relies on those arguments
 * having been set.
 */
package exp.droid.pmo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import exp.droid.pmo.R;
import exp.droid.pmo.dto.DashBoardDto;
import exp.droid.pmo.dto.EffortEntryDto;
import exp.droid.pmo.util.Util;
import exp.droid.pmo.view.custom.CircularProgressBar;

import java.text.DecimalFormat;

public class DashBoardFragment extends Fragment {
    private DashBoardDto dashBoardDto;

    public DashBoardFragment() {
    }

    public DashBoardFragment(DashBoardDto dashBoardDto) {
        this.dashBoardDto = dashBoardDto;
        // The framework hands the arguments back to the fragment it re-creates.
        Bundle arguments = new Bundle();
        arguments.putSerializable("dashBoardDto", dashBoardDto);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that the one-argument constructor sets. A fragment made with the
        // empty constructor and no arguments fails here with a NullPointerException.
        dashBoardDto = (DashBoardDto) getArguments().getSerializable("dashBoardDto");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The effort entry must be non-null. A null effort value instead leaves "0 H", "0 mins"
        // and an empty bar.
        EffortEntryDto effort = dashBoardDto.getEffort();
        Double percentage = 0.0;
        View view = inflater.inflate(R.layout.dashboard, null);
        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.log_circular_progress);
        Double effortVal = effort.getEffort();
        String minutes = "0";
        String hour = "0";
        if (effortVal != null) {
            // The fractional part of the effort is formatted to two places and its leading "0." is
            // removed. A single remaining digit gets a trailing 0, so the subtitle shows the
            // fraction as digits, not as a count of minutes.
            minutes = effortVal - effortVal.intValue() + "";
            hour = effortVal.intValue() + "";
            DecimalFormat decimalFormat = Util.getTwoDecimalFormat();
            minutes = decimalFormat.format(Double.parseDouble(minutes)).replace("0.", "");
            if (minutes.length() == 1) {
                minutes = minutes + "0";
            }
            // Progress is the effort as a share of 24 hours. For example, 6 hours gives 25, which
            // is cut to an int for the animation that starts at 0.
            percentage = (effortVal / 24) * 100;
        }
        circularProgressBar.setTitle(hour + " H");
        circularProgressBar.setSubTitle(minutes + " mins");
        circularProgressBar.animateProgressTo(0, percentage.intValue(), null);
        TextView checkIn = (TextView) view.findViewById(R.id.check_in);
        TextView checkOut = (TextView) view.findViewById(R.id.check_out);
        // Missing times show as "NA" through the DTO getters.
        checkIn.setText(dashBoardDto.getFirstCheckIn());
        checkOut.setText(dashBoardDto.getLastCheckout());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
