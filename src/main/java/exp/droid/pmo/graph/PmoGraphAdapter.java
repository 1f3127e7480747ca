/*
 * Turns a list of effort entries into the data GraphView plots. The entries are sorted by date in
 * place, their effort values become graphValues in that order, and each entry's day/month becomes
 * an x label. The y labels are fixed at 2 to 18 in steps of 2. Everything is computed once in the
 * constructor, and initDateMap reads the weekday names before initXaxis overwrites them.
 */
package exp.droid.pmo.graph;

import android.util.SparseArray;

import exp.droid.pmo.dto.EffortEntryDto;
import exp.droid.pmo.enums.GraphType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PmoGraphAdapter {

    private Integer yAxisValues[] = {2, 4, 6, 8, 10, 12, 14, 16, 18};
    /**
     * These weekday names are overwritten per effort by initXaxis, which adds a label for each
     * effort past the seventh.
     */
    private String[] xAxisValues = {"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
    private List<Double> graphValues;
    private List<EffortEntryDto> efforts;
    /**
     * Maps Calendar.DAY_OF_WEEK numbers, from 1 (Sunday) to 7 (Saturday), to the weekday names in
     * the order of the starting xAxisValues.
     */
    private SparseArray<String> dateMapStr;
    private GraphType graphType;

    public PmoGraphAdapter(List<EffortEntryDto> efforts, GraphType graphType) {
        this.efforts = efforts;
        this.graphType = graphType;
        initValues();
    }

    public List<EffortEntryDto> getEfforts() {
        return efforts;
    }


    private void initValues() {
        initDateMap();
        // This list stays empty when efforts is null, so GraphView then draws only the axes and
        // their labels.
        graphValues = new ArrayList<>();
        if (efforts != null) {
            // Sorts the caller's own list in place. An entry with a null date throws a
            // NullPointerException.
            Collections.sort(efforts, new Comparator<EffortEntryDto>() {
                @Override
                public int compare(EffortEntryDto lhs, EffortEntryDto rhs) {
                    return lhs.getDate().compareTo(rhs.getDate());
                }
            });
            for (EffortEntryDto effortEntryDto : efforts) {
                // Null efforts are kept in the list, and GraphView draws them as 0.
                graphValues.add(effortEntryDto.getEffort());
            }
        }
        initXaxis();
    }

    private void initXaxis() {
        Calendar cal = Calendar.getInstance();
        if (efforts != null) {
            // Grows the label array to one entry per effort. With fewer than seven efforts, the
            // trailing weekday names remain. For example, five efforts leave "Fri" and "Sat" as
            // the last two labels.
            xAxisValues = Arrays.copyOf(xAxisValues, Math.max(xAxisValues.length, efforts.size()));
            for (int i = 0; i < efforts.size(); i++) {
                EffortEntryDto effortEntryDto = efforts.get(i);
                cal.setTime(effortEntryDto.getDate());
                // The label is day/month, with January shown as 1 because Calendar.MONTH counts
                // from 0. For example, 5 March gives "5/3".
                xAxisValues[i] = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1);
            }
        }
    }

    private void initDateMap() {
        dateMapStr = new SparseArray<>();
        for (int i = 0; i < xAxisValues.length; i++) {
            dateMapStr.put(i + 1, xAxisValues[i]);
        }


    }

    public List<Double> getGraphValues() {
        return graphValues;
    }

    /**
     * Returns null when there are no values. A null effort in the list makes Collections.max throw
     * a NullPointerException.
     */
    public Double maxValue() {
        return graphValues != null && graphValues.size() != 0 ? Collections.max(graphValues) : null;

    }

    /**
     * Returns the smallest value, with the same empty and null rules as maxValue.
     */
    public Double minValue() {
        return graphValues != null && graphValues.size() != 0 ? Collections.min(graphValues) : null;

    }

    public Integer[] getyAxisValues() {
        return yAxisValues;
    }

    public String[] getxAxisValues() {
        return xAxisValues;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }


    /**
     * Accepts the positions of the x labels only (0 to 6, or one for each effort) and returns null
     * otherwise. The last entry is "Today", the one before it "Yesterday", and others get their
     * weekday name. efforts must be non-null.
     */
    public String getCurrentDate(int position) {
        String s = null;
        if (position >= 0 && position < xAxisValues.length) {
            Date date = efforts.get(position).getDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            s = "Today";
            int size = efforts == null ? 1 : efforts.size();
            if (position == size - 2) {
                s = "Yesterday";
            } else if (position == size - 1) {

            } else {
                // For an entry dated on a Monday, DAY_OF_WEEK is 2, so this returns "Mon".
                s = dateMapStr.get(cal.get(Calendar.DAY_OF_WEEK));
            }
        }
        return s;
    }

}
